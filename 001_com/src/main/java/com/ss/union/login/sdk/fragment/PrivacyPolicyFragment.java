/*
 * Builds the privacy notice from the SDK config, formatting the content with the company name,
 * registered address, update time and valid time in that order. Agree stores true under KEY_AGREED
 * in the SDK preferences, calls the callback's onAgree and ends the flow with a result intent
 * carrying the agree action code. Disagree calls onDisagree and ends with a null result, storing
 * nothing.
 */
package com.ss.union.login.sdk.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdk;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.LGConfig;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGPrivacyPolicyCallback;

/**
 * The privacy popup of init: the game company's privacy terms (company, registered address, dates
 * from the game's config). Agreeing is remembered; the game's privacy callback hears either answer.
 */
public class PrivacyPolicyFragment extends AbsMobileFragment {
    /**
     * Preference key that only the agree button writes, always as true; nothing here sets it back
     * to false.
     */
    public static final String KEY_AGREED = "lg_privacy_policy_agreed";

    @Override
    protected String getLayoutName() {
        return "lg_fragment_notice";
    }

    @Override
    protected void initViews() {
        // The four config values fill the content's format slots in order, so the string resource
        // needs four matching placeholders.
        LGConfig config = GameSdkManager.getInstance().getSdkConfig();
        ((TextView) findViewByName("lg_notice_title")).setText(getResString("lg_privacy_title"));
        ((TextView) findViewByName("lg_notice_content")).setText(String.format(getResString("lg_privacy_content"),
                config.getAd_appCompanyName(), config.getAd_companyRegisterAddress(),
                config.getAd_privacyUpdateTime(), config.getAd_privacyValidTime()));
        Button agree = findViewByName("lg_notice_primary_btn");
        agree.setText(getResString("lg_privacy_agree"));
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply updates the preferences in memory at once and writes to disk in the
                // background, so the flag is already readable when the callback runs.
                GameSdkManager.getInstance().getPreferences().edit().putBoolean(KEY_AGREED, true).apply();
                LGPrivacyPolicyCallback callback = GameSdk.getInstance().getPrivacyPolicyCallback();
                if (callback != null) callback.onAgree();
                // The caller tells agree from disagree by this action code; disagree passes null
                // instead.
                finishFlow(new Intent().putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE, MobileActivity.ACTIVITY_RESULT_PRIVACY_POLICY_AGREE));
            }
        });
        Button disagree = findViewByName("lg_notice_secondary_btn");
        // Made visible here because this page needs both answers, while the shared notice layout
        // is also used with one button.
        disagree.setVisibility(View.VISIBLE);
        disagree.setText(getResString("lg_privacy_disagree"));
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LGPrivacyPolicyCallback callback = GameSdk.getInstance().getPrivacyPolicyCallback();
                if (callback != null) callback.onDisagree();
                finishFlow(null);
            }
        });
    }
}
