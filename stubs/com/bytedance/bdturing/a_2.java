// Stand-in for the captcha SDK (not to be had). Its slider check is a human check served by the
// maker's captcha service, which can't be reached from here: showing it reports that failure to
// the listener, with NO_SERVICE as the error.
package com.bytedance.bdturing;

import android.app.Activity;

public class a_2 {
    public static final int NO_SERVICE = -1;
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
        listener.a(NO_SERVICE);
    }
}
