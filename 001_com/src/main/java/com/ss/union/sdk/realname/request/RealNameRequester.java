/*
 * Sends four real-name requests (status query, identity submission, account verification and
 * probe) by building one RequestTask subclass per call and executing it. Each public method passes
 * the weakly held application context, the caller's callback, a fixed URL from LoginConstants and
 * a params object. The task's buildParams turns that object into form fields, and parseFields
 * writes the reply back into the same object. The params object is therefore both input and
 * output, and the callback is what tells the caller the fields have been filled.
 */
package com.ss.union.sdk.realname.request;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.DigestUtil;
import com.ss.union.gamecommon.util.ResultCallback;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.sdk.common.request.BaseRequester;
import com.ss.union.sdk.realname.model.IdentifyParams;
import com.ss.union.sdk.realname.model.ProbeParams;
import com.ss.union.sdk.realname.model.StatusParams;
import com.ss.union.sdk.realname.model.VerifyParams;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RealNameRequester extends BaseRequester {

    /**
     * Holds the application context instead of the caller's context, so a passed-in Activity is
     * not retained. get() may return null once the referent is collected, and the tasks then
     * receive that null.
     */
    private WeakReference<Context> contextRef;

    public RealNameRequester(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    public void queryStatus(ResultCallback callback, StatusParams params) {
        new StatusTask(contextRef.get(), callback, LoginConstants.STATUS_URL, params).execute();
    }

    public void identify(ResultCallback callback, IdentifyParams identifyParams) {
        new IdentifyTask(contextRef.get(), callback, LoginConstants.IDENTIFY_URL, identifyParams).execute();
    }

    public void verifyIdentity(ResultCallback callback, VerifyParams verifyParams) {
        new VerifyTask(contextRef.get(), callback, LoginConstants.VERIFY_URL, verifyParams).execute();
    }

    public void validate(ResultCallback callback, ProbeParams probeParams) {
        new ProbeTask(contextRef.get(), callback, LoginConstants.PROBE_URL, probeParams).execute();
    }

    private class StatusTask extends RequestTask<StatusParams> {

        StatusTask(Context context, ResultCallback callback, String baseUrl, StatusParams params) {
            super(context, callback, baseUrl, params);
        }

        @Override
        protected Map<String, String> buildParams(StatusParams data) {
            Map<String, String> paramsMap = new HashMap<>();
            // User credentials are sent only for an ACCOUNT check; other check types send just
            // app_id and type.
            if (data.type == StatusParams.CheckType.ACCOUNT) {
                paramsMap.put("user_id", data.userId);
                paramsMap.put("token", data.token);
            }
            paramsMap.put("app_id", GameSdkManager.getInstance().getAppId());
            paramsMap.put("type", data.type.getValue());
            return paramsMap;
        }

        @Override
        protected void parseFields(JSONObject jsonObj, StatusParams params) throws Exception {
            // A missing or non-numeric field yields -1, which lets callers tell an absent value
            // from zero remaining time; a missing holiday flag reads as false.
            params.remainingGameTime = jsonObj.optInt("remaining_game_time", -1);
            params.isLegalHoliday = jsonObj.optBoolean("is_legal_holiday");
        }

    }

    private class IdentifyTask extends RequestTask<IdentifyParams> {

        /**
         * The params and the context are also kept here because sign() reads them while the
         * request is being built.
         */
        private IdentifyParams identifyInfo;
        private Context context;

        IdentifyTask(Context context, ResultCallback callback, String baseUrl, IdentifyParams params) {
            super(context, callback, baseUrl, params);
            this.identifyInfo = params;
            this.context = context;
        }

        @Override
        protected Map<String, String> buildParams(IdentifyParams data) {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("identify_code", data.identifyCode);
            paramsMap.put("identify_name", data.identifyName);
            paramsMap.put("app_id", GameSdkManager.getInstance().getAppId());
            // One seconds value feeds both the timestamp field and the signature, so the two
            // always agree; for example, 5,999 ms gives 5.
            long currentTime = System.currentTimeMillis() / 1000;
            paramsMap.put("timestamp", currentTime + "");
            paramsMap.put("token", sign(currentTime));
            return paramsMap;
        }

        @Override
        protected void parseFields(JSONObject jsonObj, IdentifyParams params) throws Exception {
            // Missing flags read as false, so an empty reply looks like an unverified, non-adult
            // user.
            params.hasIdentifyValidated = jsonObj.optBoolean("has_identify_validated");
            params.isAdult = jsonObj.optBoolean("is_adult");
        }

        /**
         * Concatenates the salt, name, ID code, app id, device id, package name and seconds,
         * closes the string with the same salt, and digests it. Changing the order or any single
         * piece changes the token the server has to reproduce.
         */
        private String sign(long now) {
            String signSrc = "YOUR_SIGN_SALT" + identifyInfo.identifyName + identifyInfo.identifyCode + GameSdkManager.getInstance().getAppId() + AppLog.getDid() + context.getPackageName() + now + "YOUR_SIGN_SALT";
            return DigestUtil.digest(signSrc);
        }
    }

    private class VerifyTask extends RequestTask<VerifyParams> {

        VerifyTask(Context context, ResultCallback callback, String baseUrl, VerifyParams params) {
            super(context, callback, baseUrl, params);
        }

        @Override
        protected Map<String, String> buildParams(VerifyParams data) {
            Map<String, String> paramsMap = new HashMap<>();
            // Sends the logged-in account's user_id and token together with the identity data,
            // whereas IdentifyTask sends a signature built from the identity instead.
            paramsMap.put("user_id", data.userId);
            paramsMap.put("token", data.token);
            paramsMap.put("identify_code", data.identifyCode);
            paramsMap.put("identify_name", data.identifyName);
            paramsMap.put("app_id", GameSdkManager.getInstance().getAppId());
            return paramsMap;
        }

        @Override
        protected void parseFields(JSONObject jsonObj, VerifyParams params) throws Exception {
            params.hasIdentifyValidated = jsonObj.optBoolean("has_identify_validated");
            params.isAdult = jsonObj.optBoolean("is_adult");
        }

    }

    private class ProbeTask extends RequestTask<ProbeParams> {

        ProbeTask(Context context, ResultCallback callback, String baseUrl, ProbeParams params) {
            super(context, callback, baseUrl, params);
        }

        @Override
        protected Map<String, String> buildParams(ProbeParams data) {
            return null;
        }

        @Override
        protected void parseFields(JSONObject jsonObj, ProbeParams params) throws Exception {
            // Reads the same two flags as the identify and verify tasks.
            params.hasIdentifyValidated = jsonObj.optBoolean("has_identify_validated");
            params.isAdult = jsonObj.optBoolean("is_adult");
        }

    }

}
