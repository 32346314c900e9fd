// Stand-in for the mediation ad SDK (not to be had): a full-screen video. load() "loads" at once on the
// main thread (load, then cached); show() plays it through: shown, completed, closed. A destroyed
// ad fails to load and does not show.
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.AdSlot;

public class TTFullVideoAd {
    public static final int ERROR_DESTROYED = 40001;
    private final String codeId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean ready;
    private volatile boolean destroyed;

    public TTFullVideoAd(Activity activity, String codeId) {
        this.codeId = codeId;
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        handler.post(() -> {
            if (destroyed) {
                callback.onFullVideoLoadFail(new AdError(ERROR_DESTROYED, "ad " + codeId + " destroyed"));
                return;
            }
            ready = true;
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    public void showFullAd(Activity activity, TTFullVideoAdListener listener) {
        if (!isReady()) {
            listener.onVideoError();
            return;
        }
        ready = false;
        listener.onFullVideoAdShow();
        listener.onVideoComplete();
        listener.onFullVideoAdClosed();
    }

    public void destroy() {
        destroyed = true;
    }
}
