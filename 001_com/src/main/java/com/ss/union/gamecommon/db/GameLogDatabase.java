/*
 * Keeps the SDK's local SQLite store in one process-wide instance. The store holds a queue of
 * analytics events, cross-promotion entries with their video download state and show counts, the
 * times announcements were shown, download events, and share-video entries. Callers reach it
 * through getInstance, which opens a writable database once; the nested helper creates or migrates
 * the tables during that open. Events enter through insertEvent and leave in batches through
 * takeEventsAsJson, which deletes what it returns. Most public methods are synchronized on the
 * instance, so a read and its follow-up delete or transaction do not interleave with other
 * synchronized calls.
 */
package com.ss.union.gamecommon.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseIntArray;

import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.gamecommon.model.CrossPromotion;
import com.ss.union.gamecommon.util.StringUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.login.sdk.model.AnnounceInfo;
import com.ss.union.sdk.download.model.DownloadEvent;
import com.ss.union.sdk.debug.DebugLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameLogDatabase {

    /**
     * Projection for cross_promotion queries. The readers look columns up by name, so the order of
     * names here does not affect them.
     */
    private static final String[] crossPromotionColumns = new String[]{"rec_id", "title", "app_id", "game_name", "pkg_name", "video_url",
            "download_url", "start_download", "video_download", "video_local_path", "game_id", "show_count",
            "btn_background_color", "btn_text", "btn_text_color"};

    /**
     * Projection for the event table. takeEventsAsJson reads fields by position 0 to 8, so
     * reordering or inserting names here shifts every value it reads. session_id is selected but
     * never read.
     */
    private static final String[] eventColumns = new String[]{"_id", "category", "tag", "label", "value", "ext_value", "ext_json",
            "user_id", "timestamp", "session_id"};

    private static final String[] announceColumns = new String[]{"announce_id", "show_time"};

    /**
     * Projection for queryDownloadEvent, which reads by column name; cur_time is selected but not
     * loaded.
     */
    private static final String[] downloadEventColumns = new String[]{"id", "rec_id", "game_id", "position", "package_name", "notice_id", "cur_time"};

    /**
     * Projection for queryShareVideo, which reads by column name.
     */
    private static final String[] shareVideoColumns = new String[]{"share_video_id", "share_video_url", "share_cover_image", "show_count"};
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static GameLogDatabase instance;
    /**
     * Set once in the constructor and neither reassigned nor closed in this class.
     */
    private SQLiteDatabase database;

    /** The SDK's local database, opened once in the application context. */
    public static synchronized GameLogDatabase getInstance(Context context) {
        // Only the first caller's context is used; contexts passed later are ignored.
        if (instance == null) {
            // The application context outlives any Activity passed in, so the singleton does not
            // keep a screen alive.
            instance = new GameLogDatabase(context.getApplicationContext());
        }
        return instance;
    }

    protected GameLogDatabase(Context context) {
        // Opening here runs the helper's onCreate or onUpgrade on the calling thread. The first
        // getInstance call may therefore do schema work, and it throws if the file cannot be
        // opened.
        database = new DatabaseHelper(context).getWritableDatabase();
    }

    /**
     * Closes a cursor that is still open and swallows any exception, so finally blocks can pass
     * null or an already closed cursor.
     */
    private static void closeCursor(Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends one event row and returns its new _id. Returns -1 when the database is not open, and
     * insert also returns -1 on a SQL error. An empty label or ext_json is left out so that column
     * stays NULL, which takeEventsAsJson then skips. session_id is never written.
     */
    synchronized long insertEvent(AppLog.EventRecord record) {
        if (database == null || !database.isOpen()) {
            LogUtil.d("LGAppLog", "db not establish and open");
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("category", record.category);
        values.put("tag", record.tag);
        if (!StringUtils.isEmpty(record.label)) {
            values.put("label", record.label);
        }
        values.put("value", record.value);
        values.put("ext_value", record.extValue);
        if (!StringUtils.isEmpty(record.extJson)) {
            values.put("ext_json", record.extJson);
        }
        values.put("user_id", record.userId);
        values.put("timestamp", record.timestamp);
        return database.insert("event", null, values);
    }

    /**
     * Stores the video state as 1 or 0 with the local file path and returns the number of rows
     * changed. That is 0 when no entry has this rec_id and at most 1, since rec_id is the primary
     * key.
     */
    public synchronized int updateVideoDownload(int recId, boolean state, String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("video_download", state ? 1 : 0);
        contentValues.put("video_local_path", path);
        return database.update("cross_promotion", contentValues, "rec_id =?", new String[]{String.valueOf(recId)});
    }

    /**
     * Matches rows as updateVideoDownload does; any exception is printed and reported as 0 rows
     * changed.
     */
    public synchronized int updateShowCount(int recId, int count) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("show_count", count);
            return database.update("cross_promotion", contentValues, "rec_id =?", new String[]{String.valueOf(recId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores the start_download code as given; queryCrossPromotion gives codes 1 and 3 their own
     * meaning.
     */
    public synchronized int updateStartDownload(int recId, int start_download) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("start_download", start_download);
        return database.update("cross_promotion", contentValues, "rec_id =?", new String[]{String.valueOf(recId)});
    }

    /**
     * Picks the single entry to promote, or returns null. It makes up to two queries, and the
     * builder takes only the first row of whichever cursor is left.
     */
    public synchronized CrossPromotion queryCrossPromotion() {
        if (database == null) {
            return null;
        }

        CrossPromotion crossPromotion = null;
        Cursor cursor = null;
        try {
            // SQL evaluates AND before OR, so this matches rows with start_download 1, or rows
            // with start_download 3 and a downloaded video. The query has no ORDER BY, so when
            // several rows match, SQLite decides which comes first.
            cursor = database.query("cross_promotion", crossPromotionColumns,
                    "start_download = 1 or start_download = 3 and video_download = 1", null, null, null, null);
            // Fallback: any entry with a downloaded video, least shown first. Example: rows A
            // (start 0, video 1, shown 5) and B (start 0, video 1, shown 2) both fail the first
            // filter, so B is returned.
            if (cursor.getCount() <= 0) {
                DebugLog.log("LightGameLog", "queryCrossPromotion(): has no crossPromotion is downloading ");
                // The first cursor is closed before the variable is reassigned, because the
                // finally block only sees the cursor held at that point.
                closeCursor(cursor);
                cursor = database.query("cross_promotion", crossPromotionColumns,
                        "video_download = 1", null, null, null, "show_count ASC ");
            }
            // Null is returned when neither query finds a row; a read failure is printed and also
            // gives null.
            if (cursor.moveToFirst()) {
                CrossPromotion.CrossPromotionBuilder builder = new CrossPromotion.CrossPromotionBuilder();
                builder.setRecId(cursor.getInt(cursor.getColumnIndex("rec_id")));

                builder.setAppId(cursor.getString(cursor.getColumnIndex("app_id")));
                builder.setDownloadUrl(cursor.getString(cursor.getColumnIndex("download_url")));
                builder.setVideoUrl(cursor.getString(cursor.getColumnIndex("video_url")));
                builder.setStartDownload(cursor.getInt(cursor.getColumnIndex("start_download")));
                builder.setGameName(cursor.getString(cursor.getColumnIndex("game_name")));
                builder.setPkgName(cursor.getString(cursor.getColumnIndex("pkg_name")));
                builder.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                builder.setShowCount(cursor.getInt(cursor.getColumnIndex("show_count")));
                builder.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
                // Stored as an integer; any non-zero value counts as downloaded.
                builder.setVideoDownload(cursor.getInt(cursor.getColumnIndex("video_download")) != 0);
                builder.setVideoLocalPath(cursor.getString(cursor.getColumnIndex("video_local_path")));

                builder.setBtnBackgroundColor(cursor.getString(cursor.getColumnIndex("btn_background_color")));
                builder.setBtnText(cursor.getString(cursor.getColumnIndex("btn_text")));
                builder.setBtnTextColor(cursor.getString(cursor.getColumnIndex("btn_text_color")));

                crossPromotion = builder.build();
            }
            return crossPromotion;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return crossPromotion;
    }

    /**
     * Returns 1 when this rec_id exists with a downloaded video and 0 otherwise, including on
     * error. rec_id is the primary key, so the count never exceeds 1.
     */
    public synchronized int countVideoDownloaded(int recId) {
        Cursor cursor = null;
        try {
            cursor = database.query("cross_promotion", crossPromotionColumns, "video_download = 1 and rec_id =?", new String[]{String.valueOf(recId)}, null, null, null);
            return cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Deletes the entry only while more than one entry has a downloaded video, so the last one is
     * kept. Example: with two downloaded rows, deleting either returns 1; with one left, the call
     * returns 0 and deletes nothing. The count covers all downloaded rows, whether or not recId is
     * one of them.
     */
    public synchronized int deleteCrossPromotion(int recId) {
        Cursor cursor = null;
        try {
            cursor = database.query("cross_promotion", crossPromotionColumns,
                    "video_download = 1", null, null, null, "show_count ASC ");
            if (cursor.getCount() > 1 && database != null) {
                return database.delete("cross_promotion", "rec_id =?", new String[]{String.valueOf(recId)});
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    /**
     * Replaces the whole cross_promotion table with the list inside one transaction. If anything
     * throws, including a null list in the loop, the transaction is not marked successful and
     * endTransaction rolls back to the old rows. video_local_path is not written, so every
     * replaced row starts with a NULL path.
     */
    public synchronized void replaceCrossPromotions(List<CrossPromotion> list) {
        if (database == null) {
            return;
        }
        database.beginTransaction();
        try {
            database.delete("cross_promotion", null, null);
            // One ContentValues is reused across the loop. Every key is overwritten on each pass,
            // so no value carries over from the previous entry.
            ContentValues values = new ContentValues();
            for (CrossPromotion crossPromotion : list) {
                values.put("rec_id", crossPromotion.getRecId());
                values.put("app_id", crossPromotion.getAppId());
                values.put("download_url", crossPromotion.getDownloadUrl());
                values.put("video_url", crossPromotion.getVideoUrl());
                values.put("pkg_name", crossPromotion.getPkgName());
                values.put("title", crossPromotion.getTitle());
                values.put("game_name", crossPromotion.getGameName());
                values.put("start_download", crossPromotion.getStartDownload());
                // The boolean is bound as 1 or 0, which matches the integer reads in
                // queryCrossPromotion.
                values.put("video_download", crossPromotion.isVideoDownload());
                values.put("game_id", crossPromotion.getGameId());
                values.put("show_count", crossPromotion.getShowCount());
                values.put("btn_background_color", crossPromotion.getBtnBackgroundColor());
                values.put("btn_text", crossPromotion.getBtnText());
                values.put("btn_text_color", crossPromotion.getBtnTextColor());

                // replace rather than insert, so a rec_id repeated within the list keeps the later
                // entry instead of failing.
                database.replace("cross_promotion", null, values);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();

        }
    }

    /**
     * Retrieves logs and take them as JSON Objects.
     */
    synchronized JSONArray takeEventsAsJson() {
        Cursor cursor = null;
        JSONArray array = new JSONArray();
        try {
            String orderBy = "_id ASC";
            // Each call returns at most 200 events, oldest _id first. The same 200 decides below
            // whether the table may be cleared outright.
            String limit = String.valueOf(200);

            cursor = database.query("event", eventColumns, null, null, null, null, orderBy, limit);
            long maxId = 0L;
            JSONArray events = new JSONArray();
            while (cursor.moveToNext()) {
                // Positions follow eventColumns: 0 _id, 1 category, 2 tag, 3 label, 4 value, 5
                // ext_value, 6 ext_json, 7 user_id, 8 timestamp.
                final long id = cursor.getLong(0);
                final String category = cursor.getString(1);
                final String tag = cursor.getString(2);
                final String label;
                // A NULL numeric column reads as 0 and a NULL ext_json as null. These defaults
                // then decide which keys are left out of the JSON.
                long value = 0;
                long extValue = 0;
                String extJson = null;
                long userId = 0;
                if (!cursor.isNull(3)) {
                    label = cursor.getString(3);
                } else {
                    label = null;
                }
                if (!cursor.isNull(4)) {
                    value = cursor.getLong(4);
                }
                if (!cursor.isNull(5)) {
                    extValue = cursor.getLong(5);
                }
                if (!cursor.isNull(6)) {
                    extJson = cursor.getString(6);
                }
                if (!cursor.isNull(7)) {
                    userId = cursor.getLong(7);
                }
                final long timestamp = cursor.getLong(8);

                // Tracks the highest _id read; rows come in ascending order, so this ends as the
                // last row's id.
                if (maxId < id) {
                    maxId = id;
                }

                // When the stored ext_json parses, it becomes the base object and its keys go out
                // with the event. Fields put afterwards overwrite any key of the same name. Text
                // that does not parse is dropped without a message.
                JSONObject object = null;
                if (!StringUtils.isEmpty(extJson)) {
                    try {
                        object = new JSONObject(extJson);
                    } catch (Exception ignored) {
                    }
                }
                if (object == null) {
                    object = new JSONObject();
                }

                object.put("category", category);
                object.put("tag", tag);
                if (!StringUtils.isEmpty(label)) {
                    object.put("label", label);
                }
                object.put("value", value);
                // ext_value is sent only when non-zero and user_id only when positive. value is
                // always sent, as 0 when the column was NULL.
                if (extValue != 0) {
                    object.put("ext_value", extValue);
                }
                if (userId > 0) {
                    object.put("user_id", userId);
                }
                // DateFormatter turns timestamp into the datetime string; the raw number itself is
                // not sent.
                object.put("datetime", DateFormatter.format(timestamp));
                events.put(object);
            }
            array = events;
            // 读取完成后，把已读取的数据从db清除
            if (events.length() >= 200) {
                // A full batch may leave newer rows behind, so only rows up to the highest _id
                // read are removed. Example: with 250 stored rows, this call returns _id 1 to 200
                // and deletes _id <= 200, and the next call returns the other 50.
                final String deleteWhere = "_id<= ?";
                final String[] deleteArgs = new String[]{String.valueOf(maxId)};
                database.delete("event", deleteWhere, deleteArgs);
            } else {
                // A short batch means every stored row was read. The method holds the instance
                // lock, so insertEvent cannot add a row in between, and the table is cleared.
                database.delete("event", null, null);
            }
        } catch (Exception e) {
            // A failure before the assignment above returns an empty array and deletes nothing. If
            // only the delete fails, the events are still returned and also stay stored.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Records the current time in milliseconds as the announcement's show time. replace keeps one
     * row per announce_id, so a later call overwrites the earlier time. Failures are logged only
     * when LogUtil.isDebug() is true.
     */
    public synchronized void insertAnnounce(AnnounceInfo announce) {
        if (database == null || !database.isOpen()) {
            LogUtil.d("LGAppLog", "db not establish and open");
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put("announce_id", announce.id);
            values.put("show_time", System.currentTimeMillis());
            database.replace("announce_record", null, values);
        } catch (Exception e) {
            if (LogUtil.isDebug()) {
                Log.e("BaseDBHelper", "insertAnnounce: " + e.getMessage());
            }
        }
    }

    /**
     * Returns the stored show time in milliseconds. Returns -1 when the announcement was never
     * recorded, the database is not open or the query fails.
     */
    public synchronized long queryAnnounceShowTime(String id) {
        if (database == null || !database.isOpen()) {
            LogUtil.d("LGAppLog", "db not establish and open");
            return -1;
        }
        Cursor cursor = null;
        try {
            long showTime = -1;
            cursor = database.query("announce_record", announceColumns, "announce_id  = ? ", new String[]{id}, null, null, null);
            if (cursor.moveToFirst()) {
                showTime = cursor.getLong(cursor.getColumnIndex("show_time"));
            }
            return showTime;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return -1;
    }

    /**
     * Trims the table before writing, so it holds at most 201 rows after the insert. replace,
     * keyed on id, overwrites an event that has the same id, and cur_time is stamped with the
     * current time.
     */
    public synchronized void insertDownloadEvent(DownloadEvent event) {
        if (database == null || !database.isOpen()) {
            LogUtil.d("LGAppLog", "db not establish and open");
            return;
        }
        trimDownloadEvents();
        try {
            ContentValues values = new ContentValues();
            values.put("id", event.id);
            values.put("rec_id", event.recId);
            values.put("game_id", event.gameId);
            values.put("position", event.position);
            values.put("notice_id", event.noticeId);
            values.put("package_name", event.packageName);
            values.put("cur_time", System.currentTimeMillis());
            database.replace("download_event", null, values);
        } catch (Exception e) {
            LogUtil.e("BaseDBHelper", "insertAnnounce: " + e.getMessage());
        }
    }

    /**
     * Returns null when no row has this id, the database is not open or the read fails.
     */
    public synchronized DownloadEvent queryDownloadEvent(long id) {
        if (database == null || !database.isOpen()) {
            LogUtil.d("LGAppLog", "db not establish and open");
            return null;
        }

        Cursor cursor = null;
        DownloadEvent event = null;
        try {
            cursor = database.query("download_event", downloadEventColumns, "id  = ? ", new String[]{id + ""}, null, null, null);
            if (cursor.moveToFirst()) {
                event = new DownloadEvent();
                event.id = cursor.getLong(cursor.getColumnIndex("id"));
                event.recId = cursor.getLong(cursor.getColumnIndex("rec_id"));
                event.gameId = cursor.getLong(cursor.getColumnIndex("game_id"));
                event.position = cursor.getString(cursor.getColumnIndex("position"));
                event.noticeId = cursor.getLong(cursor.getColumnIndex("notice_id"));
                event.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return event;
    }

    /**
     * Keeps the 200 rows with the highest id and deletes the rest. Ordering by id descending with
     * LIMIT 200,-1 skips the first 200 and selects all remaining ids. Example: ids 1 to 250 leave
     * ids 51 to 250.
     */
    private synchronized void trimDownloadEvents() {
        try {
            int trimDownloadEventId = 200;
            if (database != null) {
                database.delete("download_event", "id in (select id from download_event order by id desc limit " + trimDownloadEventId + ",-1)", null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets one share video's show count. A videoId with no row changes nothing, and errors are
     * only printed.
     */
    public void updateShareVideoShowCount(int videoId, int showCount) {
        if (database == null) {
            return;
        }
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("show_count", showCount);
            database.update("share_video", contentValues, "share_video_id =?", new String[]{String.valueOf(videoId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs share_video to the list in one transaction while keeping each video's show count.
     * Existing counts are read first, then each listed video is written with its old count, and
     * stored rows whose ids are not in the list are deleted. A null list returns before anything
     * is touched.
     */
    public void replaceShareVideos(List<GameSDKOption.VideoShareConfig> list) {
        if (database == null || list == null) {
            return;
        }
        database.beginTransaction();
        try {
            SparseIntArray idCountArrays = queryShareVideoCounts();
            for (GameSDKOption.VideoShareConfig config : list) {
                ContentValues values = new ContentValues();
                values.put("share_video_id", config.videoId);
                values.put("share_video_url", config.videoUrl);
                values.put("share_cover_image", config.coverImage);
                // SparseIntArray.get returns 0 for a missing key, so a newly listed video starts
                // at show count 0. Removing the key marks the video as still listed.
                values.put("show_count", idCountArrays.get(config.videoId));
                idCountArrays.delete(config.videoId);
                database.replace("share_video", null, values);
            }
            // Keys left in the array belong to stored videos missing from the new list. Example:
            // stored ids 1, 2, 3 and list 2, 4 leave keys 1 and 3, which gives DELETE FROM
            // share_video WHERE share_video_id in (1,3).
            int[] videoIds = new int[idCountArrays.size()];
            if (videoIds.length > 0) {
                for (int i = 0; i < videoIds.length; i++) {
                    videoIds[i] = idCountArrays.keyAt(i);
                }
            }
            // 删除id集合
            if (videoIds.length > 0) {
                StringBuilder ids = new StringBuilder();
                ids.append("DELETE FROM ").append("share_video").append(" WHERE ")
                        .append("share_video_id").append(" in ").append('(');
                for (int i = 0; i < videoIds.length; i++) {
                    ids.append(i > 0 ? "," : "").append(videoIds[i]);
                }
                ids.append(')');
                if (LogUtil.isDebug()) {
                    Log.e("LGAppLog", "insertShareVideo: delete " + ids.toString());
                }
                // Runs inside the same transaction, so if it throws, the replace calls above are
                // rolled back too.
                database.execSQL(ids.toString());
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Maps share_video_id to show_count for every stored row, both read as ints. A failure gives
     * an empty or partial map; when it is empty, replaceShareVideos treats every listed video as
     * new and deletes nothing.
     */
    private SparseIntArray queryShareVideoCounts() {
        SparseIntArray array = new SparseIntArray();
        Cursor cursor = null;
        try {
            cursor = database.query("share_video", new String[]{"share_video_id", "show_count"}, null, null, null, null, "show_count ASC ");
            while (cursor != null && cursor.moveToNext()) {
                array.put(cursor.getInt(cursor.getColumnIndexOrThrow("share_video_id")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("show_count")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return array;
    }

    /**
     * Returns the stored share video with the lowest show count, limited to one row; SQLite
     * decides the order among ties. The show_count value is placed in shareType. Null when the
     * table is empty or the read fails.
     */
    public GameSDKOption.VideoShareConfig queryShareVideo() {
        if (database == null) {
            return null;
        }
        GameSDKOption.VideoShareConfig config = null;
        Cursor cursor = null;
        try {
            cursor = database.query("share_video", shareVideoColumns, null, null, null, null, "show_count ASC ", "  1");
            if (cursor != null && cursor.moveToFirst()) {
                config = new GameSDKOption.VideoShareConfig();
                config.videoId = cursor.getInt(cursor.getColumnIndexOrThrow("share_video_id"));
                config.shareType = cursor.getInt(cursor.getColumnIndexOrThrow("show_count"));
                config.videoUrl = cursor.getString(cursor.getColumnIndexOrThrow("share_video_url"));
                config.coverImage = cursor.getString(cursor.getColumnIndexOrThrow("share_cover_image"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return config;
    }

    /**
     * Opens tt_light_game_log.db at schema version 4. SQLiteOpenHelper calls onCreate for a new
     * file and onUpgrade when the stored version is lower.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, "tt_light_game_log.db", null, 4);
        }

        /**
         * Builds the five tables for a fresh install. Any exception is logged and not rethrown, so
         * opening the database still completes.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL("CREATE TABLE event ( _id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR, tag VARCHAR, label VARCHAR, value INTEGER, ext_value INTEGER, ext_json TEXT, user_id INTEGER, timestamp INTEGER, session_id INTEGER )");
                db.execSQL("CREATE TABLE cross_promotion (rec_id INTEGER PRIMARY KEY , app_id VARCHAR, download_url VARCHAR, video_url VARCHAR, pkg_name VARCHAR, title VARCHAR, start_download INTEGER, video_download INTEGER, game_id INTEGER, video_local_path VARCHAR, show_count INTEGER, game_name VARCHAR, btn_background_color VARCHAR, btn_text VARCHAR, btn_text_color VARCHAR  )");

                db.execSQL("CREATE TABLE announce_record (announce_id INTEGER PRIMARY KEY, show_time INTEGER  )");
                db.execSQL("CREATE TABLE download_event (id INTEGER PRIMARY KEY, game_id INTEGER, rec_id INTEGER, position VARCHAR, package_name VARCHAR, notice_id INTEGER, cur_time INTEGER  )");
                db.execSQL("CREATE TABLE share_video ( share_video_id VARCHAR PRIMARY KEY , share_video_url VARCHAR, show_count INTEGER, share_cover_image VARCHAR  )");
            } catch (Exception e) {
                LogUtil.e("LGAppLog", "create db exception " + e);
            }
        }

        /**
         * Creates event, cross_promotion, announce_record and download_event with their current
         * columns. Only the default upgrade branch calls it, after dropTables.
         */
        private void createTables(SQLiteDatabase database) {

            database.execSQL("CREATE TABLE event ( _id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR, tag VARCHAR, label VARCHAR, value INTEGER, ext_value INTEGER, ext_json TEXT, user_id INTEGER, timestamp INTEGER, session_id INTEGER )");
            database.execSQL("CREATE TABLE cross_promotion (rec_id INTEGER PRIMARY KEY , app_id VARCHAR, download_url VARCHAR, video_url VARCHAR, pkg_name VARCHAR, title VARCHAR, start_download INTEGER, video_download INTEGER, game_id INTEGER, video_local_path VARCHAR, show_count INTEGER, game_name VARCHAR, btn_background_color VARCHAR, btn_text VARCHAR, btn_text_color VARCHAR  )");

            database.execSQL("CREATE TABLE announce_record (announce_id INTEGER PRIMARY KEY, show_time INTEGER  )");
            database.execSQL("CREATE TABLE download_event (id INTEGER PRIMARY KEY, game_id INTEGER, rec_id INTEGER, position VARCHAR, package_name VARCHAR, notice_id INTEGER, cur_time INTEGER  )");
        }

        /**
         * Migrates by stored version. From 1, it creates cross_promotion in the version 2 layout
         * plus announce_record and download_event, then runs the shared steps. From 2, it runs the
         * shared steps only. From 3, it only adds share_video. Any other version drops and
         * recreates through dropTables and createTables.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (LogUtil.isDebug()) {
                Log.e("LGAppLog", "onUpgrade: oldversion =" + oldVersion + "  newVersion =" + newVersion);
            }
            switch (oldVersion) {
                case 1:
                    // Errors here are printed and swallowed, so the shared steps after the switch
                    // still run.
                    try {
                        // Version 2's table: the steps after the switch add the button columns.
                        db.execSQL("CREATE TABLE cross_promotion (rec_id INTEGER PRIMARY KEY , app_id VARCHAR, download_url VARCHAR, video_url VARCHAR, pkg_name VARCHAR, title VARCHAR, start_download INTEGER, video_download INTEGER, game_id INTEGER, video_local_path VARCHAR, show_count INTEGER, game_name VARCHAR  )");

                        db.execSQL("CREATE TABLE announce_record (announce_id INTEGER PRIMARY KEY, show_time INTEGER  )");
                        db.execSQL("CREATE TABLE download_event (id INTEGER PRIMARY KEY, game_id INTEGER, rec_id INTEGER, position VARCHAR, package_name VARCHAR, notice_id INTEGER, cur_time INTEGER  )");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // break, not return, sends version 1 on to the steps after the switch.
                    break;
                case 2:
                    break;
                case 3:
                    db.execSQL("CREATE TABLE share_video ( share_video_id VARCHAR PRIMARY KEY , share_video_url VARCHAR, show_count INTEGER, share_cover_image VARCHAR  )");
                    return;
                default:
                    dropTables(db);
                    createTables(db);
                    return;
            }
            // Versions 1 and 2 continue here
            db.execSQL("DROP TABLE IF EXISTS game_period");
            db.execSQL("DROP TABLE IF EXISTS misc_log");
            db.execSQL("DROP TABLE IF EXISTS mon_log");
            db.execSQL("DROP TABLE IF EXISTS page");
            db.execSQL("DROP TABLE IF EXISTS session");
            db.execSQL("DROP TABLE IF EXISTS queue");
            // SQLite rejects adding a column that already exists. These three ALTERs therefore
            // expect cross_promotion in the version 2 layout, as case 1 creates it.
            db.execSQL("alter table cross_promotion add column btn_background_color VARCHAR");
            db.execSQL("alter table cross_promotion add column btn_text VARCHAR");
            db.execSQL("alter table cross_promotion add column btn_text_color VARCHAR");
            db.execSQL("CREATE TABLE share_video ( share_video_id VARCHAR PRIMARY KEY , share_video_url VARCHAR, show_count INTEGER, share_cover_image VARCHAR  )");
        }

        /**
         * Drops the legacy tables and four current ones; IF EXISTS lets absent tables pass. A null
         * database is ignored.
         */
        private void dropTables(SQLiteDatabase db) {

            if (db == null) {
                return;
            }
            db.execSQL("DROP TABLE IF EXISTS game_period");
            db.execSQL("DROP TABLE IF EXISTS misc_log");
            db.execSQL("DROP TABLE IF EXISTS mon_log");
            db.execSQL("DROP TABLE IF EXISTS page");
            db.execSQL("DROP TABLE IF EXISTS session");
            db.execSQL("DROP TABLE IF EXISTS queue");
            db.execSQL("DROP TABLE IF EXISTS cross_promotion");
            db.execSQL("DROP TABLE IF EXISTS download_event");
            db.execSQL("DROP TABLE IF EXISTS event");
            db.execSQL("DROP TABLE IF EXISTS announce_record");
        }
    }

}
