/*
 * Carries a user sign-in answer whose login type is always fixed to guest.
 */
package com.ss.union.login.sdk.result;

import com.ss.union.login.sdk.LoginConstants.LoginType;

/** The answer of a guest sign-in. */
public class GuestLoginResult extends UserLoginResult {
    public final LoginType loginType = LoginType.LOGIN_TYPE_GUEST;
}
