/*
 * Callback contract for the one-key screen, with separate callbacks to log in, to bind an account,
 * or to cancel.
 */
package com.ss.union.login.sdk.login.onekey.callback;

public interface OneKeyActionListener {
    //登录账号
    void onLoginAccount(String account, String password);

    //绑定账号
    void onBindAccount(String account, String password);

    //取消
    void onCancel();
}
