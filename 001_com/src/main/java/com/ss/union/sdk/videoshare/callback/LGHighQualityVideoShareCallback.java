/*
 * A listener that is told of success, or of failure with a code and a message.
 */
package com.ss.union.sdk.videoshare.callback;

public interface LGHighQualityVideoShareCallback {
    void onSuccess();

    void onFail(int code, String message);
}
