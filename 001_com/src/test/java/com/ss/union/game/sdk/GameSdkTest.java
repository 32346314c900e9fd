package com.ss.union.game.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {

    /** Init starts analytics and the ad SDK and applies the server's option, even one without share videos. */
    @Test
    public void initAppliesTheServersOption() throws Exception {
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"device_config\":{\"identify_validate_popup_config\":{\"show\":true},\"ignore_game_time_prohibition\":false}}}}");
        assertFalse(SdkConfig.getInstance().shouldShowRealNameWindow());

        GameSdk.init(RuntimeEnvironment.getApplication(), SignedIn.config().build());

        assertTrue(Loopback.await(() -> SdkConfig.getInstance().shouldShowRealNameWindow()));
        assertFalse(SdkConfig.getInstance().canPlayInCurfewUnverified());
        assertTrue(GameSdkManager.getInstance().isAdSdkInit());
        assertFalse(AppLog.getDid().isEmpty());
    }
}
