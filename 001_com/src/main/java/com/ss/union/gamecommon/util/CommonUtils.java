/*
 * Groups stateless helpers for hashing, query strings, request signing, permission and foreground
 * checks, storage size, colors and dp conversion. Signing runs buildSignFromJson, which sorts the
 * JSON keys, then buildSign, which joins them between two copies of data, then md5, which returns
 * lowercase hex.
 */
package com.ss.union.gamecommon.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.ss.union.gamecommon.net.NameValue;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommonUtils {

    public static int combineHash(int oldHash, int value) {
        // For example, oldHash 17 and value 5 give 17*37+5 = 634. Overflow wraps silently; a null
        // object contributes 0.
        return oldHash * 37 + value;
    }

    public static int combineHash(int oldHash, Object value) {
        return combineHash(oldHash, value != null ? value.hashCode() : 0);
    }

    public static String buildQuery(List<? extends NameValue> pairs, String encoding) {
        StringBuilder result = new StringBuilder();
        for (NameValue pair : pairs) {
            String encodedName = urlEncode(pair.getName(), encoding);
            String value = pair.getValue();
            // A null value is written as "name=". Pairs keep list order and are joined by "&".
            String encodedValue = value != null ? urlEncode(value, encoding) : "";
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(encodedName);
            result.append("=");
            result.append(encodedValue);
        }
        return result.toString();
    }

    private static String urlEncode(String content, String charset) {
        try {
            // A null charset falls back to ISO-8859-1. An unknown charset name surfaces as an
            // unchecked IllegalArgumentException.
            return URLEncoder.encode(content, charset != null ? charset : "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } else {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
        // A null list counts as background. Only a process named exactly as the package matches,
        // so a foreground secondary process of the app is not counted.
        if (procList == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (RunningAppProcessInfo process : procList) {
            if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns free external storage in whole megabytes, or 0 when not mounted. For example, 1000
     * free blocks of 4096 bytes are 4,096,000 bytes; that is 4000 after the first division and 3
     * after the second, because integer division truncates.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getAvailableSdCardSize() {
        String storageState = Environment.getExternalStorageState();
        long available = 0;
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            available = sf.getAvailableBlocksLong() * sf.getBlockSizeLong();
            available /= 1024L;
            available /= 1024L;
        }
        return available;
    }

    public static int getColorCompat(Context context, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorId);
        } else {
            return context.getResources().getColor(colorId);
        }
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, which becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    // 签名：参数按key的字典序升序排列，拼接为 k1=v1&k2=v2...，前后各加上data，再计算md5
    public static String buildSignFromJson(JSONObject params, String data) {
        // TreeMap sorts keys ascending, so the signature does not depend on JSON key order. Every
        // value is read as a string via optString.
        TreeMap<String, String> treeMap = new TreeMap<>();
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            treeMap.put(key, params.optString(key));
        }
        return buildSign(treeMap, data);
    }

    private static String buildSign(Map<String, String> params, String data) {
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        StringBuilder sb = new StringBuilder(data);
        for (Iterator<Map.Entry<String, String>> iterator = entrys.iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> entry = iterator.next();
            // The "&" is added only when another entry follows. For {a:1, b:2} and data K, the
            // hashed text is K + "a=1&b=2" + K.
            if (iterator.hasNext()) {
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
            } else {
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        sb.append(data);
        return md5(sb.toString());
    }


    private static String md5(String beSign) {
        // Empty input yields an empty string instead of a digest.
        if (TextUtils.isEmpty(beSign)) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes by that
            // encoding.
            byte[] digest = messageDigest.digest(beSign.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                int unsignedInt = b & 0xff;//转成无符号，一定加 & 0xff
                String hex = Integer.toHexString(unsignedInt);
                // Pads each byte to two characters, so 0x0a becomes "0a" and the result is always
                // 32 hex characters.
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


}
