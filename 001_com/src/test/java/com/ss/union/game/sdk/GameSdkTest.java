/*
 * Each test sets the loopback server's option or announcements, runs init, and waits with
 * Loopback.await for the effect to appear. The two option tests put DEFAULT_OPTION back at the
 * end, so later tests see the plain reply again. The announcement test relies on the record of
 * shown announcements that persists between its two inits.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGPrivacyPolicyCallback;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSdkTest {
    /**
     * A success reply whose data object is empty, restored after each test that changes the
     * option.
     */
    private static final String DEFAULT_OPTION = "{\"status\":0,\"message\":\"success\",\"data\":{}}";

    /** Init starts analytics and the ad SDK and applies the server's option, even one without share videos. */
    @Test
    public void initAppliesTheServersOption() throws Exception {
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"device_config\":{\"identify_validate_popup_config\":{\"show\":true},\"ignore_game_time_prohibition\":false}}}}");
        // Before init the real-name window flag is off, so the later true can only come from the
        // option.
        assertFalse(SdkConfig.getInstance().shouldShowRealNameWindow());

        GameSdk.init(RuntimeEnvironment.getApplication(), SignedIn.config().build());

        // Waits until the option has been applied. Its device config turns the identify popup on
        // and does not ignore the game-time prohibition, so unverified play during curfew is
        // refused.
        assertTrue(Loopback.await(() -> SdkConfig.getInstance().shouldShowRealNameWindow()));
        assertFalse(SdkConfig.getInstance().canPlayInCurfewUnverified());
        // Init has also started the ad SDK, and analytics already has a non-empty device id.
        assertTrue(GameSdkManager.getInstance().isAdSdkInit());
        assertFalse(AppLog.getDid().isEmpty());
        Loopback.server().setOption(DEFAULT_OPTION);
    }

    /** When the server asks for it, init shows the privacy popup until the player agrees. */
    @Test
    public void privacyPopupUntilAgreed() throws Exception {
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"privacy_popup_config\":{\"use_privacy_popup\":true}}}}");
        final List<String> answers = new ArrayList<>();
        LGSDK.setPrivacyPolicyCallback(new LGPrivacyPolicyCallback() {
            @Override
            public void onAgree() {
                answers.add("agree");
            }

            @Override
            public void onDisagree() {
                answers.add("disagree");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        LGSDK.init(app, SignedIn.config().build());
        // The popup starts asynchronously, so the test waits until an activity start is queued. It
        // then builds that intent into a real MobileActivity to press its button.
        assertTrue(Loopback.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        MobileActivity popup = Robolectric.buildActivity(MobileActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Pressing the primary button counts as agreeing; the callback hears agree and nothing
        // else.
        Pages.click(popup, R.id.lg_notice_primary_btn);
        assertEquals("[agree]", answers.toString());

        // After agreement, a second init starts no popup. The fixed sleep and the looper drain
        // give a late start time to appear before the check.
        LGSDK.init(app, SignedIn.config().build());
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
        Loopback.server().setOption(DEFAULT_OPTION);
    }

    /**
     * Init shows the game's announcements one after another, an image where one has it; at the
     * next start the one shown within its rate (24 hours) is left out.
     */
    @Test
    public void initShowsTheAnnouncementsDue() throws Exception {
        // Announcement 1 has rate 0 and no image. Announcement 2 has a 24-hour rate and an image
        // served by the loopback server.
        Loopback.server().addAnnounce("10002", new JSONObject().put("id", 1).put("title", "Update").put("rate", 0));
        Loopback.server().addAnnounce("10002", new JSONObject().put("id", 2).put("title", "Event").put("rate", 24)
                .put("image", Loopback.server().getBaseUrl() + "/sdk/feedback/images/event.png"));
        MobileActivity page = announcements();
        assertEquals("Update", ((TextView) page.findViewById(R.id.lg_notice_title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.lg_notice_image).getVisibility());
        // The primary button moves on to the next announcement; after the last one it finishes the
        // page.
        Pages.click(page, R.id.lg_notice_primary_btn);
        assertEquals("Event", ((TextView) page.findViewById(R.id.lg_notice_title)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.lg_notice_image).getVisibility());
        Pages.click(page, R.id.lg_notice_primary_btn);
        assertTrue(page.isFinishing());

        // Second start: Event was shown within its 24-hour rate and is left out, while Update,
        // with rate 0, is shown again and alone.
        page = announcements();
        assertEquals("Update", ((TextView) page.findViewById(R.id.lg_notice_title)).getText().toString());
        assertEquals("关闭", ((TextView) page.findViewById(R.id.lg_notice_primary_btn)).getText().toString());
    }

    /** Inits app 10002 and opens the announcement page it starts. */
    private static MobileActivity announcements() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LGSDK.init(app, SignedIn.config().appID("10002").build());
        final Intent[] started = new Intent[1];
        // Activities started by init are taken one by one and skipped until one carries the
        // announcement flow type. That first matching intent is kept and built into the page.
        assertTrue(Loopback.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getIntExtra(MobileActivity.BUNDLE_FLOW_TYPE, 0) == MobileActivity.FLOW_ANNOUNCE_CODE) started[0] = next;
            return started[0] != null;
        }));
        return Robolectric.buildActivity(MobileActivity.class, started[0]).setup().get();
    }
}
