/*
 * An image reference parsed from JSON: a url to load and the server's uri for it.
 */
package com.ss.union.sdk.feedback.bean;

import org.json.JSONObject;

/** An image of a feedback thread or post: where to load it, and the server's name for it. */
public class FeedbackImage {
    public String url;
    public String uri;

    /** Reads {"url", "uri"}; a null object leaves both null. */
    public void parse(JSONObject jo) {
        if (jo != null) {
            // A fallback of null means a missing key leaves the field null rather than setting an
            // empty string.
            url = jo.optString("url", null);
            uri = jo.optString("uri", null);
        }
    }
}
