/*
 * Holds two separate groups of helpers: screen size read from display metrics or from the real
 * display size, and an identity string for an installed app built from its package info and an MD5
 * of its first signing certificate. getAppInfo calls getPackageSign, and both turn failures into
 * "".
 */
package com.ss.union.gamecommon.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.security.MessageDigest;

/**
 * Screen size in pixels (dp to px is CommonUtils.dpToPx), and what identifies an installed app.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height the app can use, without the navigation bar. */
    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, false);
    }

    /** With withNavigationBar, the display's full height, navigation bar included. */
    public static int getScreenHeight(Context context, boolean withNavigationBar) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the flag is ignored and the usable height is returned.
        if (withNavigationBar && wm != null) {
            Point size = new Point();
            // getRealSize includes system decorations such as the navigation bar, which
            // heightPixels leaves out.
            wm.getDefaultDisplay().getRealSize(size);
            return size.y;
        }
        return metrics.heightPixels;
    }

    /** MD5 (lowercase hex) of the app's first signing certificate; "" when it can't be read. */
    public static String getPackageSign(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which the catch below turns into
            // "".
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // Only signatures[0] is hashed, so an app with several signers is identified by its
            // first alone.
            return HmacUtils.hex(md5.digest(info.signatures[0].toByteArray()));
        } catch (Exception e) {
            LogUtil.e("ScreenUtil", "getPackageSign: " + e);
            return "";
        }
    }

    /** "package|versionName|versionCode|sign" of an installed app; "" when it isn't installed. */
    public static String getAppInfo(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            // For versionName 1.2 and code 12 this gives "pkg|1.2|12|" followed by the sign; a
            // null versionName prints as "null", and an unreadable sign leaves the string ending
            // in "|".
            return packageName + "|" + info.versionName + "|" + info.versionCode + "|" + getPackageSign(context, packageName);
        } catch (Exception e) {
            return "";
        }
    }
}
