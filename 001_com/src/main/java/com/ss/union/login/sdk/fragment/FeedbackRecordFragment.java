/*
 * Fetches the player's feedback threads once when the view is built and lists them as plain text
 * rows. Each row shows the type name and the content, plus a new-reply label when the thread has a
 * new reply. Tapping a row opens FeedbackDetailFragment with that thread's id. The header's back
 * pops the back stack and its close ends the flow.
 */
package com.ss.union.login.sdk.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.feedback.bean.FeedbackThread;
import com.ss.union.sdk.feedback.request.impl.FeedbackApiImpl;
import com.ss.union.sdk.feedback.view.FeedbackHeaderView;

import java.util.ArrayList;
import java.util.List;

/** The player's feedback threads, newest answers marked; a thread opens its detail. */
public class FeedbackRecordFragment extends AbsMobileFragment {

    @Override
    protected String getLayoutName() {
        return "lg_fragment_feedback_record";
    }

    @Override
    protected void initViews() {
        FeedbackHeaderView header = findViewByName("lg_feedback_header");
        header.listenBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getParentFragmentManager().popBackStack();
            }
        });
        header.listenClose(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFlow(null);
            }
        });
        // A fresh API object serves this single request; the answer is dropped if the view is gone
        // when it arrives.
        new FeedbackApiImpl().getThreadList(new LGSimpleHttpRequestCallback<List<FeedbackThread>>() {
            @Override
            public void onSuccess(List<FeedbackThread> threads) {
                if (getView() != null) show(threads);
            }

            @Override
            public void onError(int code, String message) {
                // On failure the list is never filled, and only the server message is shown.
                ToastHelper.getInstance().show(message);
            }
        });
    }

    private void show(final List<FeedbackThread> threads) {
        List<String> rows = new ArrayList<>();
        for (FeedbackThread thread : threads) {
            // A thread of type "Pay" with content "Refund" and a new reply reads "[Pay] Refund"
            // followed by two spaces and the lg_feedback_new_reply text.
            rows.add("[" + thread.feedbackTypeName + "] " + thread.content
                    + (thread.hasNewReply ? "  " + getResString("lg_feedback_new_reply") : ""));
        }
        ListView list = findViewByName("lg_feedback_threads");
        // Rows are built in the order of threads, so a row's position indexes the same list that
        // the click listener captures.
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The detail page is stacked through navigateTo, and the detail's back button pops
                // back to this list.
                navigateTo(FeedbackDetailFragment.newInstance(threads.get(position).id));
            }
        });
    }
}
