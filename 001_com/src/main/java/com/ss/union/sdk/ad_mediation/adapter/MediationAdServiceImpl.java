/*
 * Singleton that loads mediation full-screen and reward video ads. Each load first checks
 * LGSDK.isSdkInitSuccess. It then builds an AdSlot from the DTO with AdSlotBuilder, creates the
 * SDK ad for the DTO's code ID, and wraps it in an adapter before requesting the load. SDK
 * callbacks are tracked with AdEventTracker at once, while the caller's listener runs on the main
 * thread through a Handler. The listener gets the same adapter for the loaded and the cached
 * event, and the caller later shows the ad through that adapter.
 */
package com.ss.union.sdk.ad_mediation.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdLoadCallback;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdLoadCallback;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.sdk.ad_mediation.LGMediationAdService;
import com.ss.union.sdk.ad_mediation.adslot.AdSlotBuilder;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.sdk.debug.DebugLog;

public class MediationAdServiceImpl implements LGMediationAdService {
    /**
     * Created lazily on the first getInstance call.
     */
    private static MediationAdServiceImpl instance;

    public static MediationAdServiceImpl getInstance() {
        // The outer test skips locking once the instance exists; the inner test, under the class
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (MediationAdServiceImpl.class) {
                if (instance == null) {
                    instance = new MediationAdServiceImpl();
                }
            }
        }

        return instance;
    }

    @Override
    public void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO adDTO, final MediationFullScreenVideoAdListener listener) {
        if (!LGSDK.isSdkInitSuccess()) {
            if (listener != null) {
                // Reported synchronously on the calling thread with code -204, unlike SDK load
                // failures, which are posted to the main thread; no tracking event is sent on this
                // path.
                listener.onError(-204, "SDK还未初始化完成");
            }
            return;
        }

        AdSlot slot = AdSlotBuilder.buildFullScreenVideoAdSlot(adDTO);
        final String codeId = adDTO.codeID;
        // init_code_id, ad_load and ad_load_callback all carry the same code ID and the union_full
        // tag, so the events of one load can be matched.
        AdEventTracker.track("init_code_id", codeId, "union_full", -1);

        // A fresh SDK ad object is made for every load with the caller's Activity; the adapter
        // holds the only reference kept to it here.
        final TTFullVideoAd fullVideoAd = new TTFullVideoAd(activity, codeId);
        // Created once and passed to both the load and cached callbacks, as for reward videos.
        final FullScreenVideoAdAdapter fullVideoAdAdapter = new FullScreenVideoAdAdapter(fullVideoAd);
        fullVideoAd.loadFullAd(slot, new TTFullVideoAdLoadCallback() {
            // Each load gets its own main-looper Handler, so listener calls land on the main
            // thread whatever thread the SDK uses for these callbacks.
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onFullVideoLoadFail(final AdError adError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(adError.code, adError.message);
                    }
                });
                // A failure is tracked with 0 and a successful load with 1; the error code and
                // message reach the listener unchanged.
                AdEventTracker.track("ad_load_callback", codeId, "union_full", 0);
            }

            @Override
            public void onFullVideoAdLoad() {
                DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadFullScreenVideoAd() AdLoaded");
                AdEventTracker.track("ad_load_callback", codeId, "union_full", 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFullVideoAdLoad(fullVideoAdAdapter);
                    }
                });
            }

            @Override
            public void onFullVideoCached() {
                DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadFullScreenVideoAd() Cached");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is the same adapter already given to onFullVideoAdLoad, so an
                        // InteractionCallback set after the load event is still in place here.
                        listener.onFullVideoCached(fullVideoAdAdapter);
                    }
                });
            }
        });
        // Tracked right after loadFullAd returns, so the request is recorded whatever the outcome.
        AdEventTracker.track("ad_load", codeId, "union_full", -1);
    }

    @Override
    public void loadRewardVideoAd(final Activity activity, final LGMediationAdRewardVideoAdDTO adDTO,
                                  @NonNull final MediationRewardVideoAdListener listener) {
        if (!LGSDK.isSdkInitSuccess()) {
            listener.onError(-204, "SDK还未初始化完成");
            return;
        }

        AdSlot slot = AdSlotBuilder.buildRewardVideoAdSlot(adDTO);
        final String codeId = adDTO.codeID;
        AdEventTracker.track("init_code_id", codeId, "union_reward", -1);

        final TTRewardAd ad = new TTRewardAd(activity, codeId);
        // Typed as the interface, so callers see only LGMediationAdRewardVideoAd; one instance
        // goes to both the loaded and cached callbacks.
        final LGMediationAdRewardVideoAd rewardAdAdapter = new RewardVideoAdAdapter(ad);
        ad.loadRewardAd(slot, new TTRewardedAdLoadCallback() {
            private Handler handler = new Handler(Looper.getMainLooper());

            @Override
            public void onRewardVideoLoadFail(final AdError adError) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(adError.code, adError.message);
                    }
                });
                AdEventTracker.track("ad_load_callback", codeId, "union_reward", 0);
            }

            @Override
            public void onRewardVideoAdLoad() {
                DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() AdLoaded");
                AdEventTracker.track("ad_load_callback", codeId, "union_reward", 1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() 网络完毕 准备回调");
                        listener.onRewardVideoAdLoad(rewardAdAdapter);
                    }
                });
            }

            @Override
            public void onRewardVideoCached() {
                DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() Cached");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadRewardVideoAd() 缓存完毕 准备回调");
                        listener.onRewardVideoCached(rewardAdAdapter);
                    }
                });
            }
        });
        // Recorded once the load request has been issued, as in the full-screen path.
        AdEventTracker.track("ad_load", codeId, "union_reward", -1);
    }
}
