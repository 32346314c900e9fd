/*
 * One-key phone account-switch screen. After the carrier lookup it checks whether the signed-in
 * user already logged in by phone with the same number. If so, it goes straight to
 * NormalSwitchFragment and skips both the base handling and the event report. Otherwise it acts
 * like the other one-key screens and falls back to NormalSwitchFragment, built with this
 * fragment's arguments, on failure, unavailability or user choice. The boolean argument
 * key_from_visitor_limit swaps all three UI string keys for their visitor-limit variants.
 */
package com.ss.union.login.sdk.login.onekey.impl;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.login.onekey.OneKeyBaseFragment;
import com.ss.union.login.sdk.model.LGCarrierQueryResult;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;
import com.ss.union.login.sdk.result.LGAccountSwitchResult;
import com.ss.union.sdk.article.base.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class OneKeySwitchFragment extends OneKeyBaseFragment {

    /**
     * Only action_type is set here; key_from_visitor_limit has to be added to the arguments by the
     * caller, otherwise isFromVisitorLimit reads false.
     */
    public static Fragment newInstance() {
        return FragmentBuilder.of(OneKeySwitchFragment.class)
                .putString("action_type", "action_type_switch")
                .build();
    }

    @Override
    protected void onOneKeyUnavailable() {
        super.onOneKeyUnavailable();
        replaceWith(createNormalFragment());
    }

    @Override
    protected void onBindAccount(String account, String password) {
        navigateTo(createNormalFragment());
    }

    @Override
    protected void onOneKeyFailed(String phone, String type) {
        replaceWith(createNormalFragment());
    }

    @Override
    protected void onOtherWayClick() {
        navigateTo(createNormalFragment());
    }

    @Override
    protected void onCancelClick() {
        // The cancel message comes from the CANCEL_SWITCH result constant.
        cancelSwitch(LGAccountSwitchResult.CANCEL_SWITCH.getError_msg());
    }

    @Override
    protected void onCarrierQueried(LGCarrierQueryResult carrierQueryResult) {
        // An early true return skips both super.onCarrierQueried and the phone_switch_login event.
        if (tryDirectLogin(carrierQueryResult)) {
            LogUtil.log("", "the phone has login,direct jump to normal login");
            return;
        }
        super.onCarrierQueried(carrierQueryResult);
        Map<String, String> map = new HashMap<>();
        map.put("launch_show", "phone_switch_login");
        UserEventReporter.report(map);
    }

    // The current user already logged in with this phone number: go straight to the normal switch page
    private boolean tryDirectLogin(LGCarrierQueryResult carrierQueryResult) {
        User user = AccountManager.getInstance().getCurrentUser();
        // Only the phone and cloud-phone login types qualify; a null current user or any other
        // type returns false without reading carrierQueryResult.
        if (user != null && (TextUtils.equals(user.login_type, LoginConstants.LoginType.LOGIN_TYPE_CLOUD_PHONE.getValue()) || TextUtils.equals(user.login_type, LoginConstants.LoginType.LOGIN_TYPE_PHONE.getValue()))) {
            // TextUtils.equals treats two nulls as equal, so a null carrier phone matches a user
            // whose mobile is also null.
            if (TextUtils.equals(carrierQueryResult.getPhone(), user.mobile)) {
                navigateTo(createNormalFragment());
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getTitleKey() {
        return isFromVisitorLimit() ? "lg_login_switch_account_from_visitor_limit" : "lg_login_switch_account";
    }

    @Override
    protected String getPhoneButtonKey() {
        return isFromVisitorLimit() ? "lg_login_switch_current_phone_from_visitor_limit" : "lg_login_switch_current_phone";
    }

    @Override
    protected String getOtherWayKey() {
        return isFromVisitorLimit() ? "lg_login_switch_other_account_from_visitor_limit" : "lg_login_switch_other_account";
    }

    private Fragment createNormalFragment() {
        // Passing getArguments on keeps key_from_visitor_limit available to the normal switch
        // page.
        return FragmentUtils.withArguments(NormalSwitchFragment.newInstance(), getArguments());
    }

    private boolean isFromVisitorLimit(){
        if(getArguments() != null){
            // Missing arguments and a missing key both count as false.
            return getArguments().getBoolean("key_from_visitor_limit", false);
        }
        return false;
    }
}
