/*
 * Declares a rewarded video ad: the caller registers an InteractionCallback, and optionally a
 * download callback, before showing it from an Activity. Events then arrive through that callback,
 * including onRewardVerify for the reward outcome.
 */
package com.ss.union.sdk.ad.type;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.ss.union.sdk.ad.callback.LGAppDownloadCallback;

public interface LGRewardVideoAd extends LGBaseAd {

    /**
     * 请在主线程调用
     */
    @MainThread
    void showRewardVideoAd(Activity activity);

    void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String rewardName);

    void setInteractionCallback(InteractionCallback callback);

    void setDownloadCallback(LGAppDownloadCallback lgAppDownloadCallback);

    LGBaseAd.InteractionType getInteractionType();

    interface InteractionCallback {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * Delivers the verification flag together with the reward amount and name in one call.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }

    void setShowDownLoadBar(boolean show);
}
