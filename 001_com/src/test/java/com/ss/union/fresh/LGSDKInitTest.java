package com.ss.union.fresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.sdk.videoshare.result.LGScreenRecordResult;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LGSDKInitTest {

    /** Callbacks added before init run once when it ends; gated calls answer -204 until then. */
    @Test
    public void initOpensTheGatedCallsAndRunsQueuedCallbacksOnce() throws Exception {
        Loopback.server();
        assertEquals(-204, LGSDK.checkSupScreenRecord().getErrNo());
        final int[] runs = new int[1];
        LGSDK.addSdkInitCallback(() -> runs[0]++);

        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().build());
        assertTrue(Loopback.await(LGSDK::isSdkInitSuccess));

        assertEquals(1, runs[0]);
        assertEquals(LGScreenRecordResult.ERRNO_NOT_SUPPORTED, LGSDK.checkSupScreenRecord().getErrNo());
        LGSDK.addSdkInitCallback(() -> runs[0]++);
        assertEquals(2, runs[0]);
    }
}
