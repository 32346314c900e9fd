/*
 * Sends a POST for each request task and turns the JSON reply into fields on the task's data
 * object. execute builds the request with the common params and the task's own params, then on
 * reply checks the status, parses through parseReply or parseFields, and ends in finish. finish
 * writes the error code and message onto the same data object that was sent and hands it to the
 * callback. That object is shared between the request and the result, so a task should not be
 * reused while a request is in flight.
 */
package com.ss.union.sdk.common.request;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.util.ResultCallback;
import com.ss.union.sdk.common.request.model.RequestData;

import org.json.JSONObject;

import java.util.Map;

/**
 * Base of the requesters whose tasks fill a data object from the reply's "data". Every task sends
 * its own params plus the device id and the package name, reads the envelope
 * {"status": 0 on success, "message": text, "data": {...}}, and ends with the callback's onResult
 * on the main thread; on failure the data object carries errorCode and errorMsg.
 */
public abstract class BaseRequester {

    /**
     * An inner class, so each task belongs to an instance of the requester. T is both the input of
     * buildParams and the object the reply is written into.
     */
    public abstract class RequestTask<T extends RequestData> {
        private final Context context;
        private final ResultCallback callback;
        private final String url;
        /**
         * The one object that is passed to buildParams, filled by the parsers and returned through
         * the callback.
         */
        private final T params;

        protected RequestTask(Context context, ResultCallback callback, String url, T params) {
            this.context = context;
            this.callback = callback;
            this.url = url;
            this.params = params;
        }

        /** The task's own params; null when it has none. */
        protected abstract Map<String, String> buildParams(T params);

        /**
         * Receives the "data" object, which is an empty object when the reply has none.
         */
        protected abstract void parseFields(JSONObject data, T params) throws Exception;

        /** Reads a successful reply; by default its "data" object, through parseFields. */
        protected void parseReply(JSONObject whole, T params) throws Exception {
            JSONObject data = whole.optJSONObject("data");
            parseFields(data == null ? new JSONObject() : data, params);
        }

        /**
         * Common params go in first, followed by the task's own params; a null context still sends
         * the package param, with an empty value.
         */
        public void execute() {
            HttpRequest.Builder builder = new HttpRequest.Builder().url(url)
                    .addParam("device_id", AppLog.getDid())
                    .addParam("package", context == null ? "" : context.getPackageName());
            Map<String, String> own = buildParams(params);
            if (own != null) {
                for (Map.Entry<String, String> entry : own.entrySet()) {
                    builder.addParam(entry.getKey(), entry.getValue());
                }
            }
            HttpClient.getInstance().send(builder.buildPost(), new HttpCallback() {
                @Override
                public void onResponse(String body) {
                    try {
                        JSONObject whole = new JSONObject(body);
                        // A reply without "status" counts as -1, a failure; for example
                        // {"status":3,"message":"busy"} ends as finish(3, "busy") and
                        // onResult(false, params).
                        int status = whole.optInt("status", -1);
                        if (status != 0) {
                            finish(status, whole.optString("message"));
                            return;
                        }
                        // Any exception from parsing, including a body that is not JSON, is caught
                        // below and reported as -1 with "bad reply: " plus the exception's
                        // message.
                        parseReply(whole, params);
                        finish(0, null);
                    } catch (Exception e) {
                        finish(-1, "bad reply: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(HttpResponse response) {
                    // A transport failure passes the response's own code and message through, so
                    // the caller sees those in place of a server status.
                    finish(response.getCode(), response.getMessage());
                }
            });
        }

        /**
         * Success means errorCode 0 and nothing else; without a callback the result lives only on
         * params.
         */
        private void finish(int errorCode, String errorMsg) {
            params.errorCode = errorCode;
            params.errorMsg = errorMsg;
            if (callback != null) {
                callback.onResult(errorCode == 0, params);
            }
        }
    }
}
