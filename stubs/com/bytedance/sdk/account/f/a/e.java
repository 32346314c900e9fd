// Stand-in for the account SDK (not to be had): the data of a send-code answer. a/b: error code
// and message; k: the captcha type to pass back after a slider check; s: seconds before a resend.
package com.bytedance.sdk.account.f.a;

public class e {
    public int a;
    public String b;
    public int k;
    public int s;
}
