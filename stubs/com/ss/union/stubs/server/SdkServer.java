// Replacement for the SDK's own HTTP server (not to be had), on loopback. It keeps its data in
// memory and answers the SDK's requests by the rules its client code expects, in the envelope
// {"status": 0 on success, "message": text, "data": {...}}. Point the SDK at it with
// ApiHost.setBaseUrl(server.getBaseUrl()) before the first request.
// Accounts signed in through the sign-in stand-in (SignInService) are signed in here too.
// Endpoints: /sdk/option serves the option JSON it was given (the SDK's defaults when none);
// /sdk/redeem/inquire and /sdk/redeem/confirm look up and redeem the codes it was given, for the
// accounts it was given, and sign an inquiry's answer with the user's token; /sdk/mail/fetch and
// /sdk/mail/ack hand out a user's unacknowledged mails and take acknowledgements, signed
// (HMAC-SHA256 under the login token) over the mails' text and over the acknowledged ids;
// /sdk/realname/* take a real name for a device (token-signed) or an account, check the ID number
// (GB 11643 check digit and birth date; adult from 18), tell a device's real-name state (which the
// device's guest account shares at the sign-in stand-in), and tell the play time left today under
// the anti-addiction rules: verified adults unlimited, minors 90 minutes a day (180 on the holidays
// it was given), unverified players a 60-minute trial per 15 days, each counted from the first
// query of its period; /sdk/vapp/* create the V app user of a
// device or signed-in account, bind it with a bind token the server was given (once), and record
// the tools bound to it; /sdk/nickname/* give a random nickname and take a valid one (letters,
// digits and CJK, at most 14 display units, CJK counting 2), which the sign-in stand-in keeps for
// the account; /sdk/feedback/* keep a user's feedback threads, their posts, helpful marks and
// uploaded images (served back from /sdk/feedback/images/),
// with staff replies added through addStaffReply; /sdk/pay/* take a signed-in player's order and
// show it on a cashier page, where it stays unpaid (no payment service here) unless markPaid;
// /sdk/announce/list serves an app's announcements it was given, as notice_list.
package com.ss.union.stubs.server;

import com.bytedance.sdk.account.SignInService;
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
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
    private final Map<String, List<JSONObject>> announces = new ConcurrentHashMap<>();
    private final Map<String, boolean[]> realNames = new ConcurrentHashMap<>();
    private final Map<String, Long> playStarts = new ConcurrentHashMap<>();
    private final Set<String> holidays = ConcurrentHashMap.newKeySet();
    private final Map<String, String> vappUsers = new ConcurrentHashMap<>();
    private final Map<String, String> bindTokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> vappTools = new ConcurrentHashMap<>();
    private final Map<String, List<JSONObject>> threads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final List<JSONObject> presetReplies = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();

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
        route("/sdk/announce/list", params -> ok(new JSONObject().put("notice_list",
                new JSONArray(announces.getOrDefault(params.get("app_id"), new ArrayList<>())))));
        route("/sdk/realname/identify", this::identify);
        route("/sdk/realname/verify", this::verify);
        route("/sdk/realname/probe", params -> ok(realNameData(realNames.get("device/" + params.get("device_id")))));
        route("/sdk/realname/status", this::status);
        route("/sdk/nickname/random", this::randomNickname);
        route("/sdk/nickname/update", this::updateNickname);
        route("/sdk/feedback/status", params -> feedback(params, this::feedbackStatus));
        route("/sdk/feedback/thread/list", params -> feedback(params, this::threadList));
        route("/sdk/feedback/thread/detail", params -> feedback(params, this::threadDetail));
        route("/sdk/feedback/thread/helpful", params -> feedback(params, this::markHelpful));
        route("/sdk/feedback/thread/reply", params -> feedback(params, this::userReply));
        route("/sdk/feedback/submit", params -> feedback(params, this::submit));
        route("/sdk/feedback/reply", params -> ok(new JSONArray(presetReplies)));
        server.createContext("/sdk/feedback/image/upload", this::upload);
        server.createContext("/sdk/feedback/images/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/sdk/feedback/images/".length());
            byte[] image = images.get(name);
            if (image == null) {
                send(exchange, 404, "no such image");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
        });
        route("/sdk/vapp/user/create", params -> vapp(params, null));
        route("/sdk/vapp/account/bind", params -> vapp(params, "bind"));
        route("/sdk/vapp/tool/bind", params -> vapp(params, "tool"));
        route("/sdk/pay/support", params -> signedIn(params, "open_id", "login_token") ? ok(new JSONObject())
                : error(ERROR_TOKEN, "not signed in"));
        route("/sdk/pay/order", this::createOrder);
        route("/sdk/pay/status", this::orderStatus);
        server.createContext("/sdk/pay/cashier", exchange -> {
            JSONObject order = orders.get(params(exchange).get("order_no"));
            String page = order == null ? "no such order" : "<html><body><h3>" + order.optString("subject")
                    + "</h3><p>" + order.optLong("total_amount") + "</p><p>" + (order.optBoolean("paid") ? "paid" : "unpaid")
                    + "</p></body></html>";
            byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(order == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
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

    /** An announcement of an app (id, title, content, image, click_name, click_url, rate, ...). */
    public void addAnnounce(String appId, JSONObject announce) {
        announces.computeIfAbsent(appId, key -> new CopyOnWriteArrayList<>()).add(announce);
    }

    /** A bind token the V app issued, for binding one game account or device. */
    public void addBindToken(String token) {
        bindTokens.put(token, "");
    }

    /** A preset reply the app offers in its feedback pages. */
    public void addPresetReply(long id, String content) throws Exception {
        presetReplies.add(new JSONObject().put("id", id).put("content", content));
    }

    /** A staff answer in a user's thread: unread until the user opens the thread. */
    public void addStaffReply(String appId, String openId, long threadId, String content) throws Exception {
        JSONObject thread = thread(appId + "/" + openId, threadId);
        if (thread == null) {
            throw new IllegalArgumentException("no thread " + threadId);
        }
        thread.getJSONArray("posts").put(post("staff", 2, content, true, new JSONArray()));
        thread.put("has_new_reply", true);
    }

    /** A legal holiday, as "yyyy-MM-dd". */
    public void addHoliday(String date) {
        holidays.add(date);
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

    private static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("status", 0).put("message", "success").put("data", data);
    }

    private static JSONObject error(int status, String message) {
        try {
            return new JSONObject().put("status", status).put("message", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the request's account (its id under idName) has the token it sends under tokenName. */
    private boolean signedIn(Map<String, String> params, String idName, String tokenName) {
        String token = tokenOf(String.valueOf(params.get(idName)));
        return token != null && token.equals(params.get(tokenName));
    }

    /** The token the server gave an account, or else the one the sign-in stand-in gave it. */
    private String tokenOf(String id) {
        String token = tokens.get(id);
        return token != null ? token : SignInService.tokenOf(id);
    }

    public static final int ERROR_NOT_SIGNED_IN = 1;
    public static final int ERROR_NO_THREAD = 2;
    public static final int ERROR_EMPTY_CONTENT = 3;
    public static final int ERROR_BAD_NICKNAME = 5001;
    private static final String[] NICK_FIRST = {"快乐的", "勇敢的", "聪明的", "安静的", "闪亮的"};
    private static final String[] NICK_SECOND = {"小熊", "狐狸", "海豚", "星星", "旅人"};

    private JSONObject randomNickname(Map<String, String> params) throws Exception {
        if (!signedIn(params, "open_id", "token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        Random random = new Random();
        String nickname = NICK_FIRST[random.nextInt(NICK_FIRST.length)] + NICK_SECOND[random.nextInt(NICK_SECOND.length)]
                + random.nextInt(100);
        return ok(new JSONObject().put("nickname", nickname));
    }

    private JSONObject updateNickname(Map<String, String> params) throws Exception {
        if (!signedIn(params, "open_id", "token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        String nickname = params.get("nickname");
        int units = 0;
        for (int i = 0; nickname != null && i < nickname.length(); i++) {
            char c = nickname.charAt(i);
            boolean cjk = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            if (!cjk && !Character.isLetterOrDigit(c)) {
                units = Integer.MAX_VALUE;
                break;
            }
            units += cjk ? 2 : 1;
        }
        if (nickname == null || nickname.isEmpty() || units > 14) {
            return error(ERROR_BAD_NICKNAME, "昵称不合法");
        }
        SignInService.getInstance().setNickname(params.get("open_id"), nickname);
        return ok(new JSONObject().put("nickname", nickname));
    }

    /** The nickname a user last set (kept by the sign-in stand-in), or null. */
    public String getNickname(String openId) {
        return SignInService.getInstance().nicknameOf(openId);
    }

    interface FeedbackHandler {
        JSONObject handle(String user, Map<String, String> params) throws Exception;
    }

    private JSONObject feedback(Map<String, String> params, FeedbackHandler handler) throws Exception {
        if (!signedIn(params, "open_id", "login_token")) {
            return error(ERROR_NOT_SIGNED_IN, "not logged in");
        }
        return handler.handle(params.get("app_id") + "/" + params.get("open_id"), params);
    }

    private JSONObject thread(String user, long id) {
        for (JSONObject thread : threads.getOrDefault(user, new ArrayList<>())) {
            if (thread.optLong("id") == id) {
                return thread;
            }
        }
        return null;
    }

    private JSONObject post(String author, int authorType, String content, boolean unread, JSONArray images) throws Exception {
        return new JSONObject().put("id", ids.incrementAndGet()).put("author", author).put("author_type", authorType)
                .put("content", content).put("created_at", System.currentTimeMillis()).put("has_not_read", unread)
                .put("images", images);
    }

    private JSONArray imageObjects(String joined) throws Exception {
        JSONArray list = new JSONArray();
        for (String url : joined == null ? new String[0] : joined.split(",")) {
            if (!url.trim().isEmpty()) {
                list.put(new JSONObject().put("url", url.trim()).put("uri", url.substring(url.lastIndexOf('/') + 1)));
            }
        }
        return list;
    }

    private JSONObject feedbackStatus(String user, Map<String, String> params) throws Exception {
        int unreadThreads = 0;
        int unreadReplies = 0;
        for (JSONObject thread : threads.getOrDefault(user, new ArrayList<>())) {
            unreadThreads += thread.optBoolean("has_new_reply") ? 1 : 0;
            JSONArray posts = thread.getJSONArray("posts");
            for (int i = 0; i < posts.length(); i++) {
                unreadReplies += posts.getJSONObject(i).optBoolean("has_not_read") ? 1 : 0;
            }
        }
        return ok(new JSONObject().put("unread_thread_count", unreadThreads).put("unread_reply_count", unreadReplies));
    }

    private JSONObject threadList(String user, Map<String, String> params) throws Exception {
        JSONArray list = new JSONArray();
        List<JSONObject> mine = threads.getOrDefault(user, new ArrayList<>());
        for (int i = mine.size() - 1; i >= 0; i--) {
            JSONObject thread = mine.get(i);
            list.put(new JSONObject().put("id", thread.getLong("id")).put("feedback_type_name", thread.optString("feedback_type_name"))
                    .put("content", thread.optString("content")).put("has_new_reply", thread.optBoolean("has_new_reply"))
                    .put("images", thread.getJSONArray("images")).put("created_at", thread.getLong("created_at")));
        }
        return ok(new JSONObject().put("threads", list));
    }

    private JSONObject threadDetail(String user, Map<String, String> params) throws Exception {
        JSONObject thread = thread(user, Long.parseLong(params.get("thread_id")));
        if (thread == null) {
            return error(ERROR_NO_THREAD, "thread not found");
        }
        JSONObject detail = new JSONObject(thread.toString());
        JSONArray posts = thread.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            posts.getJSONObject(i).put("has_not_read", false);
        }
        thread.put("has_new_reply", false);
        return ok(detail);
    }

    private JSONObject markHelpful(String user, Map<String, String> params) throws Exception {
        JSONObject thread = thread(user, Long.parseLong(params.get("thread_id")));
        if (thread == null) {
            return error(ERROR_NO_THREAD, "thread not found");
        }
        thread.put("is_helpful", "true".equals(params.get("is_helpful")) ? 1 : 2);
        return ok(new JSONObject());
    }

    private JSONObject userReply(String user, Map<String, String> params) throws Exception {
        JSONObject thread = thread(user, Long.parseLong(params.get("thread_id")));
        if (thread == null) {
            return error(ERROR_NO_THREAD, "thread not found");
        }
        JSONObject post = post(params.get("open_id"), 1, params.get("content"), false, imageObjects(params.get("images")));
        thread.getJSONArray("posts").put(post);
        return ok(new JSONObject().put("post_id", post.getLong("id")));
    }

    private JSONObject submit(String user, Map<String, String> params) throws Exception {
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            return error(ERROR_EMPTY_CONTENT, "empty feedback");
        }
        JSONObject thread = new JSONObject().put("id", ids.incrementAndGet())
                .put("feedback_type_name", params.get("feedback_type_name")).put("content", content)
                .put("mobile_phone", params.get("mobile_phone")).put("has_new_reply", false).put("is_helpful", 0)
                .put("images", imageObjects(params.get("images"))).put("created_at", System.currentTimeMillis())
                .put("posts", new JSONArray());
        threads.computeIfAbsent(user, key -> new CopyOnWriteArrayList<>()).add(thread);
        return ok(new JSONObject().put("thread_id", thread.getLong("id")));
    }

    /** Multipart upload: the base params as text parts, one "images" part a file. */
    private void upload(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            String body = new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
            Map<String, String> params = new HashMap<>();
            JSONArray uploaded = new JSONArray();
            for (String part : body.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = attribute(headers, "name");
                String file = attribute(headers, "filename");
                if (file == null) {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                } else {
                    String stored = ids.incrementAndGet() + "_" + file;
                    images.put(stored, content.getBytes(StandardCharsets.ISO_8859_1));
                    uploaded.put(new JSONObject().put("url", getBaseUrl() + "/sdk/feedback/images/" + stored).put("uri", stored));
                }
            }
            reply = feedback(params, (user, p) -> ok(uploaded)).toString();
        } catch (Exception e) {
            reply = error(500, String.valueOf(e.getMessage())).toString();
        }
        send(exchange, 200, reply);
    }

    private static String attribute(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** The bytes of an uploaded image, or null. */
    public byte[] getImage(String uri) {
        return images.get(uri);
    }

    public static final int ERROR_BIND_TOKEN = 4001;
    public static final int ERROR_ALREADY_BOUND = 4002;
    public static final int ERROR_NO_VAPP_USER = 4003;

    private JSONObject vapp(Map<String, String> params, String action) throws Exception {
        String player;
        if ("ACCOUNT".equals(params.get("game_account_type"))) {
            if (!signedIn(params, "game_open_id", "game_login_token")) {
                return error(ERROR_TOKEN, "not signed in");
            }
            player = params.get("game_app_id") + "/account/" + params.get("game_open_id");
        } else {
            player = params.get("game_app_id") + "/device/" + params.get("device_id");
        }
        if (action == null) {
            vappUsers.putIfAbsent(player, "vapp-" + (vappUsers.size() + 1));
            return ok(new JSONObject().put("vapp_user_id", vappUsers.get(player)));
        }
        String user = vappUsers.get(player);
        if (user == null) {
            return error(ERROR_NO_VAPP_USER, "no V app user for this player");
        }
        if ("tool".equals(action)) {
            vappTools.computeIfAbsent(user, key -> ConcurrentHashMap.newKeySet()).add(params.get("tool_id"));
            return ok(new JSONObject().put("vapp_user_id", user).put("tools", new JSONArray(vappTools.get(user))));
        }
        String bound = bindTokens.get(String.valueOf(params.get("bind_token")));
        if (bound == null) {
            return error(ERROR_BIND_TOKEN, "unknown bind token");
        }
        if (!bound.isEmpty()) {
            return error(ERROR_ALREADY_BOUND, "already bound").put("data", new JSONObject().put("bound_to", bound));
        }
        bindTokens.put(params.get("bind_token"), user);
        return ok(new JSONObject().put("bound", true).put("vapp_user_id", user));
    }

    public static final int ERROR_BAD_SIGN = 3001;
    public static final int ERROR_BAD_IDENTITY = 3002;

    private JSONObject identify(Map<String, String> params) throws Exception {
        long timestamp = Long.parseLong(params.get("timestamp"));
        String expected = md5("YOUR_SIGN_SALT" + params.get("identify_name") + params.get("identify_code") + params.get("app_id")
                + params.get("device_id") + params.get("package") + timestamp + "YOUR_SIGN_SALT");
        if (!expected.equals(params.get("token")) || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > 600) {
            return error(ERROR_BAD_SIGN, "bad request sign");
        }
        JSONObject answer = remember("device/" + params.get("device_id"), params);
        boolean[] state = realNames.get("device/" + params.get("device_id"));
        if (state != null) {
            SignInService.getInstance().setDeviceIdentity(params.get("device_id"), state[1]);
        }
        return answer;
    }

    private JSONObject verify(Map<String, String> params) throws Exception {
        if (!signedIn(params, "user_id", "token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        JSONObject answer = remember("account/" + params.get("user_id"), params);
        boolean[] state = realNames.get("account/" + params.get("user_id"));
        if (state != null) {
            SignInService.getInstance().setIdentity(params.get("user_id"), state[1]);
        }
        return answer;
    }

    private JSONObject remember(String subject, Map<String, String> params) throws Exception {
        Boolean adult = adult(params.get("identify_code"));
        if (adult == null || params.get("identify_name") == null || params.get("identify_name").trim().isEmpty()) {
            return error(ERROR_BAD_IDENTITY, "name or ID number not valid");
        }
        boolean[] state = {true, adult};
        realNames.put(subject, state);
        return ok(realNameData(state));
    }

    private static JSONObject realNameData(boolean[] state) throws Exception {
        return new JSONObject().put("has_identify_validated", state != null && state[0]).put("is_adult", state != null && state[1]);
    }

    /** Adult (18 or older today) for a valid 18-character ID number; null when it is not valid. */
    static Boolean adult(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(id.charAt(17))) {
            return null;
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return null;
        }
        return !birth.plusYears(18).isAfter(LocalDate.now());
    }

    private JSONObject status(Map<String, String> params) throws Exception {
        String subject;
        if ("account".equals(params.get("type"))) {
            if (!signedIn(params, "user_id", "token")) {
                return error(ERROR_TOKEN, "not signed in");
            }
            subject = "account/" + params.get("user_id");
        } else {
            subject = "device/" + params.get("device_id");
        }
        LocalDate today = LocalDate.now();
        boolean holiday = holidays.contains(today.toString());
        JSONObject data = new JSONObject().put("is_legal_holiday", holiday);
        boolean[] state = realNames.get(subject);
        if (state == null && "account".equals(params.get("type"))) {
            state = SignInService.getInstance().identityOf(params.get("user_id"));
        }
        if (state != null && state[1]) {
            return ok(data);
        }
        long now = System.currentTimeMillis() / 1000;
        long quota;
        String period;
        if (state != null) {
            quota = holiday ? 180 * 60 : 90 * 60;
            period = subject + "/" + today;
        } else {
            quota = 60 * 60;
            period = subject + "/trial/" + today.toEpochDay() / 15;
        }
        Long start = playStarts.putIfAbsent(period, now);
        long used = start == null ? 0 : now - start;
        return ok(data.put("remaining_game_time", Math.max(0, quota - used)));
    }

    public static final int ERROR_BAD_ORDER = 6001;

    /** Payment can't be had here: an order stays unpaid until a test marks it paid. */
    public void markPaid(String orderNo) throws Exception {
        orders.get(orderNo).put("paid", true);
    }

    private JSONObject createOrder(Map<String, String> params) throws Exception {
        if (!signedIn(params, "open_id", "login_token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        JSONObject payload;
        try {
            payload = new JSONObject(String.valueOf(params.get("payload")));
        } catch (Exception e) {
            return error(ERROR_BAD_ORDER, "order payload is not JSON");
        }
        if (payload.optString("order_no").isEmpty() || payload.optLong("total_amount") <= 0) {
            return error(ERROR_BAD_ORDER, "order_no and a positive total_amount are required");
        }
        String orderNo = "pay-" + (orders.size() + 1);
        orders.put(orderNo, payload.put("paid", false).put("open_id", params.get("open_id")));
        return ok(new JSONObject().put("order_no", orderNo)
                .put("cash_url", getBaseUrl() + "/sdk/pay/cashier?order_no=" + orderNo));
    }

    private JSONObject orderStatus(Map<String, String> params) throws Exception {
        JSONObject order = orders.get(params.get("order_no"));
        if (!signedIn(params, "open_id", "login_token") || order == null || !order.optString("open_id").equals(params.get("open_id"))) {
            return error(ERROR_BAD_ORDER, "no such order of this player");
        }
        return ok(new JSONObject().put("paid", order.optBoolean("paid")));
    }

    private static String md5(String text) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject fetchMail(Map<String, String> params) throws Exception {
        if (!signedIn(params, "open_id", "login_token")) {
            return error(ERROR_TOKEN, "not signed in");
        }
        JSONArray list = new JSONArray();
        for (JSONObject mail : mails.getOrDefault(params.get("app_id") + "/" + params.get("open_id"), new ArrayList<>())) {
            list.put(mail);
        }
        return ok(new JSONObject().put("mails", list).put("sign", hmac(params.get("login_token"), list.toString())));
    }

    private JSONObject ackMail(Map<String, String> params) throws Exception {
        if (!signedIn(params, "open_id", "login_token")) {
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
        if (!signedIn(params, "open_id", "token")) {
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
        return ok(new JSONObject().put("code", answer).put("sign", redeemSign(tokenOf(params.get("open_id")), answer)));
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
        return hex(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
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
        parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        return params;
    }

    private static byte[] read(InputStream stream) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = stream) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        return body.toByteArray();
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
