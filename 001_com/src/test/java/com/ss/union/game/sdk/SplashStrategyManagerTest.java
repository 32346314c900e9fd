/*
 * Checks the splash strategy singleton in three ways: the B2 launch counter cycling with its
 * frequency, the config it still reports after the game's option is replaced, and a strategy
 * splash that fails at once while the ad SDK is flagged uninitialised. That last request must
 * leave B1's last-show time alone. Both tests change process-wide singletons (GameSdkManager's
 * option, the strategy's counters), so each sets its own starting state first.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashStrategyManagerTest {

    /** B2 with frequency 3: a splash on the first launch, then two launches told how many remain. */
    @Test
    public void b2ShowsTheSplashEveryFrequencyLaunchesAndKeepsTheConfig() throws Exception {
        SdkBaseContext.setContext(RuntimeEnvironment.getApplication());
        GameSdkManager.getInstance().getOption().splashAdConfig
                .parse(new JSONObject("{\"group\":\"B2\",\"enable\":1,\"frequency\":3}"));
        SplashStrategyManager strategy = SplashStrategyManager.getInstance();
        // The counter lives in the singleton across tests, so it is reset to make the sequence
        // below start from 0.
        strategy.resetB2Count();

        assertEquals(0, strategy.getB2Count());
        // With frequency 3, the first call's value is unchecked, the next two report 1 and 0
        // launches left, and the count ends at 0 as it began.
        strategy.nextB2Count();
        assertEquals(1, strategy.nextB2Count());
        assertEquals(0, strategy.nextB2Count());
        assertEquals(0, strategy.getB2Count());

        // The game's config is replaced by a fresh default, yet the strategy still reports B2 with
        // the splash on, as the next asserts require.
        GameSdkManager.getInstance().getOption().splashAdConfig = new GameSDKOption.SplashAdConfig();
        GameSDKOption.SplashAdConfig kept = strategy.getSplashAdConfig();
        assertEquals(GameSDKOption.SplashAdConfig.SplashGroup.B2, kept.getGroupType());
        assertTrue(kept.isShowSplashAd());
    }

    /** Without the ad SDK a strategy splash fails at once, and B1's splash of the day is kept. */
    @Test
    public void strategySplashWithoutTheAdSdkFailsAndKeepsTheAllowance() throws Exception {
        SignedIn.start();
        GameSdkManager.getInstance().getOption().splashAdConfig.parse(new JSONObject("{\"group\":\"B1\",\"enable\":1}"));
        // Read before the request so the last line can show the failed load left B1's last-show
        // time unchanged.
        long shown = SplashStrategyManager.getInstance().getB1LastShowTime();
        final List<String> heard = new ArrayList<>();
        // The real flag is saved and restored in finally because GameSdkManager is shared with the
        // other tests in the process.
        boolean adSdkInit = GameSdkManager.getInstance().isAdSdkInit();
        GameSdkManager.getInstance().setAdSdkInit(false);
        try {
            LGSDK.getAdManager().loadStrategySplashAd(RuntimeEnvironment.getApplication(), new AdSlot.Builder().setCodeId("901").build(), 3000,
                    new LGStrategySplashAdListener() {
                        @Override
                        public void triggerSplashStrategy(int code, String message) {
                            heard.add("strategy " + code);
                        }

                        @Override
                        public void onError(int code, String message) {
                            heard.add("error " + code);
                        }

                        @Override
                        public void onTimeout() {
                            heard.add("timeout");
                        }

                        @Override
                        public void onSplashAdLoad(TTSplashAd ad) {
                            heard.add("loaded");
                        }
                    });
            // Waits only for the first callback and ignores the result. The assert below then
            // needs exactly one event, error -204, with no strategy trigger, timeout or load.
            Loopback.await(() -> !heard.isEmpty());
        } finally {
            GameSdkManager.getInstance().setAdSdkInit(adSdkInit);
        }
        assertEquals("[error -204]", heard.toString());
        assertEquals(shown, SplashStrategyManager.getInstance().getB1LastShowTime());
    }
}
