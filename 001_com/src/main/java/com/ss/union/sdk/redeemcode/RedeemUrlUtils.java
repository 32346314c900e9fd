/*
 * Encodes a value for a URL, where a space becomes a plus sign; null encodes as the empty string.
 */
package com.ss.union.sdk.redeemcode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL-encodes (UTF-8, form style) the values of the redemption sign. */
public class RedeemUrlUtils {
    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported by Java, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
