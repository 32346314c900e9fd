// Stand-in for the mediation ad SDK (not to be had): a rewarded video. load() "loads" at once on the main
// thread (load, then cached); show() plays it through: shown, completed, reward verified with the
// slot's reward, closed. A destroyed ad fails to load and does not show.
package com.bytedance.msdk.api.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTRewardAd {
    public static final int ERROR_DESTROYED = 40001;
    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdSlot slot;
    private volatile boolean ready;
    private volatile boolean destroyed;

    public TTRewardAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadRewardAd(final AdSlot adSlot, final TTRewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                callback.onRewardVideoLoadFail(new AdError(ERROR_DESTROYED, "ad " + codeId + " destroyed"));
                return;
            }
            slot = adSlot;
            ready = true;
            callback.onRewardVideoAdLoad();
            callback.onRewardVideoCached();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showRewardAd(Activity activity, TTRewardedAdListener listener) {
        if (!isReady()) {
            listener.onVideoError();
            return;
        }
        ready = false;
        listener.onRewardedAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem(true, slot.rewardAmount, slot.rewardName));
        listener.onRewardedAdClosed();
    }

    public void destroy() {
        destroyed = true;
    }
}
