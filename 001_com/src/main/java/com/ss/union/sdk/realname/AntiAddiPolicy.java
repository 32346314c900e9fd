/*
 * Decides whether an unverified player falls under the guest rules, based on the device
 * anti-addiction type in SdkConfig.
 */
package com.ss.union.sdk.realname;

import com.ss.union.game.sdk.SdkConfig;

/** Which anti-addiction rules apply to a player who has not given a real name. */
class AntiAddiPolicy {
    static final String GUEST = "GUEST";

    /** True when the player is unverified and the server treats unverified players as guests. */
    static boolean isGuestPolicy(boolean realNameValid) {
        // A verified player is never a guest, whatever the configured type.
        return !realNameValid && GUEST.equals(SdkConfig.getInstance().getDeviceAntiAddictionType());
    }
}
