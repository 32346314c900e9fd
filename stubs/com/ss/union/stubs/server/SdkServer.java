// Replacement for the SDK's own HTTP server (not to be had), on loopback. It keeps its data in
// memory and answers the SDK's requests by the rules its client code expects, in the envelope
// {"status": 0 on success, "message": text, "data": {...}}. Point the SDK at it with
// ApiHost.setBaseUrl(server.getBaseUrl()) before the first request.
// Endpoints: /sdk/option serves the option JSON it was given (the SDK's defaults when none);
// /sdk/redeem/inquire and /sdk/redeem/confirm look up and redeem the codes it was given, for the
// accounts it was given, and sign an inquiry's answer with the user's token; /sdk/mail/fetch and
// /sdk/mail/ack hand out a user's unacknowledged mails and take acknowledgements, signed
// (HMAC-SHA256 under the login token) over the mails' text and over the acknowledged ids.
package com.ss.union.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SdkServer {
    public static final int ERROR_TOKEN = 1001;
    public static final int ERROR_NO_CODE = 2001;
    public static final int ERROR_CODE_NOT_VALID_NOW = 2002;
    public static final int ERROR_CODE_USED = 2003;

    private final HttpServer server;
    private volatile String option = "{\"status\":0,\"message\":\"success\",\"data\":{}}";
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> codes = new ConcurrentHashMap<>();
    private final Set<String> redeemed = ConcurrentHashMap.newKeySet();
    private final Map<String, List<JSONObject>> mails = new ConcurrentHashMap<>();

    interface Handler {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** Starts on loopback; port 0 takes a free one. */
    public SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/option", exchange -> send(exchange, 200, option));
        route("/sdk/redeem/inquire", params -> redeem(params, false));
        route("/sdk/redeem/confirm", params -> redeem(params, true));
        route("/sdk/mail/fetch", this::fetchMail);
        route("/sdk/mail/ack", this::ackMail);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The whole option reply the SDK gets at init, envelope included. */
    public void setOption(String optionJson) {
        option = optionJson;
    }

    /** An account the sign-in issued: its open id and login token. */
    public void addAccount(String openId, String token) {
        tokens.put(openId, token);
    }

    /** A redemption code of an app, valid from startedAt to expiredAt (seconds). */
    public void addRedeemCode(String appId, String code, long packageId, String packageName, JSONArray tools,
                              long startedAt, long expiredAt) throws Exception {
        codes.put(appId + "/" + code, new JSONObject().put("code", code).put("redemption_package_id", packageId)
                .put("redemption_package_name", packageName).put("tools", tools)
                .put("started_at", startedAt).put("expired_at", expiredAt));
    }

    /** A mail for a user of an app; the mail needs an integer "mail_id". */
    public void addMail(String appId, String openId, JSONObject mail) {
        mails.computeIfAbsent(appId + "/" + openId, key -> new CopyOnWriteArrayList<>()).add(mail);
    }

    public void stop() {
        server.stop(0);
    }

    private void route(String path, final Handler handler) {
        server.createContext(path, exchange -> {
            String reply;
            try {
                reply = handler.handle(params(exchange)).toString();
            } catch (Exception e) {
                reply = error(500, String.valueOf(e.getMessage())).toString();
            }
            send(exchange, 200, reply);
        });
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("status", 0).put("message", "success").put("data", data);
    }

    private static JSONObject error(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean signedIn(Map<String, String> params, String tokenName) {
        String token = tokens.get(String.valueOf(params.get("open_id")));
        return token != null && token.equals(params.get(tokenName));
    }

    private JSONObject fetchMail(Map<String, String> params) throws Exception {
        if (!signedIn(params, "login_token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        JSONArray list = new JSONArray();
        for (JSONObject mail : mails.getOrDefault(params.get("app_id") + "/" + params.get("open_id"), new ArrayList<>())) {
            list.put(mail);
        }
        return ok(new JSONObject().put("mails", list).put("sign", hmac(params.get("login_token"), list.toString())));
    }

    private JSONObject ackMail(Map<String, String> params) throws Exception {
        if (!signedIn(params, "login_token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        String ids = params.get("mail_ids");
        JSONArray acked = new JSONArray(ids);
        List<JSONObject> list = mails.getOrDefault(params.get("app_id") + "/" + params.get("open_id"), new ArrayList<>());
        for (JSONObject mail : list) {
            for (int i = 0; i < acked.length(); i++) {
                if (mail.optInt("mail_id") == acked.getInt(i)) {
                    list.remove(mail);
                }
            }
        }
        return ok(new JSONObject().put("mail_ids", ids).put("sign", hmac(params.get("login_token"), ids)));
    }

    private JSONObject redeem(Map<String, String> params, boolean confirm) throws Exception {
        if (!signedIn(params, "token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        JSONObject code = codes.get(params.get("app_id") + "/" + params.get("code"));
        if (code == null) {
            return error(ERROR_NO_CODE, "no such code");
        }
        long now = System.currentTimeMillis() / 1000;
        if (now < code.getLong("started_at") || now > code.getLong("expired_at")) {
            return error(ERROR_CODE_NOT_VALID_NOW, "code not valid now");
        }
        String use = params.get("open_id") + "/" + params.get("app_id") + "/" + params.get("code");
        if (confirm) {
            return redeemed.add(use) ? ok(new JSONObject()) : error(ERROR_CODE_USED, "code already redeemed");
        }
        if (redeemed.contains(use)) {
            return error(ERROR_CODE_USED, "code already redeemed");
        }
        JSONObject answer = new JSONObject(code.toString()).put("timestamp", now);
        return ok(new JSONObject().put("code", answer).put("sign", redeemSign(tokens.get(params.get("open_id")), answer)));
    }

    /** HMAC-SHA256 (hex) under token + salt of the answer's fields, name=value in name order. */
    static String redeemSign(String token, JSONObject code) throws Exception {
        StringBuilder tools = new StringBuilder();
        JSONArray list = code.optJSONArray("tools");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject tool = list.getJSONObject(i);
            if (i > 0) {
                tools.append(',');
            }
            tools.append("count=").append(enc(String.valueOf(tool.optLong("count"))))
                    .append("&key=").append(enc(tool.optString("key")))
                    .append("&name=").append(enc(tool.optString("name")));
        }
        String content = "code=" + enc(code.optString("code"))
                + "&expired_at=" + enc(String.valueOf(code.optLong("expired_at")))
                + "&redemption_package_id=" + enc(String.valueOf(code.optLong("redemption_package_id")))
                + "&redemption_package_name=" + enc(code.optString("redemption_package_name"))
                + "&started_at=" + enc(String.valueOf(code.optLong("started_at")))
                + "&timestamp=" + enc(String.valueOf(code.optLong("timestamp")))
                + "&tools=" + enc(tools.toString());
        return hmac(token + "SIGN_SALT_PLACEHOLDER", content);
    }

    private static String hmac(String key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String enc(String value) throws Exception {
        return URLEncoder.encode(value, "UTF-8");
    }

    /** The query's and the form body's params. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        parse(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        return params;
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
