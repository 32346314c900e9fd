package com.ss.union.sdk.feedback.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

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
        final boolean[] submitted = new boolean[1];
        LGSDK.openUserFeedback(game, () -> submitted[0] = true);
        MobileActivity page = Pages.opened(game);
        Pages.type(page, R.id.lg_feedback_content, "The game freezes");
        Pages.click(page, R.id.lg_feedback_submit);
        assertTrue(Loopback.await(() -> submitted[0]));
        assertTrue(page.isFinishing());

        FeedbackApiImpl api = new FeedbackApiImpl();
        CallbackResult<List<FeedbackThread>> list = new CallbackResult<>();
        api.getThreadList(list);
        FeedbackThread thread = await(list).get(0);
        Loopback.server().addStaffReply("10001", "open-f", thread.id, "Fixed in 1.2");

        LGSDK.openUserFeedback(game, () -> submitted[0] = true);
        MobileActivity again = Pages.opened(game);
        View dot = again.findViewById(R.id.lg_user_feedback_record_reddot);
        assertTrue(Loopback.await(() -> dot.getVisibility() == View.VISIBLE));
        Pages.click(again, R.id.lg_user_feedback_record);
        assertTrue(Loopback.await(() -> again.findViewById(R.id.lg_feedback_threads) != null));
        ListView threads = again.findViewById(R.id.lg_feedback_threads);
        assertTrue(Loopback.await(() -> threads.getAdapter() != null));
        assertTrue(threads.getAdapter().getItem(0).toString().contains("The game freezes"));
        threads.performItemClick(null, 0, 0);
        assertTrue(Loopback.await(() -> again.findViewById(R.id.lg_feedback_detail_posts) != null));
        TextView posts = again.findViewById(R.id.lg_feedback_detail_posts);
        assertTrue(Loopback.await(() -> posts.getText().toString().contains("staff: Fixed in 1.2")));

        Pages.type(again, R.id.lg_feedback_reply_content, "Thanks");
        Pages.click(again, R.id.lg_feedback_reply_send);
        assertTrue(Loopback.await(() -> posts.getText().toString().contains("Thanks")));
        CallbackResult<LGFeedbackStatus> read = new CallbackResult<>();
        api.getFeedbackStatus(read);
        assertEquals(0, await(read).unreadThreadCount);
    }

    /** Images uploaded come back as URLs the server serves them at. */
    @Test
    public void uploadedImagesAreServedBack() throws Exception {
        SignedIn.as("open-f", "tok-f");
        File file = File.createTempFile("shot", ".png");
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        Files.write(file.toPath(), bytes);

        CallbackResult<List<FeedbackImage>> uploaded = new CallbackResult<>();
        new FeedbackApiImpl().uploadImages(new File[]{file}, uploaded);
        FeedbackImage image = await(uploaded).get(0);
        assertTrue(image.url.startsWith(Loopback.server().getBaseUrl()));
        assertArrayEquals(bytes, Loopback.server().getImage(image.uri));
    }
}
