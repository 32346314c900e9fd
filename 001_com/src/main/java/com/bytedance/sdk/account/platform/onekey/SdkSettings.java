/*
 * Eager singleton whose getters all return fixed values, so every switch is on and each carrier
 * waits the same 3000 ms.
 */
package com.bytedance.sdk.account.platform.onekey;

/**
 * One-click switches per carrier: all carriers on, mobile data required for Mobile and Unicom,
 * the phone-state permission required for Mobile, and each carrier's timeout in ms.
 */
class SdkSettings {
    /**
     * Created at class load, so getInstance never returns null.
     */
    private static final SdkSettings INSTANCE = new SdkSettings();
    /**
     * One shared value behind all three carrier timeouts; changing it changes them together.
     */
    private static final long TIMEOUT = 3000;

    static SdkSettings getInstance() {
        return INSTANCE;
    }

    long getMobileTimeout() {
        return TIMEOUT;
    }

    long getUnicomTimeout() {
        return TIMEOUT;
    }

    long getTelecomTimeout() {
        return TIMEOUT;
    }

    boolean isMobileEnabled() {
        return true;
    }

    boolean isUnicomEnabled() {
        return true;
    }

    boolean isTelecomEnabled() {
        return true;
    }

    boolean isMobileNeedDataCheck() {
        return true;
    }

    boolean isUnicomNeedDataCheck() {
        return true;
    }

    boolean isMobileNeedPhonePermission() {
        return true;
    }
}
