/*
 * Shows the platform's screen-capture consent dialog once and routes the answer. A yes goes to the
 * foreground service as the result code and Intent extras; a no goes straight to the manager. The
 * host activity is finished once the answer is handled, so the fragment lives only as long as the
 * request.
 */
package com.ss.union.sdk.videoshare.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ss.union.sdk.videoshare.ScreenRecordManager;
import com.ss.union.sdk.videoshare.service.RecordMediaProjectService;

/**
 * Asks the player's consent to record the screen; a yes starts RecordMediaProjectService with the
 * answer, which hands the projection to ScreenRecordManager. The page closes either way.
 */
public class ScreenRecordFragment extends Fragment {
    /**
     * androidx fragments accept only request codes that fit in the lower 16 bits, and 1001 does.
     */
    private static final int REQUEST_CAPTURE = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the earlier request is still pending and its result still arrives here,
        // so asking again would show the dialog twice.
        if (savedInstanceState != null) return;
        MediaProjectionManager manager = (MediaProjectionManager) requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_CAPTURE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) return;
        // The application context keeps the service start independent of the activity, which is
        // finished right after.
        Context context = requireContext().getApplicationContext();
        if (resultCode == Activity.RESULT_OK && data != null) {
            // On Android 8.0 and later this uses startForegroundService, so the service must call
            // startForeground soon after. The extra keys "code" and "data" must match the ones the
            // service reads.
            ContextCompat.startForegroundService(context, new Intent(context, RecordMediaProjectService.class)
                    .putExtra("code", resultCode)
                    .putExtra("data", data));
        } else {
            ScreenRecordManager.getInstance().onConsentRefused();
        }
        requireActivity().finish();
    }
}
