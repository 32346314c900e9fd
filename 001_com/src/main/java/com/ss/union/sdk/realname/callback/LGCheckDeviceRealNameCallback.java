/*
 * Answer to a device real-name check: the state on success, or a code and message.
 */
package com.ss.union.sdk.realname.callback;

/** Whether this device has given a real name, and of an adult. */
public interface LGCheckDeviceRealNameCallback {
    void onSuc(boolean realNameValid, boolean adult);

    void onFail(int code, String msg);
}
