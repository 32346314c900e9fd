/*
 * Tests mail fetching and acknowledgement against the loopback server. Two mails are seeded for a
 * player and fetched as a JSON array. One is acknowledged, and a second fetch returns only the
 * other. A second case points a FetchMailRequest at the server's option endpoint, which replies
 * with mail data that carries no sign, and expects the sign error. Both cases share answers, where
 * every callback appends one string, so results are read by index in the order they arrived.
 */
package com.ss.union.sdk.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.http.callback.HttpCallback;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.sdk.mail.model.response.FetchMailResponse;
import com.ss.union.sdk.mail.request.FetchMailRequest;
import com.ss.union.stubs.server.SdkServer;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MailTest {
    /**
     * Each callback appends exactly one entry, so an answer's index is the order in which its call
     * completed.
     */
    private final List<String> answers = new ArrayList<>();

    /** The player's signed mails arrive; an acknowledged mail is not handed out again. */
    @Test
    public void fetchAckAndFetchAgain() throws Exception {
        SdkServer server = Loopback.server();
        // Mails are seeded before sign-in, so they are already waiting when the first fetch runs.
        server.addMail("10001", "open-2", new JSONObject().put("mail_id", 3).put("title", "Gift/1"));
        server.addMail("10001", "open-2", new JSONObject().put("mail_id", 5).put("title", "Gift 2"));
        SignedIn.as("open-2", "tok-2");

        fetch();
        JSONArray mails = new JSONArray(answers.get(0));
        assertEquals(2, mails.length());
        // The title with a slash comes back intact, and the mails arrive in the order they were
        // added.
        assertEquals("Gift/1", mails.getJSONObject(0).getString("title"));

        // Acknowledging mail 3 should keep it out of later fetches.
        LGSDK.getMailManager().ackMail(RuntimeEnvironment.getApplication(), new int[]{3}, new LGMailAckCallBack() {
            @Override
            public void onSuccess() {
                answers.add("acked");
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("ack " + code);
            }
        });
        // Answer 1 is the acknowledgement. Waiting for it before fetching again makes sure the
        // server has recorded it first.
        assertTrue(Loopback.await(() -> answers.size() == 2));
        assertEquals("acked", answers.get(1));

        fetch();
        // Answer 2 is the second fetch. Its first mail is now 5, because 3 was acknowledged.
        assertEquals(5, new JSONArray(answers.get(2)).getJSONObject(0).getInt("mail_id"));
    }

    /** A mail reply that carries no sign is refused, as a tampered one is. */
    @Test
    public void unsignedMailsAreRefused() throws Exception {
        SdkServer server = Loopback.server();
        // The option endpoint is set to reply with a well-formed mail payload that has no sign.
        server.setOption("{\"status\":0,\"message\":\"success\",\"data\":{\"mails\":[{\"mail_id\":9,\"title\":\"Gift\"}]}}");
        // The request is aimed at that endpoint with the player's token, so the reply it parses is
        // the unsigned one.
        HttpRequest request = new HttpRequest.Builder().url(server.getBaseUrl() + "/sdk/option").addParam("login_token", "tok-2").build();
        new FetchMailRequest(RuntimeEnvironment.getApplication(), request, new HttpCallback<FetchMailResponse>() {
            @Override
            public void onSuccess(FetchMailResponse response) {
                answers.add(response.data);
            }

            @Override
            public void onFail(FetchMailResponse response, int errorCode) {
                answers.add("fetch " + errorCode);
            }
        }).execute();
        assertTrue(Loopback.await(() -> !answers.isEmpty()));
        // The option is reset to an empty data object once the reply has arrived, so later use of
        // the endpoint does not see the mail payload.
        server.setOption("{\"status\":0,\"message\":\"success\",\"data\":{}}");
        // The request must report ERROR_SIGN through onFail instead of delivering the data.
        assertEquals("fetch " + FetchMailRequest.ERROR_SIGN, answers.get(0));
    }

    /**
     * Fetches mail once and waits until answers has grown past its starting size, so callers can
     * read the newest answer by index.
     */
    private void fetch() throws Exception {
        final int before = answers.size();
        LGSDK.getMailManager().fetchMail(RuntimeEnvironment.getApplication(), new LGMailFetchCallBack() {
            @Override
            public void onSuccess(String mailsJson) {
                answers.add(mailsJson);
            }

            @Override
            public void onFail(int code, String msg) {
                answers.add("fetch " + code);
            }
        });
        assertTrue(Loopback.await(() -> answers.size() > before));
    }
}
