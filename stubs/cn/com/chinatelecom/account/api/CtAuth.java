// Stand-in for the China Telecom one-click login SDK (not to be had). The real SDK asks the
// carrier's gateway over the SIM's mobile data; here a pre-login is answered by CarrierGateway from
// the device's SIM given at init: {"result": 0, "data": {"number": masked number, "accessCode": a
// token for it}}. With no ready SIM, number or phone-state permission it answers the SDK's failure
// shape, {"result": ..., "msg": ...}. init logs to the given listener.
package cn.com.chinatelecom.account.api;

import android.content.Context;

import com.ss.union.stubs.carrier.CarrierGateway;

import org.json.JSONObject;

public class CtAuth {
    public static final int NO_GATEWAY = 80000;
    private static final CtAuth INSTANCE = new CtAuth();
    private TraceLogger logger;
    private Context context;

    public static CtAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String appSecret, TraceLogger logger) {
        this.context = context.getApplicationContext();
        this.logger = logger;
        if (logger != null) logger.info("CtAuth", "init " + appId);
    }

    public void requestPreLogin(CtSetting setting, ResultListener listener) {
        if (logger != null) logger.info("CtAuth", "preLogin, timeout " + setting.totalTimeout);
        String number = CarrierGateway.lineNumber(context);
        try {
            listener.onResult(number == null
                    ? new JSONObject().put("result", NO_GATEWAY).put("msg", "no ready SIM with a number").toString()
                    : new JSONObject().put("result", 0).put("data", new JSONObject().put("number", CarrierGateway.masked(number))
                            .put("accessCode", CarrierGateway.token(number))).toString());
        } catch (Exception e) {
            listener.onResult(null);
        }
    }
}
