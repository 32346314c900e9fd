/*
 * show builds a new float view from the Activity and attaches it at the given position, and
 * destroy tears down the current one. The static field is the only record of the view.
 */
package com.ss.union.gamecommon.floatUtil;

import android.app.Activity;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.vapp.VAppLog;
import com.ss.union.vapp.buoy.FloatConfig;
import com.ss.union.vapp.buoy.VappFloatView;

/** The one float ball of the game, when its config enables it. Call on the main thread. */
public class FloatViewManager {
    private static VappFloatView floatView;

    public static void show(Activity activity, int x, int y) {
        LGConfig config = GameSdkManager.getInstance().getSdkConfig();
        // With no config yet, or the ball switched off, nothing is shown and any ball already
        // showing stays.
        if (config == null || !config.isEnableFloatBall()) {
            VAppLog.log("float ball not enabled in LGConfig");
            return;
        }
        // The previous ball is removed first, so at most one exists.
        destroy();
        floatView = new VappFloatView(new FloatConfig(activity));
        floatView.attach(x, y);
    }

    public static void destroy() {
        if (floatView != null) {
            floatView.destroy();
            floatView = null;
        }
    }
}
