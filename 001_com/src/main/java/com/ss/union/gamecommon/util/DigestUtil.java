/*
 * Hashes text with MD5 into the same lowercase hex that HmacUtils.hex produces, returning ""
 * instead of throwing.
 */
package com.ss.union.gamecommon.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtil {

    /** MD5 of the UTF-8 text in lowercase hex; "" for null. */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            return HmacUtils.hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            LogUtil.e("DigestUtil", "digest: " + e);
            return "";
        }
    }
}
