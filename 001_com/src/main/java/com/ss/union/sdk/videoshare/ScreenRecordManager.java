/*
 * One shared instance carries a recording through several entry points. The game's START opens the
 * consent page, and the answer comes back later through setMediaProjection or onConsentRefused.
 * The ScreenRecorder built from that answer reports trouble through onFailure and onError. The
 * fields recorder, callback and waitingForConsent hold this shared state, and the recorder's state
 * (END when there is none) decides which operations are allowed. Sharing is separate: it looks for
 * the recorded file only once nothing is being recorded, and the preview path parks the game's
 * share callback until the preview page takes it once.
 */
package com.ss.union.sdk.videoshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.gamecommon.util.FileUtils;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.activity.VideoPreviewActivity;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.common.LGCommonFileProvider;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGScreenRecordCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;
import com.ss.union.sdk.videoshare.service.RecordMediaProjectService;
import com.ss.union.sdk.videoshare.service.ScreenRecorder;

import java.io.File;

/**
 * Screen recording and sharing to Douyin. Start asks the player's consent (MobileActivity's
 * screen-record page), whose media projection comes back through RecordMediaProjectService;
 * pause, resume and stop act on the running recording, and stop (or the length limit) ends the
 * service. The last recording can be shared to the Douyin app.
 */
public class ScreenRecordManager implements ScreenRecorder.RecordCallback {
    /**
     * Douyin's package name, used both to test whether the app is installed and to aim the share
     * intent at it.
     */
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static final ScreenRecordManager INSTANCE = new ScreenRecordManager();
    /**
     * Null until the player first consents, and replaced by a new recorder on each later consent.
     */
    private ScreenRecorder recorder;
    /**
     * The callback of the last accepted START; consent, init-failure and length-limit results go
     * here, not to the callbacks passed with PAUSE, RESUME or STOP.
     */
    private LGScreenRecordCallback callback;
    /**
     * True from an accepted START until the consent answer arrives, so a second START while the
     * consent page is open is refused.
     */
    private boolean waitingForConsent;
    /**
     * Set by douYinShare and cleared by takeShareCallback; a second douYinShare before the take
     * replaces the first callback.
     */
    private LGDouYinShareCallback shareCallback;

    public static ScreenRecordManager getInstance() {
        return INSTANCE;
    }

    public static boolean isDouYinShareSupported(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // is what the false result rests on.
            context.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Errno 0 when this device and the server's switch allow recording. */
    public static LGScreenRecordResult checkScreenRecordSupport() {
        LGScreenRecordResult result = new LGScreenRecordResult();
        SdkConfig config = SdkConfig.getInstance();
        // The OS check comes first: below Lollipop (API 21) the answer is not-supported whatever
        // the server's switch says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            result.setErrno(LGScreenRecordResult.ERRNO_NOT_SUPPORTED);
        } else if (!config.isRecordScreenEnabled()) {
            // A switched-off server may send its own code; when that code is 0, -2001 is used
            // instead. The message is replaced only when the server sends a non-empty one.
            result.setErrno(config.getRecordScreenCode() != 0 ? config.getRecordScreenCode() : LGScreenRecordResult.ERRNO_NOT_SUPPORTED);
            if (!TextUtils.isEmpty(config.getRecordScreenMessage())) result.setErrMsg(config.getRecordScreenMessage());
        } else {
            result.setErrno(LGScreenRecordResult.ERRNO_SUCCESS);
        }
        return result;
    }

    public void screenRecordOperate(Activity activity, LGScreenRecordOperate operate, LGScreenRecordCallback screenRecordCallback) {
        // A missing recorder counts as END, so PAUSE, RESUME and STOP before any recording fall
        // through to the wrong-state error.
        ScreenRecorder.RecordState state = recorder == null ? ScreenRecorder.RecordState.END : recorder.getState();
        switch (operate) {
            case START:
                LGScreenRecordResult support = checkScreenRecordSupport();
                if (support.getErrNo() != LGScreenRecordResult.ERRNO_SUCCESS) {
                    fail(screenRecordCallback, support);
                } else if (state != ScreenRecorder.RecordState.END || waitingForConsent) {
                    fail(screenRecordCallback, LGScreenRecordResult.ERRNO_WRONG_STATE);
                } else {
                    // The callback is replaced only when START is accepted, so a refused START
                    // cannot take over the running recording's callback.
                    callback = screenRecordCallback;
                    waitingForConsent = true;
                    // No success is reported here; it comes with the consent answer in
                    // setMediaProjection.
                    MobileActivity.startScreenRecord(activity, MobileActivity.FLOW_SCREEN_RECORD);
                }
                return;
            case PAUSE:
                // PAUSE is allowed only from RECORDING, and RESUME only from PUASED; each mismatch
                // breaks out to the error below.
                if (state != ScreenRecorder.RecordState.RECORDING) break;
                recorder.pause();
                succeed(screenRecordCallback, operate);
                return;
            case RESUME:
                if (state != ScreenRecorder.RecordState.PUASED) break;
                recorder.resume();
                succeed(screenRecordCallback, operate);
                return;
            case STOP:
                // STOP is allowed from any state but END, including while paused.
                if (state == ScreenRecorder.RecordState.END) break;
                finishRecording();
                succeed(screenRecordCallback, operate);
                return;
            default:
                break;
        }
        // Reached only through a break, when the operation does not fit the current state.
        fail(screenRecordCallback, LGScreenRecordResult.ERRNO_WRONG_STATE);
    }

    /** The player's answer to the consent request: the projection, or null when refused. */
    public void setMediaProjection(MediaProjection mediaProjection) {
        // Cleared before anything else, so a refused consent leaves START usable again.
        waitingForConsent = false;
        Context context = SdkBaseContext.getContext();
        if (mediaProjection == null) {
            // A refusal stops the service and reports -2003 to the callback saved at START.
            stopService(context);
            fail(callback, LGScreenRecordResult.ERRNO_PERMISSION_DENIED);
            return;
        }
        // The manager passes itself as the RecordCallback, so the recorder's onFailure and onError
        // calls land in this class.
        recorder = new ScreenRecorder(context, this);
        recorder.setMediaProjection(mediaProjection);
        recorder.start();
        // Success is reported only when the recorder actually reached RECORDING.
        if (recorder.getState() == ScreenRecorder.RecordState.RECORDING) succeed(callback, LGScreenRecordOperate.START);
    }

    /** The player refused consent before any projection was asked for. */
    public void onConsentRefused() {
        setMediaProjection(null);
    }

    @Override
    public void onFailure() {
        // The service is stopped before the game hears -2004.
        stopService(SdkBaseContext.getContext());
        fail(callback, LGScreenRecordResult.ERRNO_INIT_FAILED);
    }

    /** The length limit: the recording ends and is kept. */
    @Override
    public void onError(int code) {
        // The recording is stopped and the service ended before the error is reported, so the file
        // is kept; the code reaches the game unchanged as the errno.
        finishRecording();
        fail(callback, code);
    }

    /** The file of the last recording, or null. */
    public String getLastRecording() {
        String path = ScreenRecorder.getDefaultFilePath();
        // Paused also counts as recording, so the file is never offered while the recorder may
        // still be writing it.
        boolean recording = recorder != null && recorder.getState() != ScreenRecorder.RecordState.END;
        return !recording && FileUtils.isFileExists(path) ? path : null;
    }

    /**
     * Opens the last recording in its preview from dto.activity; the callback hears how its share
     * went when the page closes.
     */
    public void douYinShare(LGDouYinShareCallback douYinShareCallback, LGDouYinShareDTO shareDTO) {
        // On null, lastRecording has already sent the no-video error to the callback.
        String path = lastRecording(douYinShareCallback);
        if (path == null) return;
        shareCallback = douYinShareCallback;
        VideoPreviewActivity.startVideoPreview(shareDTO.activity, 1, path, MobileActivity.FLOW_VIDEO_PREVIEW);
    }

    /** Shares the last recording to Douyin from dto.activity at once. */
    public void quickShareToDouYin(LGDouYinShareCallback douYinShareCallback, LGDouYinShareDTO shareDTO) {
        String path = lastRecording(douYinShareCallback);
        // No preview step: the file goes straight to Douyin and the game's callback hears the
        // outcome.
        if (path != null) shareToDouYin(shareDTO.activity, new File(path), douYinShareCallback);
    }

    /** The last recording's file, or null with the no-video error told to the callback. */
    private String lastRecording(LGDouYinShareCallback douYinShareCallback) {
        String path = getLastRecording();
        if (path == null) {
            LGDouYinShareResult result = new LGDouYinShareResult();
            result.setErrno(LGDouYinShareResult.ERRNO_NO_VIDEO);
            douYinShareCallback.onFail(result);
        }
        return path;
    }

    /** The game's callback of the recording's preview share, handed over once. */
    public LGDouYinShareCallback takeShareCallback() {
        // Returns the callback and clears it, so the outcome is reported at most once; a second
        // call gets null.
        LGDouYinShareCallback douYinShareCallback = shareCallback;
        shareCallback = null;
        return douYinShareCallback;
    }

    /** Hands a video file to the Douyin app's share page. */
    public static void shareToDouYin(Activity activity, File video, LGDouYinShareCallback callback) {
        // The install check comes first; without Douyin the callback gets -3001 and no intent is
        // sent.
        if (!isDouYinShareSupported(activity)) {
            LGDouYinShareResult result = new LGDouYinShareResult();
            result.setErrno(LGDouYinShareResult.ERRNO_NOT_INSTALLED);
            callback.onFail(result);
            return;
        }
        // The authority is the app's package plus ".LGCommonFileProvider", so for package
        // com.example.game it is "com.example.game.LGCommonFileProvider"; it must match the
        // provider's declared authority.
        Uri uri = LGCommonFileProvider.getUriForFile(activity, activity.getPackageName() + ".LGCommonFileProvider", video);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(DOUYIN_PACKAGE)
                .setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // Success means the share page was launched, not that Douyin finished posting.
        callback.onSuccess();
    }

    /**
     * Callers reach this only with a recorder: STOP requires a state other than END, and onError
     * comes from the recorder itself.
     */
    private void finishRecording() {
        recorder.stop();
        stopService(SdkBaseContext.getContext());
    }

    private static void stopService(Context context) {
        // Ends the projection service started by the consent page; stopService on a service that
        // is not running just returns false.
        context.stopService(new Intent(context, RecordMediaProjectService.class));
    }

    private static void succeed(LGScreenRecordCallback callback, LGScreenRecordOperate operate) {
        // A null callback from the game is allowed and simply gets no answer.
        if (callback != null) callback.onSuccess(operate);
    }

    private static void fail(LGScreenRecordCallback callback, int errno) {
        LGScreenRecordResult result = new LGScreenRecordResult();
        result.setErrno(errno);
        fail(callback, result);
    }

    private static void fail(LGScreenRecordCallback callback, LGScreenRecordResult result) {
        if (callback != null) callback.onFail(result);
    }
}
