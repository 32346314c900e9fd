/*
 * Shows a titled, cancelable-or-not notice dialog over an Activity and returns it, so the caller
 * can dismiss it later.
 */
package com.ss.union.sdk.base.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.ss.union.sdk.common.dialog.model.DialogParams;

/** A plain notice dialog over an Activity; its button closes it. */
public class DialogHelper {
    /**
     * A null click listener on the positive button means a tap only closes the dialog; cancelable
     * decides whether back or an outside tap also closes it.
     */
    public static AlertDialog showDialog(Activity activity, DialogParams params) {
        return new AlertDialog.Builder(activity)
                .setTitle(params.title)
                .setMessage(params.content)
                .setCancelable(params.cancelable)
                .setPositiveButton(params.button, null)
                .show();
    }
}
