/*
 * Holds a sign-in's outcome as public fields: the user, or the error code and message.
 */
package com.ss.union.login.sdk.result;

import com.ss.union.login.sdk.model.User;

/** The answer of a sign-in: the user, or the error code and message. */
public class UserLoginResult {
    public int errorCode;
    public String errorMsg;
    public User user;
}
