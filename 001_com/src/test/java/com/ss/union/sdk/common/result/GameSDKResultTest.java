/*
 * Checks how GameSDKResult picks its error message. A fresh result reads as success, and errno
 * -204 and -205 map to their fixed messages when the given message is null or empty. An errno with
 * no mapping falls back to the unknown message, and a non-empty message set by the caller always
 * wins.
 */
package com.ss.union.sdk.common.result;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSDKResultTest {

    private static GameSDKResult result(int errno, String msg) {
        GameSDKResult result = new GameSDKResult();
        result.setErrno(errno);
        result.setErrMsg(msg);
        return result;
    }

    @Test
    public void messageComesFromTheCodeUnlessOneIsGiven() {
        assertEquals(GameSDKResult.ERRMSG_SUCCESS, new GameSDKResult().getErrMsg());
        assertEquals(GameSDKResult.ERRMSG_SDK_HAS_NOT_INITIALIZED, result(-204, null).getErrMsg());
        assertEquals(GameSDKResult.ERROR_MESSAGE_SDK_NO_NET_WORD, result(-205, "").getErrMsg());
        assertEquals(GameSDKResult.ERRMSG_UNKNOWN, result(-4001, null).getErrMsg());
        assertEquals("own text", result(-204, "own text").getErrMsg());
    }
}
