/*
 * Builds a version-2 tt_light_game_log.db by hand through a bare SQLiteOpenHelper, then opens it
 * with GameLogDatabase so its upgrade runs. A cross promotion using the button fields, which the
 * version-2 table lacks, is written and read back.
 */
package com.ss.union.gamecommon.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ss.union.gamecommon.model.CrossPromotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GameLogDatabaseTest {

    /** An install from version 2 keeps its cross promotions' buttons after the upgrade. */
    @Test
    public void upgradeFromVersion2KeepsTheButtonColumns() {
        Context context = RuntimeEnvironment.getApplication();
        // The file name must match the one GameLogDatabase opens, so that the later open upgrades
        // this file instead of creating it. getWritableDatabase forces creation and close releases
        // it.
        new SQLiteOpenHelper(context, "tt_light_game_log.db", null, 2) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE event ( _id INTEGER PRIMARY KEY AUTOINCREMENT, category VARCHAR, tag VARCHAR, label VARCHAR, value INTEGER, ext_value INTEGER, ext_json TEXT, user_id INTEGER, timestamp INTEGER, session_id INTEGER )");
                // This version-2 cross_promotion has no button colour or text columns; only the
                // upgrade can add them.
                db.execSQL("CREATE TABLE cross_promotion (rec_id INTEGER PRIMARY KEY , app_id VARCHAR, download_url VARCHAR, video_url VARCHAR, pkg_name VARCHAR, title VARCHAR, start_download INTEGER, video_download INTEGER, game_id INTEGER, video_local_path VARCHAR, show_count INTEGER, game_name VARCHAR )");
            }

            // Left empty because this helper only ever creates the file at version 2.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase().close();

        GameLogDatabase database = new GameLogDatabase(context);
        CrossPromotion.CrossPromotionBuilder builder = new CrossPromotion.CrossPromotionBuilder();
        builder.setRecId(4);
        builder.setStartDownload(1);
        builder.setBtnBackgroundColor("#FF8800");
        builder.setBtnText("Play");
        database.replaceCrossPromotions(Collections.singletonList(builder.build()));
        // Reads back through the upgraded table. The button values survive only if the upgrade
        // added those columns.
        CrossPromotion kept = database.queryCrossPromotion();
        assertEquals("#FF8800", kept.getBtnBackgroundColor());
        assertEquals("Play", kept.getBtnText());
    }
}
