/*
 * Declares a native feed ad with two display paths. For self-rendering it exposes its creative
 * content: title, description, icon, images, rating and source. For template ads it offers an
 * express view. For self-rendered ads the caller binds its own container and clickable views with
 * registerView and a TTViewBinder, and unbinds them with unregisterView. Template ads are drawn
 * through render, and LGNativeAdListener carries render success and failure. isExpressAd tells
 * which path applies, InteractionType.getType decodes the code from getInteractionType, and
 * onPause, resume and destroy follow the host's lifecycle.
 */
package com.ss.union.sdk.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.msdk.api.nativeAd.TTViewBinder;
import com.ss.union.sdk.ad_mediation.views.LGMediationAdDislike;

import java.util.List;

/**
 * ClassName：LGMediationAdNativeAd
 * Package：com.ss.union.sdk.ad_mediation.type
 */
public interface LGMediationAdNativeAd extends LGMediationAdBaseAd {
    /** 广告标题 */
    String getTitle();

    /** 广告描述 */
    String getDescription();

    /** 广告图标url */
    String getIconUrl();

    /** 广告图片url */
    String getImageUrl();

    /** 广告图片宽 */
    int getImageWidth();

    /** 广告图片高 */
    int getImageHeight();

    /** 广告行为描述 */
    String getActionText();

    /** 应用的包名 */
    String getPackageName();

    /** 广告logo视图 */
    View getAdLogoView();

    /** 渲染视图 */
    View getExpressView();

    /** 应用的评分 */
    double getStarRating();

    /** 广告图片 */
    List<String> getImageList();

    /** 广告来源 */
    String getSource();

    /**
     * 设置广告的dislike回调
     */
    void setDislikeCallback(Activity activity, LGMediationAdDislike.InteractionCallback interactionCallback);

    /** 获取dislike视图 */
    LGMediationAdDislike getDislikeDialog(Activity activity);

    /** 原生广告事件交互监听，比如广告的点击 */
    void setLGNativeAdListener(LGMediationAdNativeAd.LGNativeAdListener adNativeAdListener);

    /** 广告视频事件交互监听，比如播放失败、播放完成、暂停、准备开始等 */
    void setLGVideoListener(LGMediationAdNativeAd.LGVideoListener adVideoListener);

    /**
     * 将自渲染的view跟该广告进行绑定
     *
     * @param container      广告view的容器
     * @param clickViews     可点击的view
     * @param creativeViews  创意类view，比如：点击下载view等
     * @param adViewBinder 绑定的View信息
     */
    void registerView(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, TTViewBinder adViewBinder);

    /**
     * 取消广告view绑定
     */
    void unregisterView();

    /**
     * 渲染模板广告
     */
    void render();

    /**
     * 获取图片广告样式
     */
    int getAdImageMode();

    /**
     * 交互类型，见 InteractionType
     */
    int getInteractionType();

    /**
     * 当前是模板广告？
     *
     * @return true：模板广告类型
     */
    boolean isExpressAd();

    /**
     * 获取当前填充广告的平台，这个方法暂时不推荐使用
     */
    @Deprecated
    int getSdkNumType();

    /**
     * 是否有dislike
     */
    boolean hasDislike();

    /**
     * 暂停
     */
    void onPause();

    /**
     * 重新开始
     */
    void resume();


    /**
     * 重要：不用再使用广告对象时释放
     */
    void destroy();


    /**
     * 原生广告事件回调
     */
    interface LGNativeAdListener {
        /**
         * A render outcome arrives either as a view with a float width and height, or as a view
         * with a message and an int code. Click and show are reported separately.
         */
        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdClick();

        void onAdShow();
    }

    /**
     * Playback events for the native ad. Only onVideoError carries data: an int error code and a
     * free-form extra string.
     */
    interface LGVideoListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(int errorCode, String extraInfo);
    }
}
