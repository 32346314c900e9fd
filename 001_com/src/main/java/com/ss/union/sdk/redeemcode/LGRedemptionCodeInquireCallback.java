package com.ss.union.sdk.redeemcode;

import androidx.annotation.Keep;

/**
 * 查询兑换码的回调接口
 */
@Keep
public interface LGRedemptionCodeInquireCallback {

    /**
     * 查询成功
     *
     * @param data 查询结果
     */
    void onSuccess(String data);

    /**
     * 查询失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    void onFail(int errorCode, String msg);
}
