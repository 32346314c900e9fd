package com.ss.union.sdk.mail;

import androidx.annotation.Keep;

/**
 * 读取邮件callback
 */
@Keep
public interface LGMailFetchCallBack {

    /**
     * 成功回调
     *
     * @param mailsJson json格式邮件列表
     */
    void onSuccess(String mailsJson);

    /**
     * 失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFail(int code, String msg);
}
