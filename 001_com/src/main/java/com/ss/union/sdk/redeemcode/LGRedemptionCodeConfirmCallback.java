package com.ss.union.sdk.redeemcode;

import androidx.annotation.Keep;

/**
 * 兑换码兑换的回调接口
 */
@Keep
public interface LGRedemptionCodeConfirmCallback {
    /**
     * 兑换成功
     */
    void onSuccess();

    /**
     * 兑换失败
     *
     * @param errorCode 错误码
     * @param msg       错误信息
     */
    void onFail(int errorCode, String msg);
}
