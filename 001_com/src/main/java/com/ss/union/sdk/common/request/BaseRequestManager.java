/*
 * Specialises the request task for replies whose "data" is a JSON array, and for object replies
 * read through a caller hook. Both task kinds inherit the send, the status check and the finish
 * path, and override only how a successful reply is read. Both are inner classes, so each task
 * needs an enclosing manager instance, and buildParams is left for the concrete task.
 */
package com.ss.union.sdk.common.request;

import android.content.Context;

import com.ss.union.gamecommon.util.ResultCallback;
import com.ss.union.sdk.common.request.model.RequestData;

import org.json.JSONArray;
import org.json.JSONObject;

/** Request tasks whose reply data is an array, or an object read by the caller's hook. */
public abstract class BaseRequestManager extends BaseRequester {

    public abstract class ArrayRequestTask<T extends RequestData> extends RequestTask<T> {
        protected ArrayRequestTask(Context context, ResultCallback callback, String url, T params) {
            super(context, callback, url, params);
        }

        /**
         * Receives the "data" array; it is never null.
         */
        protected abstract void parseArray(JSONArray data, T params) throws Exception;

        /**
         * Left empty because parseReply here never calls it: the array path replaces the object
         * path entirely.
         */
        @Override
        protected void parseFields(JSONObject data, T params) {
        }

        @Override
        protected void parseReply(JSONObject whole, T params) throws Exception {
            JSONArray data = whole.optJSONArray("data");
            // A missing or non-array "data" becomes an empty array, so parseArray sees a length of
            // 0 instead of null.
            parseArray(data == null ? new JSONArray() : data, params);
        }

        /**
         * Only calls execute.
         */
        public void start() {
            execute();
        }
    }

    /**
     * The reply's "data" object is handed unchanged to the subclass's parseResponse. The data
     * object is always the plain RequestData type.
     */
    public abstract class ObjectRequestTask extends RequestTask<RequestData> {
        protected ObjectRequestTask(Context context, ResultCallback callback, String url, RequestData data) {
            super(context, callback, url, data);
        }

        protected abstract void parseResponse(JSONObject data, RequestData params) throws Exception;

        @Override
        protected void parseFields(JSONObject data, RequestData params) throws Exception {
            // Delegates so that the subclass never overrides parseFields itself; "data" is already
            // an empty object when the reply lacks it.
            parseResponse(data, params);
        }

        public void start() {
            execute();
        }
    }
}
