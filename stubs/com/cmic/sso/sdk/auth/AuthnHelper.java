// Stand-in for the China Mobile one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; here CarrierGateway answers from the device's SIM:
// the masked number (getPhoneInfo) or a token for it (loginAuth), in the SDK's success shape. With
// no ready SIM, number or phone-state permission it answers the SDK's failure shape,
// {"resultCode": ..., "resultDesc": ...}, and the SDK's code falls back to its other login ways.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import com.ss.union.stubs.carrier.CarrierGateway;

import org.json.JSONObject;

public class AuthnHelper {
    public static final String NO_GATEWAY = "200022";
    public static final String SUCCESS = "103000";
    private static AuthnHelper instance;
    private Context context;
    private long overTime;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) instance = new AuthnHelper();
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The SDK times its requests out by this; here it only appears in the failure text.
     */
    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    /**
     * appId and appKey go unused here; the SDK sends them to identify the app.
     */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        String number = CarrierGateway.lineNumber(context);
        listener.onGetTokenComplete(number == null ? failure() : answer("securityphone", CarrierGateway.masked(number)));
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        String number = CarrierGateway.lineNumber(context);
        listener.onGetTokenComplete(number == null ? failure() : answer("token", CarrierGateway.token(number)));
    }

    private static JSONObject answer(String key, String value) {
        try {
            return new JSONObject().put("resultCode", SUCCESS).put(key, value).put("authType", "gateway");
        } catch (Exception e) {
            return null;
        }
    }

    private JSONObject failure() {
        try {
            return new JSONObject().put("resultCode", NO_GATEWAY)
                    .put("resultDesc", "no ready SIM with a number reachable within " + overTime + " ms");
        } catch (Exception e) {
            return null;
        }
    }
}
