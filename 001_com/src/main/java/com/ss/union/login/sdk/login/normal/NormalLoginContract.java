/*
 * Links the phone login screen to its presenter: the view passes "area-number" strings to
 * sendCode, and the presenter replies through the view callbacks.
 */
package com.ss.union.login.sdk.login.normal;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.mvp.BaseView;

public interface NormalLoginContract {
    interface Presenter {
        void sendCode(String mobile);
    }
    interface NormalLoginView extends BaseView<Presenter> {
        void onLoginRequest();
        void onLoginFailed();
        void onFragmentDetached(Fragment fragment);
        void onAccountError(String msg, int code);
        // 登录验证码相关报错
        void onLoginError(int errorCode, String errorMsg);
    }
}
