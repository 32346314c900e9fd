/*
 * Holds the result of an SDK call: an error number, an optional custom error message and a success
 * message. The constructor fills a table that maps the built-in error codes to messages, and
 * getErrMsg falls back to this table when no custom message was set.
 */
package com.ss.union.sdk.common.result;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GameSDKResult {
    public static final int ERRNO_SUCCESS = 0;
    public static final int ERRNO_USER_CANCEL = -1004;
    public static final int ERRNO_UNKNOWN = -202;
    public static final int ERRNO_PARAMS_ERROR = -203;
    public static final int ERRNO_SDK_HAS_NOT_INITIALIZED = -204;
    //网络无法使用，网络没连接上
    public static final int ERRNO_SDK_NO_NET_WORK = -205;
    public static final String ERRMSG_SUCCESS = "成功";
    //用户点击取消
    public static final String ERRMSG_USER_CANCEL = "您好，您已取消操作";
    public static final String ERRMSG_UNKNOWN = "系统错误，请稍后再试";
    public static final String ERRMSG_PARAMS_ERROR = "参数错误";
    public static final String ERRMSG_SDK_HAS_NOT_INITIALIZED = "SDK还未初始化完成";
    public static final String ERROR_MESSAGE_SDK_NO_NET_WORD = "请检查网络连接";
    /**
     * This is protected, so subclasses can reach and extend it, and each instance gets its own
     * table filled by the constructor.
     */
    protected Map<Integer, String> map = new HashMap<>();
    private String sucMsg;
    /**
     * This stays 0, the success code, until setErrno is called.
     */
    private int errno;
    private String errMsg;

    public void setSucMsg(String sucMsg) {
        this.sucMsg = sucMsg;
    }

    public String getSucMsg() {
        return sucMsg;
    }

    public void setErrno(int errno) {
        this.errno = errno;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public int getErrNo() {
        return errno;
    }

    public String getErrMsg() {
        // A non-empty explicit message always wins over the table.
        if (!TextUtils.isEmpty(errMsg)) {
            return errMsg;
        } else {
            // Codes missing from the table fall back to the generic system-error text. Without
            // errMsg, errno -205 maps to the network message, while 42 gives the unknown-error
            // text.
            return null == map.get(errno) ? ERRMSG_UNKNOWN : map.get(errno);
        }
    }

    public GameSDKResult() {
        map.put(ERRNO_SUCCESS, ERRMSG_SUCCESS);
        map.put(ERRNO_USER_CANCEL, ERRMSG_USER_CANCEL);
        map.put(ERRNO_UNKNOWN, ERRMSG_UNKNOWN);
        map.put(ERRNO_PARAMS_ERROR, ERRMSG_PARAMS_ERROR);
        map.put(ERRNO_SDK_HAS_NOT_INITIALIZED, ERRMSG_SDK_HAS_NOT_INITIALIZED);
        map.put(ERRNO_SDK_NO_NET_WORK, ERROR_MESSAGE_SDK_NO_NET_WORD);
    }
}
