/*
 * Collects a name and an ID number, sends them for verification, and applies the answer on the
 * main thread. initViews picks the user: the argument, else the signed-in account, else none.
 * submit then chooses the account request or the device request from that choice. SafeHandler
 * delivers the result to handleMsg, which stores it on the user and, for a guest or no user, in
 * the device record, then tells the callbacks and ends the flow. cancel and closeOnBack are static
 * so that other real-name pages can share the close behaviour.
 */
package com.ss.union.login.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.applog.AppLog;
import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.LGException;
import com.ss.union.login.sdk.activity.MobileActivity;
import com.ss.union.login.sdk.callback.LGRealNameAuthCallback;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.realname.RealNameManager;
import com.ss.union.sdk.realname.model.IdentifyParams;
import com.ss.union.sdk.realname.model.LocalRealNameInfo;
import com.ss.union.sdk.realname.model.VerifyParams;
import com.ss.union.sdk.realname.request.RealNameRequester;
import com.ss.union.sdk.realname.result.LGRealNameResult;

/**
 * The real-name form: a name and an 18-character ID number. A signed-in account (a guest too) is
 * verified with its token, a device without an account by the device's signed request. The answer is
 * kept (the account's user or the device's record), the caller's and the global real-name
 * callbacks hear it, and the play-time limits start from it.
 */
public class LGRealNameAuthFragment extends AbsMobileFragment implements SafeHandler.HandlerCallback, FragmentUtils.BackPressHandler {
    /**
     * Argument flag: when true, the form shows a close button and back closes it; when absent or
     * false, the player cannot leave.
     */
    static final String KEY_SHOW_CLOSE = "key_real_name_show_close_btn";
    /**
     * Seventeen digits, then one digit or an X in either case; seventeen digits followed by x
     * passes, while seventeen characters in all or a letter among the first seventeen fails.
     */
    private static final String ID_NUMBER = "\\d{17}[\\dXx]";

    /**
     * Created on the main looper in initViews, so request results reach handleMsg on the UI
     * thread.
     */
    private SafeHandler handler;
    /**
     * The account being verified; null selects the device request in submit and the device record
     * in handleMsg.
     */
    private User user;

    public static Fragment newInstance(Bundle params) {
        LGRealNameAuthFragment fragment = new LGRealNameAuthFragment();
        fragment.setArguments(params);
        return fragment;
    }

    /** The types forced at login (101 account, 102 guest-type account, 103), which the player can't close. */
    public static boolean isMandatoryType(int realNameType) {
        // Any other type, for example 104, returns false.
        return realNameType == 101 || realNameType == 102 || realNameType == 103;
    }

    /** Tells the callbacks that the player closed the form. */
    static void cancel() {
        RealNameManager manager = RealNameManager.getInstance();
        LGRealNameAuthCallback callback = manager.getRealNameAuthCallback();
        // The caller's callback is cleared before it is called, so it hears at most one answer
        // from this form.
        manager.setRealNameAuthCallback(null);
        if (callback != null) callback.onFail(new LGException(LGRealNameResult.ERRNO_USER_CANCEL, LGRealNameResult.ERRMSG_USER_CANCEL));
        manager.notifyRealNameFail(LGRealNameResult.ERRNO_USER_CANCEL, LGRealNameResult.ERRMSG_USER_CANCEL);
    }

    /**
     * The back key on a real-name page does what its close button does; a page without one (a real
     * name that must be given) keeps the player.
     */
    static boolean closeOnBack(AbsMobileFragment page) {
        // Without the flag, nothing happens but true is still returned, so the back key is
        // consumed and the page stays.
        if (page.getArguments() != null && page.getArguments().getBoolean(KEY_SHOW_CLOSE)) {
            cancel();
            page.finishFlow(null);
        }
        return true;
    }

    /** Reached from the select page, back returns to it. */
    @Override
    public boolean onBackPressed() {
        // The && short-circuits: with entries on the back stack it returns false and the host pops
        // back, and closeOnBack runs only when the stack is empty.
        return getParentFragmentManager().getBackStackEntryCount() == 0 && closeOnBack(this);
    }

    @Override
    protected String getLayoutName() {
        return "lg_fragment_real_name";
    }

    @Override
    protected void initViews() {
        handler = new SafeHandler(Looper.getMainLooper(), this);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        user = args.getParcelable(MobileActivity.FRAGMENT_KEY_USER);
        AccountManager accounts = AccountManager.getInstance();
        // A user passed in the arguments wins over the signed-in account; with neither, user stays
        // null and the device path is used.
        if (user == null && accounts.isLoggedIn()) user = accounts.getCurrentUser();
        findViewByName("lg_real_name_submit_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        if (args.getBoolean(KEY_SHOW_CLOSE)) {
            View close = findViewByName("lg_real_name_close_btn");
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                    finishFlow(null);
                }
            });
        }
    }

    private void submit() {
        String name = ((EditText) findViewByName("lg_real_name_name_et")).getText().toString().trim();
        String idNumber = ((EditText) findViewByName("lg_real_name_id_et")).getText().toString().trim();
        // Both fields are trimmed before the checks; an empty name or a malformed number shows the
        // error and sends no request.
        if (name.isEmpty() || !idNumber.matches(ID_NUMBER)) {
            showError(getResString("lg_real_name_invalid_input"));
            return;
        }
        // The button stays disabled until an answer arrives, so a second tap cannot send a second
        // request; handleMsg re-enables it only on failure.
        findViewByName("lg_real_name_submit_btn").setEnabled(false);
        RealNameRequester requester = new RealNameRequester(getContext());
        if (user != null) {
            VerifyParams params = new VerifyParams();
            params.userId = user.open_id;
            params.token = user.token;
            params.identifyName = name;
            params.identifyCode = idNumber;
            requester.verifyIdentity(handler, params);
        } else {
            IdentifyParams params = new IdentifyParams();
            params.identifyName = name;
            params.identifyCode = idNumber;
            requester.identify(handler, params);
        }
    }

    private void showError(String message) {
        ((TextView) findViewByName("lg_real_name_error_tv")).setText(message);
    }

    @Override
    public void handleMsg(Message msg) {
        // A result that arrives after the view is gone is dropped, and the callbacks are not told
        // either.
        if (getView() == null) return;
        // Both request paths are read back as IdentifyParams, whether they succeed or fail; the
        // failure path shows its errorMsg.
        IdentifyParams result = (IdentifyParams) msg.obj;
        if (msg.what != SafeHandler.MSG_SUCCESS) {
            findViewByName("lg_real_name_submit_btn").setEnabled(true);
            showError(result.errorMsg);
            return;
        }
        RealNameManager manager = RealNameManager.getInstance();
        boolean valid = result.hasIdentifyValidated;
        boolean adult = result.isAdult;
        if (user != null) {
            user.is_identify_validated = valid;
            user.is_adult = adult;
            AccountManager.getInstance().saveUser(user, true);
            // The play-time count starts only for an account; the no-account case notifies
            // anti-addiction further down instead.
            manager.startRealNameCount();
        }
        // A guest's real name is also the device's, which realNameAuth reads for a guest.
        if (user == null || AccountManager.getInstance().isGuest()) {
            LocalRealNameInfo info = new LocalRealNameInfo();
            info.deviceId = AppLog.getDid();
            info.realNameValid = valid;
            info.adult = adult;
            manager.saveRealNameInfo(info);
            // Only the case with no account calls notifyAntiAddi here; a guest account has already
            // started the count above.
            if (user == null) manager.notifyAntiAddi(valid, adult);
        }
        LGRealNameAuthCallback callback = manager.getRealNameAuthCallback();
        manager.setRealNameAuthCallback(null);
        if (callback != null) callback.onSuccess(valid, adult);
        // The global notice follows the caller's callback, so both hear the same valid and adult
        // values.
        manager.notifyRealNameSuccess(valid, adult);
        finishFlow(new Intent().putExtra(MobileActivity.ACTIVITY_RESULT_ACTION_CODE, MobileActivity.ACTIVITY_RESULT_CODE_RL_AUTHENTICATION));
    }
}
