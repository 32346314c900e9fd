/*
 * Takes the video path and share type as arguments and plays the file in a GVideoPlayLayout tied
 * to the fragment's pause, resume and view teardown. Every way of leaving (shared, share failed,
 * close, back) goes through close. close reports to the game's Douyin callback, sets the activity
 * result and finishes.
 */
package com.ss.union.sdk.video.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.views.GVideoPlayLayout;

import java.io.File;

/**
 * Plays a recorded video on a loop, with a button that shares it to Douyin and one that closes;
 * the page closes with how the share went, which the game's share callback hears.
 */
public class VideoPreviewFragment extends Fragment implements FragmentUtils.BackPressHandler {
    /**
     * Set in onViewCreated and used by the lifecycle methods, which assume the view was created.
     */
    private GVideoPlayLayout player;

    public static Fragment newInstance(String path, int type) {
        Bundle args = new Bundle();
        args.putString(MobileActivity.BUNDLE_PATH, path);
        args.putInt(MobileActivity.BUNDLE_SHARE_TYPE, type);
        VideoPreviewFragment fragment = new VideoPreviewFragment();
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
        final String path = requireArguments().getString(MobileActivity.BUNDLE_PATH);
        ResourceUtil res = ResourceUtil.getInstance();
        player = view.findViewById(res.getResId("id", "lg_video_player"));
        // Playback starts only when config accepts the path; otherwise the page still shows the
        // buttons.
        if (player.config(path)) player.startPlay();
        view.findViewById(res.getResId("id", "lg_video_share")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file at path is shared as it is; success closes with no failure, and a
                // failure passes its result on.
                ScreenRecordManager.shareToDouYin(requireActivity(), new File(path), new LGDouYinShareCallback() {
                    @Override
                    public void onSuccess() {
                        close(null);
                    }

                    @Override
                    public void onFail(LGDouYinShareResult result) {
                        close(result);
                    }
                });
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
        // A cancel result is built here so that close reports it like any other failure.
        LGDouYinShareResult cancelled = new LGDouYinShareResult();
        cancelled.setErrno(LGDouYinShareResult.ERRNO_USER_CANCEL);
        close(cancelled);
        return true;
    }

    /** Closes the page with how the share went (failure null when shared), which the game's callback hears. */
    private void close(LGDouYinShareResult failure) {
        LGDouYinShareCallback callback = ScreenRecordManager.getInstance().takeShareCallback();
        // A null failure means success; a missing callback skips reporting, but the result is
        // still set and the activity still finishes.
        if (callback != null && failure == null) callback.onSuccess();
        else if (callback != null) callback.onFail(failure);
        // Always RESULT_OK; the extra tells the caller whether the Douyin share succeeded or
        // failed.
        requireActivity().setResult(Activity.RESULT_OK, new Intent().putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE,
                failure == null ? MobileActivity.ACTIVITY_RESULT_CODE_DOUYIN_SUCCESS : MobileActivity.ACTIVITY_RESULT_CODE_DOUYIN_FAILE));
        requireActivity().finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses and resumes along with the fragment.
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onDestroyView() {
        // Released before super tears the view down.
        player.release();
        super.onDestroyView();
    }
}
