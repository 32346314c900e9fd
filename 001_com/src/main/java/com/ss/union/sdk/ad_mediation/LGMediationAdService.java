/*
 * Declares how the game loads mediation full-screen and reward videos. Each load takes the
 * Activity, a DTO describing the ad, and a listener. The listener hears onError with a code and a
 * message when loading fails, the Load callback with the ad, and the Cached callback with the same
 * ad type. The two listener interfaces mirror each other and differ only in the ad type they hand
 * over.
 */
package com.ss.union.sdk.ad_mediation;

import android.app.Activity;

import com.ss.union.sdk.ad_mediation.dto.LGMediationAdFullScreenVideoAdDTO;
import com.ss.union.sdk.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdFullScreenVideoAd;
import com.ss.union.sdk.ad_mediation.type.LGMediationAdRewardVideoAd;

/** Mediation video ads for the game; listeners are told on the main thread. */
public interface LGMediationAdService {

    interface MediationFullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullVideoAdLoad(LGMediationAdFullScreenVideoAd ad);

        void onFullVideoCached(LGMediationAdFullScreenVideoAd ad);
    }

    interface MediationRewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad);

        void onRewardVideoCached(LGMediationAdRewardVideoAd ad);
    }

    void loadFullScreenVideoAd(Activity activity, LGMediationAdFullScreenVideoAdDTO adDTO, MediationFullScreenVideoAdListener listener);

    void loadRewardVideoAd(Activity activity, LGMediationAdRewardVideoAdDTO adDTO, MediationRewardVideoAdListener listener);
}
