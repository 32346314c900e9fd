// Stand-in for the captcha SDK (not to be had): the slider check's listener. a(int): failed with
// an error code; a(int, String, String): passed, with the verify code and method.
package com.bytedance.bdturing;

public interface b_2 {
    void a(int error);

    void a(int cause, String verifyCode, String method);
}
