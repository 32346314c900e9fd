package com.ss.union.sdk.mail.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.sdk.mail.model.response.AckMailResponse;
import com.ss.union.sdk.mail.model.response.FetchMailResponse;
import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Mails fetched with their sign checked, one acknowledged, then fetched again, as MailApiImpl sends them. */
@RunWith(RobolectricTestRunner.class)
public class MailRequestTest {

    static class Outcome<T extends HttpResponse> implements HttpCallback<T> {
        T response;
        Integer code;

        @Override
        public void onSuccess(T response) {
            this.response = response;
            code = 0;
        }

        @Override
        public void onFail(T response, int errorCode) {
            this.response = response;
            code = errorCode;
        }
    }

    private static Outcome<FetchMailResponse> fetch(String token) throws Exception {
        HttpRequest request = new HttpRequest.Builder().url(LoginConstants.FETCH_MAIL_URL).addParam("app_id", "10001")
                .addParam("os", "android").addParam("version", "1.0").addParam("open_id", "open-2")
                .addParam("login_token", token).build();
        Outcome<FetchMailResponse> outcome = new Outcome<>();
        new FetchMailRequest(RuntimeEnvironment.getApplication(), request, outcome).execute();
        assertTrue(Loopback.await(() -> outcome.code != null));
        return outcome;
    }

    @Test
    public void fetchAckAndFetchAgain() throws Exception {
        SdkServer server = Loopback.server();
        server.addAccount("open-2", "tok-2");
        server.addMail("10001", "open-2", new JSONObject().put("mail_id", 3).put("title", "Gift/1"));
        server.addMail("10001", "open-2", new JSONObject().put("mail_id", 5).put("title", "Gift 2"));

        Outcome<FetchMailResponse> first = fetch("tok-2");
        assertEquals(Integer.valueOf(0), first.code);
        JSONArray mails = new JSONArray(first.response.data);
        assertEquals(2, mails.length());
        assertEquals("Gift/1", mails.getJSONObject(0).getString("title"));

        HttpRequest ack = new HttpRequest.Builder().url(LoginConstants.ACK_MAIL_URL).addParam("app_id", "10001")
                .addParam("os", "android").addParam("open_id", "open-2").addParam("login_token", "tok-2")
                .addParam("mail_ids", "[3]").buildPost();
        Outcome<AckMailResponse> acked = new Outcome<>();
        new AckMailRequest(RuntimeEnvironment.getApplication(), ack, acked).execute();
        assertTrue(Loopback.await(() -> acked.code != null));
        assertEquals(Integer.valueOf(0), acked.code);

        assertEquals(5, new JSONArray(fetch("tok-2").response.data).getJSONObject(0).getInt("mail_id"));
        Outcome<FetchMailResponse> refused = fetch("wrong");
        assertEquals(Integer.valueOf(SdkServer.ERROR_TOKEN), refused.code);
    }
}
