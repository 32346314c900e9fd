/*
 * Opens the local event database on the first call and reuses it afterwards. Each call inserts one
 * push_init event, with the channel as its label and the process name and push app id as JSON
 * extras.
 */
package com.ss.union.gamecommon.db;

import android.app.Application;

import com.ss.union.gamecommon.util.ProcessUtil;

import org.json.JSONObject;

/**
 * Push set up in one of the game's other processes: the set-up is written to the SDK's local
 * event log, with the process and the push app and channel.
 */
public class PushInitHelper {
    private static GameLogDatabase database;

    /**
     * Synchronized, so concurrent first calls open only one database.
     */
    public static synchronized void initPush(Application application, String appId, String appKey, String channel) {
        if (database == null) {
            database = new GameLogDatabase(application);
        }
        AppLog.EventRecord record = new AppLog.EventRecord();
        record.category = "push";
        record.tag = "push_init";
        record.label = channel;
        try {
            record.extJson = new JSONObject().put("process", ProcessUtil.getProcessName(application))
                    .put("push_app_id", appId).toString();
        } catch (Exception e) {
            // If building the extras fails, the event is still stored, just without them.
            record.extJson = null;
        }
        record.timestamp = System.currentTimeMillis();
        database.insertEvent(record);
    }
}
