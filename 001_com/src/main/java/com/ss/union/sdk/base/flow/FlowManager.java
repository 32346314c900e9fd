/*
 * Builds the first page of a MainDialog from its arguments and attaches the caller's listener when
 * it fits the page.
 */
package com.ss.union.sdk.base.flow;

import android.os.Bundle;

import com.ss.union.login.sdk.module.user.callback.UpdateCallback;
import com.ss.union.login.sdk.module.user.ui.UpdateNickNameFragment;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.feedback.picture.wall.PictureWallFragment;
import com.ss.union.sdk.feedback.picture.wall.PictureWallListener;

public class FlowManager {

    /** Makes the first page of a MainDialog from its "flow_type"; null for an unknown flow. */
    public static class FragmentFactory {
        public static BaseFragment create(Bundle args, Object param) {
            // A bundle without flow_type reads as -1, which matches no flow, so null is returned.
            switch (args.getInt("flow_type", -1)) {
                case FlowConfig.FLOW_NICK_NAME:
                    UpdateNickNameFragment page = UpdateNickNameFragment.newInstance(args);
                    // A param of another type, or null, is ignored; the page is still made, only
                    // without a listener.
                    if (param instanceof UpdateCallback) {
                        page.setListener((UpdateCallback) param);
                    }
                    return page;
                case FlowConfig.FLOW_PICTURE_WALL:
                    // The whole args bundle is passed on, flow_type included.
                    PictureWallFragment wall = PictureWallFragment.newInstance(args);
                    if (param instanceof PictureWallListener) {
                        wall.addResultListener((PictureWallListener) param);
                    }
                    return wall;
                default:
                    return null;
            }
        }
    }
}
