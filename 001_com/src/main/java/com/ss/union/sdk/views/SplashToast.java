/*
 * Shows a welcome banner at the top of an activity's window for three seconds and then removes it.
 * The constructor inflates the layout, shows either an animated GIF or a static logo depending on
 * an account setting, adds the view through the activity's WindowManager, and queues a delayed
 * message to its own Handler. handleMessage removes the view and clears the fields. The caller
 * keeps no reference; the queued message, whose handler targets this object, keeps it alive until
 * removal. If setup fails, the fields are cleared and nothing is shown.
 */
package com.ss.union.sdk.views;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.debug.DebugLog;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class SplashToast implements Handler.Callback {
    private WindowManager mWindowManager;
    private View mToastView;
    private Handler handler;
    private WindowManager.LayoutParams mParams;

    /**
     * The only message code handled, used for the delayed removal.
     */
    private static final int MSG_REMOVE_TOAST = 0x01;

    /**
     * All of the work happens here. Any exception, for example from loading the GIF, is logged and
     * the fields are cleared instead of being thrown to the caller.
     */
    private SplashToast(Activity activity) {
        try {
            mWindowManager = activity.getWindowManager();
            mToastView = LayoutInflater.from(activity)
                    .inflate(ResourceUtil.getInstance().getResourceId("layout", "lg_splash_toast"), null);
            LinearLayout toastLayout = (LinearLayout) mToastView.findViewById(ResourceUtil.getInstance().getResourceId("id", "lg_ll_toast"));
            GifImageView gifImageView = (GifImageView) mToastView.findViewById(ResourceUtil.getInstance().getResourceId("id", "gif_view"));
            ImageView logoImageView = (ImageView) mToastView.findViewById(ResourceUtil.getInstance().getResourceId("id", "common_logo"));
            TextView clipTV = (TextView) mToastView.findViewById(ResourceUtil.getInstance().getResourceId("id", "welcome_slogan"));
            if (AccountManager.getInstance().isGifSplashEnabled()) {
                gifImageView.setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.GONE);
                GifDrawable gifFromResource = new GifDrawable(activity.getResources(), ResourceUtil.getInstance().getResourceId("drawable", "lg_splash"));
                gifImageView.setImageDrawable(gifFromResource);
                clipTV.setText("欢迎来到Playvale");
            } else {
                gifImageView.setVisibility(View.GONE);
                logoImageView.setVisibility(View.VISIBLE);
                clipTV.setText("欢迎进入游戏世界");
            }
            // Fixes the banner at 294 × 48 dp, converted to pixels for the device.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(activity,294)
                    ,CommonUtils.dpToPx(activity,48));
            toastLayout.setLayoutParams(params);

            setParams(activity);
            // The Handler binds to the calling thread's Looper, so the removal runs on that thread
            // and the caller needs one, such as the main thread.
            handler = new Handler(this);
            DebugLog.log("LightGameLog", "fun_account 帐号", "addView-- mWindowManager =" + mWindowManager + " mToastView=" + mToastView);
            mWindowManager.addView(mToastView, mParams);
            // Removal is scheduled 3000 ms after the view is added.
            handler.sendEmptyMessageDelayed(MSG_REMOVE_TOAST, 3 * 1000);
            DebugLog.log("LightGameLog", "fun_account 帐号", "send delay message");
        } catch (Exception e) {
            DebugLog.log("LightGameLog", "fun_account 帐号", "splash occur problem--" + Log.getStackTraceString(e));
            clearObject();
        }

    }

    /**
     * The new instance is not stored; its handler's pending message is all that references it.
     */
    public static void showSplashAnimation(Activity activity) {
        new SplashToast(activity);
    }


    private void setParams(Activity activity) {
        mParams = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = ResourceUtil.getInstance().getResourceId("style", "SplashToast");
        // Not touchable and not focusable let touches and key input pass through to the activity
        // underneath, while the screen is kept on as long as the banner shows.
        mParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.TOP | Gravity.CENTER;
        // Offsets the banner 48 dp down from the top, centered horizontally.
        mParams.y = CommonUtils.dpToPx(activity, 48);
    }

    /**
     * Nulling these makes a later removal message skip the WindowManager call.
     */
    private void clearObject() {
        mWindowManager = null;
        mToastView = null;
        mParams = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REMOVE_TOAST) {
            try {
                if (mWindowManager != null && mToastView != null) {
                    DebugLog.log("LightGameLog", "fun_account 帐号", "receive close message--" + msg.what + " mWindowManager =" + mWindowManager + " mToastView=" + mToastView);
                    // Removes the view synchronously and then clears the fields, so a repeated
                    // message only logs.
                    mWindowManager.removeViewImmediate(mToastView);
                    clearObject();
                } else {
                    DebugLog.log("LightGameLog", "fun_account 帐号", "mWindowManager is null or mToastView is null");
                }
            } catch (Exception e) {
                DebugLog.log("LightGameLog", "fun_account 帐号", "remove exception--" + Log.getStackTraceString(e));
                clearObject();
            }
        }
        // Always reports the message as consumed, whatever its code.
        return true;
    }
}
