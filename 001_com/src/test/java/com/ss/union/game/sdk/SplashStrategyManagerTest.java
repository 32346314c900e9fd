package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.sdk.base.SdkBaseContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashStrategyManagerTest {

    /** B2 with frequency 3: a splash on the first launch, then two launches told how many remain. */
    @Test
    public void b2ShowsTheSplashEveryFrequencyLaunchesAndKeepsTheConfig() throws Exception {
        SdkBaseContext.setContext(RuntimeEnvironment.getApplication());
        GameSdkManager.getInstance().getOption().splashAdConfig
                .parse(new JSONObject("{\"group\":\"B2\",\"enable\":1,\"frequency\":3}"));
        SplashStrategyManager strategy = SplashStrategyManager.getInstance();
        strategy.resetB2Count();

        assertEquals(0, strategy.getB2Count());
        strategy.nextB2Count();
        assertEquals(1, strategy.nextB2Count());
        assertEquals(0, strategy.nextB2Count());
        assertEquals(0, strategy.getB2Count());

        GameSdkManager.getInstance().getOption().splashAdConfig = new GameSDKOption.SplashAdConfig();
        GameSDKOption.SplashAdConfig kept = strategy.getSplashAdConfig();
        assertEquals(GameSDKOption.SplashAdConfig.SplashGroup.B2, kept.getGroupType());
        assertTrue(kept.isShowSplashAd());
    }
}
