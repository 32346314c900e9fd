// Stand-in for the network ad SDK (not to be had): loads ads for a slot. Every load answers on the main
// thread: an error for a slot without a code id, else the slot's count of ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_NO_CODE_ID = 40006;

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean valid(AdSlot slot) {
        return slot != null && slot.codeId != null && !slot.codeId.isEmpty();
    }

    public void loadNativeExpressAd(final AdSlot slot, final NativeExpressAdListener listener) {
        handler.post(() -> {
            if (!valid(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // A count of zero or less still gives one ad.
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /** The splash "loads" at once; the timeout only bounds a real network load. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        // The timeout is ignored and onTimeout is never called here, whereas the real SDK reports
        // a timeout when the load runs past it.
        handler.post(() -> {
            if (!valid(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            listener.onSplashAdLoad(new TTSplashAd(context));
        });
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        handler.post(() -> {
            if (!valid(slot)) {
                listener.onError(ERROR_NO_CODE_ID, "no code id");
                return;
            }
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                ads.add(new TTNativeAd(slot, i + 1));
            }
            listener.onNativeAdLoad(ads);
        });
    }
}
