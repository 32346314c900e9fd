/*
 * Adds the account's user id and token to the identity fields.
 */
package com.ss.union.sdk.realname.model;

/** A real name given for the signed-in account, and the server's answer. */
public class VerifyParams extends IdentifyParams {
    public String userId;
    public String token;
}
