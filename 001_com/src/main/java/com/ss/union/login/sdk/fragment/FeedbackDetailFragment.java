/*
 * Loads one feedback thread by id and lets the player rate the answer and post a reply. initViews
 * reads the thread id and wires the header's back (pop the back stack) and close (end the flow),
 * the two rating buttons and the send button, then calls load. load fetches the detail, and show
 * fills the text, the photo card and the posts. A successful reply clears the input and calls load
 * again, so the posts are fetched again rather than appended locally. Each callback checks getView
 * first, because an answer may arrive after the view is gone.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.feedback.bean.FeedbackDetail;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackPost;
import com.ss.union.sdk.feedback.request.impl.FeedbackApiImpl;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;
import com.ss.union.sdk.feedback.view.FlowPhotoCard;

import java.util.ArrayList;
import java.util.List;

/**
 * One feedback thread: the player's text and photos, the posts after it, whether staff's answer
 * helped, and a reply.
 */
public class FeedbackDetailFragment extends AbsMobileFragment {
    private static final String KEY_THREAD_ID = "thread_id";
    /**
     * One API object per page, shared by load, the rating buttons and reply.
     */
    private final FeedbackApiImpl api = new FeedbackApiImpl();
    /**
     * Set from the arguments in initViews before any request is sent, and used by every call.
     */
    private long threadId;

    public static Fragment newInstance(long threadId) {
        Bundle args = new Bundle();
        args.putLong(KEY_THREAD_ID, threadId);
        FeedbackDetailFragment fragment = new FeedbackDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_feedback_detail";
    }

    @Override
    protected void initViews() {
        threadId = getArguments().getLong(KEY_THREAD_ID);
        FeedbackHeaderView header = findViewByName("lg_feedback_header");
        header.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the back stack and returns to the page beneath this one; close ends
                // the whole flow instead.
                getParentFragmentManager().popBackStack();
            }
        });
        header.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFlow(null);
            }
        });
        findViewByName("lg_feedback_helpful").setOnClickListener(helpful(true));
        findViewByName("lg_feedback_not_helpful").setOnClickListener(helpful(false));
        findViewByName("lg_feedback_reply_send").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reply();
            }
        });
        load();
    }

    private void load() {
        api.getThreadDetail(threadId, new LGSimpleHttpRequestCallback<FeedbackDetail>() {
            @Override
            public void onSuccess(FeedbackDetail detail) {
                // A page without a view drops the answer, since findViewByName needs getView.
                if (getView() != null) show(detail);
            }

            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance().show(message);
            }
        });
    }

    private void show(FeedbackDetail detail) {
        ((TextView) findViewByName("lg_feedback_detail_content")).setText("[" + detail.feedbackTypeName + "] " + detail.content);
        List<String> urls = new ArrayList<>();
        // With no images, the list stays empty and the card is still given data, so it shows no
        // photos.
        if (detail.images != null) {
            for (FeedbackImage image : detail.images) {
                urls.add(image.url);
            }
        }
        ((FlowPhotoCard) findViewByName("lg_feedback_detail_photos")).setData(urls);
        StringBuilder posts = new StringBuilder();
        if (detail.posts != null) {
            for (FeedbackPost post : detail.posts) {
                // One line per post in the form author: content; trim removes the last newline, so
                // two posts give "A: hi\nB: ok".
                posts.append(post.author).append(": ").append(post.content).append('\n');
            }
        }
        ((TextView) findViewByName("lg_feedback_detail_posts")).setText(posts.toString().trim());
    }

    /**
     * Builds one listener per button with isHelpful fixed when it is created, so both buttons
     * share a single request path.
     */
    private View.OnClickListener helpful(final boolean isHelpful) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api.markHelpful(threadId, isHelpful, new LGSimpleHttpRequestCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean marked) {
                        // The returned Boolean is not read, so the thank-you toast shows on any
                        // successful answer.
                        ToastHelper.getInstance().show(getResString("lg_feedback_thanks"));
                    }

                    @Override
                    public void onError(int code, String message) {
                        ToastHelper.getInstance().show(message);
                    }
                });
            }
        };
    }

    private void reply() {
        final EditText input = findViewByName("lg_feedback_reply_content");
        String content = input.getText().toString().trim();
        // Blank or whitespace-only text sends nothing and shows no message.
        if (content.isEmpty()) return;
        api.replyToThread(threadId, content, null, new LGSimpleHttpRequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean sent) {
                // If the view is gone, the input is not cleared and no reload happens.
                if (getView() == null) return;
                input.setText("");
                load();
            }

            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance().show(message);
            }
        });
    }
}
