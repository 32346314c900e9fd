/*
 * Drives the account flows through the SDK's pages under Robolectric: SMS login with welcome and
 * nickname dialog, guest sign-in, guest binds, one-click SIM login, dy sign-in, the slider check
 * and silent login. One callback turns each result into "type login_type open_id" or "type error"
 * in answers, read by index after Loopback.await. smsLogin fills the phone and code pages,
 * signInAsGuest taps the guest entry, and welcome finds the banner among the window views.
 */
package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.account.SignInService;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.LGOneKeyLoginConfig;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGGlobalLoginCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every login result in arrival order. Tests wait for the list to grow before reading an
     * index, so one extra callback shifts every later check.
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * The last successful user, kept whole so a test can read fields the answer string leaves out,
     * such as isFirstLogin.
     */
    private User heard;
    private final LGGlobalLoginCallback callback = new LGGlobalLoginCallback() {
        @Override
        public void onSuccess(User user, int type) {
            heard = user;
            // The leading type, as the asserts show, is 1 after loginNormal, 2 after a guest bind
            // and 3 after switchAccount.
            answers.add(type + " " + user.login_type + " " + user.open_id);
        }

        @Override
        public void onFail(LGException exception, int type) {
            answers.add(type + " " + exception.getError());
        }
    };

    /**
     * Without one-click login the player signs in with an SMS code; the game gets the phone
     * account and shows the welcome for three seconds. The nickname chosen at the first login
     * comes with the account the next time.
     */
    @Test
    public void phoneLogin() throws Exception {
        SignedIn.start(SignedIn.config().requestNickSystem(true));
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        MobileActivity page = smsLogin(game, "13800138000");

        // The answer carries the same open_id as the stored current user, so the game received the
        // signed-in account.
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        User user = AccountManager.getInstance().getCurrentUser();
        assertEquals("1 phone " + user.open_id, answers.get(0));
        assertEquals("13800138000", user.mobile);
        assertTrue(page.isFinishing());
        assertEquals("欢迎进入游戏世界", welcome(windows).getText().toString());
        // Moving the main looper's clock on by three seconds removes the welcome, so it must be
        // gone straight afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(welcome(windows));

        // The nickname dialog comes from requestNickSystem at start. It may appear later, hence
        // the wait for its input view.
        DialogFragment nickname = (DialogFragment) game.getFragmentManager().findFragmentByTag("nick_name");
        assertTrue(Loopback.await(() -> nickname.getDialog() != null && nickname.getDialog().findViewById(R.id.lg_input_nick_et) != null));
        ((TextView) nickname.getDialog().findViewById(R.id.lg_input_nick_et)).setText("Rider7");
        nickname.getDialog().findViewById(R.id.lg_nick_name_confirm).performClick();
        assertTrue(Loopback.await(() -> nickname.getDialog() == null || !nickname.getDialog().isShowing()));
        // A second login on a new game page with the same number must bring back Rider7 and show
        // no nickname dialog.
        Activity again = Pages.game();
        smsLogin(again, "13800138000");
        assertTrue(Loopback.await(() -> answers.size() == 2));
        assertEquals("Rider7", AccountManager.getInstance().getCurrentUser().nick_name);
        assertNull(again.getFragmentManager().findFragmentByTag("nick_name"));
    }

    /**
     * The SDK must already be started. The code is read back from SignInService for this number,
     * so the Next click must have sent it first.
     */
    private static MobileActivity smsLogin(Activity game, String number) {
        LGSDK.loginNormal(game);
        MobileActivity page = Pages.opened(game);
        Pages.type(page, R.id.lg_et_input_phone, number);
        Pages.click(page, R.id.lg_btn_next);
        Pages.type(page, R.id.lg_sms_code_input, SignInService.getInstance().sentCode(number));
        Pages.click(page, R.id.lg_sms_code_confirm);
        return page;
    }

    /**
     * Scans every window view because the banner is found among the window manager's views rather
     * than in the page. null means no welcome is showing.
     */
    private static TextView welcome(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            TextView slogan = view.findViewById(R.id.welcome_slogan);
            if (slogan != null) return slogan;
        }
        return null;
    }

    /** The SDK started with this test's login callback, and the game's player signed in as the device's guest. */
    private String signInAsGuest(Activity game) throws Exception {
        SignedIn.start();
        LGSDK.setGlobalLoginCallback(callback);
        LGSDK.loginNormal(game);
        Pages.click(Pages.opened(game), R.id.lg_login_visitor_view);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        return AccountManager.getInstance().getCurrentUser().open_id;
    }

    /** A guest binds a phone number with its SMS code: the same account, now a phone account. */
    @Test
    public void guestBindsAPhone() throws Exception {
        Activity game = Pages.game();
        // The guest's open_id is kept to show that the bind keeps the same account.
        String guest = signInAsGuest(game);

        LGSDK.visitorBindAccount(game);
        MobileActivity page = Pages.opened(game);
        Pages.type(page, R.id.lg_et_input_phone, "13900139000");
        Pages.click(page, R.id.lg_btn_next);
        Pages.type(page, R.id.lg_sms_code_input, SignInService.getInstance().sentCode("13900139000"));
        Pages.click(page, R.id.lg_sms_code_confirm);
        assertTrue(Loopback.await(() -> answers.size() == 2));
        // Type 2 and login_type phone with the guest's open_id: the same account is upgraded, and
        // isVisitor turns false.
        assertEquals("2 phone " + guest, answers.get(1));
        assertFalse(LGSDK.isVisitor());
    }

    /**
     * On the guest's bind page Douyin binds the device's Douyin account to the guest (without the
     * Douyin app it refuses and the guest stays); a later Douyin sign-in signs in that account.
     */
    @Test
    public void guestBindsDouyin() throws Exception {
        Activity game = Pages.game();
        String guest = signInAsGuest(game);

        LGSDK.visitorBindAccount(game);
        MobileActivity page = Pages.opened(game);
        // Without the app the tap only shows a toast, so the player is still a guest.
        refuseDouyinThenInstallIt(page);
        assertTrue(LGSDK.isVisitor());
        Pages.click(page, R.id.lg_login_dy_view);
        assertTrue(Loopback.await(() -> answers.size() == 2));
        assertEquals("2 dy " + guest, answers.get(1));
        assertFalse(LGSDK.isVisitor());

        // After the bind, a plain dy sign-in returns the guest's open_id with type 1.
        LGSDK.loginNormal(game);
        Pages.click(Pages.opened(game), R.id.lg_login_dy_view);
        assertTrue(Loopback.await(() -> answers.size() == 3));
        assertEquals("1 dy " + guest, answers.get(2));
    }

    /** The guest entry signs this device's guest in; closing the page tells the game -1004. */
    @Test
    public void guestLoginAndCancel() throws Exception {
        SignedIn.start();
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        Pages.click(Pages.opened(game), R.id.lg_login_visitor_view);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertTrue(answers.get(0).startsWith("1 guest "));
        assertTrue(LGSDK.isVisitor());

        // Switching account as a guest opens a warning page whose secondary button backs out. The
        // answer is read without waiting, so it must arrive during the click, as type 3 with the
        // cancel code.
        LGSDK.switchAccount(game);
        MobileActivity warning = Pages.opened(game);
        Pages.click(warning, R.id.lg_notice_secondary_btn);
        assertEquals("3 " + LGException.CANCEL, answers.get(1));
    }

    /**
     * With the game's carrier keys, one-click login shows the SIM's masked number and signs its
     * account in; without a ready SIM the page falls back to the phone page.
     */
    @Test
    public void oneKeyLoginWithTheSim() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All of these permissions are granted up front so one-click login can use the SIM.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager sim = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        sim.setSimOperator("46000");
        sim.setLine1Number("+8613700137000");
        // With the SIM absent, the login page has to fall back to the phone number input.
        sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        LGOneKeyLoginConfig keys = new LGOneKeyLoginConfig();
        keys.mCMAppId = "cm-id";
        keys.mCMAppKey = "cm-key";
        SignedIn.start(SignedIn.config().oneKeyLogin(keys));
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        MobileActivity page = Pages.opened(game);
        assertNotNull(page.findViewById(R.id.lg_et_input_phone));
        // Closed by hand so that the next loginNormal opens a fresh page.
        page.finish();

        sim.setSimState(TelephonyManager.SIM_STATE_READY);
        LGSDK.loginNormal(game);
        MobileActivity oneKey = Pages.opened(game);
        // The SIM's line number is shown masked: "+8613700137000" drops "+86" to "13700137000",
        // and the middle four digits are hidden, giving "137****7000".
        assertEquals("137****7000", ((TextView) oneKey.findViewById(R.id.lg_one_key_phone)).getText().toString());
        Pages.click(oneKey, R.id.lg_one_key_login_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("13700137000", AccountManager.getInstance().getCurrentUser().mobile);
        assertTrue(answers.get(0).startsWith("1 phone "));
    }

    /** Douyin on the page refuses without the Douyin app; then the app is installed. */
    private static void refuseDouyinThenInstallIt(MobileActivity page) throws Exception {
        Pages.click(page, R.id.lg_login_dy_view);
        // The refusal appears only as a toast whose text holds ERROR_NO_DOUYIN in parentheses.
        assertTrue(Loopback.await(() -> ShadowToast.getTextOfLatestToast() != null));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("(" + SignInService.ERROR_NO_DOUYIN + ")"));
        // Registering a package with this name in the shadow package manager counts as installing
        // the app for the later tap.
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = "com.ss.android.ugc.aweme";
        shadowOf(page.getPackageManager()).installPackage(douyin);
    }

    /** Douyin sign-in refuses without the Douyin app and signs the device's Douyin account in with it. */
    @Test
    public void douyinLoginNeedsTheApp() throws Exception {
        SignedIn.start();
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        MobileActivity page = Pages.opened(game);
        refuseDouyinThenInstallIt(page);
        // The refusal reached only the toast, never the game's callback.
        assertTrue(answers.isEmpty());
        Pages.click(page, R.id.lg_login_dy_view);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertTrue(answers.get(0).startsWith("1 dy "));
    }

    /** When the sign-in asks for the slider, the passed slider lets the code be sent. */
    @Test
    public void sliderCheckEndsInASentCode() throws Exception {
        SignedIn.start();
        // The slider is required for this test only, and finally switches it off because
        // SignInService is shared with other tests.
        SignInService.getInstance().setCaptchaRequired(true);
        try {
            Activity game = Pages.game();
            LGSDK.loginNormal(game);
            MobileActivity page = Pages.opened(game);
            Pages.type(page, R.id.lg_et_input_phone, "13600136000");
            Pages.click(page, R.id.lg_btn_next);
            // Reaching the code input page, together with a recorded sent code, shows that the
            // slider was passed and the send went through.
            assertTrue(Loopback.await(() -> page.findViewById(R.id.lg_sms_code_input) != null));
            assertNotNull(SignInService.getInstance().sentCode("13600136000"));
        } finally {
            SignInService.getInstance().setCaptchaRequired(false);
        }
    }

    /**
     * A silent login with the saved player takes the page login's steps: the game hears of it, the
     * welcome shows over the game and a player without a nickname is asked for one.
     */
    @Test
    public void silentLoginTakesTheAfterLoginSteps() throws Exception {
        // A saved player exists before init, which silent mode needs in order to sign in without
        // any page.
        SignedIn.as("open-s", "tok-s");
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().loginMode(LGConfig.LoginMode.LOGIN_SILENT).requestNickSystem(true).build());
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        LGSDK.loginNormal(game);
        // Read without waiting: the silent login reports inside loginNormal, with null as
        // login_type for the saved user.
        assertEquals("1 null open-s", answers.get(0));
        assertNotNull(welcome(windows));
        assertTrue(Loopback.await(() -> game.getFragmentManager().findFragmentByTag("nick_name") != null));
    }

    /**
     * A sign-in kept from the first login is no first login at a later silent start: the game
     * hears first=false, an adult gets no first-login dialog and a player with a nickname no page.
     */
    @Test
    public void silentLoginOfAKeptPlayerIsNoFirstLogin() throws Exception {
        SignedIn.as("open-k", "tok-k");
        User kept = AccountManager.getInstance().getCurrentUser();
        // The saved user is marked as a first login, adult and verified, with a nickname. Even so,
        // the silent start must report isFirstLogin as false.
        kept.isFirstLogin = true;
        kept.nick_name = "静默玩家66";
        kept.is_identify_validated = true;
        kept.is_adult = true;
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().loginMode(LGConfig.LoginMode.LOGIN_SILENT).requestNickSystem(true).build());
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        assertFalse(heard.isFirstLogin);
        // Runs the queued main-thread work so any dialog or nickname page would already exist
        // before the null checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(game.getFragmentManager().findFragmentByTag("nick_name"));
    }
}
