/*
 * Gives each ending of an account switch a fixed error code and message, read back through the two
 * getters; CANCEL_SWITCH is the only one, with code -1004.
 */
package com.ss.union.login.sdk.result;

/** How a switch-account flow ended without a new account. */
public enum LGAccountSwitchResult {
    CANCEL_SWITCH(-1004, "取消切换账号");

    private final int error_code;
    private final String error_msg;

    LGAccountSwitchResult(int errorCode, String errorMsg) {
        this.error_code = errorCode;
        this.error_msg = errorMsg;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}
