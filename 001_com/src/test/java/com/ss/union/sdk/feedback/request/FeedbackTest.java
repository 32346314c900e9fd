/*
 * Drives the user feedback feature through its pages and its API against the loopback server. One
 * case submits a feedback, adds a staff reply on the server, follows the unread dot into the
 * thread list and detail, replies, and checks that the unread count drops to zero. Another picks a
 * gallery photo into a slot and opens it on the picture wall. The last uploads raw bytes and reads
 * them back by the uri the server returned. The await helper is shared by all three and accepts
 * only a zero code.
 */
package com.ss.union.sdk.feedback.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.sdk.feedback.bean.FeedbackImage;
import com.ss.union.sdk.feedback.bean.FeedbackThread;
import com.ss.union.sdk.feedback.bean.LGFeedbackStatus;
import com.ss.union.sdk.feedback.request.impl.FeedbackApiImpl;
import com.ss.union.testing.CallbackResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Waits until a callback has set the code, fails unless that code is 0, and returns the data,
     * so callers get data only from a successful call.
     */
    private static <T> T await(CallbackResult<T> result) throws Exception {
        assertTrue(Loopback.await(() -> result.code != null));
        assertEquals(Integer.valueOf(0), result.code);
        return result.data;
    }

    /** A feedback submitted on its page; staff's answer is marked, read in the thread, and replied to. */
    @Test
    public void feedbackThreadLife() throws Exception {
        SignedIn.as("open-f", "tok-f");
        Activity game = Pages.game();
        // Set by the callback passed to openUserFeedback once a submit succeeds.
        final boolean[] submitted = new boolean[1];
        LGSDK.openUserFeedback(game, () -> submitted[0] = true);
        MobileActivity page = Pages.opened(game);
        Pages.type(page, R.id.lg_feedback_content, "The game freezes");
        Pages.click(page, R.id.lg_feedback_submit);
        assertTrue(Loopback.await(() -> submitted[0]));
        // A successful submit is expected to close the feedback page as well.
        assertTrue(page.isFinishing());

        // The API is called directly to find the new thread's id, which the server needs in order
        // to attach a reply.
        FeedbackApiImpl api = new FeedbackApiImpl();
        CallbackResult<List<FeedbackThread>> list = new CallbackResult<>();
        api.getThreadList(list);
        FeedbackThread thread = await(list).get(0);
        // The reply is added on the server for open-f, so the next opening of the page sees the
        // thread as unread.
        Loopback.server().addStaffReply("10001", "open-f", thread.id, "Fixed in 1.2");

        // Reopening the page fetches the status again, and the red dot must become visible once
        // that status reports the reply.
        LGSDK.openUserFeedback(game, () -> submitted[0] = true);
        MobileActivity again = Pages.opened(game);
        View dot = again.findViewById(R.id.lg_user_feedback_record_reddot);
        assertTrue(Loopback.await(() -> dot.getVisibility() == View.VISIBLE));
        Pages.click(again, R.id.lg_user_feedback_record);
        assertTrue(Loopback.await(() -> again.findViewById(R.id.lg_feedback_threads) != null));
        ListView threads = again.findViewById(R.id.lg_feedback_threads);
        assertTrue(Loopback.await(() -> threads.getAdapter() != null));
        // The first list item is the thread just submitted, matched by its content text.
        assertTrue(threads.getAdapter().getItem(0).toString().contains("The game freezes"));
        // The view and id arguments do not matter here. Position 0 opens the first thread's
        // detail.
        threads.performItemClick(null, 0, 0);
        assertTrue(Loopback.await(() -> again.findViewById(R.id.lg_feedback_detail_posts) != null));
        TextView posts = again.findViewById(R.id.lg_feedback_detail_posts);
        // Staff replies are expected in the posts text with a staff: prefix.
        assertTrue(Loopback.await(() -> posts.getText().toString().contains("staff: Fixed in 1.2")));

        Pages.type(again, R.id.lg_feedback_reply_content, "Thanks");
        Pages.click(again, R.id.lg_feedback_reply_send);
        // The player's own reply must appear in the same posts view once it is sent.
        assertTrue(Loopback.await(() -> posts.getText().toString().contains("Thanks")));
        CallbackResult<LGFeedbackStatus> read = new CallbackResult<>();
        api.getFeedbackStatus(read);
        // After the detail has been opened and answered, no thread counts as unread.
        assertEquals(0, await(read).unreadThreadCount);
    }

    /** A photo picked from the gallery on the feedback page is compressed, shown in its slot, and seen on the picture wall. */
    @Test
    public void galleryPhotoIsShownOnThePictureWall() throws Exception {
        SignedIn.as("open-f", "tok-f");
        Activity game = Pages.game();
        LGSDK.openUserFeedback(game, () -> { });
        MobileActivity page = Pages.opened(game);
        ViewGroup slots = page.findViewById(R.id.lg_feedback_photo_container);
        // Clicking the first slot, which starts out as the add button, opens a chooser dialog.
        slots.getChildAt(0).performClick();
        // Item 1 of the chooser is expected to start a document-open request for a picture.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        // A real 40 by 30 PNG is written, so decoding and compression have an actual image to work
        // on.
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning the file's URI as the picker's result feeds the photo back into the page.
        shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two children means the photo now fills the first slot and an add slot follows it.
        assertTrue(Loopback.await(() -> slots.getChildCount() == 2));

        // The first slot now holds the photo, so clicking it opens the picture wall dialog instead
        // of the chooser.
        slots.getChildAt(0).performClick();
        assertTrue(Loopback.await(() -> page.getFragmentManager().findFragmentByTag("lg_picture_wall") != null));
        View wall = ((DialogFragment) page.getFragmentManager().findFragmentByTag("lg_picture_wall")).getDialog().getWindow().getDecorView();
        // The detail image may load after the dialog appears, so the test waits until it is
        // present, has a drawable and is shown.
        assertTrue(Loopback.await(() -> {
            ImageView picture = wall.findViewById(R.id.lg_feedback_wall_iv_detail);
            return picture != null && picture.getDrawable() != null && picture.isShown();
        }));
    }

    /** Images uploaded come back as URLs the server serves them at. */
    @Test
    public void uploadedImagesAreServedBack() throws Exception {
        SignedIn.as("open-f", "tok-f");
        File file = File.createTempFile("shot", ".png");
        // Eight fixed bytes are written as the file, and the server must hand back exactly these
        // bytes.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(file.toPath(), bytes);

        CallbackResult<List<FeedbackImage>> uploaded = new CallbackResult<>();
        new FeedbackApiImpl().uploadImages(new File[]{file}, uploaded);
        FeedbackImage image = await(uploaded).get(0);
        // The returned URL points at the loopback server, and the image's uri is the key its
        // stored bytes are read back by.
        assertTrue(image.url.startsWith(Loopback.server().getBaseUrl()));
        assertArrayEquals(bytes, Loopback.server().getImage(image.uri));
    }
}
