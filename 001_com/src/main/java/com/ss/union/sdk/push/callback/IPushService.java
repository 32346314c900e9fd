/*
 * Push features a game can use: click and arrival listeners, the app icon's badge, a notification
 * permission check and starting the launch activity.
 */
package com.ss.union.sdk.push.callback;

import android.content.Context;

/** What a game can do with pushes. */
public interface IPushService {
    void setOnPushClickListener(OnNotificationClickListener clickListener);

    void setOnPushArriveListener(OnPushMessageArriveListener arriveListener);

    void enableRedBadgeWithDefaultStrategy(Context context, boolean enable);

    /**
     * Sets the number shown on the app icon's badge.
     */
    void setRedBadgeNumber(Context context, int badgeNumber);

    boolean notificationPermissionEnable(Context context);

    void startLaunchActivity(Context context);
}
