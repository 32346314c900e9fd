/*
 * Static volatile holders with plain setters and getters, so a value set on one thread is seen by
 * later readers on any thread; both read null until set.
 */
package com.ss.union.vapp;

/** The V app entry the server configures: where its float button leads and its icon. */
public class VappConfig {
    private static volatile String clickUrl;
    private static volatile String iconUrl;

    public static void setClickUrl(String url) {
        clickUrl = url;
    }

    public static void setIconUrl(String url) {
        iconUrl = url;
    }

    public static String getClickUrl() {
        return clickUrl;
    }

    public static String getIconUrl() {
        return iconUrl;
    }
}
