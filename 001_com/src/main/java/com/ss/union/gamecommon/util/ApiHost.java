/*
 * Builds the base URLs for SDK requests. buildUrl and buildOpenUrl both prefer baseUrl when it is
 * set. Otherwise buildUrl asks getHost, which picks a host from currentEnv, or from the SDK's
 * debug flag while currentEnv is null.
 */
package com.ss.union.gamecommon.util;

import com.ss.union.game.sdk.GameSdk;
import com.ss.union.gamecommon.LGConfig;

public class ApiHost {

    private enum ApiEnv {
        ONLINE, // 线上环境
        PREVIEW_ONLINE, // 预备线上环境
        BOE, // boe环境
        SEND_BOX // 沙盒环境
    }

    private static ApiEnv currentEnv = null;

    /**
     * When set (e.g. "http://127.0.0.1:8080"), every request goes to this base URL instead of the
     * SDK's servers. Set it before the first request: the URL constants are built once.
     */
    private static String baseUrl = null;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Reads the ad debug flag from the SDK config. A missing SDK instance or config counts as not
     * debug, so getHost then falls back to the production host.
     */
    private static boolean isDebugMode() {
        GameSdk gm = GameSdk.getInstance();
        if (gm != null) {
            LGConfig lgConfig = gm.getConfig();
            if (lgConfig != null) {
                return lgConfig.isAd_isDebug();
            }
        }

        return false;
    }

    //获取域名
    public static String getHost() {
        // With no explicit environment, the debug flag alone chooses between the trial host and
        // the production host.
        if (currentEnv == null) {
            if (isDebugMode()) {
                // 如果是debug模式，默认发送到测试服
                return "trial.api.example";
            } else {
                return "api.example";
            }
        }


        String host;
        switch (currentEnv) {
            case BOE:
                host = "internal.api.example";
                break;
            case PREVIEW_ONLINE:
                host = "staging.api.example";
                break;
            case SEND_BOX:
                host = "trial.api.example";
                break;
            // ONLINE, and any value not listed above, maps to the production host.
            default:
                host = "api.example";
                break;
        }
        return host;
    }

    protected static String buildUrl(String path) {
        if (baseUrl != null) {
            return baseUrl + path;
        }
        // baseUrl is joined to path as is, so it must carry its own scheme; the https scheme is
        // added here only to the chosen host.
        return "https://" + getHost() + path;
    }

    protected static String buildOpenUrl(String path) {
        if (baseUrl != null) {
            return baseUrl + path;
        }
        return "https://platform.example" + path;
    }

}
