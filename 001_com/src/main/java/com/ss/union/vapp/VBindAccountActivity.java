/*
 * start packs the bind token, nickname and the two flags into the Intent; onCreate shows the
 * nickname and wires confirm and cancel. bind first sends a user request, and only when that
 * succeeds sends the account request with the bind token. Either request's failure, or the second
 * one's success, ends in done, which shows a toast, sets the result and finishes. Whether the
 * device or the signed-in account is used is decided once per bind by account().
 */
package com.ss.union.vapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.vapp.bind.VAppAccountRequest;
import com.ss.union.vapp.bind.VAppUserRequest;
import com.ss.union.vapp.callback.AccountBindCallback;
import com.ss.union.vapp.callback.UserBindCallback;
import com.ss.union.vapp.response.model.AccountBindResponse;
import com.ss.union.vapp.response.model.UserBindResponse;

/**
 * Binds the V app account the V app handed back (its bind token and nickname) to this game's
 * player: the signed-in account, or this device. The player confirms first unless silent; the
 * player's V app user is created if needed, then bound, and the page closes with the outcome.
 */
public class VBindAccountActivity extends Activity {
    /**
     * Intent keys written by start and read back in onCreate, account and bind.
     */
    private static final String KEY_TOKEN = "v_bind_token";
    private static final String KEY_NICK_NAME = "v_nick_name";
    private static final String KEY_BY_DEVICE = "v_bind_by_device";
    private static final String KEY_SILENT = "v_bind_silent";

    /** byDevice binds this device even when an account is signed in; silent binds without asking. */
    public static void start(Activity activity, String bindToken, String nickName, boolean byDevice, boolean silent) {
        activity.startActivity(new Intent(activity, VBindAccountActivity.class)
                .putExtra(KEY_TOKEN, bindToken)
                .putExtra(KEY_NICK_NAME, nickName)
                .putExtra(KEY_BY_DEVICE, byDevice)
                .putExtra(KEY_SILENT, silent));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceUtil res = ResourceUtil.getInstance();
        setContentView(res.getLayoutId("lg_activity_v_bind"));
        ((TextView) findViewById(res.getResId("id", "lg_v_bind_tip")))
                .setText(String.format(res.getString("lg_v_bind_tip"), getIntent().getStringExtra(KEY_NICK_NAME)));
        findViewById(res.getResId("id", "lg_v_bind_confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot start another request chain; it is not
                // re-enabled because the page finishes on either outcome.
                v.setEnabled(false);
                bind();
            }
        });
        findViewById(res.getResId("id", "lg_v_bind_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set, so the caller gets the default RESULT_CANCELED.
                finish();
            }
        });
        // A silent bind runs only on first creation, so recreating the page does not send the
        // requests again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(KEY_SILENT, false)) bind();
    }

    private User account() {
        AccountManager accounts = AccountManager.getInstance();
        boolean byDevice = getIntent().getBooleanExtra(KEY_BY_DEVICE, false);
        // Null means binding by device: when byDevice is set, nobody is signed in, or the
        // signed-in user is a guest.
        return byDevice || !accounts.isLoggedIn() || accounts.isGuest() ? null : accounts.getCurrentUser();
    }

    private void bind() {
        final User account = account();
        UserBindCallback created = new UserBindCallback() {
            @Override
            public void handleSuccess(UserBindResponse data) {
                // The bind token is read only after the user request succeeds, just before it is
                // sent.
                String token = getIntent().getStringExtra(KEY_TOKEN);
                AccountBindCallback bound = new AccountBindCallback() {
                    @Override
                    public void handleSuccess(AccountBindResponse data) {
                        done(true, null);
                    }

                    @Override
                    public void handleFailure(AccountBindResponse data, int errorCode) {
                        // The server's message from the failed response is shown as the toast.
                        done(false, data.errmsg);
                    }
                };
                (account == null
                        ? VAppAccountRequest.createByDevice(VBindAccountActivity.this, token, AppLog.getDid(), AppLog.getIid(), bound)
                        : VAppAccountRequest.createByAccount(VBindAccountActivity.this, token, account.open_id, account.token, bound))
                        .execute();
            }

            @Override
            public void handleFailure(UserBindResponse data, int errorCode) {
                done(false, data.errmsg);
            }
        };
        (account == null
                ? VAppUserRequest.createByDevice(this, AppLog.getDid(), AppLog.getIid(), created)
                : VAppUserRequest.createByAccount(this, account.open_id, account.token, created))
                .execute();
    }

    /**
     * Success shows the bundled success text and returns RESULT_OK; failure shows the given
     * message and returns RESULT_CANCELED.
     */
    private void done(boolean bound, String message) {
        ResourceUtil res = ResourceUtil.getInstance();
        ToastHelper.getInstance().show(bound ? res.getString("lg_v_bind_success") : message);
        setResult(bound ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
