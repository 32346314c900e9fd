/*
 * Sends a nickname the server refuses through NickNameRequester for a signed-in player. The
 * callback must receive code -202 together with the server's message text unchanged.
 */
package com.ss.union.login.sdk.module.user.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.login.sdk.module.user.model.UserInfo;
import com.ss.union.testing.CallbackResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NickNameRequesterTest {

    /** A name the server refuses comes back as -202 with the server's message. */
    @Test
    public void refusedNicknameReportsTheServersMessage() throws Exception {
        SignedIn.as("open-n", "tok-n");
        CallbackResult<UserInfo> refused = new CallbackResult<>();
        new NickNameRequester().updateNickName("com.game", "bad name!", refused);
        // CallbackResult's code stays null until the callback fires, and the await relies on that.
        assertTrue(Loopback.await(() -> refused.code != null));
        assertEquals(Integer.valueOf(-202), refused.code);
        assertEquals("昵称不合法", refused.message);
    }
}
