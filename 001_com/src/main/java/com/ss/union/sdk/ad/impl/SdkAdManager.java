/*
 * Implements LGAdManager on top of the TTAdSdk ad SDK. Each public method first checks
 * LGSDK.isSdkInitSuccess; if that fails, it reports through the caller's listener (mostly with
 * code -204) or returns false. The load methods create a TTAdNative from the application context
 * and pass the SDK results on, turning null error messages into empty strings and wrapping native
 * ads in NativeAdWrapper. The show methods post to the main thread, attach the ad view to the
 * activity, and detach it again on dislike, cancel, click, skip or time-over. Strategy splash
 * loading reads the SplashStrategyManager config and, depending on the group type, either loads
 * the splash or reports a strategy code, recording the show times it needs for its per-day limits.
 */
package com.ss.union.sdk.ad.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.bytedance.sdk.openadsdk.downloadnew.core.ExitInstallListener;
import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.SplashStrategyManager;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.TimeUtils;
import com.ss.union.sdk.ad.LGAdManager;
import com.ss.union.sdk.ad.callback.LGExitInstallCallback;
import com.ss.union.sdk.ad.callback.LGStrategySplashAdListener;
import com.ss.union.sdk.ad.dto.LGBaseConfigAdDTO;
import com.ss.union.sdk.ad.dto.LGNativeBannerAdDTO;
import com.ss.union.sdk.ad.dto.LGRewardVideoAdDTO;
import com.ss.union.sdk.ad.type.LGNativeAd;
import com.ss.union.sdk.debug.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SdkAdManager implements LGAdManager {

	private static SdkAdManager instance;

	/**
	 * Creates the shared instance on first use. The second null check inside the lock on the class
	 * means at most one manager is constructed, even when the first calls come from several
	 * threads at once.
	 */
	public static SdkAdManager getInstance() {
		if (instance == null) {
			synchronized (SdkAdManager.class) {
				if (instance == null) {
					instance = new SdkAdManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void loadNativeExpressAd(@NonNull Context context, AdSlot adSlotExpress, @NonNull final TTAdNative.NativeExpressAdListener listener) {
		// -204 with this message is the not-initialized signal also used by loadNativeAd and
		// loadStrategySplashAd. Nothing is requested from the ad SDK in that case.
		if (!LGSDK.isSdkInitSuccess()) {
			if (listener != null)
				listener.onError(-204, "SDK还未初始化完成");
			return;
		}
		// Only the application context is passed to createAdNative, so an activity given by the
		// caller does not reach the SDK.
		context = context.getApplicationContext();
		TTAdManager ttAdManager = TTAdSdk.getAdManager();
		TTAdNative ttAdNative = ttAdManager.createAdNative(context);
		ttAdNative.loadNativeExpressAd(adSlotExpress, new TTAdNative.NativeExpressAdListener() {
			/**
			 * 请求广告出错
			 */
			@Override
			public void onError(int code, String message) {
				// A null message becomes an empty string, so the caller's onError never gets null.
				// On success the SDK list is passed on as it is, without wrapping.
				if (message == null)
					message = "";
				listener.onError(code, message);
			}

			/**
			 * 请求广告成功
			 */
			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
				listener.onNativeExpressAdLoad(list);
			}
		});
	}

	@Override
	public void showNativeExpressAd(@NonNull Activity activity, final TTNativeExpressAd ttNativeExpressAd, final TTNativeExpressAd.ExpressAdInteractionListener expressAdInteractionListener, final TTAdDislike.DislikeInteractionCallback dislikeInteractionCallback) {
		// Without init, the caller sees a render failure with a null view and code -204, not an
		// error callback.
		if (!LGSDK.isSdkInitSuccess()) {
			if (expressAdInteractionListener != null)
				expressAdInteractionListener.onRenderFail(null, "SDK还未初始化完成", -204);
			return;
		}
		// Listener wiring and render() run on the main thread, because the success path adds the
		// rendered view to the activity layout.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// One-element holder that lets the dislike callback reach the view the render
				// callback stores later. It stays null until rendering succeeds, so a dislike
				// before that removes nothing.
				final View[] viewHolder = new View[1];
				ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int i) {
						if (expressAdInteractionListener != null)
							expressAdInteractionListener.onAdClicked(view, i);
					}

					@Override
					public void onAdShow(View view, int i) {
						if (expressAdInteractionListener != null)
							expressAdInteractionListener.onAdShow(view, i);
					}

					@Override
					public void onRenderFail(View view, String s, int i) {
						if (expressAdInteractionListener != null)
							expressAdInteractionListener.onRenderFail(view, s, i);
					}

					@Override
					public void onRenderSuccess(View view, float v, float v1) {
						if (expressAdInteractionListener != null)
							expressAdInteractionListener.onRenderSuccess(view, v, v1);
						viewHolder[0] = view;
						// The reported width and height go through CommonUtils.dpToPx for the
						// layout params. The view is then laid over android.R.id.content, but only
						// if that container is found.
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.dpToPx(activity, v), CommonUtils.dpToPx(activity, v1));
						ViewGroup viewGroup = activity.findViewById(android.R.id.content);
						if (viewGroup != null) {
							viewGroup.addView(view, layoutParams);
						}
					}
				});
				// Both a selected reason and a cancel notify the caller first and then take the ad
				// view off the content layout. onRefuse does nothing, so the view stays.
				ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onSelected(int i, String s) {
						dislikeInteractionCallback.onSelected(i, s);
						ViewGroup viewGroup = activity.findViewById(android.R.id.content);
						if (viewGroup != null && viewHolder[0] != null) {
							viewGroup.removeView(viewHolder[0]);
						}
					}

					@Override
					public void onCancel() {
						dislikeInteractionCallback.onCancel();
						ViewGroup viewGroup = activity.findViewById(android.R.id.content);
						if (viewGroup != null && viewHolder[0] != null) {
							viewGroup.removeView(viewHolder[0]);
						}
					}

					@Override
					public void onRefuse() {

					}
				});
				// Rendering starts only after both listeners are attached, so the render and
				// dislike callbacks above are in place when the SDK reports back.
				ttNativeExpressAd.render();
			}
		});

	}

	/**
	 * Only the strategy path calls this method. Without the ad SDK it logs and returns without
	 * calling any listener, which is why loadStrategySplashAd checks isAdSdkInit before it
	 * dispatches.
	 */
	private void loadSplashAd(@NonNull Context context, AdSlot adSlotSplash, @NonNull final TTAdNative.SplashAdListener splashAdListener, int timeOut) {
		if (!GameSdkManager.getInstance().isAdSdkInit()) {
			Log.e("loadSplashAd", "adSdk is not  init ...");
			return;
		}
		// 开屏广告必须在主线程加载
		if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
			// Off the main thread, the method reposts itself with the same arguments and returns
			// at once. The SDK request then happens on a later turn of the main thread, after the
			// caller has already moved on.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadSplashAd(context, adSlotSplash, splashAdListener, timeOut);
				}
			});
			return;
		}
		Context applicationContext = context.getApplicationContext();
		TTAdManager ttAdManager = TTAdSdk.getAdManager();
		TTAdNative ttAdNative = ttAdManager.createAdNative(applicationContext);
		// 加载开屏广告
		ttAdNative.loadSplashAd(adSlotSplash, new TTAdNative.SplashAdListener() {
			/**
			 * 请求广告出错
			 */
			@Override
			public void onError(int code, String message) {
				if (message == null) {
					message = "";
				}
				splashAdListener.onError(code, message);
			}

			/**
			 * 请求广告超时
			 */
			@Override
			public void onTimeout() {
				splashAdListener.onTimeout();
			}

			/**
			 * 请求广告成功
			 */
			@Override
			public void onSplashAdLoad(TTSplashAd ttSplashAd) {
				splashAdListener.onSplashAdLoad(ttSplashAd);
			}
		}, timeOut);
	}

	@Override
	public void showSplashAd(@NonNull final Activity activity, @NonNull final TTSplashAd ttSplashAd, @NonNull final TTSplashAd.AdInteractionListener adInteractionListener) {
		if (!LGSDK.isSdkInitSuccess()) {
			if (adInteractionListener != null)
				adInteractionListener.onAdTimeOver();
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				final View splashView = ttSplashAd.getSplashView();
				// The splash view becomes its own full-screen window through the activity's
				// WindowManager, rather than a child of the layout.
				final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
				if (windowManager != null) {
					windowManager.addView(splashView, lp);
					// The interaction listener is installed only when the view was actually added,
					// so the removals below only happen for a view that is in the window manager.
					ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
						@Override
						public void onAdClicked(View view, int i) {
							// Click, skip and time-over each remove the window before notifying
							// the caller; show does not remove it. The removal is posted to the
							// main handler, so it runs after the current callback returns.
							removeSplashView(handler, windowManager, splashView);
							adInteractionListener.onAdClicked(view, i);
						}

						@Override
						public void onAdShow(View view, int i) {
							adInteractionListener.onAdShow(view, i);
						}

						@Override
						public void onAdSkip() {
							removeSplashView(handler, windowManager, splashView);
							adInteractionListener.onAdSkip();
						}

						@Override
						public void onAdTimeOver() {
							removeSplashView(handler, windowManager, splashView);
							adInteractionListener.onAdTimeOver();
						}
					});
				}
			}
		});

	}

	@Override
	public void loadStrategySplashAd(@NonNull final Context context, @NonNull final AdSlot adSlotSplash, final int timeOut, @NonNull final LGStrategySplashAdListener strategySplashAdListener) {
		if (!LGSDK.isSdkInitSuccess()) {
			if (strategySplashAdListener != null)
				strategySplashAdListener.onError(-204, "SDK还未初始化完成");
			return;
		}

		// The config gates everything. If the splash is switched off, or AppLog.getDid returns an
		// empty device id, the call ends with code 1005 before any group logic or counter runs.
		final GameSDKOption.SplashAdConfig splashAdConfig = SplashStrategyManager.getInstance().getSplashAdConfig();
		if (!splashAdConfig.isShowSplashAd() || TextUtils.isEmpty(AppLog.getDid())) {
			strategySplashAdListener.onError(1005, ResourceUtil.getInstance().getString("no_show_splash_ad"));
			return;
		}
		// Without the ad SDK no splash can load, so the group's daily allowance is left untouched.
		if (!GameSdkManager.getInstance().isAdSdkInit()) {
			strategySplashAdListener.onError(-204, "SDK还未初始化完成");
			return;
		}
		dispatchSplashStrategy(context, adSlotSplash, timeOut, strategySplashAdListener, splashAdConfig);

	}

	private void removeSplashView(Handler handler, final WindowManager windowManager, final View splashView) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				windowManager.removeView(splashView);
			}
		});
	}

	@Override
	public void loadNativeAd(final LGNativeBannerAdDTO adDTO, @NonNull final NativeAdListener listener) {
		if (!LGSDK.isSdkInitSuccess()) {
			if (listener != null)
				listener.onError(-204, "SDK还未初始化完成");
			return;
		}
		// buildAdSlot throws IllegalArgumentException for a null DTO, a null context or an empty
		// code id. Those reach the caller as exceptions, not through onError, and adDTO.context is
		// read only after those checks.
		AdSlot adSlot = buildAdSlot(adDTO);
		TTAdManager ttAdManager = TTAdSdk.getAdManager();
		TTAdNative ttAdNative = ttAdManager.createAdNative(adDTO.context.getApplicationContext());
		ttAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
			@Override
			public void onError(int code, String message) {
				if (message == null) {
					message = "";
				}
				listener.onError(code, message);
			}

			@Override
			public void onNativeAdLoad(List<TTNativeAd> ads) {
				DebugLog.log("LightGameLog", "fun_ad 网盟广告", "loadNativeAd() AdLoad");
				// Each SDK ad is wrapped in a NativeAdWrapper, keeping the order. A null SDK list
				// gives an empty list rather than null.
				List result = new ArrayList<LGNativeAd>();
				if (ads != null) {
					for (TTNativeAd ad : ads) {
						result.add(new NativeAdWrapper(ad));
					}
				}
				listener.onNativeAdLoad(result);
			}
		});
	}

	@Override
	public boolean tryShowInstallDialogWhenExit(Context context, final LGExitInstallCallback listener) {
		// Returns false without calling the SDK when not initialized. Otherwise it returns the
		// SDK's result and forwards onExitInstall only if a listener was given.
		if (!LGSDK.isSdkInitSuccess())
			return false;
		TTAdManager ttAdManager = TTAdSdk.getAdManager();
		return ttAdManager.tryShowInstallDialogWhenExit(context, new ExitInstallListener() {
			@Override
			public void onExitInstall() {
				if (listener != null) {
					listener.onExitInstall();
				}
			}
		});
	}

	/*************************** 私有方法 *******************************/

	private AdSlot buildAdSlot(LGBaseConfigAdDTO baseConfig) {
		// Checked in order: DTO, context, code id. Each failure throws, so the builder below never
		// runs with these fields missing.
		if (baseConfig == null) {
			throw new IllegalArgumentException("LGBaseConfigAdDTO can't be null, please init it");
		}
		if (baseConfig.context == null) {
			throw new IllegalArgumentException("LGBaseConfigAdDTO.context can't be null, please init it");
		}
		if (TextUtils.isEmpty(baseConfig.codeID)) {
			throw new IllegalArgumentException("LGBaseConfigAdDTO.codeID can't be empty");
		}
		AdSlot.Builder builder = new AdSlot.Builder()
			.setCodeId(baseConfig.codeID)
			.setSupportDeepLink(baseConfig.supDeekLink)
			.setOrientation(baseConfig.videoPlayOrientation)
			.setImageAcceptedSize(baseConfig.expectedImageSize.width, baseConfig.expectedImageSize.height);
		// Express ads get a fixed accepted view size of 500 by 500, whatever image size the DTO
		// expects.
		if (baseConfig.isExpressAd)
			builder.setExpressViewAcceptedSize(500, 500);

		// Banners add a request count and the banner native type. Reward videos need a non-empty
		// userID and copy the reward name, amount and extra. Other types keep only the common
		// settings. The casts require each type value to arrive with its matching DTO subclass.
		switch (baseConfig.type) {
			case TYPE_BANNER: {
				LGNativeBannerAdDTO nativeAdBanner = (LGNativeBannerAdDTO) baseConfig;
				builder.setAdCount(nativeAdBanner.requestAdCount);
				builder.setNativeAdType(LGBaseConfigAdDTO.Type.TYPE_BANNER.getType());
				break;
			}
			case TYPE_REWARD_VIDEO: {
				LGRewardVideoAdDTO rewardVideoDTO = (LGRewardVideoAdDTO) baseConfig;
				if (TextUtils.isEmpty(rewardVideoDTO.userID)) {
					throw new IllegalArgumentException("rewardVideoDTO.userID can't be empty");
				}
				builder.setUserID(rewardVideoDTO.userID);
				builder.setRewardName(rewardVideoDTO.rewardName);
				builder.setRewardAmount(rewardVideoDTO.rewardAmount);
				builder.setMediaExtra(rewardVideoDTO.extra);
				break;
			}
			default: {
				break;
			}
		}
		DebugLog.log("LightGameLog", "fun_ad 网盟广告", "codeID:" + baseConfig.codeID
			+ ",height:" + baseConfig.expectedImageSize.height + ",width:" + baseConfig.expectedImageSize.width);
		return builder.build();
	}

	/**
	 * 策略开屏逻辑
	 * @param context context
	 * @param adSlotSplash AdSlot
	 * @param timeOut 超时时间
	 * @param strategySplashAdListener 开屏广告回调
	 * @param splashAdConfig 开屏广告配置
	 */
	private void dispatchSplashStrategy(@NonNull final Context context, @NonNull final AdSlot adSlotSplash, final int timeOut, @NonNull final LGStrategySplashAdListener strategySplashAdListener, GameSDKOption.SplashAdConfig splashAdConfig) {
		// The group type decides the outcome. B1 allows one load per calendar day. B2 loads only
		// when its counter is 0 after the daily reset. B3 always loads. Any other type reports
		// code 1001 without loading.
		switch (splashAdConfig.getGroupType()) {
			// 不加载开屏广告，过一段时间后加载
			case B1:
				if (!TimeUtils.isSameDay(System.currentTimeMillis(), SplashStrategyManager.getInstance().getB1LastShowTime())) {
					loadSplashAd(context, adSlotSplash, strategySplashAdListener, timeOut);
					// The show time is saved right after the load is started. The day therefore
					// counts as used even if the load later fails or times out, or was reposted to
					// the main thread.
					SplashStrategyManager.getInstance().saveB1ShowTime();
				} else {
					strategySplashAdListener.triggerSplashStrategy(1002, ResourceUtil.getInstance().getString("splash_ad_b1_group_message"));
				}
				break;
			// 限制开屏广告的加载次数
			case B2:
				// A new day resets the B2 counter before it is read, so the first call of each day
				// sees the reset value.
				if (!TimeUtils.isSameDay(System.currentTimeMillis(), SplashStrategyManager.getInstance().getB2LastResetTime())) {
					SplashStrategyManager.getInstance().resetB2Count();
				}
				// A counter of 0 loads the splash, records the time and advances the counter. Any
				// other value advances the counter without loading, and the value it returns fills
				// the 1003 message.
				if (SplashStrategyManager.getInstance().getB2Count() == 0) {
					loadSplashAd(context, adSlotSplash, strategySplashAdListener, timeOut);
					SplashStrategyManager.getInstance().saveB2ShowTime();
					SplashStrategyManager.getInstance().nextB2Count();
				} else {
					int leftTimes = SplashStrategyManager.getInstance().nextB2Count();
					strategySplashAdListener.triggerSplashStrategy(1003, String.format(ResourceUtil.getInstance().getString("splash_ad_b2_group_message"), leftTimes));
				}
				break;
			//直接加载开屏广告
			case B3:
				loadSplashAd(context, adSlotSplash, strategySplashAdListener, timeOut);
				break;

			/**
			 * 走到这里说明A组，不加载开屏广告
			 */
			default:
				strategySplashAdListener.triggerSplashStrategy(1001, ResourceUtil.getInstance().getString("splash_ad_a_group_message"));
				break;
		}
	}

}
