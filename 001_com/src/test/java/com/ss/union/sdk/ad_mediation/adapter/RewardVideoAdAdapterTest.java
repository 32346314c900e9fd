package com.ss.union.sdk.ad_mediation.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.ss.union.sdk.ad_mediation.adslot.AdSlotBuilder;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A rewarded video loaded from the game's slot, then shown: the game hears it through, reward included. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdAdapterTest {

    @Test
    public void shownVideoGrantsTheSlotsReward() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LGMediationAdRewardVideoAdDTO dto = new LGMediationAdRewardVideoAdDTO();
        dto.context = activity;
        dto.codeID = "901";
        dto.rewardName = "gem";
        dto.rewardAmount = 5;
        TTRewardAd ad = new TTRewardAd(activity, dto.codeID);
        final boolean[] loaded = new boolean[1];
        ad.loadRewardAd(AdSlotBuilder.buildRewardVideoAdSlot(dto), new TTRewardedAdLoadCallback() {
            @Override
            public void onRewardVideoLoadFail(AdError error) {
            }

            @Override
            public void onRewardVideoAdLoad() {
            }

            @Override
            public void onRewardVideoCached() {
                loaded[0] = true;
            }
        });
        assertTrue(Loopback.await(() -> loaded[0]));

        final StringBuilder heard = new StringBuilder();
        RewardVideoAdAdapter adapter = new RewardVideoAdAdapter(ad);
        adapter.setInteractionCallback(new LGMediationAdRewardVideoAd.InteractionCallback() {
            public void onRewardedAdShow() { heard.append("show,"); }
            public void onRewardClick() { heard.append("click,"); }
            public void onRewardedAdClosed() { heard.append("closed"); }
            public void onVideoComplete() { heard.append("complete,"); }
            public void onVideoError() { heard.append("error,"); }
            public void onRewardVerify(boolean verify, float amount, String name) { heard.append(verify).append(amount).append(name).append(","); }
            public void onSkippedVideo() { heard.append("skipped,"); }
        });
        adapter.showRewardVideoAd(activity);
        Loopback.await(() -> heard.toString().endsWith("closed"));
        assertEquals("show,complete,true5.0gem,closed", heard.toString());
    }
}
