/*
 * Error codes of Douyin sharing; the constructor registers each code with its message in the
 * inherited map.
 */
package com.ss.union.sdk.videoshare.result;

import com.ss.union.sdk.common.result.GameSDKResult;

public class LGDouYinShareResult extends GameSDKResult {
    public static final int ERRNO_NOT_INSTALLED = -3001;
    public static final String ERRMSG_NOT_INSTALLED = "未安装抖音";
    public static final int ERRNO_NO_VIDEO = -3002;
    public static final String ERRMSG_NO_VIDEO = "没有可分享的视频";

    public LGDouYinShareResult() {
        map.put(ERRNO_NOT_INSTALLED, ERRMSG_NOT_INSTALLED);
        map.put(ERRNO_NO_VIDEO, ERRMSG_NO_VIDEO);
    }

}
