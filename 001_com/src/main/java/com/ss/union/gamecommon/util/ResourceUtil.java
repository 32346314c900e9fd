/*
 * Reads SDK resource ids by reflection on the static fields of the R$<type> nested classes, so
 * callers name a resource with strings instead of compile-time constants. Every public lookup
 * funnels into field; int results fall back to 0 and arrays to an empty array, and each miss is
 * logged as an error.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.sdk.base.SdkBaseContext;

import java.lang.reflect.Field;

/**
 * Looks up the SDK's resources (package com.ss.union.game.sdk) by type and name through its R
 * classes, so the ids are right whatever package the host app has. A missing name gives 0.
 */
public class ResourceUtil {
    private static final String R_CLASS = "com.ss.union.game.sdk.R$";
    /**
     * A singleton with no state; all the work is in the static field helper.
     */
    private static final ResourceUtil INSTANCE = new ResourceUtil();

    public static ResourceUtil getInstance() {
        return INSTANCE;
    }

    private static Object field(String type, String name) {
        try {
            // For type "layout" and name "x", this loads com.ss.union.game.sdk.R$layout and reads
            // its public field x.
            Field field = Class.forName(R_CLASS + type).getField(name);
            // The target is null because R fields are static.
            return field.get(null);
        } catch (Exception e) {
            LogUtil.e("ResourceUtil", "no " + type + " named " + name);
            return null;
        }
    }

    public int getResourceId(String type, String name) {
        Object value = field(type, name);
        // A field that exists but is not an Integer, such as a styleable array, also yields 0.
        return value instanceof Integer ? (Integer) value : 0;
    }

    public int getIdentifier(String type, String name) {
        return getResourceId(type, name);
    }

    public int getResId(String type, String name) {
        return getResourceId(type, name);
    }

    public int getLayoutId(String name) {
        return getResourceId("layout", name);
    }

    public int getDrawableId(String name) {
        return getResourceId("drawable", name);
    }

    /** The string's text, or "" when the name or the SDK context is missing. */
    public String getString(String name) {
        int id = getResourceId("string", name);
        // An id of 0 short-circuits before the context is touched.
        return id == 0 || SdkBaseContext.getContext() == null ? "" : SdkBaseContext.getContext().getString(id);
    }

    public int[] getStyleableArray(String type, String name) {
        Object value = field(type, name);
        return value instanceof int[] ? (int[]) value : new int[0];
    }

    /**
     * Styleable indexes are plain int fields, so this is the same int lookup.
     */
    public int getStyleableIndex(String type, String name) {
        return getResourceId(type, name);
    }
}
