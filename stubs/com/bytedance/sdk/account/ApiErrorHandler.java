// Stand-in for the account SDK (not to be had): the hook a host may set to map request failures
// to error codes.
package com.bytedance.sdk.account;

import android.content.Context;

public interface ApiErrorHandler {
    int getErrorCode(Context context, Throwable throwable);
}
