// Stand-in for the account SDK (not to be had): the base of its API answers. a: success; c: the
// captcha the server asks for, if any; d: the error message.
package com.bytedance.sdk.account.a.a;

public class b {
    public boolean a;
    public String c;
    public String d;
}
