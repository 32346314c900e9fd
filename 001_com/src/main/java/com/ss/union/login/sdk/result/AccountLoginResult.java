/*
 * Holds a sign-in's error code beside the login type it used, as plain public fields.
 */
package com.ss.union.login.sdk.result;

/** The answer of a sign-in by an account of the given login type. */
public class AccountLoginResult {
    public int errorCode;
    public String loginType;
}
