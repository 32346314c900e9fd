/*
 * Extends the ad network's splash listener with one more callback, used when the splash strategy
 * stops a load, which gets a code and a message.
 */
package com.ss.union.sdk.ad.callback;

import com.bytedance.sdk.openadsdk.TTAdNative;

/**
 * A splash listener that is also told when the server's splash strategy keeps the ad from loading
 * (1001 group A, 1002 B1 shown today, 1003 B2 waiting its turn).
 */
public interface LGStrategySplashAdListener extends TTAdNative.SplashAdListener {
    void triggerSplashStrategy(int code, String message);
}
