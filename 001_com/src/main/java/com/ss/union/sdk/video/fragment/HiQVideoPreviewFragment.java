/*
 * Reuses the recorded-video preview layout, but hides the player and shows the cover from the
 * share config. Share downloads the video to local storage, then shares the file to Douyin. Every
 * outcome (download failure, share success or failure, close or back) goes through answer, which
 * reports to the game's callback once, and then finishes the activity.
 */
package com.ss.union.sdk.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGHighQualityVideoShareCallback;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.storage.StorageDirs;

import java.io.File;

/**
 * Shows a server video's cover; share downloads the video and hands it to Douyin. The game's
 * high-quality share callback hears how it went; closing the page (or back) counts as cancelled.
 */
public class HiQVideoPreviewFragment extends Fragment implements FragmentUtils.BackPressHandler {
    /**
     * Set by the first answer, so later outcomes, such as a close after a failed download, do not
     * report again.
     */
    private boolean answered;

    /**
     * The arguments carry the share type and the parcelable config; onViewCreated reads the config
     * back.
     */
    public static Fragment newInstance(int type, GameSDKOption.VideoShareConfig config) {
        Bundle args = new Bundle();
        args.putInt(MobileActivity.BUNDLE_SHARE_TYPE, type);
        args.putParcelable(MobileActivity.BUNDLE_HQ, config);
        HiQVideoPreviewFragment fragment = new HiQVideoPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getInstance().getLayoutId("lg_fragment_video_preview"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final GameSDKOption.VideoShareConfig config = requireArguments().getParcelable(MobileActivity.BUNDLE_HQ);
        ResourceUtil res = ResourceUtil.getInstance();
        view.findViewById(res.getResId("id", "lg_video_player")).setVisibility(View.GONE);
        ImageView cover = view.findViewById(res.getResId("id", "lg_video_cover"));
        cover.setVisibility(View.VISIBLE);
        // Glide ties the image load to this fragment's lifecycle.
        Glide.with(this).load(config.coverImage).into(cover);
        final View share = view.findViewById(res.getResId("id", "lg_video_share"));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot start a second download; it is never
                // enabled again on this page.
                share.setEnabled(false);
                download(config);
            }
        });
        view.findViewById(res.getResId("id", "lg_video_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /** Back closes the page as its close button does: the share is cancelled. */
    @Override
    public boolean onBackPressed() {
        answer(LGDouYinShareResult.ERRNO_USER_CANCEL, "用户取消分享");
        requireActivity().finish();
        // True tells the host that the back press was handled.
        return true;
    }

    private void download(GameSDKOption.VideoShareConfig config) {
        // One file per video id under the storage root, so a second share of the same video writes
        // to the same path.
        File target = new File(StorageDirs.getRootDir() + "hq_video_" + config.videoId + ".mp4");
        HttpClient.getInstance().download(config.videoUrl, target, new HttpCallback() {
            @Override
            public void onResponse(String path) {
                // The download may finish after the fragment has left its activity; in that case
                // nothing is shared or reported.
                if (getActivity() == null) return;
                ScreenRecordManager.shareToDouYin(getActivity(), new File(path), new LGDouYinShareCallback() {
                    @Override
                    public void onSuccess() {
                        answer(0, null);
                        requireActivity().finish();
                    }

                    @Override
                    public void onFail(LGDouYinShareResult result) {
                        answer(result.getErrNo(), result.getErrMsg());
                        requireActivity().finish();
                    }
                });
            }

            @Override
            public void onFailure(HttpResponse response) {
                // The HTTP code and message become the failure the game hears.
                answer(response.getCode(), response.getMessage());
                if (getActivity() != null) getActivity().finish();
            }
        });
    }

    private void answer(int code, String message) {
        if (answered) return;
        answered = true;
        // The callback is looked up only now, when there is something to report; if none is
        // registered, nothing is heard.
        LGHighQualityVideoShareCallback callback = GameSdkManager.getInstance().takeHighQualityShareCallback();
        if (callback == null) return;
        // Code 0 means success; any other code, including an HTTP one, is a failure.
        if (code == 0) callback.onSuccess();
        else callback.onFail(code, message);
    }
}
