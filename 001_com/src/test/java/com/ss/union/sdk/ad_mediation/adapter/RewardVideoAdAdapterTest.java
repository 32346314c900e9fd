/*
 * Exercises the mediation service's video ads through their adapters. A reward video is loaded
 * with a reward name and amount, taken once it is cached, given an interaction callback and shown.
 * The game must then hear show, completion, a reward verification that echoes the slot's reward,
 * and close, in that order. A full-screen video sets its callback in the load handler and is shown
 * from the cached handler. This checks that the callback set on the loaded ad applies to the ad
 * that is shown.
 */
package com.ss.union.sdk.ad_mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Videos loaded through LGSDK's mediation service, then shown: the game hears them through, reward included. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdAdapterTest {

    @Test
    public void shownVideoGrantsTheSlotsReward() throws Exception {
        SignedIn.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.context = activity;
        dto.codeID = "901";
        dto.rewardName = "gem";
        // The reward name and amount travel with the slot and come back in onRewardVerify as 5.0
        // and gem.
        dto.rewardAmount = 5;
        final LGMediationAdRewardVideoAd[] loaded = new LGMediationAdRewardVideoAd[1];
        LGSDK.getMediationAdService().loadRewardVideoAd(activity, dto, new LGMediationAdService.MediationRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
            }

            // The ad is kept only once it is cached, not when it loads, so the show below starts
            // from a ready ad.
            @Override
            public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
                loaded[0] = ad;
            }
        });
        assertTrue(Loopback.await(() -> loaded[0] != null));

        // Each callback appends a token, so one string comparison checks the whole sequence,
        // including its order.
        final StringBuilder heard = new StringBuilder();
        LGMediationAdRewardVideoAd adapter = loaded[0];
        adapter.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            public void onRewardedAdShow() { heard.append("show,"); }
            public void onRewardClick() { heard.append("click,"); }
            public void onRewardedAdClosed() { heard.append("closed"); }
            public void onVideoComplete() { heard.append("complete,"); }
            public void onVideoError() { heard.append("error,"); }
            // Verify, amount and name are appended with no separators, so a verified reward of 5
            // gems reads true5.0gem.
            public void onRewardVerify(boolean verify, float amount, String name) { heard.append(verify).append(amount).append(name).append(","); }
            public void onSkippedVideo() { heard.append("skipped,"); }
        });
        adapter.showRewardVideoAd(activity);
        // The await's result is not asserted. If close never arrives, the equality below fails and
        // shows whatever was heard instead.
        Loopback.await(() -> heard.toString().endsWith("closed"));
        // No click, error or skip is expected during a plain show.
        assertEquals("show,complete,true5.0gem,closed", heard.toString());
    }

    @Test
    public void fullScreenVideoShowsTheCachedAdWithTheCallbackSetOnTheLoadedOne() throws Exception {
        SignedIn.start();
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LGMediationAdFullScreenVideoAdDTO dto = new LGMediationAdFullScreenVideoAdDTO();
        dto.context = activity;
        dto.codeID = "902";
        final StringBuilder heard = new StringBuilder();
        LGSDK.getMediationAdService().loadFullScreenVideoAd(activity, dto, new LGMediationAdService.MediationFullScreenVideoAdListener() {
            // An error appends its code, so a failed load shows up in the final comparison instead
            // of passing silently.
            public void onError(int code, String message) { heard.append("error ").append(code); }

            public void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad) {
                // The callback is attached in the load handler, before the cached handler runs.
                ad.setInteractionCallback(new LGMediationAdFullScreenVideoAd.InteractionCallback() {
                    public void onFullVideoAdShow() { heard.append("show,"); }
                    public void onFullVideoAdClick() { heard.append("click,"); }
                    public void onFullVideoAdClosed() { heard.append("closed"); }
                    public void onVideoComplete() { heard.append("complete,"); }
                    public void onVideoError() { heard.append("error,"); }
                    public void onSkippedVideo() { heard.append("skipped,"); }
                });
            }

            public void onFullVideoCached(LGMediationAdFullScreenVideoAd ad) {
                // Showing from inside the cached handler relies on the callback attached at load
                // still being on this ad.
                ad.showFullScreenVideoAd(activity);
            }
        });
        Loopback.await(() -> heard.toString().endsWith("closed"));
        // Full-screen video has no reward step, so only show, complete and closed appear, behind
        // the same wait for closed.
        assertEquals("show,complete,closed", heard.toString());
    }
}
