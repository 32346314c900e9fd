// Stand-in for the China Telecom one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; this host has neither, so a pre-login answers the
// SDK's failure shape, {"result": ..., "msg": ...}. init logs to the given listener.
package cn.com.chinatelecom.account.api;

import android.content.Context;

import org.json.JSONObject;

public class CtAuth {
    public static final int NO_GATEWAY = 80000;
    private static final CtAuth INSTANCE = new CtAuth();
    private TraceLogger logger;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.logger = logger;
        if (logger != null) logger.info("CtAuth", "init " + appId);
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (logger != null) logger.info("CtAuth", "preLogin, timeout " + setting.totalTimeout);
        try {
            listener.onResult(new JSONObject().put("result", NO_GATEWAY).put("msg", "no carrier gateway reachable").toString());
        } catch (Exception e) {
            listener.onResult(null);
        }
    }
}
