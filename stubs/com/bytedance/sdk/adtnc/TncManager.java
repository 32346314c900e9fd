// Stand-in for the ad SDK's network rewrite module TNC (not to be had). It moves requests from one
// host to another by the rules it is given (none by default: URLs pass unchanged) and keeps the
// success and failure reports it gets, per app, for reading back; nothing is uploaded.
package com.bytedance.sdk.adtnc;

import android.net.Uri;

import com.bytedance.sdk.adtnc.sdk.model.RequestInfo;
import com.bytedance.sdk.adtnc.sdk.model.ResponseInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TncManager {
    private static final TncManager INSTANCE = new TncManager();
    private final Map<String, String> hostRules = new ConcurrentHashMap<>();
    private final List<String> reports = new CopyOnWriteArrayList<>();

    public static TncManager getInstance() {
        return INSTANCE;
    }

    /** Requests to host go to "scheme://authority" target instead. */
    public void addHostRule(String host, String target) {
        hostRules.put(host, target);
    }

    public String transformUrl(String appId, String url) {
        Uri uri = Uri.parse(url);
        String target = uri.getHost() == null ? null : hostRules.get(uri.getHost());
        if (target == null) {
            return url;
        }
        Uri to = Uri.parse(target);
        return uri.buildUpon().scheme(to.getScheme()).encodedAuthority(to.getEncodedAuthority()).build().toString();
    }

    public void reportResponse(String appId, RequestInfo request, ResponseInfo response) {
        reports.add(appId + " " + response.code + " " + request.url);
    }

    public void reportError(String appId, RequestInfo request, Throwable error) {
        reports.add(appId + " error " + request.url);
    }

    /** "appId code url" or "appId error url", oldest first. */
    public List<String> getReports() {
        return new ArrayList<>(reports);
    }
}
