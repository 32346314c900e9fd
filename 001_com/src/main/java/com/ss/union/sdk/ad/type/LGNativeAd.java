/*
 * Declares a native ad that the host app renders itself. Getters expose the text, images, icon,
 * logo, app rating data and extra media info. registerViewForInteraction binds the rendered
 * container and its clickable and creative views, so that show and click events reach an
 * AdInteractionCallback. Dislike dialogs can be built from an Activity or by wrapping a supplied
 * dialog. IDownloadStatusController, the download callback and setActivityForDownloadApp cover ads
 * that download an app.
 */
package com.ss.union.sdk.ad.type;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.ss.union.sdk.ad.bean.LGFilterWord;
import com.ss.union.sdk.ad.bean.LGImage;
import com.ss.union.sdk.ad.callback.LGAppDownloadCallback;
import com.ss.union.sdk.ad.views.LGAdDislike;

import java.util.List;
import java.util.Map;

public interface LGNativeAd extends LGBaseAd {
    /**
     * @return 视频列表视频封面, 仅视频类广告使用
     */
    @Nullable
    LGImage getVideoCoverImage();

    /**
     * @return 获取广告来源图标
     */
    Bitmap getAdLogo();

    String getTitle();

    String getDescription();

    String getButtonText();

    /**
     * @return 应用评分
     */
    int getAppScore();

    /**
     * @return 评论数量
     */
    int getAppCommentNum();

    /**
     * @return app大小
     */
    int getAppSize();

    /**
     * @return 广告来源
     */
    String getSource();

    LGImage getIcon();

    /**
     * Returns a list, so one ad can carry several images besides the single icon from getIcon.
     */
    List<LGImage> getImageList();

    LGBaseAd.InteractionType getInteractionType();

    int getImageMode();

    List<LGFilterWord> getFilterWords();

    /**
     * Builds a dislike dialog from the given Activity; the overload below wraps a dialog the
     * caller supplies, and both return the same LGAdDislike type.
     */
    LGAdDislike getDislikeDialog(Activity activity);

    /**
     * 穿山甲dislike 对话框
     */
    LGAdDislike getDislikeDialog(TTDislikeDialogAbstract dialog);

    /**
     * Only two operations are exposed on the ad's download: changeDownloadStatus and
     * cancelDownload.
     */
    IDownloadStatusController getDownloadStatusController();

    /**
     * 必须传入带有广告渲染后视图的viewGroup，即必须在render返回的viewGroup中
     * 注册view 用于接收广告展示/点击等事件，
     * 当点击view时广告类型为CLICK，点击creativeView时广告类型CREATIVE_CLICK；
     */
    void registerViewForInteraction(
            @NonNull ViewGroup adContainer,
            @NonNull View clickView,
            AdInteractionCallback adInteractionCallback);

    /**
     * 必须传入带有广告渲染后视图的viewGroup，即必须在render返回的viewGroup中
     * 注册view 用于接收广告展示/点击等事件，
     * 当点击clickViewList的view时广告类型为CLICK，点击creativeViewList的view时广告类型CREATIVE_CLICK
     * CLICK/CREATIVE_CLICK将直接影响广告算分，所以如果同一类型的创意类广告有多个创意区域(比如广告卡片创意类型，除了标题/描述/按钮可以点击，我们还希望图标/icon对应的区域也可以响应点击事件，这时可将图标/icon对应的区域传到creativeViewList列表)
     * 则可将所有多处创意区域传入creativeViewList列表，这时则不需要将这些区域分别注册，
     * 当接入方收到CREATIVE_CLICK的回调时将回传click view
     */
    void registerViewForInteraction(
            @NonNull ViewGroup adContainer,
            @NonNull List<View> clickViewList,
            @Nullable List<View> creativeViewList,
            AdInteractionCallback adInteractionCallback);

    /**
     * 必须传入带有广告渲染后视图的viewGroup，即必须在render返回的viewGroup中
     * 注册view 用于接收广告展示/点击等事件，
     * 当点击clickViewList的view时广告类型为CLICK，点击creativeViewList的view时广告类型CREATIVE_CLICK
     * CLICK/CREATIVE_CLICK将直接影响广告算分，所以如果同一类型的创意类广告有多个创意区域(比如广告卡片创意类型，除了标题/描述/按钮可以点击，我们还希望图标/icon对应的区域也可以响应点击事件，这时可将图标/icon对应的区域传到creativeViewList列表)
     * 则可将所有多处创意区域传入creativeViewList列表，这时则不需要将这些区域分别注册，
     * 当接入方收到CREATIVE_CLICK的回调时将回传click view
     * templateAdContainer模板渲染待点击显示的view，如果是模板渲染且不设置点击事件需要对templateAdContainer设置点击事件
     */
    void registerViewForInteraction(
            @NonNull ViewGroup adContainer,
            @NonNull List<View> clickViewList,
            @Nullable List<View> creativeViewList,
            @Nullable View templateAdContainer,
            AdInteractionCallback adInteractionCallback);

    /**
     * Download events for this ad arrive through the given LGAppDownloadCallback;
     * setActivityForDownloadApp below takes the non-null Activity used for the download.
     */
    void setDownloadCallback(LGAppDownloadCallback lgAppDownloadCallback);

    void setActivityForDownloadApp(@NonNull Activity activity);

    /**
     * 当广告渲染为自渲染类型时调用
     */
    View getAdView();

    /**
     * Values are untyped Objects, so callers must cast each entry themselves.
     */
    Map<String, Object> getMediaExtraInfo();


    interface IDownloadStatusController {
        void changeDownloadStatus();

        void cancelDownload();
    }

    /**
     * Every callback passes the ad itself, so one callback instance can serve several native ads
     * and tell them apart; the two click callbacks also pass the tapped view.
     */
    interface AdInteractionCallback {
        /**
         * 当接入方收到CREATIVE_CLICK的回调时将回传点击的 创意区控件
         */
        void onAdCreativeClick(View view, LGNativeAd ad);
        /**
         * The show event carries no view, unlike the two click callbacks.
         */
        void onAdShow(LGNativeAd ad);
        /**
         * 当接入方收到CLICK的回调时将回传点击的 普通点击区控件
         */
        void onAdClicked(View view, LGNativeAd ad);
    }
}
