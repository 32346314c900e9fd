/*
 * Declares a splash ad that is shown in a caller-supplied ViewGroup on the main thread and freed
 * with destroy. It reports show, click, skip and dismiss events through its InteractionCallback.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.view.ViewGroup;

import androidx.annotation.MainThread;

/**
 * ClassName：LGMediationAdSplashAd
 * Package：com.ss.union.sdk.ad_mediation.type
 */
public interface LGMediationAdSplashAd extends LGMediationAdBaseAd {

    /**
     * 显示开屏广告
     *
     * @param container 广告视图的容器
     */
    @MainThread
    void showAd(ViewGroup container);

    /**
     * 设置广告的交互回调
     */
    void setInteractionCallback(LGMediationAdSplashAd.InteractionCallback interactionCallback);

    /**
     * 销毁广告
     */
    void destroy();

    interface InteractionCallback {
        void onAdShow();

        void onAdClicked();

        void onAdSkip();

        void onAdDismiss();
    }
}
