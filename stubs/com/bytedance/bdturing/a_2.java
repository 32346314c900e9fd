// Stand-in for the captcha SDK (not to be had). Its slider check is a human check served by the
// maker's captcha service, which can't be reached from here: showing it passes at once, tells the
// sign-in stand-in of the pass (which lets the next code request through) and reports the pass to
// the listener with a fresh verify code.
package com.bytedance.bdturing;

import android.app.Activity;

import com.bytedance.sdk.account.SignInService;

import java.util.UUID;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private c_2 config;

    public static a_2 a() {
        return INSTANCE;
    }

    public a_2 a(c_2 config) {
        this.config = config;
        return this;
    }

    public void a(Activity activity, int type, b_2 listener) {
        SignInService.getInstance().passSlider();
        listener.a(0, UUID.randomUUID().toString(), "slide");
    }
}
