/*
 * Reads each server switch from GameSdkManager's current option on every call. No copy is kept
 * here, so a getter reflects a newer option as soon as the manager holds one. The real-name and
 * anti-addiction state is kept as two JSON strings in the SDK's shared preferences. This class
 * only stores and returns the text, and its callers parse it. All callers share the one instance.
 */
package com.ss.union.game.sdk;

/**
 * The real-name and anti-addiction switches of the server's option (its defaults until the option
 * has come), and the real-name and anti-addiction state kept in the SDK's preferences.
 */
public class SdkConfig {
    /**
     * Preference keys for the two stored JSON strings. Changing a key means state saved under the
     * old key is no longer found.
     */
    private static final String KEY_REAL_NAME_INFO = "lg_local_real_name_info";
    private static final String KEY_ANTI_ADDI_INFO = "lg_anti_addiction_info";
    private static final SdkConfig INSTANCE = new SdkConfig();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched again on every call rather than cached, so a getter never returns a switch from an
     * option the manager has replaced.
     */
    private static GameSDKOption option() {
        return GameSdkManager.getInstance().getOption();
    }

    /** Whether an account user who has not given a real name is made to. */
    public boolean isRealNameEnabled() {
        return option().accountIdentifyPopupShow;
    }

    /** Whether a device user who has not given a real name is shown the real-name window. */
    public boolean shouldShowRealNameWindow() {
        return option().deviceIdentifyPopupShow;
    }

    /**
     * The four curfew switches split device users from account users, and unverified players from
     * verified ones. Each one returns a single option field as it is.
     */
    public boolean canPlayInCurfewUnverified() {
        return option().deviceIgnoreTimeProhibition;
    }

    public boolean canPlayInCurfewVerified() {
        return option().deviceIgnoreTimeProhibitionForVerified;
    }

    public boolean canAccountPlayInCurfewUnverified() {
        return option().accountIgnoreTimeProhibition;
    }

    public boolean canAccountPlayInCurfewVerified() {
        return option().accountIgnoreTimeProhibitionForVerified;
    }

    /** "MINOR", or "GUEST" when the server treats an unverified device as a guest. */
    public String getDeviceAntiAddictionType() {
        return option().deviceAntiAddictionType;
    }

    /** Whether the server lets games record the screen, and if not, its code and message. */
    public boolean isRecordScreenEnabled() {
        return option().recordScreenEnabled;
    }

    public int getRecordScreenCode() {
        return option().recordScreenCode;
    }

    public String getRecordScreenMessage() {
        return option().recordScreenMessage;
    }

    /** Whether init shows the privacy popup. */
    public boolean usePrivacyPopup() {
        return option().usePrivacyPopup;
    }

    /**
     * Null until saveRealNameInfoJson has stored something.
     */
    public String getLocalRealNameJson() {
        return GameSdkManager.getInstance().getPreferences().getString(KEY_REAL_NAME_INFO, null);
    }

    public void saveRealNameInfoJson(String json) {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // immediate get returns the new JSON.
        GameSdkManager.getInstance().getPreferences().edit().putString(KEY_REAL_NAME_INFO, json).apply();
    }

    /**
     * Null until saveAntiAddiInfo has run.
     */
    public String getAntiAddiJson() {
        return GameSdkManager.getInstance().getPreferences().getString(KEY_ANTI_ADDI_INFO, null);
    }

    public void saveAntiAddiInfo(String json) {
        GameSdkManager.getInstance().getPreferences().edit().putString(KEY_ANTI_ADDI_INFO, json).apply();
    }
}
