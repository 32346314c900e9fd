package com.ss.union.sdk.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.realname.callback.LGCheckDeviceRealNameCallback;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {
    private final List<String> answers = new ArrayList<>();
    private final LGRealNameAuthCallback authCallback = new LGRealNameAuthCallback() {
        @Override
        public void onSuccess(boolean realNameValid, boolean isAdult) {
            answers.add(realNameValid + " " + isAdult);
        }

        @Override
        public void onFail(LGException exception) {
            answers.add(String.valueOf(exception.getError()));
        }
    };

    /** A signed-in player gives a name and ID number; the account is verified as an adult. */
    @Test
    public void accountRealNameAuth() throws Exception {
        SignedIn.as("open-r", "tok-r");
        Activity game = Pages.game();
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        MobileActivity page = Pages.opened(game);
        Pages.click(page, R.id.lg_notice_primary_btn);
        Pages.type(page, R.id.lg_real_name_name_et, "张三");
        Pages.type(page, R.id.lg_real_name_id_et, "12345");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(answers.isEmpty());

        Pages.type(page, R.id.lg_real_name_id_et, "11010519491231002X");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("true true", answers.get(0));
        assertTrue(AccountManager.getInstance().isRealNameVerified());

        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        assertEquals("-5001", answers.get(1));
    }

    /** A guest's real name is the device's: a refused ID number is shown, a valid one verifies the device. */
    @Test
    public void guestRealNameByTheForm() throws Exception {
        SignedIn.start();
        User guest = new User();
        guest.open_id = "guest-9";
        guest.login_type = LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue();
        guest.mIsLogin = true;
        AccountManager.getInstance().saveUser(guest, false);
        Activity game = Pages.game();
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        MobileActivity page = Pages.opened(game);
        Pages.click(page, R.id.lg_notice_primary_btn);
        Pages.type(page, R.id.lg_real_name_name_et, "李四");
        Pages.type(page, R.id.lg_real_name_id_et, "110101200001011231");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        TextView error = page.findViewById(R.id.lg_real_name_error_tv);
        assertTrue(Loopback.await(() -> error.getText().length() > 0));
        assertTrue(answers.isEmpty());

        Pages.type(page, R.id.lg_real_name_id_et, "110101200001011232");
        Pages.click(page, R.id.lg_real_name_submit_btn);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("true true", answers.get(0));
        LGSDK.getRealNameManager().realNameAuth(game, authCallback);
        assertEquals("-5001", answers.get(1));
    }

    /** The device's state comes from the server, then from the stored record; real name needs a player. */
    @Test
    public void deviceCheckAndNoPlayer() throws Exception {
        SignedIn.start();
        LGCheckDeviceRealNameCallback check = new LGCheckDeviceRealNameCallback() {
            @Override
            public void onSuc(boolean realNameValid, boolean adult) {
                answers.add("device " + realNameValid + " " + adult);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("device " + code);
            }
        };
        LGSDK.getRealNameManager().checkDeviceRealName(check);
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        assertEquals("device false false", answers.get(0));
        LGSDK.getRealNameManager().checkDeviceRealName(check);
        assertEquals("device false false", answers.get(1));

        LGSDK.getRealNameManager().realNameAuth(Pages.game(), authCallback);
        assertEquals("-4001", answers.get(2));
    }
}
