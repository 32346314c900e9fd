/*
 * Maps error codes to message strings and makes the SDK's loading dialog, looking resources up by
 * name.
 */
package com.ss.union.sdk.article.base.ui;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ss.union.gamecommon.util.ResourceUtil;

/** Texts and the loading dialog of the SDK's pages. */
public class AccountUiHelper {

    /** The message of an error code: the network failures NetUtils names, else a general one. */
    public static int getErrorMessageRes(int error) {
        // For example, -14 gives lg_net_timeout_error, -21 gives lg_net_connect_error, and any
        // code not listed, such as 0, gives lg_unknown_error; the name is then turned into a
        // string resource id.
        String name;
        switch (error) {
            case -12:
                name = "lg_net_work_error";
                break;
            case -13:
            case -14:
                name = "lg_net_timeout_error";
                break;
            case -15:
            case -21:
                name = "lg_net_connect_error";
                break;
            default:
                name = "lg_unknown_error";
                break;
        }
        return ResourceUtil.getInstance().getResourceId("string", name);
    }

    public static ProgressDialog createLoadingDialog(Activity activity, int theme) {
        // The theme is a style resource id, such as the one AccountManager.getDialogTheme returns.
        return new ProgressDialog(activity, theme);
    }
}
