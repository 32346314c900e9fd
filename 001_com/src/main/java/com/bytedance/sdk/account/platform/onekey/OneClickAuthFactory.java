/*
 * Static entry point that builds the one-click service and turns an IllegalStateException from its
 * constructor into a null return.
 */
package com.bytedance.sdk.account.platform.onekey;

import android.content.Context;

import com.bytedance.sdk.account.platform.api.OneKeyLoginService;

/** The way to one-click login from outside this package. */
public final class OneClickAuthFactory {
    /**
     * Private, so the class is never instantiated.
     */
    private OneClickAuthFactory() {
    }

    /** Null when the app lacks a network permission one-click login needs. */
    public static OneKeyLoginService create(Context context, AuthConfig config) {
        try {
            return new OneClickAuth(context, config);
        } catch (IllegalStateException e) {
            return null;
        }
    }
}
