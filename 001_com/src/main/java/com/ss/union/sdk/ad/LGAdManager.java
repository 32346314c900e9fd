package com.ss.union.sdk.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.ss.union.sdk.ad.callback.LGExitInstallCallback;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;
import com.ss.union.sdk.ad.dto.LGNativeBannerAdDTO;
import com.ss.union.sdk.ad.type.LGFullScreenVideoAd;
import com.ss.union.sdk.ad.type.LGNativeAd;
import com.ss.union.sdk.ad.type.LGRewardVideoAd;

import java.util.List;

/**
 * 广告管理类
 */
public interface LGAdManager {
	/**
	 * 加载信息流广告，广告数据回调到NativeExpressAdListener中。
	 * @param context Context
	 * @param adSlotExpress AdSlot，请求广告参数配置
	 * @param listener NativeExpressAdListener
	 */
	void loadNativeExpressAd(@NonNull Context context, AdSlot adSlotExpress, @NonNull TTAdNative.NativeExpressAdListener listener);

	/**
	 * 展示信息流广告
	 * 这里会对参数nativeExpressAd进行setExpressInteractionListener和setDislikeCallback设置
	 * @param activity Activity
	 * @param ttNativeExpressAd 广告对象
	 * @param expressAdInteractionListener 广告互交监听接口
	 * @param dislikeInteractionCallback 不喜欢回调接口
	 */
	@Deprecated
	void showNativeExpressAd(@NonNull Activity activity, TTNativeExpressAd ttNativeExpressAd,
		TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener, TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback);

	/**
	 * 展示开屏广告
	 * @param activity Activity
	 * @param splashAd 广告对象
	 * @param adInteractionListener 广告互交监听接口
	 */
	void showSplashAd(@NonNull Activity activity, TTSplashAd splashAd, @NonNull TTSplashAd.AdInteractionListener adInteractionListener);

	/**
	 * SplashAdListener 再这个基础上增加策略回调
	 * @param context Context
	 * @param adSlotSplash  开屏广告的配置
	 * @param timeOut     超时时间
	 * @param strategySplashAdListener SplashAdListener
	 */
	void loadStrategySplashAd(@NonNull Context context, @NonNull AdSlot adSlotSplash, int timeOut, @NonNull LGStrategySplashAdListener strategySplashAdListener);

	/**
	 * Outcome of a reward-video load: an error with its code and message, or the loaded ad. Both
	 * methods are marked to run on the main thread, so implementations may touch views but should
	 * return quickly.
	 */
	interface RewardVideoAdListener {

		/**
		 * 广告错误回调
		 * @param code 错误码
		 * @param message 错误信息
		 */
		@MainThread
		void onError(int code, String message);

		/**
		 * 激励视频广告加载完成
		 * @param rewardVideoAd LGRewardVideoAd
		 */
		@MainThread
		void onRewardVideoAdLoad(LGRewardVideoAd rewardVideoAd);
	}

	/**
	 * Same contract as RewardVideoAdListener, for full-screen video: an error with its code and
	 * message, or the loaded ad. Both are delivered on the main thread.
	 */
	interface FullScreenVideoAdListener {

		/**
		 * 广告加载失败
		 * @param code 错误码
		 * @param message 错误信息
		 */
		@MainThread
		void onError(int code, String message);

		/**
		 * 全屏视频广告加载完成
		 * @param fullScreenVideoAd Full LGFullScreenVideoAd
		 */
		@MainThread
		void onFullScreenVideoAdLoad(LGFullScreenVideoAd fullScreenVideoAd);
	}

	/**
	 * Only onError and onSplashAdLoad carry the main-thread annotation. onTimeout does not, so an
	 * implementation that touches views from it should post to the main thread itself.
	 */
	interface SplashAdListener {

		/**
		 * 广告错误回调
		 * @param code 错误码
		 * @param message 错误信息
		 */
		@MainThread
		void onError(int code, String message);

		/**
		 * 广告加载超时的回调
		 */
		void onTimeout();

		/**
		 * 开屏广告请求成功后的回调
		 * @param splashView 开屏广告对象
		 */
		@MainThread
		void onSplashAdLoad(TTSplashAd splashView);
	}

	/*
	 * 原生渲染广告
	 */
	interface NativeAdListener {

		/**
		 * 广告错误回调
		 * @param code 错误码
		 * @param message 错误信息
		 */
		@MainThread
		void onError(int code, String message);

		/**
		 * 广告加载成功后的回调，拿到广告对象
		 * @param ads 成功的原生广告的对象
		 */
		@MainThread
		void onNativeAdLoad(List<LGNativeAd> ads);
	}

	/**
	 * 加载原生渲染广告，外部SDK 广告
	 * @param adDTO 原生广告的参数配置对象
	 * @param listener 原生广告的回调
	 */
	void loadNativeAd(LGNativeBannerAdDTO adDTO, @NonNull NativeAdListener listener);

	/**
	 * 退出应用时尝试弹出安装对话框。
	 * 例：activity.onBackPressed()
	 * @param context Context
	 * @param listener LGExitInstallCallback
	 * @return boolean
	 */
	boolean tryShowInstallDialogWhenExit(Context context, LGExitInstallCallback listener);
}
