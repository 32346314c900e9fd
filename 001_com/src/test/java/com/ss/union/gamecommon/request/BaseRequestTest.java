/*
 * Exercises BaseRequest's response handling over real HTTP to a server on a free loopback port.
 * The cases are a signed success, a bad sign, a non-zero status, an HTTP 500 and an unreachable
 * host. ValueRequest records the parsed value and checks the sign, while Result captures what the
 * callback got and on which thread. run() executes one request and waits until the callback has
 * written a code.
 */
package com.ss.union.gamecommon.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ss.union.gamecommon.net.callback.RequestCallback;
import com.ss.union.gamecommon.net.data.RequestConfig;
import com.ss.union.gamecommon.request.model.BaseParams;
import com.ss.union.testing.Loopback;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** The request envelope rules over a real HTTP round trip to a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and base is built from the bound address once
        // the server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        reply("/ok", 200, "{\"status\":0,\"message\":\"success\",\"data\":{\"value\":\"v1\",\"sign\":\"good\"}}");
        reply("/bad-sign", 200, "{\"status\":0,\"message\":\"success\",\"data\":{\"value\":\"v1\",\"sign\":\"forged\"}}");
        reply("/refused", 200, "{\"status\":1005,\"message\":\"code used\"}");
        reply("/broken", 500, "oops");
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The body is encoded once and its exact byte length is sent, so the response goes out with a
     * fixed length.
     */
    private void reply(String path, final int code, String body) {
        final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    static class Result {
        BaseParams data;
        /**
         * MIN_VALUE means no callback yet. Success writes 0 and failure writes its code, so run()
         * can wait on any change.
         */
        int code = Integer.MIN_VALUE;
        boolean success;
        boolean onMainThread;
    }

    static class ValueRequest extends BaseRequest<BaseParams> {
        String value;

        ValueRequest(String url, Result result) {
            super(RuntimeEnvironment.getApplication(), new RequestConfig.Builder().setUrl(url)
                    .setParams(Collections.singletonMap("code", "C1")).build(), new RequestCallback<BaseParams>() {
                @Override
                public void handleSuccess(BaseParams data) {
                    result.success = true;
                    result.data = data;
                    result.code = 0;
                    // Records the calling thread so the tests can require every callback to run on
                    // the main looper.
                    result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                }

                @Override
                public void handleFailure(BaseParams data, int errorCode) {
                    result.data = data;
                    result.code = errorCode;
                    result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                }
            });
        }

        @Override
        protected void parseResult(JSONObject json, JSONObject data) {
            value = data.optString("value");
        }

        @Override
        protected boolean verifySign(JSONObject data, BaseParams params) {
            // Only the literal "good" passes, which is the one thing that tells /bad-sign apart
            // from /ok, since their data is otherwise the same.
            return "good".equals(data.optString("sign"));
        }
    }

    private Result run(String url, ValueRequest[] holder) throws Exception {
        Result result = new Result();
        ValueRequest request = new ValueRequest(url, result);
        // Handed out through the one-element array so a test can read the request's parsed value
        // and params after run returns.
        holder[0] = request;
        request.execute();
        // The await result is ignored, so a callback that never comes shows up as a failed
        // assertion on the code.
        Loopback.await(() -> result.code != Integer.MIN_VALUE);
        return result;
    }

    @Test
    public void successParsesDataOnTheMainThread() throws Exception {
        ValueRequest[] request = new ValueRequest[1];
        Result result = run(base + "/ok", request);
        assertTrue(result.success);
        assertTrue(result.onMainThread);
        assertEquals("v1", request[0].value);
        // assertSame shows the success callback receives the request's own params object.
        assertSame(request[0].params, result.data);
    }

    @Test
    public void failuresCarryTheirCodes() throws Exception {
        ValueRequest[] request = new ValueRequest[1];
        Result refused = run(base + "/refused", request);
        assertEquals(1005, refused.code);
        // On a refused status, the server's message arrives in the failure data's errmsg.
        assertEquals("code used", refused.data.errmsg);
        assertTrue(refused.onMainThread);

        assertEquals(BaseRequest.ERROR_SIGN, run(base + "/bad-sign", request).code);
        assertEquals(500, run(base + "/broken", request).code);

        // With the server stopped the connection fails, and that failure reports -1 both as the
        // callback code and as errno in the data.
        server.stop(0);
        Result unreachable = run(base + "/ok", request);
        assertEquals(-1, unreachable.code);
        assertEquals(-1, unreachable.data.errno);
    }
}
