/*
 * Holds a user's nickname and avatar as public fields; updateNickName fills only the nickname.
 */
package com.ss.union.login.sdk.module.user.model;

public class UserInfo {
    public String nick_name;
    public String avatar;
}
