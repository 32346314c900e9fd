/*
 * Wraps a mediation TTFullVideoAd behind LGMediationAdFullScreenVideoAd. isReady and destroy pass
 * straight through to it. showFullScreenVideoAd moves to the main thread if needed, shows the ad,
 * and relays each listener event to the caller's InteractionCallback through MainThreadExecutor,
 * while recording show and close events with AdEventTracker. setInteractionCallback must come
 * first, because the callback is checked at show time and read again inside every relayed event.
 */
package com.ss.union.sdk.ad_mediation.adapter;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.debug.DebugLog;

import java.util.Objects;

public class FullScreenVideoAdAdapter implements LGMediationAdFullScreenVideoAd {
    /**
     * Set once in the constructor and used by every delegating call.
     */
    private TTFullVideoAd fullVideoAd;
    /**
     * Read at show time and again inside each posted Runnable, so replacing it during a show
     * redirects the events that follow.
     */
    private InteractionCallback interactionCallback;

    /**
     * Package-private; MediationAdServiceImpl builds one per load and hands it on load and on cache.
     */
    FullScreenVideoAdAdapter(TTFullVideoAd fullVideoAd) {
        this.fullVideoAd = fullVideoAd;
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        this.interactionCallback = callback;
    }

    @Override
    public boolean isReady() {
        return fullVideoAd.isReady();
    }

    @Override
    public void destroy() {
        fullVideoAd.destroy();
    }

    @MainThread
    @Override
    public void showFullScreenVideoAd(final Activity activity) {
        DebugLog.log("LightGameLog", "fun_ad 网盟广告", "showFullScreenVideoAd()");
        // Checked before the thread hop, so a missing callback throws this message on the caller's
        // own thread, not later inside a posted task.
        Objects.requireNonNull(interactionCallback, "must set InteractionCallback before call show");
        // Off the main looper, the method re-posts itself through MainThreadExecutor and returns
        // at once, so the ad is shown only by that later call.
        if (!(Looper.getMainLooper() == Looper.myLooper())) {
            MainThreadExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    showFullScreenVideoAd(activity);
                }
            });
            return;
        }
        fullVideoAd.showFullAd(activity, new TTFullVideoAdListener() {
            @Override
            public void onFullVideoAdShow() {
                // Every event is wrapped in a Runnable for MainThreadExecutor instead of calling
                // the callback on the thread the SDK listener uses.
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdShow();
                    }
                });
                // Tracking runs inline on the listener's thread, whenever the posted callback
                // later runs; a show callback is recorded with 1.
                AdEventTracker.track("ad_show_callback", null, "union_full", 1);
            }

            @Override
            public void onFullVideoAdClick() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdClick();
                    }
                });
            }

            @Override
            public void onFullVideoAdClosed() {
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        interactionCallback.onFullVideoAdClosed();
                    }
                });
                // Close is recorded with -1; click, completion, error and skip are relayed but not
                // tracked.
                AdEventTracker.track("ad_close", null, "union_full", -1);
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
        // Recorded as soon as showFullAd returns, so the show request is logged even if no show
        // callback follows.
        AdEventTracker.track("ad_show", null, "union_full", -1);

    }
}
