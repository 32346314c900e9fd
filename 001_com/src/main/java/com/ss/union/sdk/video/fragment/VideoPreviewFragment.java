package com.ss.union.sdk.video.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.views.GVideoPlayLayout;

import java.io.File;

/** Plays a recorded video on a loop, with a button that shares it to Douyin and one that closes. */
public class VideoPreviewFragment extends Fragment {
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
        if (player.config(path)) player.startPlay();
        view.findViewById(res.getResId("id", "lg_video_share")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenRecordManager.shareToDouYin(requireActivity(), new File(path), new LGDouYinShareCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(LGDouYinShareResult result) {
                        ToastHelper.getInstance().show(result.getErrMsg());
                    }
                });
            }
        });
        view.findViewById(res.getResId("id", "lg_video_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onDestroyView() {
        player.release();
        super.onDestroyView();
    }
}
