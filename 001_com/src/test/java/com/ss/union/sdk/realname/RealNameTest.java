/*
 * Drives real-name verification and the anti-addiction rules through the SDK's pages and the
 * loopback server. The two callbacks turn every result into a string in answers, so each case
 * asserts on entries by index in arrival order. Separate stops lists collect the global
 * anti-addiction stops. The cases cover an account verified as an adult, the device check, calls
 * with no player and the global callback, guests verified during their trial time, a guest on a
 * device already known as a minor's, and the back key. Main-looper time is advanced with idleFor
 * to cross the time limits.
 */
package com.ss.union.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.game.sdk.SdkConfig;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.realname.callback.LGCheckDeviceRealNameCallback;
import com.ss.union.sdk.realname.model.IdentifyParams;
import com.ss.union.sdk.realname.request.RealNameRequester;
import com.ss.union.sdk.realname.result.LGAntiAddictionGlobalResult;
import com.ss.union.sdk.realname.result.LGRealNameResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    /**
     * Shared by both callbacks and compared by position, so each case depends on the exact number
     * and order of results it produces.
     */
    private final List<String> answers = new ArrayList<>();
    private final LGRealNameAuthCallback authCallback = new LGRealNameAuthCallback() {
        @Override
        public void onSuccess(boolean realNameValid, boolean isAdult) {
            // A success is recorded as validity then adulthood, so a verified adult reads true
            // true.
            answers.add(realNameValid + " " + isAdult);
        }

        @Override
        public void onFail(LGException exception) {
            // A failure is recorded by its error code alone, such as -5001 or -4001.
            answers.add(String.valueOf(exception.getError()));
        }
    };

    private final LGCheckDeviceRealNameCallback deviceCheck = new LGCheckDeviceRealNameCallback() {
        @Override
        public void onSuc(boolean realNameValid, boolean adult) {
            // The device prefix keeps device results apart from account results in the same list.
            answers.add("device " + realNameValid + " " + adult);
        }

        @Override
        public void onFail(int code, String msg) {
            answers.add("device " + code);
        }
    };

    /** A signed-in player gives a name and ID number; the account is verified as an adult. */
    @Test
    public void accountRealNameAuth() throws Exception {
        SignedIn.as("open-r", "tok-r");
        Activity game = Pages.game();
        MobileActivity page = realNameForm(game, "张三");
        // A malformed ID number is rejected on the page without any callback, so answers stays
        // empty.
        Pages.type(page, R.id.lg_real_name_id_et, "12345");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(answers.isEmpty());

        // This ID number is one the server verifies as an adult's.
        Pages.type(page, R.id.lg_real_name_id_et, "11010519491231002X");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("true true", answers.get(0));
        // The verified state is also stored on the current account.
        assertTrue(AccountManager.getInstance().isRealNameVerified());

        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        // Asking again after verification fails with -5001. The result is read right away, not
        // awaited, so it is delivered without opening a page.
        assertEquals("-5001", answers.get(1));
    }

    /** The game asks for the player's real name: past the notice, the form with the name filled in. */
    private MobileActivity realNameForm(Activity game, String name) {
        // Opens the real-name flow, which starts on a notice page. The notice's primary button
        // leads to the form, where the name is typed, and the page is returned for the ID number.
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        MobileActivity page = Pages.opened(game);
        Pages.click(page, R.id.lg_notice_primary_btn);
        Pages.type(page, R.id.lg_real_name_name_et, name);
        return page;
    }

    /**
     * The device's state comes from the server, then from the stored record; real name needs a
     * player, and the game's global callback hears it when the call brings none.
     */
    @Test
    public void deviceCheckAndNoPlayer() throws Exception {
        SignedIn.start();
        LGSDK.getRealNameManager().checkDeviceRealName(deviceCheck);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        // The first device check is answered from the server: not verified and not adult.
        assertEquals("device false false", answers.get(0));
        LGSDK.getRealNameManager().checkDeviceRealName(deviceCheck);
        // The second check is read without awaiting, so it must be answered synchronously from the
        // record stored by the first.
        assertEquals("device false false", answers.get(1));

        LGSDK.getRealNameManager().realNameAuth(Pages.game(), authCallback);
        // With no player signed in, realNameAuth fails at once with -4001.
        assertEquals("-4001", answers.get(2));
        LGSDK.getRealNameManager().setGlobalRealNameAuthCallback(authCallback);
        try {
            // With a null callback, the same failure goes to the global callback, which here also
            // writes to answers.
            LGSDK.getRealNameManager().realNameAuth(Pages.game(), null);
        } finally {
            // The global callback is cleared in finally, so it cannot leak into later calls even
            // if the call throws.
            LGSDK.getRealNameManager().setGlobalRealNameAuthCallback(null);
        }
        assertEquals("-4001", answers.get(3));
    }

    /**
     * A guest signs in and gives a real name during the trial hour: a refused ID number is shown;
     * verified as an adult, the count ends and nothing stops the game.
     */
    @Test
    public void guestVerifiedAsAdultDuringTheTrialPlaysOn() throws Exception {
        final List<LGAntiAddictionGlobalResult> stops = new ArrayList<>();
        SignedIn.start();
        // Every stop the anti-addiction rules issue is collected here. An empty list at the end
        // means the game was never stopped.
        LGSDK.getRealNameManager().setAntiAddictionGlobalCallback(stops::add);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        // The visitor option on the login page signs in a guest.
        Pages.click(Pages.opened(game), R.id.lg_login_visitor_view);
        assertTrue(Loopback.await(LGSDK::isVisitor));

        MobileActivity page = realNameForm(game, "王五");
        // The server refuses this ID number, so the page shows an error text and the callback
        // stays silent.
        Pages.type(page, R.id.lg_real_name_id_et, "110101200001011231");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        TextView error = page.findViewById(R.id.lg_real_name_error_tv);
        assertTrue(Loopback.await(() -> error.getText().length() > 0));
        assertTrue(answers.isEmpty());
        Pages.type(page, R.id.lg_real_name_id_et, "11010519491231002X");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("true true", answers.get(0));
        // Advancing the main looper 61 minutes runs past the trial hour. Since the guest is now
        // verified as an adult, no stop may fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(stops.isEmpty());
        // Verification is already done, so the call fails with -5001 again.
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        assertEquals("-5001", answers.get(1));
    }

    /**
     * A guest kept signed in from the last start is counted by the device from init; verified as
     * an adult ten minutes in, the count ends and nothing stops the game.
     */
    @Test
    public void keptGuestVerifiedAsAdultPlaysOn() throws Exception {
        final List<LGAntiAddictionGlobalResult> stops = new ArrayList<>();
        // The anti-addiction config is served before init, so the SDK reads it at startup. Its
        // device section hides the validation popup and sets ignore_game_time_prohibition.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"device_config\":{\"identify_validate_popup_config\":{\"show\":false},\"ignore_game_time_prohibition\":true}}}}");
        Loopback.server().addAccount("guest-k", "tok-k");
        User kept = new User();
        kept.open_id = "guest-k";
        kept.token = "tok-k";
        kept.login_type = "guest";
        kept.mIsLogin = true;
        // The guest is saved as logged in before init, so init restores it as the kept player, the
        // way it would after a restart.
        AccountManager.getInstance().saveUser(kept, false);
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().build());
        LGSDK.getRealNameManager().setAntiAddictionGlobalCallback(stops::add);
        // Waits for init to load the anti-addiction config before any time is advanced, so the ten
        // minutes pass under that config.
        assertTrue(Loopback.await(() -> SdkConfig.getInstance().getAntiAddiJson() != null));
        // Ten minutes of counted time pass before the guest verifies.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        Activity game = Pages.game();
        MobileActivity page = realNameForm(game, "王五");
        Pages.type(page, R.id.lg_real_name_id_et, "11010519491231002X");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("true true", answers.get(0));
        // Another 51 minutes makes 61 in all, past the hour. Verified as an adult, the guest must
        // not be stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
        assertTrue(stops.isEmpty());
    }

    /**
     * The device's real name is known (a minor's, given at another game) when a guest signs in:
     * the guest is that minor, with the minors' limit instead of the trial.
     */
    @Test
    public void guestOnADeviceKnownAsMinorGetsTheMinorsLimit() throws Exception {
        final List<LGAntiAddictionGlobalResult> stops = new ArrayList<>();
        SignedIn.start();
        LGSDK.getRealNameManager().setAntiAddictionGlobalCallback(stops::add);
        IdentifyParams given = new IdentifyParams();
        given.identifyName = "赵六";
        given.identifyCode = "110101201501010011";
        // The device's real name is given directly through the requester, with no player signed
        // in. The device check below confirms it is recorded as a minor's.
        new RealNameRequester(RuntimeEnvironment.getApplication()).identify((success, data) -> answers.add("given " + success), given);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        LGSDK.getRealNameManager().checkDeviceRealName(deviceCheck);
        assertTrue(Loopback.await(() -> answers.size() == 2));
        // Both results arrive in order: the identity was accepted, and the device reads as valid
        // but not adult.
        assertEquals("[given true, device true false]", answers.toString());

        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        Pages.click(Pages.opened(game), R.id.lg_login_visitor_view);
        assertTrue(Loopback.await(LGSDK::isVisitor));
        // Each poll advances the main looper one minute, so time keeps running until the minors'
        // limit stops the game.
        assertTrue(Loopback.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            return !stops.isEmpty();
        }));
        // The stop must be the teenager online-time limit, not the end of a guest trial.
        assertEquals(LGAntiAddictionGlobalResult.ERRNO_TEENAGER_ONLINE_TIME_LIMITED, stops.get(0).getErrNo());
    }

    /** Back keeps the player on a real-name page that must be filled; on a manual one it leaves the form, then cancels. */
    @Test
    public void backKeyOnTheRealNamePages() throws Exception {
        // With the account popup shown, real name is required. The await confirms the SDK has read
        // that config.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"account_config\":{\"identify_validate_popup_config\":{\"show\":true}}}}}");
        SignedIn.start();
        assertTrue(Loopback.await(() -> SdkConfig.getInstance().isRealNameEnabled()));
        // The option is changed right away, so the config loaded at the later sign-in turns real
        // name off.
        Loopback.server().setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"anti_addiction_config\":"
                + "{\"account_config\":{\"identify_validate_popup_config\":{\"show\":false}}}}}");
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        MobileActivity login = Pages.opened(game);
        Pages.click(login, R.id.lg_login_visitor_view);
        // A guest signing in while real name is required gets the notice page inside the login
        // activity.
        assertTrue(Loopback.await(() -> login.findViewById(R.id.lg_notice_primary_btn) != null));
        // Back on a required page is swallowed. The activity does not finish, and the notice
        // stays.
        login.onBackPressed();
        // Idling the main looper runs anything the back press posted, so the checks below see its
        // full effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isFinishing());
        assertNotNull(login.findViewById(R.id.lg_notice_primary_btn));

        SignedIn.as("open-b", "tok-b");
        // Signing in reloads the config. Once real name is off, the flow opened next is the manual
        // one.
        assertTrue(Loopback.await(() -> !SdkConfig.getInstance().isRealNameEnabled()));
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        MobileActivity page = Pages.opened(game);
        Pages.click(page, R.id.lg_notice_primary_btn);
        // The first back press on the manual form returns to the notice page.
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(page.findViewById(R.id.lg_notice_primary_btn));
        // A second back press on the notice cancels the flow. The callback hears ERRNO_USER_CANCEL
        // and the page finishes.
        page.onBackPressed();
        assertEquals(String.valueOf(LGRealNameResult.ERRNO_USER_CANCEL), answers.get(0));
        assertTrue(page.isFinishing());
    }
}
