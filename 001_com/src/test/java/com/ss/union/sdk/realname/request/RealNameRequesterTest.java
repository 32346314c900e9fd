package com.ss.union.sdk.realname.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLog;
import com.ss.union.gamecommon.util.ResultCallback;
import com.ss.union.sdk.common.request.model.RequestData;
import com.ss.union.sdk.realname.model.IdentifyParams;
import com.ss.union.sdk.realname.model.ProbeParams;
import com.ss.union.sdk.realname.model.StatusParams;
import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A device's real name: unknown, a bad ID refused, a good one taken, then probed and its play time asked. */
@RunWith(RobolectricTestRunner.class)
public class RealNameRequesterTest {
    private Boolean success;

    private final ResultCallback callback = (ok, data) -> success = ok;

    private <T extends RequestData> T await(T params) throws Exception {
        assertTrue(Loopback.await(() -> success != null));
        return params;
    }

    private IdentifyParams identify(RealNameRequester requester, String code) throws Exception {
        success = null;
        IdentifyParams params = new IdentifyParams();
        params.identifyName = "张三";
        params.identifyCode = code;
        requester.identify(callback, params);
        return await(params);
    }

    @Test
    public void deviceRealNameFlow() throws Exception {
        Loopback.server();
        AppLog.init(RuntimeEnvironment.getApplication(), "10001", "test");
        assertTrue(Loopback.await(() -> !AppLog.getDid().isEmpty()));
        RealNameRequester requester = new RealNameRequester(RuntimeEnvironment.getApplication());

        success = null;
        ProbeParams before = new ProbeParams();
        requester.validate(callback, before);
        await(before);
        assertTrue(success);
        assertFalse(before.hasIdentifyValidated);

        IdentifyParams refused = identify(requester, "110101200001011231");
        assertFalse(success);
        assertEquals(SdkServer.ERROR_BAD_IDENTITY, refused.errorCode);

        IdentifyParams taken = identify(requester, "110101200001011232");
        assertTrue(success);
        assertTrue(taken.hasIdentifyValidated && taken.isAdult);

        success = null;
        ProbeParams after = new ProbeParams();
        requester.validate(callback, after);
        assertTrue(await(after).hasIdentifyValidated && after.isAdult);

        success = null;
        StatusParams status = new StatusParams();
        status.type = StatusParams.CheckType.DEVICE;
        status.remainingGameTime = 0;
        requester.queryStatus(callback, status);
        assertEquals(-1, await(status).remainingGameTime);
    }
}
