/*
 * One shared OkHttp client, built lazily, carries every call. request, send and upload build a
 * Request and go through enqueue, while download streams the reply into a file. OkHttp runs its
 * callbacks on worker threads, so every outcome is posted to MainThreadExecutor first. A reply
 * that arrives but cannot be read is reported the same way as a network failure.
 */
package com.ss.union.gamecommon.http;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.http.model.HttpRequest;
import com.ss.union.gamecommon.http.model.HttpResponse;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.interceptor.TrackingInterceptor;
import com.ss.union.sdk.base.thread.MainThreadExecutor;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Sends the SDK's HTTP requests off the main thread, through the URL rewriting and reporting of
 * TrackingInterceptor, and hands the outcome to an HttpCallback on the main thread: the body of a 2xx reply, the status and message of any other reply, or code -1
 * with networkError set when no reply came.
 */
public class HttpClient {
    /**
     * Form bodies for request and for send's POST; raw bytes for each uploaded file.
     */
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");
    private static final HttpClient INSTANCE = new HttpClient();

    private OkHttpClient client;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    /** Made at the first request, so that its URL rewriting knows the game's app id. */
    private synchronized OkHttpClient client() {
        // Synchronized, so two first requests on different threads still share one client. Its
        // 15-second connect and read timeouts hold for every call.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new TrackingInterceptor(GameSdkManager.getInstance().getAppId()))
                    .build();
        }
        return client;
    }

    /** POSTs the params as a form. */
    public void request(String url, List<HttpParam> params, HttpCallback callback) {
        // The params are URL-encoded as UTF-8 into one name=value string, which becomes the body.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(FORM, CommonUtils.buildQuery(params, "UTF-8"))).build(), callback);
    }

    /** Sends a GET with the params in the query, or a POST form when the request says so. */
    public void send(HttpRequest request, HttpCallback callback) {
        if (request.isPost()) {
            request(request.getUrl(), request.getParams(), callback);
            return;
        }
        String query = CommonUtils.buildQuery(request.getParams(), "UTF-8");
        String url = request.getUrl();
        if (!query.isEmpty()) {
            // Joins onto any query the URL already has: "a?x=1" with "y=2" becomes "a?x=1&y=2",
            // and "a" becomes "a?y=2". An empty query leaves the URL unchanged.
            url += (url.indexOf('?') >= 0 ? "&" : "?") + query;
        }
        enqueue(new Request.Builder().url(url).get().build(), callback);
    }

    /** POSTs a multipart form: the params, then one part named field for each file. */
    public void upload(String url, List<HttpParam> params, String field, File[] files, HttpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (HttpParam param : params) {
            // A null value is sent as an empty field rather than dropped.
            body.addFormDataPart(param.getName(), param.getValue() == null ? "" : param.getValue());
        }
        // Every file becomes its own part under the same field name and carries its file name.
        for (File file : files) {
            body.addFormDataPart(field, file.getName(), RequestBody.create(OCTET, file));
        }
        enqueue(new Request.Builder().url(url).post(body.build()).build(), callback);
    }

    /** GETs url into target; the callback gets target's path. */
    public void download(String url, final File target, final HttpCallback callback) {
        client().newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverNetworkError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status, or a reply with no body, fails with its status and message
                    // and writes nothing to target.
                    if (!response.isSuccessful() || response.body() == null) {
                        deliverFailure(callback, new HttpResponse(response.code(), response.message()));
                        return;
                    }
                    // Streams the body straight into the file, replacing what target held. The
                    // sink is closed even when the copy throws.
                    BufferedSink sink = Okio.buffer(Okio.sink(target));
                    try {
                        sink.writeAll(response.body().source());
                    } finally {
                        sink.close();
                    }
                    deliverResponse(callback, target.getAbsolutePath());
                } catch (IOException e) {
                    // A read or write error goes through the network-error path, so the callback
                    // sees code -1 even though the server answered.
                    onFailure(call, e);
                } finally {
                    // Closing the response releases its connection on every path.
                    response.close();
                }
            }
        });
    }

    private void enqueue(Request request, final HttpCallback callback) {
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverNetworkError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status is checked, so a read error counts as a
                    // network error even for a non-2xx reply. A missing body is read as "".
                    final String body = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, new HttpResponse(response.code(), response.message()));
                        return;
                    }
                    deliverResponse(callback, body);
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverResponse(final HttpCallback callback, final String body) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(body);
            }
        });
    }

    /** Status -1, marked as a network error. */
    private static void deliverNetworkError(HttpCallback callback, IOException e) {
        // The exception's message, which may be null, becomes the response message.
        HttpResponse response = new HttpResponse(-1, e.getMessage());
        response.networkError = true;
        deliverFailure(callback, response);
    }

    private static void deliverFailure(final HttpCallback callback, final HttpResponse response) {
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(response);
            }
        });
    }
}
