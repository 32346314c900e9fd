// Stand-in for the account SDK (not to be had): the send-code listener. e: code sent; a: failed
// with an error code; f: the server wants a captcha first; g: any other answer.
package com.bytedance.sdk.account.f.b.a;

import com.bytedance.sdk.account.a.a.d;

public abstract class b {
    public abstract void e(d<com.bytedance.sdk.account.f.a.e> response);

    public abstract void a(d<com.bytedance.sdk.account.f.a.e> response, int errorCode);

    public abstract void f(d<com.bytedance.sdk.account.f.a.e> response);

    public abstract void g(com.bytedance.sdk.account.a.a.b response);
}
