/*
 * Runs in three steps: initViews wires the buttons, hides the content and asks the service for
 * phone info; onCarrierQueried fills in and shows the number and terms; the login button then gets
 * an access token and sends it to carrierBind or carrierLogin, by flow type. A missing service or
 * a failed query leads to onOneKeyUnavailable, a failed token or sign-in to onOneKeyFailed, and
 * success to finishLogin with the parsed user. Subclasses supply the text keys and the other-way,
 * cancel, failure and bind hooks. Results that reach the page are dropped once isAdded is false.
 */
package com.ss.union.login.sdk.login.onekey;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.sdk.account.SignInService;
import com.bytedance.sdk.account.platform.api.OneKeyLoginService;
import com.bytedance.sdk.account.platform.model.AuthResult;
import com.bytedance.sdk.account.platform.model.LoginCallback;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.model.LGCarrierQueryResult;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;

import org.json.JSONObject;

/**
 * The one-click page: asks the carrier for the SIM's masked number, shows it with the carrier's
 * terms, and on the button takes the carrier's token to the sign-in service (on the bind page, to
 * bind its number to the guest). When one-click login can't be had the page gives way
 * (onOneKeyUnavailable), and when it fails, onOneKeyFailed.
 */
public abstract class OneKeyBaseFragment extends AbsMobileFragment implements FragmentUtils.BackPressHandler {
    /**
     * Null when the SDK has no one-click service; initViews then stops after onOneKeyUnavailable.
     */
    private OneKeyLoginService service;
    /**
     * Set only in onCarrierQueried; the terms link and both failure paths read the number from it.
     */
    private LGCarrierQueryResult carrierResult;

    @Override
    protected String getLayoutName() {
        return "lg_fragment_one_key";
    }

    @Override
    protected void initViews() {
        ((TextView) findViewByName("lg_one_key_title")).setText(getResString(getTitleKey()));
        ((TextView) findViewByName("lg_one_key_login_btn")).setText(getResString(getPhoneButtonKey()));
        ((TextView) findViewByName("lg_one_key_other_way")).setText(getResString(getOtherWayKey()));
        // Hidden until the carrier answers, so no number or terms show before they are known.
        findViewByName("lg_one_key_content").setVisibility(View.INVISIBLE);
        findViewByName("lg_one_key_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewByName("lg_one_key_other_way").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOtherWayClick();
            }
        });
        findViewByName("lg_iv_close").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClick();
            }
        });
        service = GameSdkManager.getInstance().getOneKeyLoginService();
        if (service == null) {
            onOneKeyUnavailable();
            return;
        }
        service.getPhoneInfo(new LoginCallback() {
            @Override
            public void onSuccess(Bundle result) {
                // The bundle's security_phone and net_type are parsed together into the result the
                // page shows.
                if (isAdded()) onCarrierQueried(LGCarrierQueryResult.parse(result.getString("security_phone"), result.getString("net_type")));
            }

            @Override
            public void onError(AuthResult result) {
                if (isAdded()) onOneKeyUnavailable();
            }
        });
    }

    /** The carrier gave the masked number: the page shows it with the carrier's terms. */
    protected void onCarrierQueried(LGCarrierQueryResult carrierQueryResult) {
        carrierResult = carrierQueryResult;
        ((TextView) findViewByName("lg_one_key_phone")).setText(carrierQueryResult.getPhone());
        TextView terms = findViewByName("lg_one_key_terms");
        terms.setText(carrierQueryResult.getCarrierProtocol());
        terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileActivity.startBrowser(getActivity(), carrierResult.getCarrierProtocolUrl(), carrierResult.getCarrierProtocol(), false);
            }
        });
        findViewByName("lg_one_key_content").setVisibility(View.VISIBLE);
    }

    /** One-click login can't be had (no carrier keys, SIM, data or permission). */
    protected void onOneKeyUnavailable() {
        // Cancels any service request still running; with no service there is nothing to cancel.
        if (service != null) service.cancel();
    }

    private void login() {
        service.getAuthToken(new LoginCallback() {
            @Override
            public void onSuccess(Bundle result) {
                // A single listener serves both bind and login, so either answer ends in
                // finishLogin or onOneKeyFailed.
                SignInService.Listener signedIn = new SignInService.Listener() {
                    @Override
                    public void onSuccess(JSONObject user) {
                        if (isAdded()) finishLogin(User.parseUser(user));
                    }

                    @Override
                    public void onError(int code, String message) {
                        // The sign-in error code goes on as text, e.g. 1001 becomes "1001", along
                        // with the masked number.
                        if (isAdded()) onOneKeyFailed(carrierResult.getPhone(), String.valueOf(code));
                    }
                };
                // In a bind flow the current user's open_id and token go along with the carrier
                // token, both null when nobody is signed in.
                if (getFlowType() == TYPE_BIND) {
                    User guest = AccountManager.getInstance().getCurrentUser();
                    SignInService.getInstance().carrierBind(guest == null ? null : guest.open_id, guest == null ? null : guest.token,
                            result.getString("access_token"), signedIn);
                } else {
                    SignInService.getInstance().carrierLogin(result.getString("access_token"), signedIn);
                }
            }

            @Override
            public void onError(AuthResult result) {
                // A carrier failure passes on the carrier's own code string.
                if (isAdded()) onOneKeyFailed(carrierResult.getPhone(), result.code);
            }
        });
    }

    /** Back on this page cancels like its close button. */
    @Override
    public boolean onBackPressed() {
        // Returning true keeps the host from handling back as well.
        onCancelClick();
        return true;
    }

    protected abstract void onBindAccount(String account, String password);

    /**
     * Gets the masked number and a failure code as text, from either the carrier or the sign-in
     * service.
     */
    protected abstract void onOneKeyFailed(String phone, String type);

    protected abstract void onOtherWayClick();

    protected abstract void onCancelClick();

    /**
     * This and the next two return string resource names, which initViews resolves through
     * getResString.
     */
    protected abstract String getTitleKey();

    protected abstract String getPhoneButtonKey();

    protected abstract String getOtherWayKey();
}
