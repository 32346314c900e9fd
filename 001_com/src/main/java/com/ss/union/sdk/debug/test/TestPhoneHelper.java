/*
 * Recognises debug test numbers. The result is always false unless debug mode is on and the string
 * array resource exists.
 */
package com.ss.union.sdk.debug.test;

import android.content.res.Resources;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.debug.DebugConfig;

import java.util.Arrays;

/** In debug mode, the numbers listed in the string array lg_test_phones skip the SMS request. */
public class TestPhoneHelper {
    public static boolean isTestPhone(String mobile) {
        if (!DebugConfig.debugEnabled) return false;
        int id = ResourceUtil.getInstance().getResId("array", "lg_test_phones");
        // An id of 0 means the app has no lg_test_phones array.
        if (id == 0) return false;
        Resources resources = SdkBaseContext.getContext().getResources();
        // An exact string match: the number must be written just as it is in the array.
        return Arrays.asList(resources.getStringArray(id)).contains(mobile);
    }
}
