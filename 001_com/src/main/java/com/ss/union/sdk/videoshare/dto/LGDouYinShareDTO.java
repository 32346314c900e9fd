/*
 * Only activity is read; both the preview path and the quick-share path start their page from it.
 */
package com.ss.union.sdk.videoshare.dto;

import android.app.Activity;

/** What the game shares to Douyin, and from which Activity. */
public class LGDouYinShareDTO {
    public Activity activity;
}
