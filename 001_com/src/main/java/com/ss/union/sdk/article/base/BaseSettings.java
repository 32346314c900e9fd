/*
 * Picks the layout of the login pages from the current orientation of the SDK's context.
 */
package com.ss.union.sdk.article.base;

import android.content.res.Configuration;

import com.ss.union.sdk.base.SdkBaseContext;

/** Layout settings of the login pages: the default layout in portrait, a compact one in landscape. */
public class BaseSettings {
    private static final BaseSettings INSTANCE = new BaseSettings();

    public static BaseSettings getInstance() {
        return INSTANCE;
    }

    public boolean isDefaultLayout() {
        // Only landscape turns the default layout off; portrait, square and undefined orientations
        // keep it. The SDK context must be set before this is called.
        return SdkBaseContext.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
