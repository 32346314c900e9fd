/*
 * Declares a banner ad whose view the caller takes from getBannerView and places itself. Its
 * events arrive through LGAdBannerListener.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.view.View;

/**
 * ClassName：LGMediationAdMediationAdBannerAd
 * Package：com.ss.union.sdk.ad_mediation.type
 */
public interface LGMediationAdMediationAdBannerAd extends LGMediationAdBaseAd {
    /**
     * 设置广告的交互回调
     */
    void setInteractionCallback(LGMediationAdMediationAdBannerAd.LGAdBannerListener interactionCallback);

    /**
     * 获取横幅广告的视图
     */
    View getBannerView();

    /**
     * Covers the open, leave-application, close, click and show events.
     */
    public interface LGAdBannerListener {
        void onAdOpened();

        void onAdLeftApplication();

        void onAdClosed();

        void onAdClicked();

        void onAdShow();
    }
}
