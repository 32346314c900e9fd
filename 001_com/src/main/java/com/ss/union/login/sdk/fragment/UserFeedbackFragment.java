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
import com.ss.union.login.sdk.callback.LGUserFeedbackCallback;
import com.ss.union.sdk.feedback.bean.FeedbackSubmission;
import com.ss.union.sdk.feedback.request.FeedbackRequestManager;

/**
 * The feedback page: a type, the text and a phone number to reach the player, sent to the
 * feedback server; the game's feedback callback hears of a sent feedback.
 */
public class UserFeedbackFragment extends AbsMobileFragment implements SafeHandler.HandlerCallback {
    private SafeHandler handler;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_user_feedback";
    }

    @Override
    protected void initViews() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        Spinner types = findViewByName("lg_feedback_type");
        types.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(ResourceUtil.getInstance().getResId("array", "lg_feedback_types"))));
        findViewByName("lg_feedback_submit").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewByName("lg_feedback_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFlow(null);
            }
        });
    }

    private void submit() {
        FeedbackSubmission submission = new FeedbackSubmission();
        submission.feedbackTypeName = String.valueOf(((Spinner) findViewByName("lg_feedback_type")).getSelectedItem());
        submission.content = ((EditText) findViewByName("lg_feedback_content")).getText().toString().trim();
        submission.mobilePhone = ((EditText) findViewByName("lg_feedback_phone")).getText().toString().trim();
        if (submission.content.isEmpty()) {
            ((TextView) findViewByName("lg_feedback_error")).setText(getResString("lg_feedback_empty"));
            return;
        }
        findViewByName("lg_feedback_submit").setEnabled(false);
        new FeedbackRequestManager(getContext()).sendFeedback(handler, submission);
    }

    @Override
    public void handleMsg(Message msg) {
        if (getView() == null) return;
        if (msg.what != SafeHandler.MSG_SUCCESS) {
            findViewByName("lg_feedback_submit").setEnabled(true);
            ((TextView) findViewByName("lg_feedback_error")).setText(((FeedbackSubmission) msg.obj).errorMsg);
            return;
        }
        LGUserFeedbackCallback callback = GameSdkManager.getInstance().getUserFeedbackCallback();
        if (callback != null) callback.onSubmitted();
        finishFlow(null);
    }
}
