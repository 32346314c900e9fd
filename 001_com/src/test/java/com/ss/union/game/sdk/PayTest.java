/*
 * Drives payment under Robolectric for a signed-in player. It generates an order sign, then calls
 * tryPay and queryPaySupport, and every callback appends its code to one shared list that the
 * asserts read by index. Results arrive asynchronously, so each check first waits on
 * Loopback.await, either for the list to grow or for the pay flow page to open.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Shared by every callback in a test and read in arrival order, so an extra or reordered
     * callback shifts every later index.
     */
    private final List<Integer> codes = new ArrayList<>();

    /** An order opens the cash desk; closing it unpaid gives -1004, a paid order gives 0. */
    @Test
    public void payThroughTheCashDesk() throws Exception {
        SignedIn.as("open-pay", "tok-pay");
        Activity game = Pages.game();
        // One signed order serves both attempts below, and each attempt reaches the cash desk
        // through its own tryPay call.
        String order = LGSDK.generateSign("open-pay", "game-1", "Gems", "600", "https://game/notify", "gems", null,
                0, 0, null, null, "secret");

        LGSDK.tryPay(game, order, (code, message) -> codes.add(code));
        assertTrue(Loopback.await(() -> Pages.startedFlow(game) == MobileActivity.FLOW_PAY));
        Pages.click(Pages.opened(game), R.id.lg_web_back);
        assertTrue(Loopback.await(() -> !codes.isEmpty()));
        assertEquals(LGException.CANCEL, (int) codes.get(0));

        LGSDK.tryPay(game, order, (code, message) -> codes.add(code));
        assertTrue(Loopback.await(() -> Pages.startedFlow(game) == MobileActivity.FLOW_PAY));
        MobileActivity desk = Pages.opened(game);
        // Marking the desk's order_no as paid on the loopback server, before the same back click,
        // is what turns the reported code from CANCEL into 0.
        Loopback.server().markPaid(desk.getIntent().getStringExtra("order_no"));
        Pages.click(desk, R.id.lg_web_back);
        assertTrue(Loopback.await(() -> codes.size() == 2));
        assertEquals(0, (int) codes.get(1));
    }

    /** Paying needs a signed-in player and a positive amount. */
    @Test
    public void paySupport() throws Exception {
        SignedIn.start();
        LGSDK.queryPaySupport(Pages.game(), 600, (code, message) -> codes.add(code));
        LGSDK.queryPaySupport(Pages.game(), 0, (code, message) -> codes.add(code));
        SignedIn.as("open-pay", "tok-pay");
        LGSDK.queryPaySupport(Pages.game(), 600, (code, message) -> codes.add(code));
        // The three queries may answer asynchronously, yet the asserts expect the codes in call
        // order: not logged in, then 4 for the zero amount, then 0.
        assertTrue(Loopback.await(() -> codes.size() == 3));
        assertEquals(LGException.NOT_LOGGED_IN, (int) codes.get(0));
        assertEquals(4, (int) codes.get(1));
        assertEquals(0, (int) codes.get(2));
    }
}
