/*
 * Holds one pending one-click answer: the callback to call and a payload that is either a result
 * Bundle or an AuthResult.
 */
package com.bytedance.sdk.account.platform.onekey;

import com.bytedance.sdk.account.platform.model.LoginCallback;

/** A one-click answer on its way to the main thread: the callback and a Bundle or an AuthResult. */
class CallbackMessage {
    final LoginCallback callback;
    final Object payload;

    CallbackMessage(LoginCallback callback, Object payload) {
        this.callback = callback;
        this.payload = payload;
    }
}
