/*
 * Decides whether the nickname prompt should appear for a user, and maps a caller's source label
 * to the key the nickname screen reads. The prompt needs login to be enabled, a user on first
 * login or with an empty nickname, a login type other than LOGIN_TYPE_DY, and an SDK config with
 * the nickname request turned on. A null user or a missing config gives false.
 */
package com.ss.union.login.sdk.module.user.util;

import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.login.sdk.LoginConstants.LoginType;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.debug.DebugLog;

public class NickNameHelper {
    public static boolean shouldShowNickNameDialog(User curUser) {
        if (!AccountManager.isLoginEnabled()) {
            return false;
        }
        // Because && short-circuits, the config is read only after the user check passes.
        if (shouldShowNickNameDialogByCheckUserInfo(curUser) && isRequestNickNameApi()) {
            return true;
        }
        // The lines from here on only log details before returning false.
        DebugLog.log("NickName", "curUser is null ? : " + (curUser == null));
        if (curUser != null) {
            DebugLog.log("NickName", "curUser is isFirstLogin  : " + curUser.isFirstLogin);
        }

        return false;
    }

    private static boolean shouldShowNickNameDialogByCheckUserInfo(User curUser) {
        boolean isNeedUpdate = (curUser != null
            && (curUser.isFirstLogin || TextUtils.isEmpty(curUser.nick_name)));
        // A null login_type compares as not equal here, so it counts as not LOGIN_TYPE_DY.
        boolean isDyLoginType =
            curUser != null && LoginType.LOGIN_TYPE_DY.getValue().equals(curUser.login_type);

        boolean result = isNeedUpdate && !isDyLoginType;

        DebugLog.log("NickName", "shouldShowNickNameDialogByCheckUserInfo result = " + result);

        return result;
    }

    private static boolean isRequestNickNameApi() {
        boolean realRequest = false;
        if (GameSdkManager.getInstance().getSdkConfig() != null) {
            realRequest = GameSdkManager.getInstance().getSdkConfig().isRequestNickSystem();
        }
        Log.d("NickName", "isRequestNickNameApi = " + realRequest);
        return realRequest;
    }

    /**
     * Maps "switch_account" to "switch_to_phone" and passes "visitor_bind" through unchanged.
     * "login" and any other value become "nick_name_login". A null argument throws a
     * NullPointerException, as any switch on a String does.
     */
    public static String getNickNamePageKey(String from) {
        switch (from) {
            case "visitor_bind":
                return "visitor_bind";
            case "switch_account":
                return "switch_to_phone";
            case "login":
            default:
                return "nick_name_login";
        }
    }

}
