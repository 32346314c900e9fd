/*
 * One-key phone login screen built on OneKeyBaseFragment. It supplies the login string keys and
 * reports a phone_click_login launch event after the carriers are queried. It falls back to
 * NormalLoginFragment when one-key is unavailable, when it fails, or when the user picks another
 * way. Unlike the bind and switch screens, the fallback fragment is created fresh, without this
 * fragment's arguments.
 */
package com.ss.union.login.sdk.login.onekey.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.login.normal.impl.NormalLoginFragment;
import com.ss.union.login.sdk.login.onekey.OneKeyBaseFragment;
import com.ss.union.login.sdk.model.LGCarrierQueryResult;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;

import java.util.HashMap;
import java.util.Map;

public class OneKeyLoginFragment extends OneKeyBaseFragment {

    /**
     * Marks the arguments with action_type_login under action_type.
     */
    public static Fragment newInstance() {
        return FragmentBuilder.of(OneKeyLoginFragment.class)
                .putString("action_type", "action_type_login")
                .build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onOneKeyUnavailable() {
        super.onOneKeyUnavailable();
        // The base handling runs first; then this screen is replaced, whereas the user-chosen
        // paths below use navigateTo.
        replaceWith(NormalLoginFragment.newInstance());
    }

    @Override
    protected void onBindAccount(String account, String password) {
        navigateTo(NormalLoginFragment.newInstance());
    }

    @Override
    protected void onOneKeyFailed(String phone, String type) {
        replaceWith(NormalLoginFragment.newInstance());
    }

    @Override
    protected void onOtherWayClick() {
        navigateTo(NormalLoginFragment.newInstance());
    }

    @Override
    protected void onCancelClick() {
        // Cancelling hands a fixed message to cancelLogin instead of opening another page.
        cancelLogin("用户取消登录");
    }

    @Override
    protected void onCarrierQueried(LGCarrierQueryResult carrierQueryResult){
        super.onCarrierQueried(carrierQueryResult);
        Map<String, String> map = new HashMap<>();
        map.put("launch_show",  "phone_click_login");
        UserEventReporter.report(map);
    }

    @Override
    protected String getTitleKey() {
        return "lg_login_area_login_game";
    }

    @Override
    protected String getPhoneButtonKey() {
        return "lg_login_onekey_login_phone";
    }

    @Override
    protected String getOtherWayKey() {
        return "lg_login_other_way";
    }
}
