/*
 * Shows a one-button notice whose text is chosen by the type argument, and ends the flow with no
 * result data when the button is pressed.
 */
package com.ss.union.login.sdk.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * The anti-addiction notice; its text follows the argument "type": 201 verified adult, 202
 * verified minor, 203/204 unverified with or without play time, 205 curfew, 206 guest trial
 * used up. The button closes it; the game hears of the limit through its anti-addiction callback.
 */
public class AntiAddiFragment extends AbsMobileFragment {

    @Override
    protected String getLayoutName() {
        return "lg_fragment_notice";
    }

    @Override
    protected void initViews() {
        // Missing arguments give type 0, so the text looked up is lg_anti_addi_tip_0; type 205,
        // for example, reads lg_anti_addi_tip_205.
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        ((TextView) findViewByName("lg_notice_title")).setText(getResString("lg_anti_addi_title"));
        ((TextView) findViewByName("lg_notice_content")).setText(getResString("lg_anti_addi_tip_" + type));
        Button button = findViewByName("lg_notice_primary_btn");
        button.setText(getResString("lg_anti_addi_confirm"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishFlow(null);
            }
        });
    }
}
