/*
 * Interstitial ad config that presets a 600 by 257 expected image size and the interstitial Type,
 * whose style code is 2.
 */
package com.ss.union.sdk.ad_mediation.dto;

/**
 * ClassName：LGMediationAdInterstitialAdDTO
 * Package：com.ss.union.sdk.ad_mediation.dto
 */
public class LGMediationAdInterstitialAdDTO extends LGMediationAdBaseConfigAdDTO {

    /**
     * Mirrors the five callbacks of LGMediationAdInterstitialAd.InteractionCallback one for one.
     */
    public interface LGInterstitialAdListener {
        void onInterstitialShow();

        void onInterstitialAdClick();

        void onInterstitialClosed();

        void onAdOpened();

        void onAdLeftApplication();
    }

    public LGMediationAdInterstitialAdDTO() {
        expectedImageSize = new ExpectedImageSize(600, 257);
        type = LGMediationAdBaseConfigAdDTO.Type.TYPE_INTERACTION_AD;
    }
}
