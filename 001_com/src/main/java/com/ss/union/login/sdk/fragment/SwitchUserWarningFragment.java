/*
 * Shows a warning before an account switch that names the current account: its mobile when set,
 * else its open_id, else an empty name when nobody is signed in. Confirm moves on to
 * OneKeySwitchFragment; cancel hands the CANCEL_SWITCH message to cancelSwitch.
 */
package com.ss.union.login.sdk.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.union.login.sdk.login.onekey.impl.OneKeySwitchFragment;
import com.ss.union.login.sdk.model.User;
import com.ss.union.login.sdk.result.LGAccountSwitchResult;
import com.ss.union.sdk.article.base.AccountManager;

/**
 * Warns a signed-in player that switching signs the current account out: going on opens the
 * switch page, cancelling tells the game's login callback (type 3) and closes the flow.
 */
public class SwitchUserWarningFragment extends AbsMobileFragment {

    @Override
    protected String getLayoutName() {
        return "lg_fragment_notice";
    }

    @Override
    protected void initViews() {
        User user = AccountManager.getInstance().getCurrentUser();
        // Example: an empty mobile and open_id "123" show "123"; no current user fills the format
        // slot with an empty string.
        String account = user == null ? "" : !TextUtils.isEmpty(user.mobile) ? user.mobile : user.open_id;
        ((TextView) findViewByName("lg_notice_title")).setText(getResString("lg_switch_warning_title"));
        ((TextView) findViewByName("lg_notice_content")).setText(String.format(getResString("lg_switch_warning_content"), account));
        Button confirm = findViewByName("lg_notice_primary_btn");
        confirm.setText(getResString("lg_switch_warning_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(OneKeySwitchFragment.newInstance());
            }
        });
        // Shown here because the shared notice layout also serves one-button pages.
        Button cancel = findViewByName("lg_notice_secondary_btn");
        cancel.setVisibility(View.VISIBLE);
        cancel.setText(getResString("lg_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSwitch(LGAccountSwitchResult.CANCEL_SWITCH.getError_msg());
            }
        });
    }
}
