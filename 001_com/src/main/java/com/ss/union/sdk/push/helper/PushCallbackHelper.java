/*
 * Holds the game's two push listeners and routes each push to them: the setters store a listener
 * and the dispatch methods forward to it. Arrivals with no listener are dropped, while opened
 * pushes with no listener fall back to launchActivity.
 */
package com.ss.union.sdk.push.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ss.union.sdk.push.callback.OnNotificationClickListener;
import com.ss.union.sdk.push.callback.OnPushMessageArriveListener;

/**
 * Hands pushes on to the game's listeners. An opened push with no listener to take it opens the
 * game.
 */
public class PushCallbackHelper {
    /**
     * volatile so that a listener set on one thread is seen by dispatches on another; null means
     * none is set.
     */
    private volatile OnNotificationClickListener clickListener;
    private volatile OnPushMessageArriveListener arriveListener;

    public void setClickListener(OnNotificationClickListener listener) {
        clickListener = listener;
    }

    public void setArriveListener(OnPushMessageArriveListener listener) {
        arriveListener = listener;
    }

    public void dispatchClick(Context context, int from, String title, String text, String imageUrl, Uri params, long msgId) {
        if (clickListener != null) {
            clickListener.onNotificationClick(context, from, title, text, imageUrl, params, msgId);
        } else {
            launchActivity(context);
        }
    }

    public void dispatchArrive(Context context, int from, String title, String text, String imageUrl, String params, long msgId) {
        if (arriveListener != null) {
            arriveListener.onPushArrive(context, from, title, text, imageUrl, params, msgId);
        }
    }

    /** Opens the game's launcher activity. */
    public void launchActivity(Context context) {
        // Null when the package has no launcher activity, in which case nothing is opened.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // Needed because context may not be an Activity, and starting an activity from outside
            // one requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
