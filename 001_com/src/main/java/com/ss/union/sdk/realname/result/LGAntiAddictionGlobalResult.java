/*
 * Defines the anti-addiction error codes and messages and registers each pair in the map inherited
 * from GameSDKResult, next to a remaining play time and a forced-exit flag.
 */
package com.ss.union.sdk.realname.result;

import com.ss.union.sdk.common.result.GameSDKResult;

public class LGAntiAddictionGlobalResult extends GameSDKResult {
    
    /**
     * 未成年用户的当天累计在线时长已达到上限
     */
    public static final int ERRNO_TEENAGER_ONLINE_TIME_LIMITED = -5001;
    public static final String ERRMSG_TEENAGER_ONLINE_TIME_LIMITED = "未成年用户的当天累计在线时长已达到上限";
    
    /**
     * 未成年用户在22:00-8:00期间禁止进入游戏
     */
    public static final int ERRNO_TEENAGER_22_TO_8_POINT_LIMITED = -5002;
    public static final String ERRMSG_TEENAGER_22_TO_8_POINT_LIMITED = "未成年用户在22:00-8:00期间禁止进入游戏";
    
    /**
     * 游客不能重复体验而导致游客创建失败
     */
    public static final int ERRNO_GUEST_CREATE_FAIL = -5003;
    public static final String ERRMSG_GUEST_CREATE_FAIL = "游客不能重复体验而导致游客创建失败";

    /**
     * 游客的体验时长已达到上限
     */
    public static final int ERRNO_GUEST_ONLINE_TIME_LIMITED = -5004;
    public static final String ERRMSG_GUEST_ONLINE_TIME_LIMITED = "游客的体验时长已达到上限";

    /**
     * 游戏时长用尽前置提醒,还剩余多长时间
     */
    public static final int ERRNO_ANTI_PRE_REMINDER = -5005;
    public static final String ERRMSG_ANTI_PRE_REMINDER = "游戏时长用尽前置提醒，还剩余多长时间";

    /**
     * Defaults to 0 until it is assigned.
     */
    public int canPlayTime = 0;

    /**
     * true 强制退出游戏
     */
    public boolean exitApp;
    
    /**
     * Filling the map in the constructor lets every instance resolve these five codes to their
     * messages. The -5001 used here is also LGRealNameResult's ERRNO_ALREADY_REAL_NAME, so a code
     * alone does not identify which class reported it.
     */
    public LGAntiAddictionGlobalResult() {
        map.put(ERRNO_TEENAGER_ONLINE_TIME_LIMITED, ERRMSG_TEENAGER_ONLINE_TIME_LIMITED);
        map.put(ERRNO_TEENAGER_22_TO_8_POINT_LIMITED, ERRMSG_TEENAGER_22_TO_8_POINT_LIMITED);
        map.put(ERRNO_GUEST_CREATE_FAIL, ERRMSG_GUEST_CREATE_FAIL);
        map.put(ERRNO_GUEST_ONLINE_TIME_LIMITED, ERRMSG_GUEST_ONLINE_TIME_LIMITED);
        map.put(ERRNO_ANTI_PRE_REMINDER, ERRMSG_ANTI_PRE_REMINDER);
    }
    
}
