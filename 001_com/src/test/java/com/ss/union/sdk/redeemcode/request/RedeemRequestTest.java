package com.ss.union.sdk.redeemcode.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.redeemcode.model.RedeemCodeParams;
import com.ss.union.sdk.redeemcode.model.ToolRedeemParams;
import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** An inquiry's signed answer, then a confirmation, then a second one, as the redemption manager sends them. */
@RunWith(RobolectricTestRunner.class)
public class RedeemRequestTest {

    static class Outcome<T> implements RequestCallback<T> {
        T data;
        Integer code;

        @Override
        public void handleSuccess(T data) {
            this.data = data;
            code = 0;
        }

        @Override
        public void handleFailure(T data, int errorCode) {
            this.data = data;
            code = errorCode;
        }
    }

    private static RequestConfig config(String url) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", "10001");
        params.put("package", RuntimeEnvironment.getApplication().getPackageName());
        params.put("token", "tok-1");
        params.put("open_id", "open-1");
        params.put("code", "SPRING");
        return new RequestConfig.Builder().setUrl(url).setParams(params).build();
    }

    @Test
    public void inquiryIsVerifiedThenTheCodeIsRedeemedOnce() throws Exception {
        SdkServer server = Loopback.server();
        server.addAccount("open-1", "tok-1");
        long now = System.currentTimeMillis() / 1000;
        server.addRedeemCode("10001", "SPRING", 7, "Spring pack & more",
                new JSONArray("[{\"name\":\"gold coin\",\"key\":\"gold\",\"count\":100}]"), now - 60, now + 3600);
        SdkBaseContext.setContext(RuntimeEnvironment.getApplication());
        User user = new User();
        user.open_id = "open-1";
        user.token = "tok-1";
        AccountManager.getInstance().saveUser(user, false);

        Outcome<RedeemCodeParams> inquiry = new Outcome<>();
        new RedeemCodeRequest(RuntimeEnvironment.getApplication(), config(LoginConstants.INQUIRE_REDEEM_CODE_URL), inquiry).execute();
        assertTrue(Loopback.await(() -> inquiry.code != null));
        assertEquals(Integer.valueOf(0), inquiry.code);
        assertEquals("Spring pack & more", new JSONObject(inquiry.data.code).getString("redemption_package_name"));

        Outcome<ToolRedeemParams> first = new Outcome<>();
        new ToolRedeemRequest(RuntimeEnvironment.getApplication(), config(LoginConstants.CONFIRM_REDEEM_CODE_URL), first).execute();
        assertTrue(Loopback.await(() -> first.code != null));
        assertEquals(Integer.valueOf(0), first.code);

        Outcome<ToolRedeemParams> second = new Outcome<>();
        new ToolRedeemRequest(RuntimeEnvironment.getApplication(), config(LoginConstants.CONFIRM_REDEEM_CODE_URL), second).execute();
        assertTrue(Loopback.await(() -> second.code != null));
        assertEquals(Integer.valueOf(SdkServer.ERROR_CODE_USED), second.code);
        assertEquals(SdkServer.ERROR_CODE_USED, second.data.errno);
    }
}
