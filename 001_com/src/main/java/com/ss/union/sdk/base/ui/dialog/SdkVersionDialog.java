/*
 * Builds a text of the SDK's own version and the versions of the SDKs it bundles, one per line,
 * and shows it in an OK-only dialog.
 */
package com.ss.union.sdk.base.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.union.gamecommon.AppConstant;

/** Shows the versions of the SDK and of the SDKs it carries. */
public class SdkVersionDialog {
    public static void show(Activity activity) {
        // The first line carries both the version name and the version code, as "name (code)";
        // every other line holds one bundled SDK and its version.
        String text = "LG SDK " + AppConstant.LG_SDK_VERSION_NAME + " (" + AppConstant.LG_SDK_VERSION_CODE + ")"
                + "\nAppLog " + AppConstant.APPLOG_SDK_VERSION
                + "\nAd SDK " + AppConstant.TT_SDK_VERSION
                + "\nShare SDK " + AppConstant.DY_SDK_VERSION
                + "\nGP SDK " + AppConstant.GPSDK_VERSION
                + "\nCP SDK " + AppConstant.CPSDK_VERSION
                + "\nPush SDK " + AppConstant.PUSH_SDK_VERSION;
        new AlertDialog.Builder(activity).setTitle("SDK version").setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
