/*
 * Adapts a TTNativeAd from the ad SDK to the LGNativeAd interface, so the code that loads native
 * ads in SdkAdManager hands callers only LG types. Each getter forwards to the wrapped ad. When
 * the wrapped ad is null, a getter returns a neutral value instead: null for the video cover
 * image, logo, icon, dislike dialog, view and extra map, an empty string for text, 0 for numbers,
 * UNKNOWN for the interaction type and an empty list for collections. SDK images, filter words and
 * dislike dialogs are wrapped in new LG objects on every call. Inner adapters bridge the SDK's
 * interaction and download listeners to the caller's LG callbacks.
 */
package com.ss.union.sdk.ad.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ss.union.sdk.ad.bean.LGFilterWord;
import com.ss.union.sdk.ad.bean.LGImage;
import com.ss.union.sdk.ad.callback.LGAppDownloadCallback;
import com.ss.union.sdk.ad.type.LGBaseAd;
import com.ss.union.sdk.ad.type.LGNativeAd;
import com.ss.union.sdk.ad.views.LGAdDislike;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeAdWrapper implements LGNativeAd {

	/**
	 * The only state. It is set by the constructor and never reassigned in this class, so every
	 * null check below gives the same answer for the whole life of the wrapper.
	 */
	private TTNativeAd nativeAd;

	/**
	 * Package-private. In this code, wrappers are made by SdkAdManager.loadNativeAd and by
	 * AdInteractionAdapter. A null ad is accepted and makes every method fall back to its neutral
	 * result.
	 */
	NativeAdWrapper(TTNativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}

	@Nullable
	@Override
	public LGImage getVideoCoverImage() {
		if (nativeAd == null)
			return null;
		return new LGImage(nativeAd.getVideoCoverImage());
	}

	@Override
	public Bitmap getAdLogo() {
		if (nativeAd == null)
			return null;
		return nativeAd.getAdLogo();
	}

	@Override
	public String getTitle() {
		if (nativeAd == null)
			return "";
		return nativeAd.getTitle();
	}

	@Override
	public String getDescription() {
		if (nativeAd == null)
			return "";
		return nativeAd.getDescription();
	}

	@Override
	public String getButtonText() {
		if (nativeAd == null)
			return "";
		return nativeAd.getButtonText();
	}

	@Override
	public int getAppScore() {
		if (nativeAd == null)
			return 0;
		return nativeAd.getAppScore();
	}

	@Override
	public int getAppCommentNum() {
		if (nativeAd == null)
			return 0;
		return nativeAd.getAppCommentNum();
	}

	@Override
	public int getAppSize() {
		if (nativeAd == null)
			return 0;
		return nativeAd.getAppSize();
	}

	@Override
	public String getSource() {
		if (nativeAd == null)
			return "";
		return nativeAd.getSource();
	}

	@Override
	public LGImage getIcon() {
		if (nativeAd == null)
			return null;
		return new LGImage(nativeAd.getIcon());
	}

	@Override
	public List<LGImage> getImageList() {
		// A fresh list is built on each call, so the caller gets an empty list rather than null
		// when there is no ad or the SDK returns no images. For example, three TTImages give three
		// LGImages in the same order.
		List<LGImage> ret = new ArrayList<>();
		if (nativeAd != null) {
			List<TTImage> images = nativeAd.getImageList();
			if (images != null) {
				for (TTImage i : images) {
					ret.add(new LGImage(i));
				}
			}
		}
		return ret;
	}

	@Override
	public LGBaseAd.InteractionType getInteractionType() {
		if (nativeAd == null)
			return LGBaseAd.InteractionType.UNKNOWN;
		return LGBaseAd.InteractionType.getType(nativeAd.getInteractionType());
	}

	@Override
	public int getImageMode() {
		if (nativeAd == null)
			return 0;
		return nativeAd.getImageMode();
	}

	@Override
	public List<LGFilterWord> getFilterWords() {
		// Follows the same rules as getImageList: the list is never null, it is empty when the ad
		// or its filter words are null, and the SDK order is kept.
		List<LGFilterWord> ret = new ArrayList<>();
		if (nativeAd != null) {
			List<FilterWord> filterWords = nativeAd.getFilterWords();
			if (filterWords != null) {
				for (FilterWord f : filterWords) {
					ret.add(new LGFilterWord(f));
				}
			}
		}
		return ret;
	}

	@Override
	public LGAdDislike getDislikeDialog(Activity activity) {
		if (nativeAd == null)
			return null;
		// A new LGAdDislike is made on each call around the dialog the SDK builds for this
		// activity.
		return new LGAdDislike(nativeAd.getDislikeDialog(activity));
	}

	@Override
	public LGAdDislike getDislikeDialog(TTDislikeDialogAbstract dislikeDialog) {
		if (nativeAd == null)
			return null;
		return new LGAdDislike(nativeAd.getDislikeDialog(dislikeDialog));
	}

	@Override
	public IDownloadStatusController getDownloadStatusController() {
		// Returns a new controller on every call. Each of its methods looks up the SDK controller
		// at the moment it runs, so it does nothing if the ad or its controller is null at that
		// time.
		return new IDownloadStatusController() {
			@Override
			public void changeDownloadStatus() {
				if (nativeAd == null || nativeAd.getDownloadStatusController() == null)
					return;
				nativeAd.getDownloadStatusController().changeDownloadStatus();
			}

			@Override
			public void cancelDownload() {
				if (nativeAd == null || nativeAd.getDownloadStatusController() == null)
					return;
				nativeAd.getDownloadStatusController().cancelDownload();
			}
		};
	}

	@Override
	public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull View clickView, AdInteractionCallback callback) {
		if (nativeAd == null)
			return;
		// The caller's callback is wrapped in a new AdInteractionAdapter, so SDK click and show
		// events reach it as LG callbacks.
		nativeAd.registerViewForInteraction(container, clickView, new AdInteractionAdapter(callback));
	}

	@Override
	public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, AdInteractionCallback callback) {
		if (nativeAd == null)
			return;
		nativeAd.registerViewForInteraction(container, clickViews, creativeViews, new AdInteractionAdapter(callback));
	}

	@Override
	public void registerViewForInteraction(@NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, @Nullable View dislikeView, AdInteractionCallback callback) {
		if (nativeAd == null)
			return;
		nativeAd.registerViewForInteraction(container, clickViews, creativeViews, dislikeView, new AdInteractionAdapter(callback));
	}

	/**
	 * Non-static inner class that turns TTNativeAd.AdInteractionListener events into
	 * AdInteractionCallback calls. Each event wraps the TTNativeAd it receives in a new
	 * NativeAdWrapper, so the object the callback gets is not the same instance that registered
	 * the views.
	 */
	private class AdInteractionAdapter implements TTNativeAd.AdInteractionListener {

		private AdInteractionCallback callback;

		public AdInteractionAdapter(AdInteractionCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onAdClicked(View view, TTNativeAd ttNativeAd) {
			NativeAdWrapper wrapper = new NativeAdWrapper(ttNativeAd);
			callback.onAdClicked(view, wrapper);
		}

		@Override
		public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
			NativeAdWrapper wrapper = new NativeAdWrapper(ttNativeAd);
			callback.onAdCreativeClick(view, wrapper);
		}

		@Override
		public void onAdShow(TTNativeAd ttNativeAd) {
			NativeAdWrapper wrapper = new NativeAdWrapper(ttNativeAd);
			callback.onAdShow(wrapper);
		}
	}

	@Override
	public void setDownloadCallback(final LGAppDownloadCallback downloadCallback) {
		// A null callback returns before setDownloadListener is called, so a download listener set
		// earlier on the SDK ad stays in place.
		if (nativeAd == null || downloadCallback == null) {
			return;
		}
		// All six SDK download events are forwarded with the same arguments. For example,
		// onDownloadActive(1000, 250, file, app) reaches the callback with exactly those values.
		nativeAd.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				downloadCallback.onIdle();
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				downloadCallback.onDownloadActive(totalBytes, currBytes, fileName, appName);
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				downloadCallback.onDownloadPaused(totalBytes, currBytes, fileName, appName);
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				downloadCallback.onDownloadFailed(totalBytes, currBytes, fileName, appName);
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				downloadCallback.onDownloadFinished(totalBytes, fileName, appName);
			}

			@Override
			public void onInstalled(String fileName, String appName) {
				downloadCallback.onInstalled(fileName, appName);
			}
		});
	}

	@Override
	public void setActivityForDownloadApp(@NonNull Activity activity) {
		if (nativeAd == null) {
			return;
		}
		nativeAd.setActivityForDownloadApp(activity);
	}

	@Override
	public View getAdView() {
		if (nativeAd == null) {
			return null;
		}
		return nativeAd.getAdView();
	}

	@Override
	public Map<String, Object> getMediaExtraInfo() {
		if (nativeAd == null) {
			return null;
		}
		return nativeAd.getMediaExtraInfo();
	}
}
