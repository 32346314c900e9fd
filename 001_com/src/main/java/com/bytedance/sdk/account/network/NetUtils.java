package com.bytedance.sdk.account.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.sdk.account.ApiErrorHandler;
import com.bytedance.sdk.account.util.Logger;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.conn.ConnectTimeoutException;

public final class NetUtils {

    /**
     * 根据异常获取错误码
     */
    public static int toErrorCode(final Context context, final Throwable t) {
        int errorCode;
        ApiErrorHandler apiContextHandler = com.ss.android.account.AccountSdkConfig.getInstance().getApiErrorHandler();
        // A configured handler takes precedence. Any negative code it returns is used as is;
        // otherwise the mapping below applies.
        if (apiContextHandler != null) {
            errorCode = apiContextHandler.getErrorCode(context, t);
            if (errorCode < 0) {
                return errorCode;
            }
        }

        // The subclasses are tested before IOException, which maps every remaining I/O failure to
        // -15.
        if (t instanceof ConnectTimeoutException) {
            errorCode = -13;
        } else if (t instanceof SocketTimeoutException) {
            errorCode = -14;
        } else if (t instanceof SocketException) {
            errorCode = -15;
            Logger.debug("NetUtils", "api socket exception: " + t);
        } else if (t instanceof SSLPeerUnverifiedException) {
            errorCode = -21;
            Logger.debug("NetUtils", "api ssl exception: " + t);
        } else if (t instanceof IOException) {
            errorCode = -15;
            Logger.debug("NetUtils", "api io exception: " + t);
        } else {
            errorCode = -18;
            Logger.error("NetUtils", "api exception: " + t);
        }

        // 网络异常或超时且当前无可用网络时，返回无网络错误码
        if (context != null && (errorCode == -15 || errorCode == -14) && (!isNetworkAvailable(context))) {
            errorCode = -12;
        }

        return errorCode;
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            // Any failure here counts as no network.
            ConnectivityManager connectivity = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            return info != null && info.isAvailable();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
