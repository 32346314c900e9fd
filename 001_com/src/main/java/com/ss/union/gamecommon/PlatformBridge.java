/*
 * Lists what the shared code needs from its host: a Context, app and channel identifiers, version
 * values, and loadItems, which takes a list of HTTP parameters and a cookie flag.
 */
package com.ss.union.gamecommon;

import android.content.Context;

import com.ss.union.gamecommon.http.HttpParam;

import java.util.List;

public interface PlatformBridge {
    Context getContext();

    String getAppId();

    String getChannel();

    int getVersionCode();

    String getSdkVersion();

    void loadItems(List<HttpParam> params, boolean writeCookie);
}
