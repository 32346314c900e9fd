/*
 * The fragment carries the intent and listener in plain fields and starts the Activity from its
 * onCreate. When the result or a start error arrives, it removes itself and calls at most one
 * listener method, chosen by result code.
 */
package com.ss.union.gamecommon.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.ss.union.gamecommon.activityresult.callback.ActivityResultListener;

/**
 * Starts an Activity for its result from any Activity, through a headless fragment added to it,
 * and hands the result to the listener.
 */
public class ActivityResultHelper {
    /**
     * The fragment's own request code. onActivityResult ignores results carrying any other code.
     */
    private static final int REQUEST_CODE = 0x4c47;
    /** The result code of a start that failed: not RESULT_CANCELED, which means the player backed out. */
    public static final int RESULT_START_FAILED = -100;

    public static void startForResult(Activity activity, Intent intent, ActivityResultListener listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        FragmentManager manager = activity.getFragmentManager();
        // Allowing state loss lets the add go through even after the Activity has saved its state.
        // executePendingTransactions then runs the add at once, and with it the onCreate that
        // starts the Activity.
        manager.beginTransaction().add(fragment, "lg_activity_result").commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    public static class ResultFragment extends Fragment {
        private Intent intent;
        private ActivityResultListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment recreated by the system has a null intent, since these fields are not
            // saved, so it starts nothing.
            if (intent == null) return;
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (RuntimeException e) {
                // A start that throws, such as when no Activity matches the intent, reaches the
                // listener as onFailure with RESULT_START_FAILED and the exception.
                finish(new ActivityResultModel(RESULT_START_FAILED, null, e));
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) finish(new ActivityResultModel(resultCode, data, null));
        }

        private void finish(ActivityResultModel model) {
            // The fragment removes itself before reporting so it does not outlive the request.
            // With no listener, the result is dropped.
            if (getFragmentManager() != null) getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (listener == null) return;
            // Only RESULT_OK counts as success. RESULT_CANCELED, RESULT_START_FAILED and any
            // custom code go to onFailure.
            if (model.getResultCode() == Activity.RESULT_OK) listener.onSuccess(model);
            else listener.onFailure(model);
        }
    }
}
