/*
 * A subclass supplies the result object and the hooks, and a caller starts the request with
 * execute. The hooks fire on the main thread, where HttpClient delivers, in a fixed order. On
 * success the order is verifySign, parseResult, onStatusSuccess, handleBaseResult, then
 * handleSuccess. On a status error it is onStatusError, handleBaseResult, then handleFailure.
 * Every path ends in handleBaseResult, followed by the callback when one was given.
 */
package com.ss.union.gamecommon.request;

import android.content.Context;

import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.gamecommon.request.model.BaseParams;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * POSTs the config's params as a form and reads the reply envelope
 * {"status": 0 on success, "message": text, "data": {...}} into a result object M.
 * On status 0 the data's sign is checked (verifySign), then parseResult and onStatusSuccess fill
 * the result and the callback gets handleSuccess. Any other status gives onStatusError and
 * handleFailure with that status; a failed sign check gives -9999, and no reply gives the
 * transport's code (-1 when the server was not reached).
 */
public abstract class BaseRequest<M extends BaseParams> {
    public static final int ERROR_SIGN = -9999;

    protected final Context context;
    private final RequestConfig config;
    private final RequestCallback callback;
    /** The result object, under both names its subclasses use. */
    protected M model;
    protected BaseParams params;

    public BaseRequest(Context context, RequestConfig config, RequestCallback callback) {
        this.context = context;
        this.config = config;
        this.callback = callback;
    }

    /** The result object; by default the one createBaseRequest makes. */
    @SuppressWarnings("unchecked")
    protected M createModel() {
        // The cast is unchecked. A subclass whose M is narrower than BaseParams must override this
        // or createBaseRequest to return an M; otherwise the mismatch surfaces only where the
        // subclass uses model as M.
        return (M) createBaseRequest();
    }

    protected BaseParams createBaseRequest() {
        return new BaseParams(0);
    }

    /** Adds request-specific fields to the params about to be sent (given with a copy of the config's). */
    protected void appendParams(JSONObject params, JSONObject data) {
    }

    protected void parseResult(JSONObject json, JSONObject data) throws Exception {
    }

    protected void onStatusSuccess(JSONObject requestJson, JSONObject wholeJson) throws Exception {
    }

    protected void onStatusError(JSONObject requestJson, JSONObject wholeJson) {
    }

    protected boolean verifySign(JSONObject data, BaseParams params) {
        return true;
    }

    /** Called with the result object once it is complete, before the callback. */
    public void handleBaseResult(BaseParams params) {
    }

    public void execute() {
        // A fresh result object per execute, so running again carries no fields over from the
        // previous run.
        model = createModel();
        params = model;
        // requestJson is what gets sent and what the status hooks see. appendParams also gets a
        // separate copy of the config params, and edits to that copy are not sent.
        final JSONObject requestJson = new JSONObject(config.getParams());
        appendParams(requestJson, new JSONObject(config.getParams()));
        HttpRequest.Builder builder = new HttpRequest.Builder().url(config.getUrl());
        for (Iterator<String> keys = requestJson.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns every value, including numbers added by appendParams, into text.
            builder.addParam(key, requestJson.optString(key));
        }
        // Always a POST form, whatever the config holds.
        HttpClient.getInstance().send(builder.buildPost(), new HttpCallback() {
            @Override
            public void onResponse(String body) {
                handleReply(requestJson, body);
            }

            @Override
            public void onFailure(HttpResponse response) {
                // Because onFailure is overridden, onError never runs. The code is the HTTP
                // status, or -1 when no reply arrived.
                fail(response.getCode(), response.getMessage());
            }
        });
    }

    private void handleReply(JSONObject requestJson, String body) {
        JSONObject whole;
        try {
            whole = new JSONObject(body);
        } catch (Exception e) {
            // A body that is not JSON fails with -1, the same code a network failure gets.
            fail(-1, "bad reply: " + e.getMessage());
            return;
        }
        // A missing status counts as -1 and fails, so only an explicit 0 succeeds. For
        // {"status":3,"message":"x"}, onStatusError runs, then handleFailure with 3 and errmsg
        // "x".
        int status = whole.optInt("status", -1);
        if (status != 0) {
            onStatusError(requestJson, whole);
            fail(status, whole.optString("message"));
            return;
        }
        JSONObject data = whole.optJSONObject("data");
        // Checked before parsing, so after a failed check the result object holds only errno and
        // errmsg. data is null here when the reply has none.
        if (!verifySign(data, model)) {
            fail(ERROR_SIGN, "sign check failed");
            return;
        }
        try {
            // A reply without data is parsed as an empty object, so parseResult never sees null.
            parseResult(whole, data == null ? new JSONObject() : data);
            onStatusSuccess(requestJson, whole);
        } catch (Exception e) {
            fail(-1, "bad reply: " + e.getMessage());
            return;
        }
        handleBaseResult(model);
        if (callback != null) {
            callback.handleSuccess(model);
        }
    }

    @SuppressWarnings("unchecked")
    private void fail(int code, String message) {
        // errno and errmsg record the failure on the same object the callback receives.
        model.errno = code;
        model.errmsg = message;
        handleBaseResult(model);
        if (callback != null) {
            callback.handleFailure(model, code);
        }
    }
}
