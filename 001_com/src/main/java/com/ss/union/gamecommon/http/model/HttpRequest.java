/*
 * Built only through Builder. The method is fixed at build time, and HttpClient.send reads isPost
 * to choose between GET and POST.
 */
package com.ss.union.gamecommon.http.model;

import com.ss.union.gamecommon.http.HttpParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A URL with its parameters, sent as a GET query (build) or a POST form (buildPost). */
public class HttpRequest {
    private final String url;
    private final List<HttpParam> params;
    private final boolean post;

    private HttpRequest(String url, List<HttpParam> params, boolean post) {
        this.url = url;
        // A read-only view, so a built request's params cannot be changed through getParams.
        this.params = Collections.unmodifiableList(params);
        this.post = post;
    }

    public String getUrl() {
        return url;
    }

    public List<HttpParam> getParams() {
        return params;
    }

    public boolean isPost() {
        return post;
    }

    public static class Builder {
        private String url;
        private final List<HttpParam> params = new ArrayList<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder addParam(String name, String value) {
            params.add(new HttpParam(name, value));
            return this;
        }

        public HttpRequest build() {
            // Each build copies the builder's list, so params added afterwards do not reach
            // requests already built, and one builder can build several requests.
            return new HttpRequest(url, new ArrayList<>(params), false);
        }

        public HttpRequest buildPost() {
            return new HttpRequest(url, new ArrayList<>(params), true);
        }
    }
}
