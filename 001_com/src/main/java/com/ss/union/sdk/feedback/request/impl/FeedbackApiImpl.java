/*
 * Runs the feedback calls a signed-in user makes: reading the unread counters, listing threads,
 * loading one thread, marking a thread helpful, replying and uploading images. Each method first
 * lets shouldIntercept stop the call, gets app_id, open_id and login_token from buildBaseParams,
 * adds its own parameters, and sends them through HttpClient to a fixed LoginConstants URL. A
 * response is handled in a Runnable posted to MainThreadExecutor, which unwraps the body with
 * extractData or checkResponse before parsing it into the bean classes. Transport failures go to
 * notifyError, and an exception thrown while starting a request is reported as code -202.
 */
package com.ss.union.sdk.feedback.request.impl;

import android.text.TextUtils;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.HttpParam;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.module.BaseUserModule;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.feedback.request.api.FeedbackApi;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackThread;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackApiImpl extends BaseUserModule implements FeedbackApi {


    public void getFeedbackStatus(final LGSimpleHttpRequestCallback<LGFeedbackStatus> callback) {
        // A true result ends the call before any parameters are built or any request is sent.
        if (shouldIntercept(callback)) {
            return;
        }
        List<HttpParam> params = buildBaseParams();
        try {
            HttpClient.getInstance().request(LoginConstants.FEEDBACK_STATUS_URL, params, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    // Parsing and the callback run on the main-thread executor, not on the thread
                    // that delivered the response.
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {

                            String feedbackContent = extractData(responseData, callback);
                            // extractData also receives the callback, so when it returns empty
                            // this method returns without calling the callback itself.
                            if (TextUtils.isEmpty(feedbackContent)) {
                                return;
                            }

                            try {
                                JSONObject rootStatus = new JSONObject(feedbackContent);
                                // optInt gives 0 for a missing counter, so a body without these
                                // keys still succeeds with zero counts.
                                int unreadThreadCount = rootStatus.optInt("unread_thread_count");
                                int unreadReplyCount = rootStatus.optInt("unread_reply_count");

                                LGFeedbackStatus feedbackStatus = new LGFeedbackStatus(unreadThreadCount, unreadReplyCount);
                                notifySuccess(feedbackStatus, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A body that is not a JSON object is reported as code -1 with the
                                // exception's message.
                                notifyError(new HttpResponse(-1, e.getMessage()), callback);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // -202 covers exceptions thrown synchronously by HttpClient.request, before any
            // HttpCallback method runs.
            callback.onError(-202, e.getMessage());
        }
    }

    public void getThreadDetail(long threadId, final LGSimpleHttpRequestCallback<FeedbackDetail> callback) {
        if (shouldIntercept(callback)) {
            return;
        }
        List<HttpParam> params = buildBaseParams();
        // The id is sent as a decimal string, so 42 becomes "42".
        params.add(new HttpParam("thread_id", threadId + ""));

        try {
            HttpClient.getInstance().request(LoginConstants.FEEDBACK_THREAD_DETAIL_URL, params, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String feedbackDetailContent = extractData(responseData, callback);
                            if (TextUtils.isEmpty(feedbackDetailContent)) return;

                            FeedbackDetail feedbackDetail = new FeedbackDetail();
                            // FeedbackDetail.parse catches its own JSON errors, so a malformed
                            // body still reaches onSuccess, with default or partial fields such as
                            // id -1.
                            feedbackDetail.parse(feedbackDetailContent);

                            callback.onSuccess(feedbackDetail);
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }

    }

    public void markHelpful(long threadId, boolean isHelpful, final LGSimpleHttpRequestCallback<Boolean> callback) {
        if (shouldIntercept(callback)) {
            return;
        }
        List<HttpParam> params = buildBaseParams();
        params.add(new HttpParam("thread_id", threadId + ""));
        // The flag is sent as the text "true" or "false".
        params.add(new HttpParam("is_helpful", isHelpful + ""));

        try {
            HttpClient.getInstance().request(LoginConstants.FEEDBACK_HELPFUL_URL, params, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the status check decides the outcome. The payload is not
                            // parsed, and success is always reported as true.
                            if (checkResponse(responseData, callback)) {
                                callback.onSuccess(true);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    @Override
    public void getThreadList(final LGSimpleHttpRequestCallback<List<FeedbackThread>> callback) {
        if (shouldIntercept(callback)) {
            return;
        }
        List<HttpParam> params = buildBaseParams();
        try {
            HttpClient.getInstance().request(LoginConstants.FEEDBACK_THREAD_LIST_URL, params, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String threadList = extractData(responseData, callback);
                            if (TextUtils.isEmpty(threadList)) return;

                            try {
                                JSONObject root = new JSONObject(threadList);
                                // A missing threads key gives a null array, which parseList turns
                                // into an empty list, so the callback still gets a success.
                                JSONArray threadsJson = root.optJSONArray("threads");
                                List<FeedbackThread> feedbackThreads = FeedbackThread.parseList(threadsJson);
                                notifySuccess(feedbackThreads, callback);
                            } catch (Exception e) {
                                e.printStackTrace();
                                notifyError(new HttpResponse(-1, e.getMessage()), callback);
                            }

                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    public void replyToThread(long threadId, String content, String[] imageUrlList, final LGSimpleHttpRequestCallback<Boolean> callback) {
        if (shouldIntercept(callback)) {
            return;
        }

        List<HttpParam> params = buildBaseParams();
        params.add(new HttpParam("thread_id", threadId + ""));
        params.add(new HttpParam("content", content));
        // When imageUrlList is null the images parameter is left out. An empty array sends an
        // empty string.
        if (imageUrlList != null) {
            params.add(new HttpParam("images", joinImages(imageUrlList)));
        }

        try {
            HttpClient.getInstance().request(LoginConstants.FEEDBACK_THREAD_REPLY_URL, params, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (checkResponse(responseData, callback)) {
                                callback.onSuccess(true);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }

    public void uploadImages(File[] files, final LGSimpleHttpRequestCallback<List<FeedbackImage>> callback) {
        if (shouldIntercept(callback)) return;
        List<HttpParam> params = buildBaseParams();
        try {
            // The files are sent as upload parts under the name images, together with the base
            // parameters.
            HttpClient.getInstance().upload(LoginConstants.FEEDBACK_IMAGE_UPLOAD_URL, params, "images", files, new HttpCallback() {
                @Override
                public void onFailure(HttpResponse response) {
                    notifyError(response, callback);
                }

                @Override
                public void onResponse(final String responseData) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            String imageString = extractData(responseData, callback);
                            if (TextUtils.isEmpty(imageString)) return;

                            List<FeedbackImage> feedbackImages = new ArrayList<>();
                            try {
                                // The unwrapped body must be a JSON array. Anything else throws
                                // JSONException, which is reported as ERROR_BAD_REPLY with the
                                // message prefixed by "bad reply: ".
                                JSONArray jsonArray = new JSONArray(imageString);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.optJSONObject(i);
                                    FeedbackImage feedbackImage = new FeedbackImage();
                                    feedbackImage.parse(jo);
                                    feedbackImages.add(feedbackImage);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onError(ERROR_BAD_REPLY, "bad reply: " + e.getMessage());
                                return;
                            }

                            // Unlike getFeedbackStatus, success and error here call the callback
                            // directly rather than through notifySuccess.
                            callback.onSuccess(feedbackImages);
                        }
                    });
                }
            });
        } catch (Exception e) {
            callback.onError(-202, e.getMessage());
        }
    }


    /**
     * Builds a new list on each call, so a method can append its own parameters without affecting
     * any other request.
     */
    private List<HttpParam> buildBaseParams() {
        List<HttpParam> params = new ArrayList<>();
        params.add(new HttpParam("app_id", GameSdkManager.getInstance().getAppId()));
        params.add(new HttpParam("open_id", AccountManager.getInstance().getOpenId()));
        params.add(new HttpParam("login_token", AccountManager.getInstance().getLoginToken()));
        return params;
    }

    /**
     * Puts a comma only between URLs, with none at the end: {"a","b","c"} gives "a,b,c", a single
     * URL is returned unchanged, and an empty array gives "". A null element is appended as
     * "null", and a null array throws NullPointerException.
     */
    public static String joinImages(String[] imageUrlList) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < imageUrlList.length; i++) {
            String url = imageUrlList[i];
            joined.append(url);
            if (i < imageUrlList.length - 1) {
                joined.append(",");
            }
        }
        return joined.toString();
    }
}
