package com.ss.union.login.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.account.SignInService;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final List<String> answers = new ArrayList<>();
    private final LGGlobalLoginCallback callback = new LGGlobalLoginCallback() {
        @Override
        public void onSuccess(User user, int type) {
            answers.add(type + " " + user.login_type + " " + user.open_id);
        }

        @Override
        public void onFail(LGException exception, int type) {
            answers.add(type + " " + exception.getError());
        }
    };

    /**
     * Without one-click login the player signs in with an SMS code; the game gets the phone
     * account and shows the welcome for three seconds.
     */
    @Test
    public void phoneLogin() throws Exception {
        SignedIn.start();
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        LGSDK.loginNormal(game);
        MobileActivity page = Pages.opened(game);

        Pages.type(page, R.id.lg_et_input_phone, "13800138000");
        Pages.click(page, R.id.lg_btn_next);
        String code = SignInService.getInstance().sentCode("13800138000");
        Pages.type(page, R.id.lg_sms_code_input, code);
        Pages.click(page, R.id.lg_sms_code_confirm);

        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        User user = AccountManager.getInstance().getCurrentUser();
        assertEquals("1 phone " + user.open_id, answers.get(0));
        assertEquals("13800138000", user.mobile);
        assertTrue(page.isFinishing());
        assertEquals("欢迎进入游戏世界", welcome(windows).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(welcome(windows));
    }

    private static TextView welcome(ShadowWindowManagerImpl windows) {
        for (View view : windows.getViews()) {
            TextView slogan = view.findViewById(R.id.welcome_slogan);
            if (slogan != null) return slogan;
        }
        return null;
    }

    /** A guest binds a phone number with its SMS code: the same account, now a phone account. */
    @Test
    public void guestBindsAPhone() throws Exception {
        SignedIn.start();
        LGSDK.setGlobalLoginCallback(callback);
        Activity game = Pages.game();
        LGSDK.loginNormal(game);
        Pages.click(Pages.opened(game), R.id.lg_login_visitor_view);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        String guest = AccountManager.getInstance().getCurrentUser().open_id;

        LGSDK.visitorBindAccount(game);
        MobileActivity page = Pages.opened(game);
        Pages.type(page, R.id.lg_et_input_phone, "13900139000");
        Pages.click(page, R.id.lg_btn_next);
        Pages.type(page, R.id.lg_sms_code_input, SignInService.getInstance().sentCode("13900139000"));
        Pages.click(page, R.id.lg_sms_code_confirm);
        assertTrue(Loopback.await(() -> answers.size() == 2));
        assertEquals("2 phone " + guest, answers.get(1));
        assertFalse(LGSDK.isVisitor());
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

        LGSDK.switchAccount(game);
        MobileActivity warning = Pages.opened(game);
        Pages.click(warning, R.id.lg_notice_secondary_btn);
        assertEquals("3 " + LGException.CANCEL, answers.get(1));
    }
}
