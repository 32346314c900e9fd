/*
 * Gives NormalBaseFragment its bind variant, differing from the login and switch pages only in the
 * title, the guest hook and the Douyin hook.
 */
package com.ss.union.login.sdk.login.normal.impl;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.account.SignInService;

import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.sdk.article.base.AccountManager;

/** Binds the guest to a phone number (SMS code) or Douyin; the guest entry keeps playing as guest. */
public class NormalBindFragment extends NormalBaseFragment {

    public static Fragment newInstance() {
        // The action_type argument is the only one newInstance sets.
        return FragmentBuilder.of(NormalBindFragment.class).putString("action_type", "action_type_bind").build();
    }

    @Override
    protected void onVisitorLogin() {
        // Ends the bind as a cancel tagged with the guest login type, without signing in again.
        finishBind(LGException.CANCEL, getResString("lg_bind_cancel"), LoginConstants.LoginType.LOGIN_TYPE_GUEST);
    }

    @Override
    protected void onDouyinLogin() {
        User guest = AccountManager.getInstance().getCurrentUser();
        // With no current user, open_id and token both go as null.
        SignInService.getInstance().douyinBind(getContext(), guest == null ? null : guest.open_id, guest == null ? null : guest.token,
                signInListener(new DouyinLoginResult()));
    }

    @Override
    protected String getTitle() {
        return getResString("lg_login_bind_account");
    }
}
