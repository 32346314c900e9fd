/*
 * Starts the SDK for tests. start makes sure the loopback server exists and the SDK points at it,
 * clears any saved user, runs LGSDK.init and waits for it. as first registers an account on the
 * server, then saves that user locally as logged in, so the server and the SDK hold the same open
 * id and token.
 */
package com.ss.union.testing;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.gamecommon.model.PrivacyTime;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;

import org.robolectric.RuntimeEnvironment;

/** The SDK started for app 10001 against the replacement server, with a user signed in there. */
public final class SignedIn {

    /**
     * A game's config for app 10001, with every required setting; the welcome shows the logo, as
     * the GIF's native decoder does not load on this host.
     */
    public static LGConfig.Builder config() {
        return new LGConfig.Builder().appID("10001").mChannel("test").appName("Game").showDefaultLogo(true)
                .appCompanyName("Company").appCompanyRegisterAddress("Street 1")
                .appPrivacyTime(new PrivacyTime(2026, 1, 1), new PrivacyTime(2027, 1, 1))
                .loginMode(LGConfig.LoginMode.LOGIN_NORMAL);
    }

    /** LGSDK.init as a game calls it, against the replacement server, until init has ended. */
    public static void start() throws Exception {
        start(config());
    }

    public static void start(LGConfig.Builder config) throws Exception {
        // Called first so that ApiHost points at the server before init sends any request.
        Loopback.server();
        // Clears a user saved by an earlier test before init runs.
        AccountManager.getInstance().saveUser(null, false);
        LGSDK.init(RuntimeEnvironment.getApplication(), config.build());
        // The await's result is not checked; a start that never succeeds shows up in the caller's
        // later assertions.
        Loopback.await(LGSDK::isSdkInitSuccess);
    }

    public static void as(String openId, String token) throws Exception {
        Loopback.server().addAccount(openId, token);
        start();
        User user = new User();
        user.open_id = openId;
        user.token = token;
        user.mIsLogin = true;
        AccountManager.getInstance().saveUser(user, false);
    }
}
