package com.ss.union.sdk.redeemcode;

import androidx.annotation.Keep;

@Keep
public interface RedemptionCodeService {

    /**
     * 查询兑换码接口
     *
     * @param code     兑换码
     * @param callback 查询兑换码的回调接口
     */
    void inquireRedeemCode(String code, LGRedemptionCodeInquireCallback callback);

    /**
     * 兑换接口
     *
     * @param code     兑换码
     * @param callback 兑换码的回调接口
     */
    void confirmRedeemCode(String code, LGRedemptionCodeConfirmCallback callback);
}
