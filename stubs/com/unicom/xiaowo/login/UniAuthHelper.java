// Stand-in for the China Unicom one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; this host has neither, so every request answers
// the SDK's failure shape, {"resultCode": ..., "resultMsg": ...}.
package com.unicom.xiaowo.login;

import android.content.Context;

import org.json.JSONObject;

public class UniAuthHelper {
    public static final String NO_GATEWAY = "1";
    private static UniAuthHelper instance;

    public static synchronized UniAuthHelper getInstance(Context context) {
        if (instance == null) instance = new UniAuthHelper();
        return instance;
    }

    public void getAccesscode(String appId, String appSecret, ResultListener listener) {
        listener.onResult(failure());
    }

    public void getToken(String appId, String appSecret, String accessCode, ResultListener listener) {
        listener.onResult(failure());
    }

    private static String failure() {
        try {
            return new JSONObject().put("resultCode", NO_GATEWAY).put("resultMsg", "no carrier gateway reachable").toString();
        } catch (Exception e) {
            return null;
        }
    }
}
