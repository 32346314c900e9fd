/*
 * Gives each user module's server call a guard before it is sent and a parser for its reply. A
 * subclass calls shouldIntercept first and sends only when it returns false, then hands the reply
 * body to checkResponse or extractData. notifyError and notifySuccess report a request's own
 * outcome to the callback.
 */
package com.ss.union.sdk.base.module;

import com.ss.union.game.sdk.GameSdk;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.thread.MainThreadExecutor;

import org.json.JSONObject;

/**
 * Base of the signed-in user's server calls: it stops a call before init or without a user, and
 * reads the reply envelope {"status": 0 on success, "message": text, "data": ...}, telling the
 * caller's callback (on the main thread) about every failure.
 */
public abstract class BaseUserModule {
    public static final int ERROR_NOT_INITIALIZED = -204;
    public static final int ERROR_NOT_SIGNED_IN = -4001;
    public static final int ERROR_BAD_REPLY = -1;

    /** True, after telling the callback, when the call cannot be made. */
    protected boolean shouldIntercept(LGSimpleHttpRequestCallback<?> callback) {
        // A missing config means init has not finished; the callback hears -204 at once, on the
        // calling thread.
        if (GameSdk.getInstance().getConfig() == null) {
            callback.onError(ERROR_NOT_INITIALIZED, "SDK还未初始化完成");
            return true;
        }
        // Checked second, so before init the caller hears only the init error, never both.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            callback.onError(ERROR_NOT_SIGNED_IN, "请先登录");
            return true;
        }
        return false;
    }

    protected void notifyError(final HttpResponse response, final LGSimpleHttpRequestCallback<?> callback) {
        // Unlike the other paths, this one reaches the callback on the main thread, and runs at
        // once when already there.
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onError(response.getCode(), response.getMessage());
            }
        });
    }

    protected <T> void notifySuccess(T data, LGSimpleHttpRequestCallback<T> callback) {
        // Calls the callback directly on the current thread.
        callback.onSuccess(data);
    }

    /** The reply's data as text; "" after telling the callback when the reply is an error. */
    protected String extractData(String body, LGSimpleHttpRequestCallback<?> callback) {
        JSONObject whole = accepted(body, callback);
        if (whole == null) {
            return "";
        }
        // opt returns JSONObject.NULL for an explicit null, so both a missing and a null data
        // count as no data.
        Object data = whole.opt("data");
        if (data == null || data == JSONObject.NULL) {
            callback.onError(ERROR_BAD_REPLY, "reply without data");
            return "";
        }
        // A data object or array comes back as its JSON text and a string as itself:
        // {"status":0,"data":{"id":1}} gives {"id":1}.
        return data.toString();
    }

    /** Whether the reply says success; the callback is told otherwise. */
    protected boolean checkResponse(String body, LGSimpleHttpRequestCallback<?> callback) {
        return accepted(body, callback) != null;
    }

    private static JSONObject accepted(String body, LGSimpleHttpRequestCallback<?> callback) {
        try {
            JSONObject whole = new JSONObject(body);
            // A reply without status gets -1 and is refused like any other non-zero status;
            // {"status":5,"message":"x"} calls onError(5, "x").
            int status = whole.optInt("status", ERROR_BAD_REPLY);
            if (status != 0) {
                callback.onError(status, whole.optString("message"));
                return null;
            }
            return whole;
        } catch (Exception e) {
            callback.onError(ERROR_BAD_REPLY, "bad reply: " + e.getMessage());
            return null;
        }
    }
}
