// Stand-in for the ad SDK's network rewrite module TNC (not to be had): the request a report is about.
package com.bytedance.sdk.adtnc.sdk.model;

public class RequestInfo {
    public final String url;

    public RequestInfo(String url) {
        this.url = url;
    }
}
