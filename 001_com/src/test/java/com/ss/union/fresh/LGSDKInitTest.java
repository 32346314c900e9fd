/*
 * Registers an init callback and a real-name callback before LGSDK.init, then checks what changes
 * once init reports success.
 */
package com.ss.union.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LGSDKInitTest {

    /**
     * Callbacks added before init run once when it ends; gated calls answer -204 until then. The
     * game's real-name callback set before init is kept and heard after it.
     */
    @Test
    public void initOpensTheGatedCallsAndRunsQueuedCallbacksOnce() throws Exception {
        Loopback.server();
        // Before init, the gated screen-record check answers -204.
        assertEquals(-204, LGSDK.checkSupScreenRecord().getErrNo());
        final int[] runs = new int[1];
        LGSDK.addSdkInitCallback(() -> runs[0]++);
        final List<String> realName = new ArrayList<>();
        LGRealNameAuthCallback heard = new LGRealNameAuthCallback() {
            public void onSuccess(boolean realNameValid, boolean isAdult) { realName.add("success"); }

            public void onFail(LGException exception) { realName.add(String.valueOf(exception.getError())); }
        };
        LGSDK.getRealNameManager().setGlobalRealNameAuthCallback(heard);
        // heard is set both as the global callback and as this call's callback, so every real-name
        // answer reaches it twice.
        LGSDK.getRealNameManager().realNameAuth(null, heard);

        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().build());
        assertTrue(Loopback.await(LGSDK::isSdkInitSuccess));

        // The queued callback ran exactly once, when init ended.
        assertEquals(1, runs[0]);
        // After init, the same check answers not-supported instead of -204.
        assertEquals(LGScreenRecordResult.ERRNO_NOT_SUPPORTED, LGSDK.checkSupScreenRecord().getErrNo());
        // A callback added after init runs immediately, so the count goes from 1 to 2 with no
        // further init.
        LGSDK.addSdkInitCallback(() -> runs[0]++);
        assertEquals(2, runs[0]);
        LGSDK.getRealNameManager().realNameAuth(null, heard);
        // Two calls, each heard twice: -204 twice from the call before init, then -4001 twice from
        // the call after it.
        assertEquals("[-204, -204, -4001, -4001]", realName.toString());
    }
}
