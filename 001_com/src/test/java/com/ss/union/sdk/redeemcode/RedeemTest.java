/*
 * Drives the redemption service against the loopback SdkServer. A code is registered on the server
 * and a user is signed in. The code is then inquired once and confirmed twice. Every callback
 * appends a string to answers, so the test waits on the list's size to know each asynchronous
 * reply has arrived, and reads the replies by position.
 */
package com.ss.union.sdk.redeemcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    /**
     * Shared by the inquiry and both confirmations: index 0 holds the inquiry's data, and indexes
     * 1 and 2 hold the two confirmations.
     */
    private final List<String> answers = new ArrayList<>();
    private final LGRedemptionCodeConfirmCallback confirm = new LGRedemptionCodeConfirmCallback() {
        @Override
        public void onSuccess() {
            answers.add("redeemed");
        }

        @Override
        public void onFail(int errorCode, String msg) {
            answers.add("refused " + errorCode);
        }
    };

    /** The inquiry's signed answer names the package; the code is redeemed once only. */
    @Test
    public void inquireThenRedeemOnce() throws Exception {
        // Server times are in seconds. The code's window opened 60 s ago and closes 3600 s from
        // now, so it is valid when redeemed.
        long now = System.currentTimeMillis() / 1000;
        Loopback.server().addRedeemCode("10001", "SPRING", 7, "Spring pack & more",
                new JSONArray("[{\"name\":\"gold coin\",\"key\":\"gold\",\"count\":100}]"), now - 60, now + 3600);
        SignedIn.as("open-1", "tok-1");

        LGSDK.getRedemptionService().inquireRedeemCode("SPRING", new LGRedemptionCodeInquireCallback() {
            @Override
            public void onSuccess(String data) {
                answers.add(data);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                answers.add("inquiry " + errorCode);
            }
        });
        assertTrue(Loopback.await(() -> answers.size() == 1));
        assertEquals("Spring pack & more", new JSONObject(answers.get(0)).getString("redemption_package_name"));

        // Each confirm waits for its own answer before the next is sent, so the second one meets a
        // code that has already been used.
        LGSDK.getRedemptionService().confirmRedeemCode("SPRING", confirm);
        assertTrue(Loopback.await(() -> answers.size() == 2));
        LGSDK.getRedemptionService().confirmRedeemCode("SPRING", confirm);
        assertTrue(Loopback.await(() -> answers.size() == 3));
        assertEquals("redeemed", answers.get(1));
        assertEquals("refused " + SdkServer.ERROR_CODE_USED, answers.get(2));
    }
}
