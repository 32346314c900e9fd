/*
 * Shows a nickname editing screen where the user can type a name, fetch a random suggestion and
 * submit it. initView looks up the views. initListener reads the launch source from the arguments,
 * prefills the current nickname for guest accounts and reports a page-show event. initData wires
 * both buttons and a text watcher that caps input at a display length of 14. Both network actions
 * go through NickNameRequester and show a loading state until its callback returns. A successful
 * update closes the screen through goBack, which also notifies the listener.
 */
package com.ss.union.login.sdk.module.user.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.StringUtils;
import com.ss.union.login.sdk.callback.LGSimpleHttpRequestCallback;
import com.ss.union.login.sdk.event.AdEventTracker;
import com.ss.union.login.sdk.module.user.callback.UpdateCallback;
import com.ss.union.login.sdk.module.user.model.UserInfo;
import com.ss.union.login.sdk.module.user.request.NickNameRequester;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.base.dialog.BaseFragment;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class UpdateNickNameFragment extends BaseFragment {

    private EditText nickInput;
    private ImageView randomButton;
    private TextView confirmButton;
    private TextView descriptionView;
    /**
     * Told through onFinish when the screen closes via goBack; may be null.
     */
    private UpdateCallback listener;
    /**
     * Argument key for the launch source; reportPageShow recognises the same three values that
     * NickNameHelper.getNickNamePageKey returns.
     */
    public static String KEY_FROM = "key_from";
    private String pageFrom;

    public static UpdateNickNameFragment newInstance(Bundle args) {
        UpdateNickNameFragment instance = new UpdateNickNameFragment();
        instance.setArguments(args);
        return instance;
    }

    public void setListener(UpdateCallback l) {
        listener = l;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_fragment_update_nick_name");
    }

    @Override
    protected void initView() {
        descriptionView = (TextView) findViewByName("lg_nick_name_update_description_tv");
        nickInput = (EditText) findViewByName("lg_input_nick_et");
        randomButton = (ImageView) findViewByName("lg_nick_name_random_btn");
        confirmButton = (TextView) findViewByName("lg_nick_name_confirm");
    }

    /**
     * Uses descriptionView and nickInput, so initView must already have run.
     */
    @Override
    protected void initListener() {
        if (getArguments() != null) {
            // A missing key gives an empty string, which makes reportPageShow skip its event.
            pageFrom = getArguments().getString(KEY_FROM, "");
        }

        boolean isVisitor = AccountManager.getInstance().isGuest();

        descriptionView.setText(ResourceUtil.getInstance().getString(isVisitor ? "lg_nick_name_update_visitor_description"
            : "lg_nick_name_update_description"));

        // Only guest accounts start with their current nickname filled in; this reads nick_name
        // from getCurrentUser without a null check, so a current user must exist.
        if (isVisitor) {
            fillNickName(AccountManager.getInstance().getCurrentUser().nick_name);
        }
        // Sets the confirm button's starting state from whatever the field holds now, before any
        // edit fires the watcher.
        updateConfirmButton(nickInput.getText().toString());

        reportPageShow();
    }

    @Override
    protected void initData() {
        randomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                randomNickName();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmNickName();
            }
        });
        nickInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Length is measured by StringUtils display length, not by char count. Past 14,
                // the text is cut at the index getCutIndex returns and the cursor is moved to the
                // cut. The setText call re-enters this watcher with the shorter text, which then
                // passes the check.
                int length = StringUtils.getDisplayLength(content);
                if (length > 14) {
                    int subIndex = StringUtils.getCutIndex(content, 14);
                    CharSequence newSequence = content.subSequence(0, subIndex);
                    nickInput.setText(newSequence);
                    Selection.setSelection(nickInput.getText(), subIndex);
                }

                // Uses the text from before the cut; only whether it is empty matters to the
                // button.
                updateConfirmButton(content);
            }
        });
    }

    private void updateConfirmButton(String content) {
        // Any non-empty text enables the button; the content rules are checked only on confirm, in
        // checkNickName.
        confirmButton.setEnabled(content.length() > 0);
        updateConfirmTextColor();
    }

    private void updateConfirmTextColor() {
        if (confirmButton.isEnabled()) {
            confirmButton.setTextColor(Color.parseColor("#000000"));
        } else {
            confirmButton.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    @Override
    protected void afterInit() {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    private String getInputNickName() {
        return nickInput.getText().toString();
    }

    private void randomNickName() {
        // Without an attached activity there is no package name to send, so no request is made.
        if (getActivity() == null) {
            DebugLog.logError("UpdateNickNameFragment", "randomNickName activity is null...");
            return;
        }
        // Both callback branches call hideLoading to end this loading state.
        showLoading();
        Map<String, Object> param = new HashMap<>();
        param.put("nickname_click", "random_click");
        // The click event is logged before the request, whatever the request's outcome.
        AdEventTracker.onEvent("ohayoo_sdk_nickname", param);

        NickNameRequester requester = new NickNameRequester();
        requester.requestNickName(getActivity().getPackageName(), new LGSimpleHttpRequestCallback<String>() {

            @Override
            public void onError(int code, String message) {
                hideLoading();
                DebugLog.logError("UpdateNickNameFragment", "code : " + code + "--message = " + message);
                ToastHelper.getInstance().show(message);
            }

            @Override
            public void onSuccess(String result) {
                DebugLog.log("UpdateNickNameFragment", "onSuccess is MainThread = " + (Looper.myLooper() == Looper.getMainLooper()));
                hideLoading();
                // fillNickName drops the suggestion if the activity is gone or finishing.
                UpdateNickNameFragment.this.fillNickName(result);
            }
        });
    }

    private void confirmNickName() {
        String nickName = getInputNickName();
        // checkNickName returns true when it rejects the name, after showing the reason, so no
        // event or request follows.
        if (checkNickName(nickName)) {
            return;
        }
        showLoading();

        Map<String, Object> param = new HashMap<>();
        param.put("nickname_click", "confirm_click");
        AdEventTracker.onEvent("ohayoo_sdk_nickname", param);

        NickNameRequester requester = new NickNameRequester();
        requester.updateNickName(getActivity().getPackageName(), nickName, new LGSimpleHttpRequestCallback<UserInfo>() {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                DebugLog.logError("UpdateNickNameFragment", "code : " + code + "--message = " + message);
                ToastHelper.getInstance().show(message);
            }

            @Override
            public void onSuccess(UserInfo result) {
                hideLoading();
                ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_update_success"));
                // Closing through goBack also fires the listener's onFinish.
                goBack();
            }
        });
    }

    /**
     * Returns true to block submission. The checks run in order: empty text, then any character
     * outside ASCII letters, digits and the CJK range 4E00 to 9FA5, then display length over 14.
     * For example, "ab_c" fails the second check because of the underscore. An empty string is
     * caught by the first check, even though the pattern's * would match it.
     */
    private boolean checkNickName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_nick_warning"));
            return true;
        }

        if (!Pattern.matches("[a-zA-Z0-9\u4e00-\u9fa5]*", name)) {
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_nick_name_combination_rule"));
            return true;
        }

        if (StringUtils.getDisplayLength(name) > 14) {
            ToastHelper.getInstance().show(ResourceUtil.getInstance().getString("lg_nick_name_char_length_limit"));
            return true;
        }
        return false;
    }

    /**
     * Puts the nickname in the field and moves the cursor to its end. It is skipped when the
     * activity is missing or finishing, or when views are not bound, and any exception is
     * swallowed. The text change also reaches the watcher, if it is registered, which trims the
     * text and updates the button.
     */
    private void fillNickName(String nickName) {
        try {
            if (getActivity() != null && !getActivity().isFinishing() && nickInput != null) {
                nickInput.setText(nickName);
                Selection.setSelection(nickInput.getText(), nickInput.getText().length());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs the base navigation first, then notifies the listener.
     */
    @Override
    protected void goBack() {
        super.goBack();
        if (listener != null) {
            listener.onFinish();
        }
    }

    @Override
    protected boolean interceptBackPress() {
        return true;
    }

    /**
     * Maps the launch source to an event label: "nick_name_login" gives nickname_login,
     * "switch_to_phone" gives nickname_switch, and "visitor_bind" or any other non-empty value
     * gives nickname_bind. A null or empty source sends nothing.
     */
    private void reportPageShow() {
        if (TextUtils.isEmpty(pageFrom)) {
            DebugLog.logError("NickName", "pageFrom is null");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        String page;
        switch (pageFrom) {
            case "nick_name_login":
                page = "nickname_login";
                break;
            case "switch_to_phone":
                page = "nickname_switch";
                break;
            case "visitor_bind":
            default:
                page = "nickname_bind";
                break;
        }
        param.put("nickname_show", page);
        AdEventTracker.onEvent("ohayoo_sdk_nickname", param);
    }
}
