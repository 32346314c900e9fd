/*
 * Computes HMAC-SHA256 signatures and turns byte arrays into lowercase hex; hex is package-private
 * and is also used by DigestUtil and ScreenUtil.
 */
package com.ss.union.gamecommon.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {
    private static final String ALGORITHM = "HmacSHA256";

    /** HMAC-SHA256 of data under key, in lowercase hex. */
    public static String sign(byte[] key, byte[] data) throws Exception {
        // Unlike DigestUtil, failures here are thrown to the caller rather than swallowed.
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key, ALGORITHM));
        return hex(mac.doFinal(data));
    }

    static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0 to 255 so negatives don't sign-extend; byte -1
            // becomes "ff" and 10 becomes "0a", always two characters per byte.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
