// Stand-in for the account SDK (not to be had): its API as the SDK calls it. a sends an SMS code
// to "area-number" for a scene (24 is login).
package com.bytedance.sdk.account.a;

public interface e {
    void a(String mobile, String captcha, int scene, com.bytedance.sdk.account.f.b.a.b callback);
}
