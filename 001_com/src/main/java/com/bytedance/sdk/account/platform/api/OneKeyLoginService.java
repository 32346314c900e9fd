/*
 * Declares the carrier one-click login steps, getPhoneInfo then getAuthToken, each answering
 * through a LoginCallback, plus cancel and the carrier and network-type queries.
 */
package com.bytedance.sdk.account.platform.api;

import com.bytedance.sdk.account.platform.model.LoginCallback;

/** One-click login over the phone's carrier: the masked number first, then a login token. */
public interface OneKeyLoginService {
    void getPhoneInfo(LoginCallback callback);

    void getAuthToken(LoginCallback callback);

    void cancel();

    String getCarrier();

    int getNetworkType();
}
