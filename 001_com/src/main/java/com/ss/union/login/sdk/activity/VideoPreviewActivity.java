/*
 * Hosts only the video share preview, outside MobileActivity. onCreate locks the orientation the
 * device has at creation, going full screen in landscape and adapting the screen in portrait, and
 * then calls setupFlow. The two start methods put FLOW_VIDEO_PREVIEW and a share type, and
 * handleFlow shows VideoPreviewFragment for type 1 or HiQVideoPreviewFragment for type 2. Any
 * other flow finishes with RESULT_OK. The fragment helpers follow the same rules as
 * MobileActivity's, but always animate.
 */
package com.ss.union.login.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenAdapter;
import com.ss.union.login.sdk.router.Router;
import com.ss.union.sdk.video.fragment.HiQVideoPreviewFragment;
import com.ss.union.sdk.video.fragment.VideoPreviewFragment;

public class VideoPreviewActivity extends FragmentActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before content is set, so this runs before
        // setContentView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Locks to the orientation found at creation; if the configuration reports neither
            // landscape nor portrait, nothing is locked and ScreenAdapter is not applied.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ScreenAdapter.adapt(this);
        }

        super.onCreate(savedInstanceState);

        // The shared layout provides the fragment_container view that showFragmentWithBack
        // targets.
        setContentView(getLayoutId());

        setupFlow();
    }

    public static void startVideoPreview(Activity activity, int shareType, String videoPath , int requestCode){
        // handleFlow reads BUNDLE_SHARE_TYPE, which is filled here from shareType. A value of 1
        // shows the path-based preview.
        Router.Launcher.with(activity)
                .target(VideoPreviewActivity.class)
                .put(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_VIDEO_PREVIEW)
                .put(MobileActivity.BUNDLE_PATH, videoPath)
                .put(MobileActivity.BUNDLE_SHARE_TYPE,shareType)
                .requestCode(requestCode)
                .start();

    }

    public static void startHiQVideoPreview(Activity activity, int shareType, GameSDKOption.VideoShareConfig videoConfig, int requestCode){
        // A share type of 2 selects the high-quality preview read from BUNDLE_HQ.
        Router.Launcher.with(activity)
                .target(VideoPreviewActivity.class)
                .put(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_VIDEO_PREVIEW)
                .put(MobileActivity.BUNDLE_HQ, videoConfig)
                .put(MobileActivity.BUNDLE_SHARE_TYPE,shareType)
                .requestCode(requestCode)
                .start();

    }


    /**
     * A missing flow type defaults to FLOW_VIDEO_PREVIEW here, not FLOW_LOGIN as in
     * MobileActivity, so a launch without the extra still tries the preview.
     */
    public void setupFlow() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int flowType = getIntent().getIntExtra(MobileActivity.BUNDLE_FLOW_TYPE, MobileActivity.FLOW_VIDEO_PREVIEW);
        // A re-created activity already holds its restored preview.
        if (getSupportFragmentManager().getFragments().isEmpty()) {
            handleFlow(flowType);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Type 1 reads a path from BUNDLE_PATH and type 2 a VideoShareConfig from BUNDLE_HQ. Any other
     * type shows nothing and does not finish, which leaves the screen empty.
     */
    private void handleFlow(int flowType) {
        if (MobileActivity.FLOW_VIDEO_PREVIEW == flowType) {
            Intent intent = getIntent();
            if (null != intent) {
                int type = intent.getIntExtra(MobileActivity.BUNDLE_SHARE_TYPE, 0);
                switch (type) {
                    case 1:
                        String path = intent.getStringExtra(MobileActivity.BUNDLE_PATH);
                        showFragment(VideoPreviewFragment.newInstance(path, type));
                        break;
                    case 2:
                        GameSDKOption.VideoShareConfig videoShareConfig = intent.getParcelableExtra(MobileActivity.BUNDLE_HQ);
                        showFragment(HiQVideoPreviewFragment.newInstance(type, videoShareConfig));
                        break;
                }

            }
        } else {
            setResult(RESULT_OK);
            finish();
        }

    }

    public int getLayoutId() {
        return ResourceUtil.getInstance().getResId("layout", "lg_mobile_activity");
    }

    @Override
    public void onBackPressed() {
        // When the helper does not handle back and the back stack is empty, the activity closes
        // through Router with RESULT_OK; otherwise the default back handling pops the top entry.
        if (!FragmentUtils.popFragmentStack(this)) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(RESULT_OK);
                Router.close(this, true, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void showFragment(Fragment showable) {
        showFragmentWithBack(showable, false);
    }

    /**
     * The first fragment replaces the container without a back stack entry. With removePreFirst
     * and a non-empty back stack, only a pop happens and showable is dropped; otherwise showable
     * is pushed.
     */
    public void showFragmentWithBack(Fragment showable, boolean removePreFirst) {
        if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments()
                .isEmpty()) {
            beginFragmentTransaction().replace(ResourceUtil.getInstance().getResId("id", "fragment_container"), showable,
                    showable.getClass().getSimpleName()).commitAllowingStateLoss();
        } else if (removePreFirst && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            beginFragmentTransaction().replace(ResourceUtil.getInstance().getResId("id", "fragment_container"), showable,
                    showable.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }


    /**
     * Every transaction slides, as there is no flow-type exception here.
     */
    private FragmentTransaction beginFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(
                ResourceUtil.getInstance().getResId("anim", "slide_in_right"),
                ResourceUtil.getInstance().getResId("anim", "slide_out_left"),
                ResourceUtil.getInstance().getResId("anim", "slide_in_left"),
                ResourceUtil.getInstance().getResId("anim", "slide_out_right"));
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

}
