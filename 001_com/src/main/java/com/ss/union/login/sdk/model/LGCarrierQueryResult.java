/*
 * Carrier details for one-key phone login. parse takes a phone number and a network-type string.
 * From them it fills in a localized carrier title, a terms-of-service name and URL, and a carrier
 * tag for whichever carrier keyword the network type contains. The class is Serializable and
 * marked @Keep, so code shrinking leaves it in place.
 */
package com.ss.union.login.sdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.ss.union.gamecommon.util.ResourceUtil;

import java.io.Serializable;

@Keep
public class LGCarrierQueryResult implements Serializable {

    /**
     * 运营商显示标题
     */
    private String mCarrierTitle;
    /**
     * 手机号
     */
    private String mPhone;
    /**
     * 服务条款显示名称
     */
    private String mCarrierProtocol;
    /**
     * 服务条款url
     */
    private String mCarrierProtocolUrl;

    /**
     * Holds one of mobile, unicom or telecom, or stays null when the network type matched none of
     * them.
     */
    private String mCarrier;

    public static LGCarrierQueryResult parse(String phone, String netType) {
        LGCarrierQueryResult result = new LGCarrierQueryResult();
        result.setPhone(phone);
        // The phone is set even for a null or empty network type; the carrier fields then stay
        // null.
        if (TextUtils.isEmpty(netType)) {
            return result;
        }
        // Keywords are tested with contains in the order mobile, unicom, telecom, so the first
        // match wins; a value containing both mobile and unicom is treated as mobile.
        if (netType.contains("mobile")) {
            // Titles and protocol names are looked up by resource key through ResourceUtil.
            result.mCarrierTitle = ResourceUtil.getInstance().getString("lg_login_mobile_carrier");
            result.mCarrierProtocol = ResourceUtil.getInstance().getString("lg_login_mobile_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
            result.mCarrier = "mobile";
        } else if (netType.contains("unicom")) {
            result.mCarrierTitle = ResourceUtil.getInstance().getString("lg_login_unicom_carrier");
            result.mCarrierProtocol = ResourceUtil.getInstance().getString("lg_login_unicom_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true";
            result.mCarrier = "unicom";
        } else if (netType.contains("telecom")) {
            result.mCarrierTitle = ResourceUtil.getInstance().getString("lg_login_telecom_carrier");
            result.mCarrierProtocol = ResourceUtil.getInstance().getString("lg_login_telecom_carrier_terms_of_service");
            result.mCarrierProtocolUrl = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
            result.mCarrier = "telecom";
        }
        return result;
    }

    public String getCarrierTitle() {
        return mCarrierTitle;
    }

    public void setCarrierTitle(String carrierTitle) {
        mCarrierTitle = carrierTitle;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getCarrierProtocol() {
        return mCarrierProtocol;
    }

    public void setCarrierProtocol(String carrierProtocol) {
        mCarrierProtocol = carrierProtocol;
    }

    public String getCarrierProtocolUrl() {
        return mCarrierProtocolUrl;
    }

    public void setCarrierProtocolUrl(String agreementUrl) {
        mCarrierProtocolUrl = agreementUrl;
    }

    public String getCarrier() {
        return mCarrier;
    }

    public void setCarrier(String carrier) {
        this.mCarrier = carrier;
    }
}
