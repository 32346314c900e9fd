/*
 * Holds shared constants that other code reads directly: API host names, response status values,
 * JSON keys, and version strings for several bundled SDKs. All members are public static final,
 * and the class has no behavior of its own.
 */
package com.ss.union.gamecommon;

public class AppConstant {

    public static final String API_HOST_OHAYOO = "sdk-host.example";
    public static final String API_HOST_SEND_BOX_OHAYOO = "sandbox.sdk-host.example";
    public static final String API_HOST_PREVIEW_OHAYOO = "preview.sdk-internal.example";
    public static final String API_HOST_BOE_OHAYOO = "boe.sdk-internal.example";
    public static final String API_HOST_SRV = "ichannel.api-host.example";
    public static final String API_HOST_I = "ib.api-host.example";
    public static final String API_HOST_API = "isub.api-host.example";
    public static final String API_HOST_OPEN = "open.api-host.example";
    public static final String API_HOST_FEED = "m.feed-host.example";

    /**
     * These status strings and the key names below are plain literals, so comparisons against
     * server replies have to match them exactly, including case.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    public static final String KEY_MESSAGE = "message";
    public static final String KEY_DATA = "data";
    public static final String KEY_LOG_ID = "logid";
    public static final String APPLOG_SDK_VERSION = "5.3.0";
    public static final String TT_SDK_VERSION = "0.0.1.2";
    public static final String DY_SDK_VERSION = "0.0.1.3";
    public static final String GPSDK_VERSION = "1.0.5";
    public static final String CPSDK_VERSION = "0.0.3";
    public static final String PUSH_SDK_VERSION = "3.2.0-honor";
    public static final String LG_SDK_TYPE_U_SDK = "lg_sdk";
    public static final String LG_SDK_VERSION_NAME = "1.6.8.1";
    public static final int LG_SDK_VERSION_CODE = 1681;
}
