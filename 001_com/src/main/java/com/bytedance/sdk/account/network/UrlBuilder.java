package com.bytedance.sdk.account.network;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * URL 地址构建类
 */
public class UrlBuilder {
    /**
     * Keeps insertion order in the query. Re-adding a key replaces its value but keeps its first
     * position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String baseUrl;

    public UrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public UrlBuilder() {
        this.baseUrl = null;
    }

    public void addParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public String build() {
        if (params.isEmpty()) {
            // With no params the base URL is returned unchanged, even when null.
            return baseUrl;
        } else {
            String queryString = buildQuery(params, "UTF-8");
            if (baseUrl != null && baseUrl.length() != 0) {
                // An existing query gets the params joined with '&', e.g. "a?x=1" plus y=2 gives
                // "a?x=1&y=2".
                if (baseUrl.indexOf('?') >= 0) {
                    return baseUrl + '&' + queryString;
                }
                return baseUrl + '?' + queryString;
            }
            // Without a base URL only the query string is returned.
            return queryString;
        }
    }

    public static String buildQuery(Map<String, String> params, String charset) {
        StringBuilder queryString = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = encode(entry.getKey(), charset);
            String value = entry.getValue();
            // A null value is written as "key=".
            value = (value != null) ? encode(value, charset) : "";
            if (!TextUtils.isEmpty(value)) {
                // URLEncoder turns spaces into '+', so "a b" becomes "a%20b". A literal '+' is
                // already "%2B". Keys keep their '+'.
                value = value.replace("+", "%20");
            }

            if (queryString.length() > 0) {
                queryString.append('&');
            }

            queryString.append(key).append('=').append(value);
        }
        return queryString.toString();
    }

    private static String encode(String value, String charset) {
        try {
            String encoding = null;

            if (charset != null) {
                encoding = charset;
            } else {
                // A null charset falls back to ISO-8859-1.
                encoding = "ISO-8859-1";
            }

            return URLEncoder.encode(value, encoding);
        } catch (UnsupportedEncodingException uee) {
            // An unsupported charset name becomes an unchecked exception.
            throw new IllegalArgumentException(uee);
        }
    }

    @Override
    public String toString() {
        return build();
    }
}
