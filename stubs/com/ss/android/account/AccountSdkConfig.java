// Stand-in for the account SDK (not to be had): its settings. No host here sets an error handler,
// so NetUtils maps failures by its own rules.
package com.ss.android.account;

import com.bytedance.sdk.account.ApiErrorHandler;

public class AccountSdkConfig {
    private static final AccountSdkConfig INSTANCE = new AccountSdkConfig();

    public static AccountSdkConfig getInstance() {
        return INSTANCE;
    }

    public ApiErrorHandler getApiErrorHandler() {
        return null;
    }
}
