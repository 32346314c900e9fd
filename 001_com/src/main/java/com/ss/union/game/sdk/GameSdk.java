package com.ss.union.game.sdk;

import android.content.Context;

import com.ss.union.gamecommon.LGConfig;
import com.ss.union.sdk.base.SdkBaseContext;

/**
 * The SDK's running instance: the game's config and the application context it was started in.
 */
public class GameSdk {
    private static final GameSdk INSTANCE = new GameSdk();
    private volatile LGConfig config;

    public static GameSdk getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, LGConfig config) {
        SdkBaseContext.setContext(context);
        INSTANCE.config = config;
    }

    public LGConfig getConfig() {
        return config;
    }
}
