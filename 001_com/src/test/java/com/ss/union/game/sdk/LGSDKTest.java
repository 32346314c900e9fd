/*
 * Each test starts a signed-in session or calls LGSDK directly, then checks the effect through
 * Robolectric shadows, the analytics event list, the ad SDK's config or a local HTTP server.
 */
package com.ss.union.game.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.adtnc.TncManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ss.union.gamecommon.AppConstant;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.sdk.debug.DebugConfig;
import com.ss.union.testing.Pages;
import com.ss.union.testing.SignedIn;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** LGSDK's small jobs, as a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LGSDKTest {

    @Test
    public void versionsAndTheirDialog() throws Exception {
        SignedIn.start();
        // The version string is a fixed number, then " - ", then the ad SDK's version.
        assertEquals("1681 - " + TTAdSdk.getAdManager().getSDKVersion(), LGSDK.getSDKVersion());
        Activity game = Pages.game();
        LGSDK.showSdkVersion(game);
        // showSdkVersion opens its dialog at once, so the latest dialog is the version dialog, and
        // its message includes the SDK version name.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains(AppConstant.LG_SDK_VERSION_NAME));
    }

    /** The order JSON gets its defaults, and a sign over every other field when a key is given. */
    @Test
    public void orderJsonAndSign() throws Exception {
        // No optional fields are given. The amount "600" becomes total_amount 600, valid_time
        // comes out as 600, the sign type is MD5 and trade_time is filled with a positive time.
        JSONObject order = new JSONObject(LGSDK.generateSign("open", "o-1", "Gems", "600", "https://n", "gems", null,
                0, 0, null, null, "key"));
        assertEquals(600, order.getLong("total_amount"));
        assertEquals(600, order.getInt("valid_time"));
        assertEquals("MD5", order.getString("sign_type"));
        assertTrue(order.getLong("trade_time") > 0);
        // The sign is removed before recomputing because it covers every other field. The
        // remaining JSON signed with "key" must give the same value.
        String sign = (String) order.remove("sign");
        assertEquals(CommonUtils.buildSignFromJson(order, "key"), sign);
        // Without a key no sign field is added. An amount that is not a number makes generateSign
        // return null.
        assertFalse(new JSONObject(LGSDK.generateSign("open", "o-1", "Gems", "600", "https://n", "gems", null,
                0, 0, null, null, null)).has("sign"));
        assertNull(LGSDK.generateSign("open", "o-1", "Gems", "six", "https://n", "gems", null, 0, 0, null, null, "key"));
    }

    /** Events and exception reports reach analytics; text that is not JSON is dropped. */
    @Test
    public void eventsAndExceptionReports() throws Exception {
        SignedIn.start();
        int before = AppLog.getEvents().size();
        // The text that is not JSON is dropped, so three calls add two events: the level event,
        // then the exception report with its type.
        LGSDK.onEventV3("level_up", "{\"level\":3}");
        LGSDK.onEventV3("level_up", "not json");
        LGSDK.reportException("npe", "at Game.run");
        assertEquals(before + 2, AppLog.getEvents().size());
        assertEquals(3, AppLog.getEvents().get(before).params.getInt("level"));
        assertEquals("npe", AppLog.getEvents().get(before + 1).params.getString("exception_type"));
    }

    /** The test crash happens only in a debuggable app with debug on; ads can leave personalisation out. */
    @Test
    public void crashSwitchAndPersonalisedAds() throws Exception {
        SignedIn.start();
        // This first call returns quietly because the app is not yet debuggable and debug is off.
        // With both set, the call throws a NullPointerException.
        LGSDK.triggerCrash();
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        DebugConfig.debugEnabled = true;
        try {
            LGSDK.triggerCrash();
            fail("no test crash");
        } catch (NullPointerException expected) {
            // the test crash
        } finally {
            // debugEnabled is static, so it is reset in finally to keep it from carrying into
            // later tests.
            DebugConfig.debugEnabled = false;
        }
        // The block switch is passed through to the ad SDK's config.
        LGSDK.blockPersonalizedAds(true);
        assertTrue(TTAdSdk.getConfig().personalizedAdsBlocked);
    }

    /** The ad permissions the game declares and has not been granted are asked for. */
    @Test
    public void declaredAdPermissionsAreAskedFor() throws Exception {
        SignedIn.start();
        Application app = RuntimeEnvironment.getApplication();
        // The game declares READ_PHONE_STATE and INTERNET, and only READ_PHONE_STATE is expected
        // in the permission request.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET};
        Activity game = Pages.game();
        LGSDK.requestPermissionIfNecessary(game);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(game).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void browserLoadsThePage() throws Exception {
        SignedIn.start();
        Activity game = Pages.game();
        // The URL reaches the browser page's WebView unchanged.
        LGSDK.startBrowser(game, "https://game.example/news");
        WebView web = Pages.opened(game).findViewById(R.id.lg_web_view);
        assertEquals("https://game.example/news", shadowOf(web).getLastLoadedUrl());
    }

    /** A page served through a rewritten host keeps every cookie its reply sets. */
    @Test
    public void browserKeepsEveryCookieOfAPage() throws Exception {
        // A local server on a free port answers every path with two Set-Cookie headers and a
        // two-byte body.
        HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Set-Cookie", "a=1; Path=/");
            exchange.getResponseHeaders().add("Set-Cookie", "b=2; Path=/");
            exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        site.start();
        try {
            // The host rule maps site.example to the local server, so the page can only be fetched
            // through the WebView client's intercept.
            TncManager.getInstance().addHostRule("site.example", "http://127.0.0.1:" + site.getAddress().getPort());
            SignedIn.start();
            Activity game = Pages.game();
            LGSDK.startBrowser(game, "http://site.example/news");
            WebView web = Pages.opened(game).findViewById(R.id.lg_web_view);
            // A hand-built main-frame GET for the page, standing in for what the WebView passes to
            // its client.
            WebResourceRequest page = new WebResourceRequest() {
                public Uri getUrl() {
                    return Uri.parse("http://site.example/news");
                }

                public boolean isForMainFrame() {
                    return true;
                }

                public boolean isRedirect() {
                    return false;
                }

                public boolean hasGesture() {
                    return false;
                }

                public String getMethod() {
                    return "GET";
                }

                public Map<String, String> getRequestHeaders() {
                    return new HashMap<>();
                }
            };
            // The intercept fetches the page itself. Both cookies must then be stored under the
            // original host, not just the last Set-Cookie header.
            assertEquals(200, shadowOf(web).getWebViewClient().shouldInterceptRequest(web, page).getStatusCode());
            String cookies = CookieManager.getInstance().getCookie("http://site.example/news");
            assertTrue(cookies, cookies.contains("a=1") && cookies.contains("b=2"));
        } finally {
            // Stopping in finally frees the server's port and thread even when an assertion fails.
            site.stop(0);
        }
    }

    @Test
    public void backgroundMusicPlaysUntilStopped() throws Exception {
        SignedIn.start();
        // Every media source reports a 1000 ms duration. The create listener captures the player's
        // shadow so its state can be checked.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        LGSDK.playBackgroundMusic();
        // Playing leaves the player started; stopping takes it to END rather than a pause, so it
        // is released.
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        LGSDK.stopBackgroundMusic();
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }
}
