// Stand-in for the analytics SDK AppLog (not to be had). init gives this install a device id (a
// UUID kept in its preferences) and an install id, tells the observers once, and from then on keeps
// every event and the header it is given, so a caller can read them back. Nothing is uploaded.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    private static final List<IDataObserver> OBSERVERS = new CopyOnWriteArrayList<>();
    private static final List<Event> EVENTS = new ArrayList<>();
    private static final Map<String, Object> HEADER = new HashMap<>();
    private static volatile String aid = "";
    private static volatile String did = "";
    private static volatile String iid = "";

    /** One event as it was reported. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    /** The channel is taken as the real SDK takes it; this stand-in reports nothing by channel. */
    public static void init(Context context, String appId, String appChannel) {
        aid = appId == null ? "" : appId;
        SharedPreferences prefs = context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
        String deviceId = prefs.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", deviceId).apply();
        }
        final String loadedDid = deviceId;
        final String loadedIid = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                did = loadedDid;
                iid = loadedIid;
                for (IDataObserver observer : OBSERVERS) {
                    observer.onIdLoaded(did, iid, "");
                }
            }
        });
    }

    public static void onEventV3(String event, JSONObject params) {
        synchronized (EVENTS) {
            EVENTS.add(new Event(event, params == null ? new JSONObject() : params));
        }
    }

    /** The events reported so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<>(EVENTS);
        }
    }

    /** "" until init has loaded the ids. */
    public static String getDid() {
        return did;
    }

    public static String getIid() {
        return iid;
    }

    public static String getAid() {
        return aid;
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        synchronized (HEADER) {
            HEADER.putAll(header);
        }
    }

    public static Map<String, Object> getHeader() {
        synchronized (HEADER) {
            return new HashMap<>(HEADER);
        }
    }

    public static void addDataObserver(IDataObserver observer) {
        OBSERVERS.add(observer);
    }

    public static void removeDataObserver(IDataObserver observer) {
        OBSERVERS.remove(observer);
    }
}
