/*
 * Runs the V app binding flow twice against the loopback server. A bind token is registered, a
 * user is signed in, and the SDK is initialized again with the float ball, found as the last
 * window view the game's WindowManager holds. bind clicks the ball, answers the V app's result
 * with the token, confirms on VBindAccountActivity and returns the latest toast. The second pass
 * must therefore report the account as already bound.
 */
package com.ss.union.vapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VBindAccountTest {

    /**
     * The float ball opens the V app for its answer; its bind token opens the binding: the player
     * confirms and the account is bound, once.
     */
    @Test
    public void vAppAccountIsBoundOnce() throws Exception {
        Loopback.server().addBindToken("bind-1");
        SignedIn.as("open-v", "tok-v");
        // Init again with the same config plus enableFloatBall, which SignedIn.as did not set.
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().enableFloatBall(true).build());
        VappConfig.setClickUrl("https://vapp.example/home");
        Activity game = Pages.game();
        LGSDK.create(game, 10, 300);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The ball created just above is taken as the last view added to the window manager, and
        // its first child receives clicks.
        View ball = ((ViewGroup) views.get(views.size() - 1)).getChildAt(0);

        assertEquals("绑定成功", bind(game, ball));
        assertEquals("already bound", bind(game, ball));
        LGSDK.destroy();
    }

    private static String bind(Activity game, View ball) throws Exception {
        ball.performClick();
        MobileActivity page = Pages.opened(game);
        ShadowActivity.IntentForResult vApp = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("https://vapp.example/home", vApp.intent.getDataString());
        // The page reads v_bind_token and v_nick_name from the returned data; the result code
        // passed is 0.
        shadowOf(page).receiveResult(vApp.intent, 0, new Intent().putExtra("v_bind_token", "bind-1").putExtra("v_nick_name", "Vee"));
        assertTrue(page.isFinishing());
        Activity bind = Robolectric.buildActivity(VBindAccountActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        bind.findViewById(R.id.lg_v_bind_confirm).performClick();
        // Binding needs the server's reply. The page closes when that reply arrives, and only then
        // is the toast read.
        assertTrue(Loopback.await(bind::isFinishing));
        return ShadowToast.getTextOfLatestToast();
    }
}
