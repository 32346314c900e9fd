// Stand-in for the ad SDK's network rewrite module TNC (not to be had): the answer a report is about.
package com.bytedance.sdk.adtnc.sdk.model;

import java.util.Map;

public class ResponseInfo {
    public final int code;
    public final Map<String, String> headers;

    public ResponseInfo(int code, Map<String, String> headers) {
        this.code = code;
        this.headers = headers;
    }
}
