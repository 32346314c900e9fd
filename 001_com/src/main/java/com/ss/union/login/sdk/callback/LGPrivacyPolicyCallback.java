/*
 * Called with the player's choice on the privacy popup.
 */
package com.ss.union.login.sdk.callback;

/** The game's listener on the privacy popup shown at init. */
public interface LGPrivacyPolicyCallback {
    void onAgree();

    void onDisagree();
}
