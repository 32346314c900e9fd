/*
 * Error codes of screen recording, -2001 to -2005, each registered with its message in the
 * inherited map. An errno taken from the server's config in checkScreenRecordSupport can lie
 * outside this range and so has no entry here; that path sets its message from the config when one
 * is sent.
 */
package com.ss.union.sdk.videoshare.result;

import com.ss.union.sdk.common.result.GameSDKResult;

public class LGScreenRecordResult extends GameSDKResult {
    public static final int ERRNO_NOT_SUPPORTED = -2001;
    public static final String ERRMSG_NOT_SUPPORTED = "当前不支持录屏";
    public static final int ERRNO_WRONG_STATE = -2002;
    public static final String ERRMSG_WRONG_STATE = "当前录屏状态下不能进行该操作";
    public static final int ERRNO_PERMISSION_DENIED = -2003;
    public static final String ERRMSG_PERMISSION_DENIED = "用户拒绝了录屏授权";
    public static final int ERRNO_INIT_FAILED = -2004;
    public static final String ERRMSG_INIT_FAILED = "录屏初始化失败";
    public static final int ERRNO_TIMEOUT = -2005;
    public static final String ERRMSG_TIMEOUT = "录屏已达到最长时间";

    public LGScreenRecordResult() {
        map.put(ERRNO_NOT_SUPPORTED, ERRMSG_NOT_SUPPORTED);
        map.put(ERRNO_WRONG_STATE, ERRMSG_WRONG_STATE);
        map.put(ERRNO_PERMISSION_DENIED, ERRMSG_PERMISSION_DENIED);
        map.put(ERRNO_INIT_FAILED, ERRMSG_INIT_FAILED);
        map.put(ERRNO_TIMEOUT, ERRMSG_TIMEOUT);
    }

}
