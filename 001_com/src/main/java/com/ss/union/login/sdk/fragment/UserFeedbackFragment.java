/*
 * Collects a type from the spinner, the text, the photo card and a phone number, then sends in two
 * steps: the card first compresses its photos, any files are uploaded, their URLs are joined into
 * submission.images, and only then does FeedbackRequestManager send the submission. The result
 * arrives as a Message on the main-looper SafeHandler and is handled in handleMsg, which either
 * shows the error or calls the feedback callback and closes. Submit stays disabled from a valid
 * tap until showError enables it again or the page closes. On open the header asks for the
 * feedback status to set its unread dot.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackSubmission;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;
import com.ss.union.sdk.feedback.request.FeedbackRequestManager;
import com.ss.union.sdk.feedback.request.impl.FeedbackApiImpl;
import com.ss.union.sdk.feedback.view.AddPhotoCard;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;

import java.io.File;
import java.util.List;

/**
 * The feedback page: a type, the text, up to three photos (uploaded first) and a phone number to
 * reach the player, sent to the feedback server; the game's feedback callback hears of a sent
 * feedback. Its header leads to the player's earlier feedback, with a dot when staff answered.
 */
public class UserFeedbackFragment extends AbsMobileFragment implements SafeHandler.HandlerCallback {
    /**
     * Made in initViews on the main looper and passed to every send, so results reach handleMsg on
     * the UI thread.
     */
    private SafeHandler handler;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_user_feedback";
    }

    @Override
    protected void initViews() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        Spinner types = findViewByName("lg_feedback_type");
        // Rows come from the lg_feedback_types string array, looked up by name; the text of the
        // selected row is sent as the type name.
        types.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(ResourceUtil.getInstance().getResId("array", "lg_feedback_types"))));
        findViewByName("lg_feedback_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        final FeedbackHeaderView header = findViewByName("lg_feedback_header");
        // Back and close both end the flow with no result.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFlow(null);
            }
        };
        header.listenBack(close);
        header.listenClose(close);
        header.showRecord(true);
        header.listenJumpFeedbackRecord(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(new FeedbackRecordFragment());
            }
        });
        new FeedbackApiImpl().getFeedbackStatus(new LGSimpleHttpRequestCallback<LGFeedbackStatus>() {
            @Override
            public void onSuccess(LGFeedbackStatus status) {
                // The dot shows only for an unreadThreadCount above zero; an error hides it.
                header.showRecordRedDot(status.unreadThreadCount > 0);
            }

            @Override
            public void onError(int code, String message) {
                header.showRecordRedDot(false);
            }
        });
    }

    private void submit() {
        final FeedbackSubmission submission = new FeedbackSubmission();
        // String.valueOf turns an empty selection into the text "null" instead of throwing.
        submission.feedbackTypeName = String.valueOf(((Spinner) findViewByName("lg_feedback_type")).getSelectedItem());
        submission.content = ((EditText) findViewByName("lg_feedback_content")).getText().toString().trim();
        submission.mobilePhone = ((EditText) findViewByName("lg_feedback_phone")).getText().toString().trim();
        // Only empty content is refused; the phone number may be empty and is sent as typed,
        // trimmed.
        if (submission.content.isEmpty()) {
            ((TextView) findViewByName("lg_feedback_error")).setText(getResString("lg_feedback_empty"));
            return;
        }
        // Disabled before the async chain starts, so a second tap cannot send twice; only
        // showError enables it again.
        findViewByName("lg_feedback_submit").setEnabled(false);
        AddPhotoCard photos = findViewByName("lg_feedback_photos");
        photos.asyncWaitCompressResult(new AddPhotoCard.CompressListener() {
            @Override
            public void onSuccess(List<File> files) {
                // All compressed files go up in one request.
                new FeedbackApiImpl().uploadImages(files.toArray(new File[0]), new LGSimpleHttpRequestCallback<List<FeedbackImage>>() {
                    @Override
                    public void onSuccess(List<FeedbackImage> images) {
                        // URLs keep the order of the returned images, and joinImages turns them
                        // into the single images value.
                        String[] urls = new String[images.size()];
                        for (int i = 0; i < urls.length; i++) {
                            urls[i] = images.get(i).url;
                        }
                        submission.images = FeedbackApiImpl.joinImages(urls);
                        send(submission);
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An upload failure shows the server message, enables submit again and
                        // sends nothing.
                        showError(message);
                    }
                });
            }

            /** Without a photo the card answers a failure with no errors: the text goes alone. */
            @Override
            public void onFail(List<Throwable> throwables) {
                // Any compression error stops the send and shows the photo failure text.
                if (throwables.isEmpty()) send(submission);
                else showError(getResString("lg_feedback_photo_failed"));
            }
        });
    }

    private void send(FeedbackSubmission submission) {
        // A new request manager for each send; its outcome arrives later on the handler.
        new FeedbackRequestManager(getContext()).sendFeedback(handler, submission);
    }

    private void showError(String message) {
        // Async replies can arrive after the view is gone, in which case nothing is touched.
        if (getView() == null) return;
        findViewByName("lg_feedback_submit").setEnabled(true);
        ((TextView) findViewByName("lg_feedback_error")).setText(message);
    }

    @Override
    public void handleMsg(Message msg) {
        if (getView() == null) return;
        // Any code other than MSG_SUCCESS counts as a failure, with msg.obj read as the submission
        // whose errorMsg is shown.
        if (msg.what != SafeHandler.MSG_SUCCESS) {
            showError(((FeedbackSubmission) msg.obj).errorMsg);
            return;
        }
        // The callback is optional; after a success the page closes either way.
        LGUserFeedbackCallback callback = GameSdkManager.getInstance().getUserFeedbackCallback();
        if (callback != null) callback.onSubmitted();
        finishFlow(null);
    }
}
