/*
 * Declares a loaded interstitial ad, shown in an Activity once isReady reports it cached. It
 * reports events through its InteractionCallback and is released with destroy.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;

public interface LGMediationAdInterstitialAd extends LGMediationAdBaseAd {
    /**
     * 展示插屏广告
     *
     * @param activity 广告展示的上下文
     */
    void showAd(Activity activity);

    /**
     * 设置广告的交互回调
     */
    void setInteractionCallback(InteractionCallback interactionCallback);

    /**
     * 广告是否已缓存好，可展示
     */
    boolean isReady();

    /**
     * 销毁广告
     */
    void destroy();

    /**
     * 插屏广告交互接口
     */
    interface InteractionCallback {
        /**
         * Same five events as LGMediationAdInterstitialAdDTO.LGInterstitialAdListener.
         */
        void onInterstitialShow();

        void onInterstitialAdClick();

        void onInterstitialClosed();

        void onAdOpened();

        void onAdLeftApplication();
    }
}
