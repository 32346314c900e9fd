/*
 * Adapts a mediation TTRewardAd to LGMediationAdRewardVideoAd. isReady and destroy delegate
 * directly to it. showRewardVideoAd moves itself to the main thread when called elsewhere, then
 * shows the ad with a listener that relays each event to the InteractionCallback through
 * MainThreadExecutor. Show, close and video-error events are also recorded with AdEventTracker
 * under the union_reward tag.
 */
package com.ss.union.sdk.ad_mediation.adapter;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.reward.TTRewardAd;
import com.bytedance.msdk.api.reward.TTRewardedAdListener;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.debug.DebugLog;

import java.util.Objects;

public class RewardVideoAdAdapter implements LGMediationAdRewardVideoAd {
    private TTRewardAd rewardAd;
    /**
     * Must be set before showRewardVideoAd; each relayed event reads its current value when the
     * posted Runnable runs.
     */
    private InteractionCallback interactionCallback;

    /**
     * Package-private, so instances are created within this package, as MediationAdServiceImpl
     * does for each reward load.
     */
    RewardVideoAdAdapter(TTRewardAd rewardAd) {
        this.rewardAd = rewardAd;
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public boolean isReady() {
        return rewardAd.isReady();
    }

    @Override
    public void destroy() {
        rewardAd.destroy();
    }

    @MainThread
    @Override
    public void showRewardVideoAd(final Activity activity) {
        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "showRewardVideoAd()");
        // Throws NullPointerException with this message on the caller's thread, before any thread
        // switch or SDK call.
        Objects.requireNonNull(interactionCallback, "must set InteractionCallback before showRewardVideoAd");
        // Called off the main looper, the show is queued again through MainThreadExecutor and this
        // invocation returns without showing.
        if (!(Looper.getMainLooper() == Looper.myLooper())) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    showRewardVideoAd(activity);
                }
            });
            return;
        }
        rewardAd.showRewardAd(activity, new TTRewardedAdListener() {
            @Override
            public void onRewardedAdShow() {
                // All listener events follow one pattern: the callback is posted to
                // MainThreadExecutor, and tracking, where present, runs inline.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardedAdShow();
                    }
                });
                AdEventTracker.track("ad_show_callback", null, "union_reward", 1);
            }

            @Override
            public void onRewardClick() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardClick();
                    }
                });
            }

            @Override
            public void onRewardedAdClosed() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardedAdClosed();
                    }
                });
                AdEventTracker.track("ad_close", null, "union_reward", -1);
            }

            @Override
            public void onVideoComplete() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onVideoComplete();
                    }
                });
            }

            @Override
            public void onVideoError() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onVideoError();
                    }
                });
                // Unlike the full-screen adapter, a video error is also tracked, as
                // ad_show_callback with 0, the event name that a successful show records with 1.
                AdEventTracker.track("ad_show_callback", null, "union_reward", 0);
            }

            @Override
            public void onRewardVerify(final RewardItem rewardItem) {
                // The RewardItem is captured and read only when the Runnable runs, then split into
                // verified flag, amount and name for the callback.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onRewardVerify(rewardItem.rewardVerify(), rewardItem.getAmount(), rewardItem.getRewardName());
                    }
                });
            }

            @Override
            public void onSkippedVideo() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onSkippedVideo();
                    }
                });
            }
        });
        // Tracked once showRewardAd returns, whether or not onRewardedAdShow later fires.
        AdEventTracker.track("ad_show", null, "union_reward", -1);
    }
}
