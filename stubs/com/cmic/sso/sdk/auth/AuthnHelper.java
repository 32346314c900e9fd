// Stand-in for the China Mobile one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; this host has neither, so every request answers
// the SDK's failure shape, {"resultCode": ..., "resultDesc": ...}, and the SDK's code falls back
// to its other login ways.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONObject;

public class AuthnHelper {
    public static final String NO_GATEWAY = "200022";
    private static AuthnHelper instance;
    private long overTime;

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) instance = new AuthnHelper();
        return instance;
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(failure());
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(failure());
    }

    private JSONObject failure() {
        try {
            return new JSONObject().put("resultCode", NO_GATEWAY)
                    .put("resultDesc", "no carrier gateway reachable within " + overTime + " ms");
        } catch (Exception e) {
            return null;
        }
    }
}
