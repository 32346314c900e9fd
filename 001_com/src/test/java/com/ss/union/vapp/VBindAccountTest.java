package com.ss.union.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.game.sdk.R;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VBindAccountTest {

    /** The V app hands back a bind token: the player confirms and the account is bound, once. */
    @Test
    public void vAppAccountIsBoundOnce() throws Exception {
        Loopback.server().addBindToken("bind-1");
        SignedIn.as("open-v", "tok-v");
        Activity game = Pages.game();
        LGSDK.startBrowser(game, "https://game.example/");
        MobileActivity page = Pages.opened(game);

        assertEquals("绑定成功", bind(page));
        assertEquals("already bound", bind(page));
    }

    private static String bind(MobileActivity page) throws Exception {
        Intent vApp = new Intent("vapp.bind");
        page.startActivityForResult(vApp, MobileActivity.REQUEST_CODE_START_V_APP);
        shadowOf(page).receiveResult(vApp, 0, new Intent().putExtra("v_bind_token", "bind-1").putExtra("v_nick_name", "Vee"));
        Activity bind = Robolectric.buildActivity(VBindAccountActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.lg_v_bind_confirm).performClick();
        assertTrue(Loopback.await(bind::isFinishing));
        return ShadowToast.getTextOfLatestToast();
    }
}
