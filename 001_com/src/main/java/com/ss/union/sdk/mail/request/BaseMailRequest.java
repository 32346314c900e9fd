/*
 * Sends one prepared mail HTTP request and turns its reply into a typed response. execute creates
 * the response object first, since the success path and every failure path write into it.
 * handleReply then checks the status and calls the subclass hooks in a fixed order: parseData,
 * parseBody, verifySign, onResponse. Only after all of them does it call the caller's onSuccess.
 * Subclasses may build verifySign on checkSign, which keys the signature with the request's
 * login_token param.
 */
package com.ss.union.sdk.mail.request;

import android.content.Context;

import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.HttpParam;
import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.util.HmacUtils;
import com.ss.union.sdk.mail.MailLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Sends a mail request and reads the envelope {"status": 0 on success, "message": text,
 * "data": {...}} into a typed response. On status 0 the subclass parses the data and checks its
 * sign; a failed check ends in onFail with -9999, another status with that status, no reply with
 * the transport's code and networkError set.
 */
public abstract class BaseMailRequest<R extends HttpResponse> {
    /**
     * Kept apart from server statuses and from the -1 used for unreadable replies, so callers can
     * tell a sign failure from the rest.
     */
    public static final int ERROR_SIGN = -9999;

    protected final Context context;
    private final HttpRequest request;
    private final HttpCallback<R> callback;
    /**
     * Created anew on each execute; it is null before the first call.
     */
    protected R response;
    /** The reply's raw text. */
    protected String responseText;

    /**
     * The raw callback is cast to HttpCallback<R> unchecked, so the caller must pass one that
     * expects R.
     */
    @SuppressWarnings("unchecked")
    public BaseMailRequest(Context context, HttpRequest request, HttpCallback callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
    }

    protected abstract void parseData(JSONObject whole, JSONObject data);

    protected abstract void parseBody(JSONObject whole, JSONObject data) throws Exception;

    protected abstract boolean verifySign(JSONObject data, R response);

    public abstract void onResponse(R response);

    protected abstract R createResponse();

    /** Whether sign is the HMAC-SHA256 (hex) of data under the user's login token. */
    protected boolean checkSign(String data, String sign, R response) {
        String token = "";
        for (HttpParam param : request.getParams()) {
            if ("login_token".equals(param.getName())) {
                token = param.getValue();
            }
        }
        try {
            return data != null && sign != null && sign.equalsIgnoreCase(
                    HmacUtils.sign(token.getBytes(StandardCharsets.UTF_8), data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            MailLog.log("checkSign: " + e);
            return false;
        }
    }

    /**
     * The response has to exist before send, because the failure callback writes networkError into
     * it.
     */
    public void execute() {
        response = createResponse();
        // This is the transport's callback type, a different interface from the imported one kept
        // in callback.
        HttpClient.getInstance().send(request, new com.ss.union.gamecommon.http.HttpCallback() {
            @Override
            public void onResponse(String body) {
                handleReply(body);
            }

            @Override
            public void onFailure(HttpResponse failure) {
                // Set before fail, so onFail already sees whether no network caused it.
                response.networkError = failure.isNetworkError();
                fail(failure.getCode(), failure.getMessage());
            }
        });
    }

    private void handleReply(String body) {
        responseText = body;
        try {
            JSONObject whole = new JSONObject(body);
            // A missing status reads as -1. For example {"status":5,"message":"m"} ends in
            // onFail(response, 5) with message "m".
            int status = whole.optInt("status", -1);
            if (status != 0) {
                fail(status, whole.optString("message"));
                return;
            }
            JSONObject data = whole.optJSONObject("data");
            // A missing "data" becomes an empty object, so the hooks and the sign check never get
            // null.
            if (data == null) {
                data = new JSONObject();
            }
            // parseData runs before parseBody, and both run before the sign is checked; an
            // exception from either is reported below as -1.
            parseData(whole, data);
            parseBody(whole, data);
            if (!verifySign(data, response)) {
                fail(ERROR_SIGN, "sign check failed");
                return;
            }
            // Message and subclass onResponse come before the caller's onSuccess, so the caller
            // receives a complete response.
            response.message = whole.optString("message");
            onResponse(response);
            callback.onSuccess(response);
        } catch (Exception e) {
            fail(-1, "bad reply: " + e.getMessage());
        }
    }

    /**
     * Every failure path ends here: code and message are written onto the shared response, logged,
     * and passed to onFail along with the code.
     */
    private void fail(int code, String message) {
        response.code = code;
        response.message = message;
        MailLog.log("request failed " + code + ": " + message);
        callback.onFail(response, code);
    }
}
