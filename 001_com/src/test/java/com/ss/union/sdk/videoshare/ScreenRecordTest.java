/*
 * Exercises the SDK's screen recording and video sharing on Robolectric. The option reply of the
 * shared loopback server turns on the record switch or offers share videos. Each test then drives
 * a game Activity, the SDK pages it asked for, and their buttons. Callbacks append to answers, so
 * outcomes are read in arrival order. Pages are built from the intents the SDK left on the game's
 * shadow, and bytes written at the recorder's default path make a recording exist.
 */
package com.ss.union.sdk.videoshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.activity.VideoPreviewActivity;
import com.ss.union.sdk.common.storage.VideoShareStorage;
import com.ss.union.sdk.videoshare.callback.LGDouYinShareCallback;
import com.ss.union.sdk.videoshare.callback.LGHighQualityVideoShareCallback;
import com.ss.union.sdk.videoshare.callback.LGScreenRecordCallback;
import com.ss.union.sdk.videoshare.dto.LGDouYinShareDTO;
import com.ss.union.sdk.videoshare.dto.enums.LGScreenRecordOperate;
import com.ss.union.sdk.videoshare.result.LGDouYinShareResult;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;
import com.ss.union.sdk.videoshare.service.RecordMediaProjectService;
import com.ss.union.sdk.videoshare.service.ScreenRecorder;
import com.ss.union.sdk.views.GVideoPlayLayout;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordTest {
    /**
     * Collects each callback outcome as a string: a marker or operation name on success, the error
     * number on failure.
     */
    private final List<String> answers = new ArrayList<>();
    private final LGDouYinShareCallback douYinCallback = new LGDouYinShareCallback() {
        @Override
        public void onSuccess() {
            answers.add("shared");
        }

        @Override
        public void onFail(LGDouYinShareResult result) {
            answers.add(String.valueOf(result.getErrNo()));
        }
    };

    /** With the server's switch on, start asks the player's consent; a refusal and a stop with no recording fail. */
    @Test
    public void recordingNeedsTheSwitchAndConsent() throws Exception {
        // Set before start so that init's option request sees the switch on. The await then waits
        // until SdkConfig reflects it.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"record_screen_switch\":{\"status\":true}}}");
        SignedIn.start();
        assertTrue(Loopback.await(() -> SdkConfig.getInstance().isRecordScreenEnabled()));
        // Reset at once because the server is shared by every test in the JVM, and later option
        // requests should not carry the switch.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{}}");
        assertEquals(0, LGSDK.checkSupScreenRecord().getErrNo());
        LGScreenRecordCallback callback = new LGScreenRecordCallback() {
            @Override
            public void onSuccess(LGScreenRecordOperate operate) {
                answers.add(operate.name());
            }

            @Override
            public void onFail(LGScreenRecordResult result) {
                answers.add(String.valueOf(result.getErrNo()));
            }
        };
        Activity game = Pages.game();
        // Stopping before any start fails with the wrong-state errno synchronously, since
        // answers.get(0) is read without waiting.
        LGSDK.screenRecordOperate(game, LGScreenRecordOperate.STOP, callback);
        assertEquals(String.valueOf(LGScreenRecordResult.ERRNO_WRONG_STATE), answers.get(0));

        LGSDK.screenRecordOperate(game, LGScreenRecordOperate.START, callback);
        // Start does not record directly; it asks for MobileActivity in the screen-record flow.
        assertEquals(MobileActivity.FLOW_SCREEN_RECORD, Pages.startedFlow(game));
        MobileActivity consent = Pages.opened(game);
        // The consent page asks for a result. Answering RESULT_CANCELED plays the player's
        // refusal, which must yield the permission-denied errno and close the page.
        ShadowActivity.IntentForResult asked = shadowOf(consent).getNextStartedActivityForResult();
        shadowOf(consent).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        // Runs the work posted by the result handling before the answer is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(String.valueOf(LGScreenRecordResult.ERRNO_PERMISSION_DENIED), answers.get(1));
        assertTrue(consent.isFinishing());
    }

    /**
     * The server's share video opens in its preview while the day's shares last: back cancels,
     * sharing needs the video, which can't be had here, and then none is left.
     */
    @Test
    public void highQualityShareOfTheServersVideo() throws Exception {
        // A path on the loopback server for which it has no video, so the share's fetch of it
        // fails.
        String video = Loopback.server().getBaseUrl() + "/sdk/feedback/images/none.mp4";
        // The share count of 2 lets two calls open the preview; the third call below finds none
        // left.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"share_videos\":{\"share_count\":2,"
                + "\"video_list\":[{\"video_id\":7,\"video_url\":\"" + video + "\",\"cover_image\":\"\"}]}}}");
        SignedIn.start();
        Activity game = Pages.game();
        LGHighQualityVideoShareCallback callback = new LGHighQualityVideoShareCallback() {
            @Override
            public void onSuccess() {
                answers.add("shared");
            }

            @Override
            public void onFail(int code, String message) {
                answers.add(String.valueOf(code));
            }
        };
        // The share video arrives asynchronously after init; this waits until it is stored in
        // VideoShareStorage.
        assertTrue(Loopback.await(() -> VideoShareStorage.getInstance(game).queryShareVideo() != null));
        LGSDK.highQualityVideoShare(game, callback);
        // Cleared right after the call, so that later option requests on the shared server no
        // longer offer share videos.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{}}");
        // The preview is built from the intent that highQualityVideoShare left on the game.
        Activity preview = Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Back cancels: the callback gets -1004 synchronously, and the preview finishes.
        preview.onBackPressed();
        assertEquals("[-1004]", answers.toString());
        assertTrue(preview.isFinishing());

        LGSDK.highQualityVideoShare(game, callback);
        preview = Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Sharing tries to fetch the video from the path above. The failure code comes back
        // asynchronously, hence the await.
        preview.findViewById(R.id.lg_video_share).performClick();
        assertTrue(Loopback.await(() -> answers.contains("404")));
        assertTrue(preview.isFinishing());

        // Two previews have used up the share count of 2, so this call fails at once, and NO_VIDEO
        // is the third answer.
        LGSDK.highQualityVideoShare(game, callback);
        assertEquals(String.valueOf(LGException.NO_VIDEO), answers.get(2));
    }

    /** The recording opens in its preview; its share button hands it to the Douyin app, and the game hears it as the page closes. */
    @Test
    public void recordingSharedFromItsPreview() throws Exception {
        SignedIn.start();
        Activity game = Pages.game();
        // A package installed under DOUYIN_PACKAGE makes the Douyin app present for the SDK's
        // check.
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = ScreenRecordManager.DOUYIN_PACKAGE;
        shadowOf(game.getPackageManager()).installPackage(douyin);
        // Writing bytes at the recorder's default path gives the share a recording to hand over.
        Files.write(Paths.get(ScreenRecorder.getDefaultFilePath()), new byte[]{0, 0, 0, 24});
        LGDouYinShareDTO dto = new LGDouYinShareDTO();
        dto.activity = game;
        LGSDK.douYinShare(douYinCallback, dto);
        Activity preview = Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        // Opening the preview reports nothing yet; success is reported only on the share click.
        assertTrue(answers.isEmpty());
        preview.findViewById(R.id.lg_video_share).performClick();
        assertEquals("[shared]", answers.toString());
        // The share sends an intent addressed to the Douyin package. The preview's result extra
        // carries the Douyin success action code.
        assertEquals(ScreenRecordManager.DOUYIN_PACKAGE, shadowOf(preview).getNextStartedActivity().getPackage());
        assertTrue(preview.isFinishing());
        assertEquals(MobileActivity.ACTIVITY_RESULT_CODE_DOUYIN_SUCCESS,
                shadowOf(preview).getResultIntent().getStringExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE));
    }

    /** The preview's player, playing, is given a video that is missing: play and its surface going away are harmless. */
    @Test
    public void previewPlayerOutlivesAMissingVideo() throws Exception {
        // Every data source reports a 1000 ms duration and no preparation delay, so the shadow
        // player can prepare any path.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Files.write(Paths.get(ScreenRecorder.getDefaultFilePath()), new byte[]{0, 0, 0, 24});
        GVideoPlayLayout layout = new GVideoPlayLayout(Pages.game());
        SurfaceHolder holder = ((SurfaceView) layout.findViewById(R.id.surface_view)).getHolder();
        // config answers true for the file just written and false for the missing one below.
        assertTrue(layout.config(ScreenRecorder.getDefaultFilePath()));
        layout.surfaceCreated(holder);
        shadowOf(Looper.getMainLooper()).idle();

        // While the player is playing, a missing path, a later startPlay and the surface going
        // away must not throw. The test passes if nothing does.
        assertFalse(layout.config("/no/such/video.mp4"));
        layout.startPlay();
        layout.surfaceDestroyed(holder);
    }

    /** Restarted by the system without the capture permission's result, the recording service stops. */
    @Test
    public void recordingServiceRestartedWithoutItsResultStops() {
        RecordMediaProjectService service = Robolectric.buildService(RecordMediaProjectService.class).create().get();
        // A null intent, as the system gives when it restarts a service, carries no capture
        // result. The service must return START_NOT_STICKY and stop itself.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** Without the Douyin app or a recording there is nothing to share. */
    @Test
    public void nothingToShare() throws Exception {
        SignedIn.start();
        Activity game = Pages.game();
        // Nothing is installed under DOUYIN_PACKAGE in this test, so the check is false.
        assertFalse(LGSDK.checkSupDouYinShare(game));
        LGDouYinShareDTO dto = new LGDouYinShareDTO();
        dto.activity = game;
        LGSDK.douYinShare(douYinCallback, dto);
        // Read without waiting, so the ERRNO_NO_VIDEO failure must be reported synchronously.
        assertEquals(String.valueOf(LGDouYinShareResult.ERRNO_NO_VIDEO), answers.get(0));
    }
}
