/*
 * One database row per download of a cross-promoted game, keyed by id.
 */
package com.ss.union.sdk.download.model;

/** One download of a cross-promoted game, as the local database keeps it. */
public class DownloadEvent {
    public long id;
    public long recId;
    public long gameId;
    public long noticeId;
    public String position;
    public String packageName;
}
