/*
 * Checks that TncManager host rules send both SDK HTTP requests and Glide image loads to the
 * loopback server. Each test maps a made-up host to the server's base URL and sets the option
 * reply to carry a marker text. It then requests /sdk/option on the made-up host and asserts that
 * the marker arrives. The first test also checks that TncManager recorded a report for the
 * rewritten URL.
 */
package com.ss.union.urlfetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bytedance.sdk.adtnc.TncManager;
import com.ss.union.gamecommon.http.HttpCallback;
import com.ss.union.gamecommon.http.HttpClient;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Requests and images to a moved host reach its new place, and the outcome is reported. */
@RunWith(RobolectricTestRunner.class)
public class UrlRewriteTest {

    @Test
    public void sdkRequestsFollowTheRewriteRules() throws Exception {
        // The server answers /sdk/option with this body, so finding the marker proves the request
        // reached it.
        Loopback.server().setOption("{\"status\":0,\"message\":\"moved ok\"}");
        TncManager.getInstance().addHostRule("moved.example", Loopback.server().getBaseUrl());
        // An array so the anonymous callback can set it; the await polls it for non-null.
        final String[] body = new String[1];
        HttpClient.getInstance().send(new HttpRequest.Builder().url("http://moved.example/sdk/option").build(), new HttpCallback() {
            @Override
            public void onResponse(String reply) {
                body[0] = reply;
            }
        });
        assertTrue(Loopback.await(() -> body[0] != null));
        assertTrue(body[0].contains("moved ok"));
        // A report must end with a space, status 200, a space and the rewritten URL; what comes
        // before is not checked.
        String reported = " 200 " + Loopback.server().getBaseUrl() + "/sdk/option";
        assertTrue(TncManager.getInstance().getReports().stream().anyMatch(report -> report.endsWith(reported)));
    }

    @Test
    public void glideImagesAreFetchedThroughTheSdk() throws Exception {
        Loopback.server().setOption("{\"status\":0,\"message\":\"image\"}");
        TncManager.getInstance().addHostRule("cdn.example", Loopback.server().getBaseUrl());
        GlideUrl url = new GlideUrl("http://cdn.example/sdk/option");
        ModelLoader<GlideUrl, ?> loader = Glide.get(RuntimeEnvironment.getApplication()).getRegistry()
                .getModelLoaders(url).get(0);
        @SuppressWarnings("unchecked")
        DataFetcher<InputStream> fetcher = (DataFetcher<InputStream>) loader.buildLoadData(url, 10, 10, new Options()).fetcher;
        assertEquals(HttpUrlFetcher.class, fetcher.getClass());
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // bytes is read right after this with no await, so loadData must deliver before it
        // returns. A load failure throws an AssertionError out of the callback.
        fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback<InputStream>() {
            @Override
            public void onDataReady(InputStream data) {
                try {
                    for (int b; (b = data.read()) >= 0; ) {
                        bytes.write(b);
                    }
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void onLoadFailed(Exception e) {
                throw new AssertionError(e);
            }
        });
        fetcher.cleanup();
        assertTrue(bytes.toString("UTF-8").contains("image"));
    }
}
