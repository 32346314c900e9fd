/*
 * Glide data fetcher that downloads a stream over HttpURLConnection. It first passes the URL
 * through UrlReporter, which may swap it for a rewritten one, and afterwards tells UrlReporter
 * whether the load succeeded. loadData drives fetchWithRedirects, which opens one connection per
 * hop and follows 3xx responses itself by recursion. The current connection and stream live in
 * fields, so cleanup can close them between hops and after Glide has consumed the data.
 */
package com.ss.union.urlfetch;

import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.util.ContentLengthInputStream;
import com.bumptech.glide.util.LogTime;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Map;

/**
 * A data fetcher that retrieves an stream for a url.
 */
public class HttpUrlFetcher implements DataFetcher<InputStream> {
    private static final String TAG = "HttpUrlFetcher";
    static final ConnectionFactory DEFAULT_FACTORY = new DefaultConnectionFactory();

    private final GlideUrl glideUrl;
    private final int timeout;
    private HttpURLConnection connection;
    private InputStream stream;
    /**
     * cancel writes this flag and the loading code reads it, possibly on different threads. It is
     * checked only once, after the input stream has been opened.
     */
    private volatile boolean isCancelled;
    private final ConnectionFactory connectionFactory;
    private UrlReporter urlHelper;

    public HttpUrlFetcher(GlideUrl glideUrl, int timeout) {
        this(glideUrl, timeout, DEFAULT_FACTORY);
    }

    HttpUrlFetcher(GlideUrl glideUrl, int timeout, ConnectionFactory connectionFactory) {
        this.glideUrl = glideUrl;
        this.timeout = timeout;
        this.connectionFactory = connectionFactory;
        urlHelper = new UrlReporter("");
    }

    @Override
    public void loadData(Priority priority,
                  DataFetcher.DataCallback<? super InputStream> callback) {
        long startTime = LogTime.getLogTime();
        String url = null;
        try {
            String orgUrl = glideUrl.toStringUrl();
            url = urlHelper.resolveUrl(orgUrl);
            // When the rewritten URL equals the original, glideUrl.toURL() is used so the
            // GlideUrl's own form is kept. Otherwise the rewritten string is parsed into a new
            // URL.
            callback.onDataReady(fetchWithRedirects(
                    url.equals(orgUrl) ? glideUrl.toURL() : new URL(url), 0 /*redirects*/,
                    null /*lastUrl*/, glideUrl.getHeaders()));
            // Success is reported only after the callback has returned, and it uses the rewritten
            // URL.
            reportSuccess(url);
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Failed to load data for url", e);
            }
            callback.onLoadFailed(e);
            reportError(url, e);
        } finally {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Finished http url fetcher fetch in " + LogTime.getElapsedMillis(startTime));
            }
        }
    }

    private InputStream fetchWithRedirects(
            URL url, int redirects, URL lastUrl, Map<String, String> headers) throws IOException, com.bumptech.glide.load.HttpException {
        // Hop counts start at 0 for the original URL, so calls with 0 to 4 proceed. A fifth
        // redirect arrives with redirects equal to 5 and throws, so at most four redirects are
        // followed.
        if (redirects >= 5) {
            throw new com.bumptech.glide.load.HttpException("Too many (> 5) redirects!");
        }

        // Comparing the URLs using .equals performs additional network I/O and is generally broken.
        try {
            // Only the immediately previous URL is compared, so a direct self-redirect is caught
            // here. A longer cycle is stopped by the hop limit instead.
            if (lastUrl != null && url.toURI().equals(lastUrl.toURI())) {
                throw new com.bumptech.glide.load.HttpException("In re-direct loop");
            }
        } catch (URISyntaxException e) {
            // Do nothing, this is best effort.
        }

        // Assigning the field lets cleanup close this connection. Each hop overwrites it only
        // after the previous hop was cleaned up.
        connection = connectionFactory.open(url);
        for (Map.Entry<String, String> headerEntry : headers.entrySet()) {
            connection.addRequestProperty(headerEntry.getKey(), headerEntry.getValue());
        }

        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        // Stop the urlConnection instance of HttpUrlConnection from following redirects so that
        // redirects will be handled by recursive calls to this method, fetchWithRedirects.
        connection.setInstanceFollowRedirects(false);

        connection.connect();
        // Set the stream so that it's closed in cleanup.
        stream = connection.getInputStream();
        // A cancel that arrives before this point yields null instead of data. cleanup still
        // closes what was opened.
        if (isCancelled) {
            return null;
        }
        final int statusCode = connection.getResponseCode();
        if (isSuccessCode(statusCode)) {
            return readStream(connection);
        } else if (isRedirectCode(statusCode)) {
            String redirectUrlString = connection.getHeaderField("Location");
            if (TextUtils.isEmpty(redirectUrlString)) {
                throw new com.bumptech.glide.load.HttpException("Received empty or null redirect url");
            }
            URL redirectUrl = new URL(url, redirectUrlString);
            cleanup();
            return fetchWithRedirects(redirectUrl, redirects + 1, url, headers);
        } else if (statusCode == -1) {
            throw new com.bumptech.glide.load.HttpException(statusCode);
        } else {
            throw new com.bumptech.glide.load.HttpException(connection.getResponseMessage(), statusCode);
        }
    }

    private static boolean isSuccessCode(int code) {
        // Integer division keeps the hundreds digit: 204 / 100 = 2. A code of -1 gives 0 and
        // matches neither helper.
        return code / 100 == 2;
    }

    private static boolean isRedirectCode(int code) {
        return code / 100 == 3;
    }

    private InputStream readStream(HttpURLConnection connection) throws IOException {
        // Without a Content-Encoding, the stream is wrapped so its length is checked against
        // Content-Length. With an encoding, the raw stream is returned, because the header counts
        // encoded bytes.
        if (TextUtils.isEmpty(connection.getContentEncoding())) {
            int contentLength = connection.getContentLength();
            stream = ContentLengthInputStream.obtain(connection.getInputStream(), contentLength);
        } else {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Got non empty content encoding: " + connection.getContentEncoding());
            }
            stream = connection.getInputStream();
        }
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
        connection = null;
    }

    @Override
    public void cancel() {
        isCancelled = true;
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    interface ConnectionFactory {
        /**
         * Returns a new connection for the given url.
         *
         * @param url The URL to connect to.
         */
        HttpURLConnection open(URL url) throws IOException;
    }

    /**
     * Both report helpers swallow every Throwable, so reporting cannot change a result already
     * delivered to the callback.
     */
    private void reportSuccess(String url) {
        try {
            urlHelper.reportSuccess(url);
        } catch (Throwable ignored) {
        }
    }

    private void reportError(String url, Throwable e) {
        try {
            urlHelper.reportError(url, e);
        } catch (Throwable ignored) {
        }
    }

    private static class DefaultConnectionFactory implements ConnectionFactory {

        DefaultConnectionFactory() {
        }

        @Override
        public HttpURLConnection open(URL url) throws IOException {
            return (HttpURLConnection) url.openConnection();
        }
    }
}
