/*
 * Keeps the signed-in user in memory, reading it once from the SDK's preferences on first use and
 * writing it back when asked. getCurrentUser loads lazily under the instance's lock and saveUser
 * replaces the user; the token, open id and status getters all go through getCurrentUser. The
 * remaining methods read the SDK config or resources rather than the user.
 */
package com.ss.union.sdk.article.base;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.debug.DebugLog;

import org.json.JSONObject;

/**
 * The signed-in user, kept in the SDK's preferences as the user's JSON so that it outlives the
 * process.
 */
public class AccountManager {
    private static final String KEY_USER = "lg_current_user";
    private static final AccountManager INSTANCE = new AccountManager();
    /**
     * The cached user; it means something only once loaded is true.
     */
    private User user;
    private boolean loaded;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** Whether the game uses the SDK's login at all (its login mode is not NO_USE_LOGIN). */
    public static boolean isLoginEnabled() {
        LGConfig config = GameSdkManager.getInstance().getSdkConfig();
        return config != null && config.getLogin_mode() != LGConfig.LoginMode.NO_USE_LOGIN;
    }

    /** The current user, or null when nobody has signed in. */
    public synchronized User getCurrentUser() {
        if (!loaded) {
            // Set before parsing, so stored JSON that fails to parse is logged once and never read
            // again; the user then stays null until saveUser.
            loaded = true;
            String json = GameSdkManager.getInstance().getPreferences().getString(KEY_USER, null);
            if (json != null) {
                try {
                    user = User.parseUser(new JSONObject(json));
                } catch (Exception e) {
                    DebugLog.logError("AccountManager", "stored user unreadable: " + e);
                }
            }
        }
        return user;
    }

    /** Makes user the current one; persist also writes it to the preferences (null clears them). */
    public synchronized void saveUser(User user, boolean persist) {
        // Marking the user as loaded here means a later getCurrentUser never replaces this user
        // with the stored one, even when persist is false.
        this.user = user;
        loaded = true;
        if (persist) {
            // apply writes in the background. A null user stores null for the key, which clears
            // it, so the next process starts signed out.
            GameSdkManager.getInstance().getPreferences().edit()
                    .putString(KEY_USER, user == null ? null : user.toJson().toString()).apply();
        }
    }

    public String getLoginToken() {
        User current = getCurrentUser();
        // Gives "" rather than null when nobody has signed in; the open id below does the same.
        return current == null ? "" : current.token;
    }

    public String getOpenId() {
        User current = getCurrentUser();
        return current == null ? "" : current.open_id;
    }

    public boolean isLoggedIn() {
        User current = getCurrentUser();
        // A stored user whose mIsLogin is false counts as not logged in.
        return current != null && current.mIsLogin;
    }

    /** Signed in as a visitor (guest login). */
    public boolean isGuest() {
        User current = getCurrentUser();
        // The comparison is made from the constant's side, so a user with no login_type is not a
        // guest.
        return current != null && LoginConstants.LoginType.LOGIN_TYPE_GUEST.getValue().equals(current.login_type);
    }

    /** The animated welcome instead of the logo, when the game turns the default logo off. */
    public boolean isGifSplashEnabled() {
        LGConfig config = GameSdkManager.getInstance().getSdkConfig();
        // False when there is no config.
        return config != null && !config.isShowDefaultLogo();
    }

    /** The theme of the SDK's loading dialogs. */
    public int getDialogTheme() {
        return ResourceUtil.getInstance().getResourceId("style", "lg_style_loading_dialog");
    }

    public boolean isRealNameVerified() {
        User current = getCurrentUser();
        return current != null && current.is_identify_validated;
    }
}
