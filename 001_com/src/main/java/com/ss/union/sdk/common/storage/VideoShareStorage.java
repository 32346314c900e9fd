/*
 * Process-wide store of the share-video configs, on top of the SDK's log database. getInstance
 * builds the single instance on its first call, and later calls return that same instance whatever
 * context they pass.
 */
package com.ss.union.sdk.common.storage;

import android.content.Context;

import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.gamecommon.db.GameLogDatabase;

import java.util.List;

/** The share videos the server offers, kept in the SDK's local database. */
public class VideoShareStorage extends GameLogDatabase {
    private static VideoShareStorage instance;

    private VideoShareStorage(Context context) {
        super(context);
    }

    public static synchronized VideoShareStorage getInstance(Context context) {
        if (instance == null) {
            // Holds the application context rather than the one passed in, so an Activity given
            // here is not kept alive by the singleton.
            instance = new VideoShareStorage(context.getApplicationContext());
        }
        return instance;
    }

    public void saveVideoConfigs(List<GameSDKOption.VideoShareConfig> configs) {
        // Passes the whole list on to the inherited replaceShareVideos.
        replaceShareVideos(configs);
    }
}
