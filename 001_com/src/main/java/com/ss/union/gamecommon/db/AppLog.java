/*
 * Holder of the record shape. PushInitHelper fills one for GameLogDatabase.insertEvent, and fields
 * left unset stay 0 or null.
 */
package com.ss.union.gamecommon.db;

/** The SDK's local event log (not the analytics SDK): what one logged event holds. */
public class AppLog {

    public static class EventRecord {
        public String category;
        public String tag;
        public String label;
        public String extJson;
        public long value;
        public long extValue;
        public long userId;
        public long timestamp;
    }
}
