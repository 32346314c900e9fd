/*
 * Carries a user sign-in answer whose login type is always fixed to Douyin.
 */
package com.ss.union.login.sdk.result;

import com.ss.union.login.sdk.LoginConstants.LoginType;

/** The answer of a Douyin sign-in. */
public class DouyinLoginResult extends UserLoginResult {
    public final LoginType loginType = LoginType.LOGIN_TYPE_DY;
}
