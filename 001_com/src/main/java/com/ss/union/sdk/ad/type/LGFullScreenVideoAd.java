/*
 * Declares a full-screen (interstitial) video ad: the caller sets an InteractionCallback and
 * optionally a download callback, then shows the ad from an Activity. The callback then reports
 * show, bar click, close, completion and skip.
 */
package com.ss.union.sdk.ad.type;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.ss.union.sdk.ad.callback.LGAppDownloadCallback;

/**
 * 全屏视频广告,插屏广告
 */
public interface LGFullScreenVideoAd extends LGBaseAd {

    /**
     * 请在主线程调用
     */
    @MainThread
    void showFullScreenVideoAd(Activity activity);

    void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String s);

    void setInteractionCallback(InteractionCallback callback);

    void setDownloadCallback(LGAppDownloadCallback lgAppDownloadCallback);

    LGBaseAd.InteractionType getInteractionType();

    /**
     * Unlike the reward video callback, it has no video-error or reward-verification event.
     */
    interface InteractionCallback {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    void setShowDownLoadBar(boolean show);
}
