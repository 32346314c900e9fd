/*
 * A single static helper, used by VappFloatView to size its 48 dp icon; the pixel result follows
 * the display density of SdkBaseContext's context.
 */
package com.ss.union.vapp.buoy;

import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.sdk.base.SdkBaseContext;

/** dp to px in the SDK's application context, for views that have no context at hand. */
public class DimensionUtil {
    public static int dp2px(float dp) {
        return CommonUtils.dpToPx(SdkBaseContext.getContext(), dp);
    }
}
