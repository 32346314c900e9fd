/*
 * Starts two feedback network tasks, one that posts a reply and one that submits new feedback,
 * using BaseRequestManager's request-task classes. Each public method creates a task from the
 * stored context, the caller's callback, a fixed LoginConstants URL and the request data, then
 * starts it. Each task builds its own form parameters and turns the response into its data object.
 * The application context is held only weakly, so get() can return null and the task then gets a
 * null context.
 */
package com.ss.union.sdk.feedback.request;

import android.content.Context;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.ResultCallback;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.common.request.BaseRequestManager;
import com.ss.union.sdk.common.request.model.RequestData;
import com.ss.union.sdk.feedback.bean.FeedbackReply;
import com.ss.union.sdk.feedback.bean.FeedbackSubmission;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class FeedbackRequestManager extends BaseRequestManager {

    private WeakReference<Context> contextRef;

    public FeedbackRequestManager(Context context) {
        // The application context is stored, so an Activity passed in is not referenced. A null
        // context throws NullPointerException here.
        contextRef = new WeakReference<>(context.getApplicationContext());
    }

    @SuppressWarnings("unchecked")
	public void sendReply(ResultCallback callback, FeedbackReply data) {
        // Each call creates and starts a new task; repeated calls each send their own request.
        new PostReplyTask(this.contextRef.get(), callback, LoginConstants.FEEDBACK_REPLY_URL, data).start();
    }

    @SuppressWarnings("unchecked")
	public void sendFeedback(ResultCallback callback, FeedbackSubmission data) {
        new FeedbackSubmitTask(this.contextRef.get(), callback, LoginConstants.FEEDBACK_SUBMIT_URL, data).start();
    }


    private class PostReplyTask extends BaseRequestManager.ArrayRequestTask<FeedbackReply> {
        PostReplyTask(Context context, ResultCallback callback, String url, FeedbackReply reply) {
            super(context, callback, url, reply);
        }

        @Override
        protected Map<String, String> buildParams(FeedbackReply object) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", GameSdkManager.getInstance().getAppId());
            return params;
        }

        @Override
        protected void parseArray(JSONArray data, FeedbackReply object) throws Exception {
            // The response array goes to FeedbackReply.parse, which fills the same object the
            // caller passed to sendReply.
            object.parse(data);

        }
    }

    private class FeedbackSubmitTask extends BaseRequestManager.ObjectRequestTask {
        protected FeedbackSubmitTask(Context context, ResultCallback callback, String url, FeedbackSubmission data) {
            super(context, callback, url, data);
        }

        @Override
        protected Map buildParams(RequestData data) {
            return buildParams((FeedbackSubmission) data);
        }

        protected Map<String, String> buildParams(FeedbackSubmission data) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("app_id", GameSdkManager.getInstance().getAppId());
            params.put("open_id", AccountManager.getInstance().getOpenId());
            params.put("login_token", AccountManager.getInstance().getLoginToken());
            params.put("feedback_type_name", data.feedbackTypeName);
            params.put("content", data.content);
            // A null phone or null images value is sent as an empty string. feedback_type_name and
            // content are put in unchanged.
            params.put("mobile_phone", data.mobilePhone == null ? "" : data.mobilePhone);
            params.put("images", data.images == null ? "" : data.images);
            return params;
        }

        /**
         * The body is empty, so the submission object is not updated from the response.
         */
        protected void handleResponse(JSONObject data, FeedbackSubmission feedbackSubmission) throws Exception {
        }

        @Override
        protected void parseResponse(JSONObject data, RequestData d) throws Exception {
            handleResponse(data, (FeedbackSubmission) d);
        }

    }

}
