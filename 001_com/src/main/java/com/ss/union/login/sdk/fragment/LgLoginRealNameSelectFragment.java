/*
 * Shows a notice that a real-name check is needed, and its main button opens the real-name form
 * with this page's own arguments, so flags such as the close option carry over. The close button
 * appears only when those arguments set LGRealNameAuthFragment.KEY_SHOW_CLOSE. Back is decided by
 * LGRealNameAuthFragment.closeOnBack.
 */
package com.ss.union.login.sdk.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.FragmentUtils;

/**
 * Tells a signed-in player that a real name is required and leads to the real-name form with the
 * same arguments; a close button only when the arguments allow one.
 */
public class LgLoginRealNameSelectFragment extends AbsMobileFragment implements FragmentUtils.BackPressHandler {

    /**
     * The bundle is set as given, so a null bundle leaves the page without a close button.
     */
    public static Fragment newInstance(Bundle args) {
        LgLoginRealNameSelectFragment fragment = new LgLoginRealNameSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return LGRealNameAuthFragment.closeOnBack(this);
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_notice";
    }

    @Override
    protected void initViews() {
        ((TextView) findViewByName("lg_notice_title")).setText(getResString("lg_real_name_title"));
        ((TextView) findViewByName("lg_notice_content")).setText(getResString("lg_real_name_select_tip"));
        Button verify = findViewByName("lg_notice_primary_btn");
        verify.setText(getResString("lg_real_name_submit"));
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateTo(LGRealNameAuthFragment.newInstance(getArguments()));
            }
        });
        // With null arguments or the flag unset, the secondary button is left untouched.
        if (getArguments() != null && getArguments().getBoolean(LGRealNameAuthFragment.KEY_SHOW_CLOSE)) {
            Button close = findViewByName("lg_notice_secondary_btn");
            close.setVisibility(View.VISIBLE);
            close.setText(getResString("lg_close"));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel runs first, then the flow ends with no result intent.
                    LGRealNameAuthFragment.cancel();
                    finishFlow(null);
                }
            });
        }
    }
}
