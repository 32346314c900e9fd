/*
 * Reads another installed app's version name through the package manager.
 */
package com.ss.union.sdk.article.base.util;

import android.content.Context;

public class AppUtil {

    /** The installed app's version name, or null when it is not installed. */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
