/*
 * Adjusts the status bar of a DialogFragment's dialog window. Every method first resolves the
 * window through one null-safe lookup, so a missing fragment or a dialog not yet created turns a
 * call into a no-op. initWindow should run before setColor, because a window only paints a status
 * bar colour when it draws the system bar backgrounds. The visibility setters each change only
 * their own flags and keep the others.
 */
package com.ss.union.sdk.base.util;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import android.app.DialogFragment;

import com.ss.union.sdk.base.SdkBaseContext;

/**
 * The status bar of the SDK's dialog windows: laid out behind it (translucent) or below it, its
 * colour and whether its icons are dark.
 */
public class StatusBarUtil {

    /**
     * Null for a null fragment, or for one whose getDialog is null, for example before its dialog
     * is created.
     */
    private static Window window(DialogFragment fragment) {
        Dialog dialog = fragment == null ? null : fragment.getDialog();
        return dialog == null ? null : dialog.getWindow();
    }

    /** Lets the dialog's window draw under the status bar, as the host's full-screen game does. */
    public static void initWindow(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // Without this flag the window does not paint the system bar backgrounds, and the
            // colour from setColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    public static void setTranslucent(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // ORs in the layout flags so the content is laid out behind the status bar;
            // LAYOUT_STABLE keeps the insets the same as the bar's visibility changes.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void clearTranslucent(DialogFragment fragment) {
        Window window = window(fragment);
        if (window != null) {
            // Removes only LAYOUT_FULLSCREEN; LAYOUT_STABLE and any other flags stay set.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /** color is "#AARRGGBB" or "#RRGGBB". */
    public static void setColor(DialogFragment fragment, String color) {
        Window window = window(fragment);
        if (window != null) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, so
            // callers must pass one of the two listed forms.
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    public static void setDarkText(DialogFragment fragment, boolean dark) {
        Window window = window(fragment);
        if (window != null) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            // LIGHT_STATUS_BAR gives dark icons, for a light bar colour; clearing it brings the
            // light icons back.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static int getStatusBarHeight() {
        int id = SdkBaseContext.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        // The system dimen is looked up by name; an id of 0 means it was not found, and the height
        // is then reported as 0.
        return id == 0 ? 0 : SdkBaseContext.getContext().getResources().getDimensionPixelSize(id);
    }
}
