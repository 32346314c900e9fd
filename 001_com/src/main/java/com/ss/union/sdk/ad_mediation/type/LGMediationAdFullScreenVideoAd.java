/*
 * Declares a loaded full-screen video ad. Callers can check isReady to see whether it is cached,
 * register an InteractionCallback, and show it from an Activity on the main thread. They release
 * it with destroy when done.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;

import androidx.annotation.MainThread;

/**
 * ClassName：LGMediationAdFullScreenVideoAd
 * Package：com.ss.union.sdk.ad_mediation.type
 */
public interface LGMediationAdFullScreenVideoAd extends LGMediationAdBaseAd {

    /**
     * 展示全屏视频广告
     *
     * @param activity 广告展示的上下文
     */
    @MainThread
    void showFullScreenVideoAd(Activity activity);

    /**
     * 设置广告的交互回调
     */
    void setInteractionCallback(LGMediationAdFullScreenVideoAd.InteractionCallback interactionCallback);

    /**
     * 广告是否已缓存好，可展示
     */
    boolean isReady();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 全屏视频交互接口
     */
    interface InteractionCallback {
        /**
         * These callbacks report the ad being shown, clicked and closed, and the video completing,
         * failing or being skipped.
         */
        void onFullVideoAdShow();

        void onFullVideoAdClick();

        void onFullVideoAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();
    }
}
