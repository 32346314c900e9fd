// Stand-in for the network ad SDK (not to be had): a self-rendered ad. Its creative is a plain
// placeholder (a blue square); it is a download ad whose download the status controller walks
// through (start: active then finished and waiting for install; cancel: idle). Views registered
// for interaction report clicks, and the ad reports itself shown.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TTNativeAd {
    static final String CREATIVE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAFklEQVR42mOQ63hKEmIY1TCqYfhqAAA3dIsQT0KgagAAAABJRU5ErkJggg==";
    private static final long APP_BYTES = 1024 * 1024;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    /** Starts or cancels the ad's app download. */
    public class DownloadStatusController {
        public void changeDownloadStatus() {
            if (downloadListener == null || downloaded) {
                return;
            }
            // The whole download happens inside this call: one active report at zero bytes, then
            // finished, with no real transfer and no pause or install report as a real download
            // gives. Later calls do nothing until cancelDownload.
            downloadListener.onDownloadActive(APP_BYTES, 0, fileName(), getTitle());
            downloaded = true;
            downloadListener.onDownloadFinished(APP_BYTES, fileName(), getTitle());
            TTAdManager.pendingInstalls.add(getTitle());
        }

        public void cancelDownload() {
            downloaded = false;
            TTAdManager.pendingInstalls.remove(getTitle());
            if (downloadListener != null) {
                downloadListener.onIdle();
            }
        }
    }

    private final AdSlot slot;
    private final int number;
    private final DownloadStatusController controller = new DownloadStatusController();
    private TTAppDownloadListener downloadListener;
    private boolean downloaded;

    TTNativeAd(AdSlot slot, int number) {
        this.slot = slot;
        this.number = number;
    }

    private String fileName() {
        return "app_" + slot.codeId + "_" + number + ".apk";
    }

    public String getTitle() {
        return "Ad " + number;
    }

    public String getDescription() {
        return "Ad " + number + " of slot " + slot.codeId;
    }

    public String getButtonText() {
        return "Download";
    }

    public String getSource() {
        return "stand-in";
    }

    public int getAppScore() {
        return 5;
    }

    public int getAppCommentNum() {
        return 0;
    }

    public int getAppSize() {
        return (int) APP_BYTES;
    }

    /** 4: a download ad. */
    public int getInteractionType() {
        return 4;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    public TTImage getIcon() {
        return new TTImage(16, 16, CREATIVE);
    }

    public TTImage getVideoCoverImage() {
        return null;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(slot.imageWidth, slot.imageHeight, CREATIVE));
    }

    public Bitmap getAdLogo() {
        Bitmap logo = Bitmap.createBitmap(32, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public List<FilterWord> getFilterWords() {
        return Arrays.asList(new FilterWord("1", "Not interested"), new FilterWord("2", "Seen too often"));
    }

    public TTAdDislike getDislikeDialog(Activity activity) {
        return new TTAdDislike(activity, getFilterWords(), null);
    }

    public TTAdDislike getDislikeDialog(TTDislikeDialogAbstract dialog) {
        return new TTAdDislike(null, getFilterWords(), dialog);
    }

    public DownloadStatusController getDownloadStatusController() {
        return controller;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    public void setActivityForDownloadApp(Activity activity) {
        // downloads here need no activity
    }

    /** Image ads have no view of their own. */
    public View getAdView() {
        return null;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("code_id", slot.codeId);
        info.put("media_extra", slot.mediaExtra);
        return info;
    }

    public void registerViewForInteraction(ViewGroup container, View clickView, AdInteractionListener listener) {
        registerViewForInteraction(container, Collections.singletonList(clickView), null, null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        registerViewForInteraction(container, clickViews, creativeViews, null, listener);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        if (creativeViews != null) {
            for (View view : creativeViews) {
                view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
            }
        }
        if (dislikeView != null && container.getContext() instanceof Activity) {
            dislikeView.setOnClickListener(v -> getDislikeDialog((Activity) container.getContext()).showDislikeDialog());
        }
        // onAdShow fires at once on registration, whether or not the container is on screen, where
        // the real SDK waits until the ad is seen.
        listener.onAdShow(this);
    }
}
