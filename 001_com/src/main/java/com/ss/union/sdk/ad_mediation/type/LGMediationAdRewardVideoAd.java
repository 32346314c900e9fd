/*
 * Declares a loaded reward video ad that callers show from an Activity on the main thread, check
 * with isReady, and release with destroy. Its InteractionCallback reports playback events and
 * whether the reward was verified.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;

import androidx.annotation.MainThread;

/**
 * ClassName：LGMediationAdRewardVideoAd
 * Package：com.ss.union.sdk.ad_mediation.type
 *
 * 激励广告接口，用户行为：看完激励广告之后，拿到奖励的场景，如解锁、解锁皮肤等
 *
 */
public interface LGMediationAdRewardVideoAd extends LGMediationAdBaseAd {

    /**
     * 展示激励视频广告
     *
     * @param activity 广告展示的上下文
     */
    @MainThread
    void showRewardVideoAd(Activity activity);

    /**
     * 设置广告的交互回调
     */
    void setInteractionCallback(InteractionCallback interactionCallback);

    /**
     * 是否激励广告已缓存好.可展示
     */
    boolean isReady();

    /**
     * 重要：不用再使用广告对象时释放
     */
    void destroy();

    /**
     * 激励视频交互接口
     */
    interface InteractionCallback {

        void onRewardedAdShow();

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        /**
         * The reward outcome arrives here as a verification flag, a float amount and the reward
         * name, separately from onVideoComplete.
         */
        void onRewardVerify(boolean rewardVerify, float rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
