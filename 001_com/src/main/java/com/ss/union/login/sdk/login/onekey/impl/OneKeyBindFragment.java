/*
 * One-key phone bind screen built on OneKeyBaseFragment. It supplies the bind string keys and
 * hands over to NormalBindFragment whenever one-key binding cannot go on or the user picks another
 * way. That fallback fragment is built from this fragment's own arguments through
 * FragmentUtils.withArguments. Cancelling ends the bind flow with LGException.CANCEL. A carrier
 * result triggers a phone_bind_login launch event after the base handling.
 */
package com.ss.union.login.sdk.login.onekey.impl;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.LoginConstants;
import com.ss.union.login.sdk.login.normal.impl.NormalBindFragment;
import com.ss.union.login.sdk.login.onekey.OneKeyBaseFragment;
import com.ss.union.login.sdk.model.LGCarrierQueryResult;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;

import java.util.HashMap;
import java.util.Map;

public class OneKeyBindFragment extends OneKeyBaseFragment {

    /**
     * Stores action_type_bind under action_type in the arguments; createNormalFragment later
     * passes these same arguments on.
     */
    public static Fragment newInstance() {
        return FragmentBuilder.of(OneKeyBindFragment.class)
                .putString("action_type", "action_type_bind")
                .build();
    }

    @Override
    protected void onCancelClick() {
        // The cast gives the null an explicit LoginConstants.LoginType, so no login type is passed
        // with the cancel result.
        finishBind(LGException.CANCEL, "取消绑定", (LoginConstants.LoginType) null);
    }

    @Override
    protected void onCarrierQueried(LGCarrierQueryResult carrierQueryResult) {
        // Base handling runs before the launch event is reported.
        super.onCarrierQueried(carrierQueryResult);
        Map<String, String> map = new HashMap<>();
        map.put("launch_show",  "phone_bind_login");
        UserEventReporter.report(map);
    }

    @Override
    protected String getTitleKey() {
        return "lg_login_bind_account";
    }

    @Override
    protected String getPhoneButtonKey() {
        return "lg_login_bind_current_phone";
    }

    @Override
    protected String getOtherWayKey() {
        return "lg_login_bind_other_account";
    }

    @Override
    protected void onOneKeyUnavailable() {
        super.onOneKeyUnavailable();
        // The unavailable and failed paths use replaceWith, while the user-chosen paths below use
        // navigateTo.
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

    private Fragment createNormalFragment() {
        // Reusing getArguments keeps action_type_bind and any caller-supplied values for the
        // normal bind page.
        return FragmentUtils.withArguments(NormalBindFragment.newInstance(), getArguments());
    }
}
