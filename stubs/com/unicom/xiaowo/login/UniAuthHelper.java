// Stand-in for the China Unicom one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; here CarrierGateway answers from the device's SIM:
// the masked number with an access code (a token for the number), which getToken exchanges for the
// login token, in the SDK's success shape {"resultCode": "0", "resultData": {...}}. With no ready
// SIM, number or phone-state permission, or an unknown access code, it answers the SDK's failure
// shape, {"resultCode": ..., "resultMsg": ...}.
package com.unicom.xiaowo.login;

import android.content.Context;

import com.ss.union.stubs.carrier.CarrierGateway;

import org.json.JSONObject;

public class UniAuthHelper {
    public static final String NO_GATEWAY = "1";
    private static UniAuthHelper instance;
    private Context context;
    private String accessCode;

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) instance = new UniAuthHelper();
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void getAccesscode(String appId, String appSecret, ResultListener listener) {
        String number = CarrierGateway.lineNumber(context);
        if (number == null) {
            listener.onResult(failure());
            return;
        }
        accessCode = CarrierGateway.token(number);
        listener.onResult(success(new String[]{"mobile", CarrierGateway.masked(number), "accessCode", accessCode}));
    }

    public void getToken(String appId, String appSecret, String accessCode, ResultListener listener) {
        if (accessCode == null || !accessCode.equals(this.accessCode)) {
            listener.onResult(failure());
            return;
        }
        this.accessCode = null;
        listener.onResult(success(new String[]{"access_token", accessCode, "expires_in", "600"}));
    }

    private static String success(String[] data) {
        try {
            JSONObject resultData = new JSONObject();
            for (int i = 0; i < data.length; i += 2) resultData.put(data[i], data[i + 1]);
            return new JSONObject().put("resultCode", "0").put("resultData", resultData).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private static String failure() {
        try {
            return new JSONObject().put("resultCode", NO_GATEWAY).put("resultMsg", "no ready SIM with a number").toString();
        } catch (Exception e) {
            return null;
        }
    }
}
