// Stand-in for the push SDK (not to be had). No push server can reach this machine, so nothing
// arrives by itself: arrive() and click() hand a push to the listeners as the SDK would when one
// comes in or is opened. The app's badge number is kept per package.
package com.bytedance.push;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BDPush {
    private static final Service SERVICE = new Service();
    private static volatile boolean initialized;

    public static class Service {
        private volatile OnPushClickListener clickListener;
        private volatile OnPushArriveListener arriveListener;
        private final Map<String, Integer> badges = new HashMap<>();
        private volatile boolean badgeStrategy;

        public void setOnPushClickListener(OnPushClickListener listener) {
            clickListener = listener;
        }

        public void setOnPushArriveListener(OnPushArriveListener listener) {
            arriveListener = listener;
        }

        public void enableRedBadgeWithDefaultStrategy(Context context, boolean enable) {
            badgeStrategy = enable;
        }

        public synchronized void setRedBadgeNumber(Context context, int number) {
            badges.put(context.getPackageName(), number);
        }

        public synchronized int getRedBadgeNumber(Context context) {
            Integer number = badges.get(context.getPackageName());
            return number == null || !badgeStrategy ? 0 : number;
        }

        /** A push comes in (type 1: a notification). */
        public void arrive(Context context, int type, PushBody body) {
            if (initialized && arriveListener != null) {
                arriveListener.onPushArrive(context, type, body);
            }
        }

        /** The user opens a push. */
        public void click(Context context, int type, PushBody body) {
            if (initialized && clickListener != null) {
                clickListener.onPushClick(context, type, body);
            }
        }
    }

    public static void initOnApplication(Application application, int appId, String appKey, boolean debug, String host) {
        initialized = application != null && appId > 0 && appKey != null && !appKey.isEmpty();
    }

    public static Service getService() {
        return SERVICE;
    }
}
