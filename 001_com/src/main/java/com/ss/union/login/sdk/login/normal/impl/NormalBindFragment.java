package com.ss.union.login.sdk.login.normal.impl;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.account.SignInService;

import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.login.normal.NormalBaseFragment;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.router.FragmentBuilder;

/** Binds the guest to a phone number (SMS code) or Douyin; the guest entry keeps playing as guest. */
public class NormalBindFragment extends NormalBaseFragment {

    public static Fragment newInstance() {
        return FragmentBuilder.of(NormalBindFragment.class).putString("action_type", "action_type_bind").build();
    }

    @Override
    protected void onVisitorLogin() {
        finishBind(LGException.CANCEL, getResString("lg_bind_cancel"), LoginConstants.LoginType.LOGIN_TYPE_GUEST);
    }

    @Override
    protected void onDouyinLogin() {
        SignInService.getInstance().douyinLogin(getContext(), signInListener(new DouyinLoginResult()));
    }

    @Override
    protected String getTitle() {
        return getResString("lg_login_bind_account");
    }
}
