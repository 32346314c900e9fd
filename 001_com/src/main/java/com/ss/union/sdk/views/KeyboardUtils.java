/*
 * Static helpers that show or hide the soft keyboard through InputMethodManager for an activity
 * resolved from a context, a given view or a dialog's window. Whether the keyboard is up is
 * estimated from the height difference between a window's decor view and its visible display
 * frame.
 */
package com.ss.union.sdk.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.ss.union.gamecommon.util.ActivityUtil;

public class KeyboardUtils {

    /**
     * 隐藏软键盘
     *
     * @param context context
     */
    public static void hideKeyboard(Context context) {
        // Resolves the activity and uses its currently focused view's window token. Without an
        // activity, an input method manager, an active input method or a focused view, nothing
        // happens.
        InputMethodManager imm;
        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null) {
            imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive() && activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Hides the keyboard using the given view's window token, so the view does not need focus. A
     * null view or no activity makes this a no-op.
     */
    public static void hideKeyboard(Context context, View currentFocusView) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null && null != currentFocusView) {
            InputMethodManager service;
            // The string is the value of Context.INPUT_METHOD_SERVICE.
            if (null != activity && null != (service = ((InputMethodManager) activity.getSystemService("input_method")))) {
                if (service.isActive()) {
                    service.hideSoftInputFromWindow(currentFocusView.getWindowToken(), 0);

                }

            }
        }
    }

    public static void showKeyboard(Context context) {
        Activity activity = ActivityUtil.getActivity(context);
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // This is a toggle, so it is called only while the keyboard is down.
            if (imm != null && !isSoftShowing(activity)) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    /**
     * Requests focus first, since showSoftInput opens the keyboard for a focused view.
     */
    public static void showKeyboard(View view) {
        if(view == null || view.getContext() == null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            view.requestFocus();
            inputManager.showSoftInput(view, 0);
        }

    }

    /**
     * Estimates the keyboard as shown when the visible frame ends at least 400 px above the decor
     * bottom. With a decor height of 2000 and a visible bottom of 1200, the gap of 800 gives true;
     * a 130 px navigation bar gap gives false. The threshold is raw pixels, not dp.
     */
    public static boolean isSoftShowing(Activity activity) {

        // 获取当屏幕内容的高度
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        // 获取View可见区域的高度
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom >= 400;
    }

    public static boolean isSoftShowing(Dialog dialog) {
        // A dialog without a window counts as keyboard hidden.
        if(dialog == null || dialog.getWindow() == null){
            return false;
        }
        Window window = dialog.getWindow();
        //获取当屏幕内容的高度
        int screenHeight = window.getDecorView().getHeight();
        Rect rect = new Rect();
        //获取View可见区域的高度
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        return screenHeight - rect.bottom >= 400;
    }

    public static void hideKeyboard(Dialog dialog) {
        if(dialog == null || dialog.getWindow() == null){
            return;
        }
        // Uses the decor view's context and window token, so no focused view is needed.
        View decor = dialog.getWindow().getDecorView();
        hideKeyboard(decor.getContext(), decor);
    }

}
