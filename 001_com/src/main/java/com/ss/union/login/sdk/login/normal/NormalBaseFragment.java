/*
 * Shows the phone-number step of the login flow. The user picks an area code and types a number,
 * and then the next button or the keyboard's done action sends "areaCode-number" to the
 * NormalLoginPresenter created in onCreate. The presenter answers through the NormalLoginView
 * callbacks, which toggle loading, show error toasts and, through onAccountError, run sendSmsCode
 * again. Picking an area hides this fragment, adds an AreaSelectFragment to the shared container
 * and shows this fragment again in onAreaSelected, with keyboardWasShowing carrying the keyboard
 * state across. Subclasses supply the title and the visitor and douyin actions, and login results
 * arriving through handleMsg become analytics events.
 */
package com.ss.union.login.sdk.login.normal;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.TypefaceSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.PhoneNumberUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.SafeHandler;
import com.ss.union.login.sdk.fragment.AbsMobileContainerFragment;
import com.ss.union.login.sdk.fragment.LGSmsCodeFragment;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.login.area.AreaSelectFragment;
import com.ss.union.login.sdk.login.area.AreaSelectListener;
import com.ss.union.login.sdk.model.KeyValuePair;
import com.ss.union.login.sdk.module.user.event.UserEventReporter;
import com.ss.union.login.sdk.result.AccountLoginResult;
import com.ss.union.login.sdk.result.DouyinLoginResult;
import com.ss.union.login.sdk.result.GuestLoginResult;
import com.ss.union.login.sdk.result.UserLoginResult;
import com.ss.union.login.sdk.LoginConstants.LoginType;
import com.ss.union.sdk.article.base.BaseSettings;
import com.ss.union.gamecommon.util.CommonUtils;
import com.ss.union.sdk.base.util.ToastHelper;
import com.ss.union.sdk.debug.DebugLog;
import com.ss.union.sdk.debug.test.TestPhoneHelper;
import com.ss.union.sdk.views.KeyboardUtils;
import com.ss.union.sdk.views.LGFormattedEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields are filled by initViews, and initListeners runs at its end because it dereferences
 * phoneEditText, clearButton and nextButton; click, text and layout callbacks therefore assume
 * initViews has already run.
 */
public abstract class NormalBaseFragment extends AbsMobileContainerFragment implements AreaSelectListener, NormalLoginContract.NormalLoginView {
    /**
     * Holds the dialing code whose text sendSmsCode puts in front of the number; onAreaSelected
     * overwrites it with the chosen area's value, such as "+86".
     */
    protected TextView areaCodeView;

    protected View areaSelectButton;

    protected View visitorLoginView;

    protected View douyinLoginView;

    protected TextView nextButton;

    protected LGFormattedEditText phoneEditText;

    // 清除按钮
    protected View clearButton;

    // 手机号登录主视图
    protected RelativeLayout phoneContainer;

    protected View thirdLoginTitleView;

    protected View thirdLoginContainer;

    /**
     * Assigned in onCreate and replaceable through setPresenter; sendSmsCode is its only caller.
     */
    protected NormalLoginContract.Presenter presenter;
    // 当前键盘状态
    private boolean keyboardWasShowing;

    private int retryCount = 0;

    private boolean showAreaCode = true;

    /**
     * Null until the first onAreaSelected call, and passed as is to PhoneNumberUtil for both the
     * validity check and the formatting decision.
     */
    private KeyValuePair selectedArea;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this fragment as its view, so its results land in onLoginRequest,
        // onLoginFailed, onFragmentDetached, onAccountError and onLoginError below.
        presenter = new NormalLoginPresenter(getContext(), this, actionType);
    }

    @Override
    protected String getLayoutName() {
        return "lg_tt_ss_login_otherway";
    }

    @Override
    protected void onCloseClick() {
        // 关闭按钮点击
        reportCloseClick();
    }

    /**
     * Each of login, bind and switch maps to its own close key; any other actionType reports an
     * empty key string.
     */
    private void reportCloseClick() {
        String keyString = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            keyString = "login_box_close_window";
        } else if (TextUtils.equals(actionType, "action_type_bind")){
            keyString = "guest_binding_close_window";
        } else if (TextUtils.equals(actionType, "action_type_switch")){
            keyString = "scene_switch_account_close_window";
        }
        reportClickEvent("click_close_button", keyString);
    }

    @Override
    protected void initViews() {
        super.initViews();
        areaCodeView = (TextView) findViewByName("lg_tv_phone_area");
        areaSelectButton = viewOf("lg_btn_input_phone_select").setClickListener(this).getView();
        visitorLoginView = viewOf("lg_login_visitor_view").setClickListener(this).getView();
        douyinLoginView = viewOf("lg_login_dy_view").setClickListener(this).getView();
        nextButton = (TextView) viewOf("lg_btn_next").setClickListener(this).getView();
        phoneEditText = (LGFormattedEditText) viewOf("lg_et_input_phone").setClickListener(this).getView();
        clearButton = viewOf("lg_slice_iv").setClickListener(this).getView();
        phoneContainer = (RelativeLayout) findViewByName("lg_tt_ss_login_phone_container");
        thirdLoginTitleView = findViewByName("lg_tt_ss_login_third_title_container");
        thirdLoginContainer = findViewByName("lg_tt_ss_login_third_container");
        // titleView belongs to the base class and may be missing from the layout, hence the null
        // check before setting the subclass title.
        if (titleView != null) {
            titleView.setText(getTitle());
        }
        // In the non-default layout the spacing is tightened by setting dp margins. The casts
        // require phoneContainer to sit in a LinearLayout and the other three views to carry
        // margin params, or a ClassCastException is thrown.
        if (!BaseSettings.getInstance().isDefaultLayout()) {
            LinearLayout.LayoutParams phoneLayoutParams = (LinearLayout.LayoutParams) phoneContainer.getLayoutParams();
            phoneLayoutParams.topMargin = CommonUtils.dpToPx(getContext(), 1.0f);
            phoneContainer.setLayoutParams(phoneLayoutParams);

            ViewGroup.MarginLayoutParams thirdTitleContainer = (ViewGroup.MarginLayoutParams) thirdLoginTitleView.getLayoutParams();
            thirdTitleContainer.topMargin = CommonUtils.dpToPx(getContext(), 23.0f);
            thirdLoginTitleView.setLayoutParams(thirdTitleContainer);

            ViewGroup.MarginLayoutParams thirdlayoutParams = (ViewGroup.MarginLayoutParams) thirdLoginContainer.getLayoutParams();
            thirdlayoutParams.topMargin = CommonUtils.dpToPx(getContext(), 11.f);
            thirdLoginContainer.setLayoutParams(thirdlayoutParams);

            View privacyContainer = findViewByName("lg_tt_ss_login_phone_privacy_container");
            ViewGroup.MarginLayoutParams privacyLayoutParams = (ViewGroup.MarginLayoutParams) privacyContainer.getLayoutParams();
            privacyLayoutParams.topMargin = CommonUtils.dpToPx(getContext(), 11.f);
            privacyLayoutParams.bottomMargin = CommonUtils.dpToPx(getContext(), 26.f);
            privacyContainer.setLayoutParams(privacyLayoutParams);
        }
        initListeners();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
        // 区号选择按钮
        if (v == areaSelectButton) {
            // The keyboard state is read before the keyboard is hidden; reading it afterwards
            // would always give false, and onHiddenChanged would never re-show it.
            keyboardWasShowing = KeyboardUtils.isSoftShowing(getActivity());
            KeyboardUtils.hideKeyboard(v.getContext());
            showAreaSelect();
        } else if (v == visitorLoginView) {
            // 游客登录按钮
            // 游客登录按钮点击
            reportGuestLoginClick();
            onVisitorLogin();
        } else if (v == douyinLoginView) {
            reportDouyinLoginClick();
            onDouyinLogin();
        } else if (v == nextButton) {
            // 点击“下一步”
            sendSmsCode();
        }
    }

    /**
     * Spaces the formatted field inserts are stripped first, so "138 0000 0000" becomes
     * "13800000000". A test number skips the presenter and opens the code page directly with a
     * fixed 30-second retry and no "area" key. A valid number is reformatted when the area asks
     * for it and sent to the presenter, and anything else is only logged.
     */
    protected void sendSmsCode() {
        String mobile = phoneEditText.getText().toString().replace(" ", "");
        if (TestPhoneHelper.isTestPhone(mobile)) {
            phoneEditText.clearFocus();
            onFragmentAttached(FragmentBuilder.of(LGSmsCodeFragment.class).putString("mobile", mobile)
                    .putInt("retry_time", 30)
                    .putLong("current_time", System.currentTimeMillis())
                    .putInt("index", 3)
                    .putString("action_type", actionType)
                    .build());
        } else if (PhoneNumberUtil.isValidPhone(selectedArea, mobile)) {
            if (PhoneNumberUtil.shouldFormat(selectedArea)) {
                mobile = PhoneNumberUtil.formatPhone(mobile);
            }
            // 点击下一步按钮
            reportNextStep();
            // The "-" separator matters: the presenter splits on it to recover the area and the
            // number for the code page, so "+86" plus "13800000000" becomes "+86-13800000000".
            presenter.sendCode(areaCodeView.getText() + "-" + mobile);
        } else {
            LogUtil.debug("NormalBaseFragment", "disallow send sms phone : " + mobile);
        }
    }

    private void reportNextStep() {
        Map<String, String> params = new HashMap<>();
        params.put("launch_click", "phone_next_step");
        UserEventReporter.reportClick(params);
    }

    /**
     * Registers this fragment as a global layout listener; onDestroyView removes it, and until
     * then onGlobalLayout runs on every layout pass of the window.
     */
    protected void initListeners() {
        phoneEditText.getViewTreeObserver().addOnGlobalLayoutListener(this);
        phoneEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    // 键盘的回车键可以触发获取验证码
                    sendSmsCode();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs after sendSmsCode.
                return false;
            }
        });
        phoneEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // INVISIBLE rather than GONE keeps the clear button's space, so the field does not
                // shift as text appears and disappears.
                boolean isShow = editable.length() > 0;
                if (isShow) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                // Every edit re-checks the number against selectedArea, so the next button turns
                // on as soon as the number becomes valid for the chosen area.
                updateNextButton(phoneEditText.getPhone());
            }
        });
        // 设置指定的hint文字的大小
        SpannableString ss = new SpannableString(getResString("lg_error_mobile_empty"));
        // Size 16 with the dip flag means 16dp. Both spans cover the whole hint string and apply
        // only to the hint, not to typed text.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        ss.setSpan(new TypefaceSpan("default"), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        phoneEditText.setHint(new SpannedString(ss));
        // 清除按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null checks guard clicks that arrive after the view fields were cleared.
                if (phoneEditText != null) {
                    phoneEditText.setText("");
                }
                if (clearButton != null) {
                    clearButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // This sets the starting state for text that is already present. The enabled flag set here
        // is immediately replaced by updateNextButton's validity check, which also sets the text
        // color.
        if (!TextUtils.isEmpty(phoneEditText.getPhone())) {
            clearButton.setVisibility(View.VISIBLE);
            nextButton.setEnabled(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            nextButton.setEnabled(false);
        }
        updateNextButton(phoneEditText.getPhone());
    }

    /**
     * Validity, not mere non-emptiness, decides the enabled state; updateNextTextColor must follow
     * each change because the color is derived from the enabled flag.
     */
    private void updateNextButton(String mobile) {
        if (PhoneNumberUtil.isValidPhone(selectedArea, mobile)) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
        updateNextTextColor();
    }

    private void updateNextTextColor() {
        if (nextButton.isEnabled()) {
            // 文字颜色是 黑色
            nextButton.setTextColor(Color.parseColor("#000000"));
        } else {
            // 文字颜色是白色
            nextButton.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * 游客登录
     */
    protected abstract void onVisitorLogin();

    /**
     * 抖音登录
     */
    protected abstract void onDouyinLogin();

    protected abstract String getTitle();

    /**
     * Builds a fixed list of four areas, each pairing a localized name with its dialing code. The
     * value half is what onAreaSelected writes into areaCodeView.
     */
    private ArrayList<KeyValuePair> buildAreaList() {
        ArrayList<KeyValuePair> areas = new ArrayList<>();
        areas.add(new KeyValuePair(getResString("lg_login_area_china"), "+86"));
        areas.add(new KeyValuePair(getResString("lg_login_area_taiwan"), "+886"));
        areas.add(new KeyValuePair(getResString("lg_login_area_hongkong"), "+852"));
        areas.add(new KeyValuePair(getResString("lg_login_area_aomen"), "+853"));
        return areas;
    }

    /**
     * The fragment is hidden rather than replaced, so the same instance receives onAreaSelected
     * and is shown again there. The picker goes into the container found by resource name, and the
     * listener is set right after the add.
     */
    private void showAreaSelect() {
        FragmentUtils.hide(this);
        AreaSelectFragment fragment = AreaSelectFragment.newInstance(getTitle(), buildAreaList(), pageOption);
        FragmentUtils.add(getFragmentManager(), fragment, ResourceUtil.getInstance().getIdentifier("id", "fragment_container"));
        fragment.setListener((AreaSelectListener) this);
    }

    @Override
    public void onAreaSelected(KeyValuePair area, boolean isDouyinSelected, boolean isTestSelected) {
        // The number is cleared before the new area's format is applied, so no text typed under
        // the old area stays in the field. With a null area, selectedArea becomes null while
        // areaCodeView keeps its previous code.
        selectedArea = area;
        phoneEditText.setText("");
        PhoneNumberUtil.applyAreaFormat(phoneEditText, area);
        if (area != null) {
            areaCodeView.setText(area.value);
        }
        FragmentUtils.show(this);

        // The picker can also jump straight to the douyin or test entry. douyinEntryView and
        // testEntryView come from the base class and go through its onClick once this fragment is
        // visible again.
        if (isDouyinSelected) {
            onClick(douyinEntryView);
        } else if (isTestSelected) {
            onClick(testEntryView);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when this fragment becomes visible again after the picker, and only if the
        // keyboard was up when the picker opened.
        if (!hidden && keyboardWasShowing) {
            // re-show soft keyboard
            keyboardWasShowing = false;
            KeyboardUtils.showKeyboard(phoneEditText);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // 将光标移动到末尾
        phoneEditText.setSelection(phoneEditText.getText().length());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (phoneEditText != null) {
            // Removing the listener here matches the add in initListeners and stops layout passes
            // from reaching this fragment after its view is gone.
            phoneEditText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void setPresenter(NormalLoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLoginRequest() {
        showLoading();
    }

    @Override
    public void onLoginFailed() {
        // The presenter calls this on every send outcome, including success, to end the loading
        // shown by onLoginRequest.
        hideLoading();
    }

    @Override
    public void onFragmentAttached(Fragment fragment) {
        super.onFragmentAttached(fragment);
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        super.onFragmentDetached(fragment);
    }

    /**
     * Reached from the presenter's resendSmsCode after the verification passes. msg and code are
     * ignored, and the current field contents are sent again; the null check skips this once the
     * view is gone.
     */
    @Override
    public void onAccountError(String msg, int code) {
        if (phoneEditText != null) {
            sendSmsCode();
            DebugLog.onSmsResend();
        }
    }

    @Override
    public void onLoginError(int errorCode, String errorMsg) {
        // Shows the presenter's error as a toast, with the final text built by the base class from
        // the code and message.
        ToastHelper.getInstance().show(buildErrorMessage(errorCode, errorMsg));
    }

    @Override
    public void handleMsg(Message msg) {
        super.handleMsg(msg);
        // Reporting runs after the base class has handled the message.
        reportLoginResult(msg);
    }

    /**
     * Only MSG_SUCCESS and MSG_FAILURE carrying a non-null obj produce an event; the first
     * instanceof branch that matches decides the type.
     */
    protected void reportLoginResult(Message msg) {
        if (msg.obj == null) {
            return;
        }
        switch (msg.what) {
            // The account type comes from the result class and stays empty when the class is
            // unmatched or the user has no login_type.
            case SafeHandler.MSG_SUCCESS:
                // 登录成功
                String accountType = "";
                if(msg.obj instanceof DouyinLoginResult){
                    accountType = ((DouyinLoginResult) msg.obj).loginType.getValue().toLowerCase();
                } else if(msg.obj instanceof GuestLoginResult){
                    accountType = ((GuestLoginResult) msg.obj).loginType.getValue().toLowerCase();
                } else if(msg.obj instanceof UserLoginResult){
                    UserLoginResult userResult =  (UserLoginResult) msg.obj;
                    if(userResult.user != null && userResult.user.login_type != null){
                        accountType = userResult.user.login_type.toLowerCase();
                    }

                } else if(msg.obj instanceof AccountLoginResult){
                    accountType = ((AccountLoginResult)msg.obj).loginType.toLowerCase();
                }
                Map<String, String> succParams = new HashMap<>();
                succParams.put("launch_result", "client_success");
                succParams.put("launch_status", UserEventReporter.getLaunchStatus(accountType));
                UserEventReporter.reportResult(succParams);
                break;
            // The error code and login type are taken from the concrete result class. With an
            // unmatched class both stay empty.
            case SafeHandler.MSG_FAILURE:
                // 登录失败
                String errCode = "";
                String errType = "";
                if(msg.obj instanceof DouyinLoginResult){
                    DouyinLoginResult r = (DouyinLoginResult) msg.obj;
                    errCode = r.errorCode + "";
                    errType = LoginType.LOGIN_TYPE_DY.getValue();
                } else if(msg.obj instanceof GuestLoginResult){
                    GuestLoginResult r = (GuestLoginResult) msg.obj;
                    errCode = r.errorCode + "";
                    errType = LoginType.LOGIN_TYPE_GUEST.getValue();
                } else if(msg.obj instanceof UserLoginResult){
                    UserLoginResult r = (UserLoginResult) msg.obj;
                    errCode = r.errorCode + "";
                    errType = LoginType.LOGIN_TYPE_PHONE.getValue();
                } else if(msg.obj instanceof AccountLoginResult){
                    AccountLoginResult r = (AccountLoginResult) msg.obj;
                    errCode = r.errorCode + "";
                    // Unlike the success branch, the loginType of an AccountLoginResult is used
                    // here without lowercasing.
                    errType = r.loginType;
                }
                Map<String, String> failParams = new HashMap<>();
                failParams.put("launch_result", "client_fail");
                failParams.put("launch_status", UserEventReporter.getLaunchStatus(errType));
                failParams.put("launch_error", errCode);
                UserEventReporter.reportResult(failParams);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        reportBackButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Acts only in landscape on an attached, visible fragment. With the keyboard up and scrollY
     * under half of 85dp, it scrolls down by 85dp, and with the keyboard down it scrolls back to
     * the top. At density 2, 85dp is 170px: a first pass from 0 scrolls to 170, and later passes
     * see 170 ≥ 85 and do not scroll again.
     */
    @Override
    public void onGlobalLayout() {
        if (getActivity() == null) {
            return;
        }
        if (isPortrait()) {
            return;
        }
        if (isHidden()) {
            return;
        }

        Rect r = new Rect();
        getActivity().getWindow().getDecorView().
                getWindowVisibleDisplayFrame(r);
        if (KeyboardUtils.isSoftShowing(getActivity())) {
            if (scrollView.getScrollY() < CommonUtils.dpToPx(getActivity(), 85f) / 2) {
                scrollView.scrollBy(0, CommonUtils.dpToPx(getActivity(), 85f));
            }
        } else {
            scrollView.scrollTo(0, 0);
        }
    }

    private boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Login keeps the layout's label; bind and switch swap in their own "other way" text.
     */
    @Override
    protected void initTexts() {
        super.initTexts();
        if (TextUtils.equals(actionType, "action_type_bind")) {
            viewOf("lg_tv_login_other_way").setTextRes("lg_bind_otherway");
        } else if (TextUtils.equals(actionType, "action_type_switch")) {
            viewOf("lg_tv_login_other_way").setTextRes("lg_switch_otherway");
        }
    }

    private void reportBackButton() {
        Map<String, String> params = new HashMap<>();
        params.put("launch_click", "phone_back_button");
        UserEventReporter.reportClick(params);
    }

    /**
     * The guest and douyin reports share the same key mapping and differ only in their last
     * argument; an unknown actionType sends an empty key.
     */
    private void reportGuestLoginClick() {
        String keyString = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            keyString = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")){
            keyString = "guest_binding_login";
        }else if(TextUtils.equals(actionType, "action_type_switch")){
            keyString = "scene_switch_account_login";
        }
        reportLoginEvent("login_other_account",
                keyString,
                "guest");
    }

    private void reportDouyinLoginClick() {
        String keyString = "";
        if (TextUtils.equals(actionType, "action_type_login")) {
            keyString = "login_box_login";
        } else if (TextUtils.equals(actionType, "action_type_bind")){
            keyString = "guest_binding_login";
        }else if(TextUtils.equals(actionType, "action_type_switch")){
            keyString = "scene_switch_account_login";
        }
        reportLoginEvent("login_other_account",
                keyString,
                "douyin");
    }
}
