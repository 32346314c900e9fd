package com.ss.union.sdk.mail;

import androidx.annotation.Keep;

/**
 * 确认邮件回调callback
 */
@Keep
public interface LGMailAckCallBack {
    /**
     * 成功回调
     */
    void onSuccess();

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFail(int code, String msg);
}
