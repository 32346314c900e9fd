// Stand-in for the account SDK (not to be had): the way to its API.
package com.bytedance.sdk.account.d;

import android.content.Context;

import com.bytedance.sdk.account.SignInService;
import com.bytedance.sdk.account.a.e;

public class d {
    public static e b(Context context) {
        return SignInService.getInstance();
    }
}
