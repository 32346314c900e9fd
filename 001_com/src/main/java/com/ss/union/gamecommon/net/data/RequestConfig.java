/*
 * Built only through Builder. BaseRequest turns the params into a JSON object and then into a POST
 * form.
 */
package com.ss.union.gamecommon.net.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** Where a BaseRequest goes and the form params it sends. */
public class RequestConfig {
    private final String url;
    private final Map<String, String> params;

    private RequestConfig(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public static class Builder {
        private String url;
        /**
         * Keeps insertion order. A name given twice, through setParams or addParam, keeps its last
         * value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder addParam(String name, String value) {
            params.put(name, value);
            return this;
        }

        public RequestConfig build() {
            // Copies the map, so later builder calls leave configs already built unchanged.
            return new RequestConfig(url, new LinkedHashMap<>(params));
        }
    }
}
