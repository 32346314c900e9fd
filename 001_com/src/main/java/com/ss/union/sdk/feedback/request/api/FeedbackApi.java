/*
 * Feedback operations against the server for the signed-in user; each is asynchronous and reports
 * through its callback. Threads are addressed by id, and uploadImages returns FeedbackImage
 * entries whose URLs can be passed on to replyToThread.
 */
package com.ss.union.sdk.feedback.request.api;

import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackThread;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;

import java.io.File;
import java.util.List;

/** The signed-in user's feedback on the server. */
public interface FeedbackApi {
    void getFeedbackStatus(LGSimpleHttpRequestCallback<LGFeedbackStatus> callback);

    void getThreadDetail(long threadId, LGSimpleHttpRequestCallback<FeedbackDetail> callback);

    /**
     * isHelpful records whether the reply in that thread helped.
     */
    void markHelpful(long threadId, boolean isHelpful, LGSimpleHttpRequestCallback<Boolean> callback);

    void getThreadList(LGSimpleHttpRequestCallback<List<FeedbackThread>> callback);

    void replyToThread(long threadId, String content, String[] imageUrlList, LGSimpleHttpRequestCallback<Boolean> callback);

    void uploadImages(File[] files, LGSimpleHttpRequestCallback<List<FeedbackImage>> callback);
}
