/*
 * Runs one screen flow per launch, picked by an int flow type stored in the intent under
 * BUNDLE_FLOW_TYPE. The static start methods pack extras through Router.Launcher with this class
 * as the target. initViews and onNewIntent then read the flow type and hand it to dispatchFlow,
 * which shows a fragment, opens an external page for a result, or closes with RESULT_OK. Fragments
 * go into the fragment_container view through showFragmentWithBack: the first one replaces the
 * container without a back stack entry, and later ones are pushed onto the back stack. The
 * original intent's flow type also decides the transaction animations, the closing transition and
 * whether onActivityResult finishes the activity.
 */
package com.ss.union.login.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ss.union.game.sdk.GameSDKOption;
import com.ss.union.game.sdk.GameSdkManager;
import com.ss.union.gamecommon.util.FragmentUtils;
import com.ss.union.gamecommon.util.LogUtil;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ToastUtil;
import com.ss.union.login.sdk.router.FragmentBuilder;
import com.ss.union.login.sdk.router.Router;
import com.ss.union.login.sdk.fragment.AbsMobileFragment;
import com.ss.union.login.sdk.fragment.AnnouncementFragment;
import com.ss.union.login.sdk.fragment.AntiAddiFragment;
import com.ss.union.login.sdk.fragment.BrowserFragment;
import com.ss.union.login.sdk.fragment.LGPayFragment;
import com.ss.union.login.sdk.fragment.LGRealNameAuthFragment;
import com.ss.union.login.sdk.fragment.LgLoginRealNameSelectFragment;
import com.ss.union.login.sdk.fragment.PrivacyPolicyFragment;
import com.ss.union.login.sdk.fragment.SwitchUserWarningFragment;
import com.ss.union.login.sdk.fragment.UserFeedbackFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalLoginFragment;
import com.ss.union.login.sdk.login.normal.impl.NormalSwitchFragment;
import com.ss.union.login.sdk.login.onekey.impl.OneKeyBindFragment;
import com.ss.union.login.sdk.login.onekey.impl.OneKeyLoginFragment;
import com.ss.union.login.sdk.login.onekey.impl.OneKeySwitchFragment;
import com.ss.union.login.sdk.model.AnnounceInfo;
import com.ss.union.login.sdk.model.User;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.article.base.activity.BaseActivity;
import com.ss.union.sdk.video.fragment.HiQVideoPreviewFragment;
import com.ss.union.sdk.video.fragment.VideoPreviewFragment;
import com.ss.union.sdk.videoshare.fragment.ScreenRecordFragment;
import com.ss.union.vapp.VBindAccountActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

public class MobileActivity extends BaseActivity {
    /**
     * Request code for the ACTION_VIEW launch in dispatchFlow's FLOW_V_APP case; handleVBindResult
     * ignores results that carry any other code.
     */
    public static final int REQUEST_CODE_START_V_APP = 10232;

    public static final String BUNDLE_ANNOUNCE_KEY = "announces";

    /**
     * Keys for getFragmentClass: 1, 3, 5, 7 and 8 map to fragment classes, while 2, 4, 6 and 9
     * have no case there and map to null.
     */
    public static final int LOGIN_SELECT_FRAGMENT_INDEX = 1;
    public static final int BROWSER_FRAGMENT_INDEX = 2;
    public static final int SMS_CODE_LOGIN_FRAGMENT_INDEX = 3;
    public static final int SMS_CODE_FRAGMENT_INDEX = 4;
    public static final int SWITCH_ACCOUNT_FRAGMENT_INDEX = 5;
    public static final int WARNING_FRAGMENT_INDEX = 6;
    public static final int VISITOR_BIND_FRAGMENT_INDEX = 7;
    public static final int SWITCH_ACCOUNT_SMS_SWITCH_FRAGMENT_INDEX = 8;
    public static final int ANTI_ADDI_FRAGMENT_INDEX = 9;

    /**
     * Compared by number in dispatchFlow; FLOW_LOGIN is also the default when the extra is absent,
     * and with no case of its own it makes the activity close at once.
     */
    public static final int FLOW_LOGIN = 9;
    public static final int FLOW_LOGIN_SELECT_CODE = 10;
    public static final int FLOW_LOGIN_SWITCH_ACCOUNT = 11;
    public static final int FLOW_VISITOR_BIND_ACCOUNT = 12;
    public static final int FLOW_ANNOUNCE_CODE = 13;
    public static final int FLOW_QUICK_LOGIN_CODE = 14;
    public static final int FLOW_SCREEN_RECORD = 15;
    public static final int FLOW_VIDEO_PREVIEW = 16;
    public static final int FLOW_MV_PREVIEW = 20;
    public static final int FLOW_REAL_NAME = 17;
    public static final int FLOW_ANTI_ADDI = 18;
    public static final int FLOW_PAY = 19;
    public static final int FLOW_BROWSER = 20;
    public static final int FLOW_PRIVACY_POLICY = 21;
    public static final int FLOW_PERMISSION_REQUEST = 22;
    public static final int FLOW_USER_FEEDBACK = 23;
    public static final int FLOW_LOGIN_REAL_NAME_PAGE = 24;
    public static final int FLOW_V_APP = 25;

    /**
     * Intent extra keys written by the start methods and read back in initViews, onNewIntent and
     * dispatchFlow; several flows forward the whole extras bundle to their fragment.
     */
    public static final String BUNDLE_FLOW_TYPE = "flow_type";
    public static final String BUNDLE_PATH = "path";
    public static final String BUNDLE_PATHS = "paths";
    public static final String BUNDLE_SHARE_TYPE = "type";
    public static final String BUNDLE_HQ = "hq_video";
    public static final String BUNDLE_CONIFG_CHANGE = "config_change";
    /**
     * When true, initViews replaces the window background with the transparent colour resource.
     */
    public static final String KEY_IS_BG_TRANSPARENT = "bg_transparent";
    public static final String KEY_V_APP_URL = "v_app_url";

    public static final String TAG = "MobileActivity";

    public static final String BUNDLE_CAPTCHA_DATA = "captcha_data";
    public static final String BUNDLE_CAPTCHA_SCENARIO = "captcha_scenario";
    public static final String FRAGMENT_KEY_MOBILE = "mobile";
    public static final String FRAGMENT_KEY_AREA = "area";
    public static final String FRAGMENT_KEY_RETRY_TIME = "retry_time";
    public static final String FRAGMENT_KEY_CURRENT_TIME = "current_time";
    public static final String FRAGMENT_KEY_FROM_INDEX = "index";
    public static final String FRAGMENT_KEY_USER = "user";
    public static final String FRAGMENT_KEY_SUCCESS = "success";
    public static final String FRAGMENT_KEY_ACTION_TYPE = "action_type";
    public static final String FRAGMENT_KEY_USER_FEEDBACK_TYPE = "user_feedback_type";
    public static final String FRAGMENT_KEY_USER_FEEDBACK_CONTENT = "user_feedback_content";
    public static final String FRAGMENT_ACTION_TYPE_BIND = "action_type_bind";
    public static final String FRAGMENT_ACTION_TYPE_LOGIN = "action_type_login";
    public static final String FRAGMENT_ACTION_TYPE_SWITCH = "action_type_switch";
    public static final String ACTIVITY_RESULT_ACTION_CODE = "result_code";
    public static final String ACTIVITY_RESULT_MESSAGE = "result_msg";
    public static final String ACTIVITY_RESULT_CODE_PAY = "result_pay";
    public static final String ACTIVITY_RESULT_CODE_VISITOR_BIND = "visitor_bind";
    public static final String ACTIVITY_RESULT_CODE_DOUYIN_SUCCESS = "dy_share_success";
    public static final String ACTIVITY_RESULT_CODE_DOUYIN_FAILE = "dy_share_fail";
    public static final String ACTIVITY_RESULT_CODE_LOGIN = "login";
    public static final String ACTIVITY_RESULT_CODE_SWITCH_ACCOUNT = "switch_account";
    public static final String ACTIVITY_RESULT_CODE_RL_AUTHENTICATION = "authentication";
    public static final String ACTIVITY_RESULT_CODE_GUEST_CREATE_FIAL_REAL_NAME_SUC = "guest_fail_real_name_suc";
    public static final String ACTIVITY_RESULT_PRIVACY_POLICY_AGREE = "activity_result_privacy_policy_agree";
    public static final String ACTIVITY_RESULT_REQUEST_PERMISSION = "activity_result_request_permission";
    public static final String ACTIVITY_RESULT_USER_FEEDBACK = "activity_result_user_feedback";
    public static final String ACTIVITY_RESULT_ERROR_CODE = "error_code";
    public static final String ACTIVITY_RESULT_ERROR_MSG = "error_msg";

    /**
     * Screen recording passes transparent = true, so initViews gives the window a see-through
     * background before ScreenRecordFragment is shown.
     */
    public static void startScreenRecord(Activity activity, int requestCode) {
        startFlowTransparent(activity, requestCode, FLOW_SCREEN_RECORD, true);
    }

    /**
     * The list travels as a parcelable list and is read back with getParcelableArrayListExtra,
     * which needs AnnounceInfo to be Parcelable; AnnouncementFragment then opens at index 0.
     */
    public static void startAnnounce(Context context, int requestCode, ArrayList<AnnounceInfo> announceInfos) {
        startFlowWithAnnounces(context, requestCode, FLOW_ANNOUNCE_CODE, announceInfos);
    }

    public static void startCashDeskPay(Activity activity, String cashUrl, String orderId, String refer){
        // FLOW_PAY itself serves as the request code, so the caller's onActivityResult sees 19;
        // dispatchFlow reads these four string extras back in this order for
        // LGPayFragment.newInstance.
        Router.Launcher.with(activity)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_PAY)
                .put("cash_desk_h5_url", cashUrl)
                .put("order_no", orderId)
                .put("refer", refer)
                .put("pay_title", "收银台")
                .requestCode(FLOW_PAY)
                .start();
    }


    /**
     * Opens the V app's page for its answer, under REQUEST_CODE_START_V_APP, so that its bind token
     * reaches handleVBindResult.
     */
    public static void startVApp(Activity activity, String url) {
        // No request code is set here; the activity is only a relay that finishes in
        // onActivityResult once the page has answered, which is why its background is made
        // transparent.
        Router.Launcher.with(activity)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_V_APP)
                .put(KEY_IS_BG_TRANSPARENT, true)
                .put(KEY_V_APP_URL, url)
                .start();
    }

    public static void startOneKeyLogin(Activity activity, int requestCode){
        // Dispatched to OneKeyLoginFragment, created with no arguments.
        startFlow(activity, requestCode, FLOW_LOGIN_SELECT_CODE);
    }

    public static void startSwitchAccount(Activity activity, int requestCode){
        // Dispatched through startSwitchAccountWarning, which depends on the login state when the
        // flow runs.
        startFlow(activity, requestCode, FLOW_LOGIN_SWITCH_ACCOUNT);
    }

    public static void startVisitorBind(Activity activity, int requestCode){
        // All extras, including the flow type, are passed to OneKeyBindFragment as its arguments.
        Router.Launcher.with(activity)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_VISITOR_BIND_ACCOUNT)
                .requestCode(requestCode)
                .start();
    }

    /**
     * The real-name extras are built once. When isRealNameRequired holds, they go to the login
     * real-name select page, which sets FLOW_LOGIN_REAL_NAME_PAGE as both flow type and request
     * code, so the caller's requestCode is not used on that path.
     */
    public static void startRealName(Context context,
                                     int requestCode,
                                     User user,
                                     boolean fromLogin,
                                     Bundle bundle,
                                     boolean showCloseBtn,
                                     int realNameType) {
        Router.Launcher builder;
        // The Activity overload is used when possible; only an Activity has
        // startActivityForResult, so a launch from a plain Context cannot return a result to it.
        if (context instanceof Activity) {
            builder = Router.Launcher.with((Activity) context);
        } else {
            builder = Router.Launcher.with(context);
        }

        builder.target(MobileActivity.class)
                           .put(BUNDLE_FLOW_TYPE, FLOW_REAL_NAME)
                           .put(FRAGMENT_KEY_USER, user)
                           .put("key_real_name_show_close_btn", showCloseBtn)
                           .put("from_login", fromLogin)
                           .put("real_name_type", realNameType)
                           .requestCode(requestCode);

        // The caller's bundle joins the fixed keys before either launch path reads the extras.
        builder.extras(bundle);

        if (isRealNameRequired(realNameType)) {
            startLoginRealNameSelect(context, builder.getExtras());
        } else {
            builder.start();
        }
    }

    /**
     * Trace: when the user is not logged in and the type is 108, forceRequire is false and the
     * result is false. When the type is 103, forceRequire is true even without login, but 103 is
     * not 108, so the result depends only on LGRealNameAuthFragment.isMandatoryType(103).
     */
    public static boolean isRealNameRequired(int realNameType) {
        boolean forceRequire = AccountManager.getInstance().isLoggedIn() || realNameType == 103;
        return forceRequire &&
                (108 == realNameType
                        || LGRealNameAuthFragment.isMandatoryType(realNameType));
    }

    public static void startLoginRealNameSelect(Context context, Bundle bundle) {
        Router.Launcher builder;
        if (context instanceof Activity) {
            builder = Router.Launcher.with((Activity) context);
            // Registers the launching Activity as the SDK's current activity before the page
            // starts; a plain Context leaves that setting unchanged.
            GameSdkManager.getInstance().setCurrentActivity((Activity) context);
        } else {
            builder = Router.Launcher.with(context);
        }

        // The extras go in first and the flow type is put after them, so this page's flow type is
        // written last.
        builder.target(MobileActivity.class)
                .extras(bundle)
                .put(BUNDLE_FLOW_TYPE, MobileActivity.FLOW_LOGIN_REAL_NAME_PAGE)
                .requestCode(MobileActivity.FLOW_LOGIN_REAL_NAME_PAGE);

        builder.start();
    }

    public static void startAntiAddi(Context context, int type) {
        Router.Launcher.with(context)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_ANTI_ADDI)
                .put(BUNDLE_SHARE_TYPE, type)
                .requestCode(FLOW_ANTI_ADDI)
                .start();
    }

    public static void openValidateUrl(Context context, String oldUrl) {
        // The old URL is encoded as a query value. The same URL is then passed as both the page
        // and the main page, with an empty title and a hidden title bar.
        String url = "https://u.example/uapp/front/validate?redirect_url=" + URLEncoder.encode(oldUrl);
        startBrowserWithMainPage(context, url, "", true, url);
    }

    /**
     * Like startBrowser, but it also puts extra_micro_main_page; neither sets a request code, so
     * no result returns to the caller.
     */
    private static void startBrowserWithMainPage(Context context, String url, String title, boolean hideTitleLayout, String mainPage) {
        Router.Launcher.with(context)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_BROWSER)
                .put("extra_url", url)
                .put("extra_title", title)
                .put("extra_hide_title_layout", hideTitleLayout)
                .put("extra_micro_main_page", mainPage)
                .start();
    }

    public static void startBrowser(Context context, String url, String title, boolean hideTitleLayout) {
        // BrowserFragment receives the whole extras bundle as its arguments, so it reads these
        // extra_ keys itself.
        Router.Launcher.with(context)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, FLOW_BROWSER)
                .put("extra_url", url)
                .put("extra_title", title)
                .put("extra_hide_title_layout", hideTitleLayout)
                .start();
    }

    /**
     * Shared by the start methods that need only a flow type and a request code.
     */
    private static void startFlow(Activity activity, int requestCode, int flowCode) {
        Router.Launcher.with(activity)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, flowCode)
                .requestCode(requestCode)
                .start();
    }

    /**
     * Same as startFlow, plus the background flag that initViews reads.
     */
    private static void startFlowTransparent(Activity activity, int requestCode, int flowCode, boolean transparent) {
        Router.Launcher.with(activity)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, flowCode)
                .put(KEY_IS_BG_TRANSPARENT, transparent)
                .requestCode(requestCode)
                .start();
    }

    private static void startFlowWithAnnounces(Context context, int requestCode, int flowCode, ArrayList<AnnounceInfo> announceInfos) {
        Router.Launcher.with(context)
                .target(MobileActivity.class)
                .put(BUNDLE_FLOW_TYPE, flowCode)
                .put(BUNDLE_ANNOUNCE_KEY, announceInfos)
                .requestCode(requestCode)
                .start();
    }

    /**
     * Returns null for every key other than the five listed, so callers must handle a null class.
     */
    public static Class<? extends AbsMobileFragment> getFragmentClass(int key) {
        Class<? extends AbsMobileFragment> fragmentClass = null;
        switch (key) {
            case LOGIN_SELECT_FRAGMENT_INDEX:
                fragmentClass = OneKeyLoginFragment.class;
                break;
            case SMS_CODE_LOGIN_FRAGMENT_INDEX:
                fragmentClass = NormalLoginFragment.class;
                break;
            case SWITCH_ACCOUNT_FRAGMENT_INDEX:
                fragmentClass = OneKeySwitchFragment.class;
                break;
            case VISITOR_BIND_FRAGMENT_INDEX:
                fragmentClass = OneKeyBindFragment.class;
                break;
            case SWITCH_ACCOUNT_SMS_SWITCH_FRAGMENT_INDEX:
                fragmentClass = NormalSwitchFragment.class;
                break;
            default:
                break;
        }


        return fragmentClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so input fields in the
     * login fragments are not covered. The transparent colour resource is looked up by name
     * through ResourceUtil.
     */
    @Override
    public void initViews() {
        super.initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getIntent().getBooleanExtra(KEY_IS_BG_TRANSPARENT, false)) {
            getWindow().setBackgroundDrawableResource(ResourceUtil.getInstance().getResId("color", "transparent"));
        }
        // A missing flow type falls back to FLOW_LOGIN, which dispatchFlow closes at once.
        int flowType = getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        dispatchFlow(getIntent(), flowType);
    }

    /**
     * The new intent is dispatched, but setIntent is not called, so getIntent() still returns the
     * first intent: animations, finish transitions and the FLOW_V_APP check in onActivityResult
     * keep following the original flow type.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int flowType = intent.getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        dispatchFlow(intent, flowType);

        LogUtil.d(TAG, "inittype:");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleVBindResult(requestCode, resultCode, data);
        // Opened only to hear the V app: done once it has answered.
        if (getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN) == FLOW_V_APP) finish();
    }

    /**
     * Acts only on REQUEST_CODE_START_V_APP with non-null data. With resultCode 0, a non-empty
     * v_bind_msg is toasted and ends the handling; otherwise both token and nickname must be
     * non-empty before VBindAccountActivity starts. Any other resultCode only toasts v_bind_msg if
     * it is present.
     */
    private void handleVBindResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult：" + requestCode + ":" + resultCode + ",data:" + data);
        if (requestCode == REQUEST_CODE_START_V_APP) {
            if (data == null) {
                return;
            }
            if (resultCode == 0) {
                String bindToken = data.getStringExtra("v_bind_token");
                String nickName = data.getStringExtra("v_nick_name");
                String bindMsg = data.getStringExtra("v_bind_msg");
                if (!TextUtils.isEmpty(bindMsg)) {
                    ToastUtil.show(this, bindMsg);
                    return;
                }
                if (TextUtils.isEmpty(bindToken) || TextUtils.isEmpty(nickName)) {
                    ToastUtil.show(this, "参数错误");
                    return;
                }
                // An exception while starting the bind activity is printed and swallowed, so
                // onActivityResult still reaches its FLOW_V_APP finish check.
                try {
                    VBindAccountActivity.start(this, bindToken, nickName, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                String bindMsg = data.getStringExtra("v_bind_msg");
                if (!TextUtils.isEmpty(bindMsg)) {
                    ToastUtil.show(this, bindMsg);
                }
            }
        }
    }

    /**
     * Each flow type maps to exactly one action. Every case except FLOW_V_APP and the default ends
     * in showFragment, so the first fragment fills an empty container and later dispatches from
     * onNewIntent are pushed onto the back stack.
     */
    private void dispatchFlow(Intent intent, int flowType){
        switch (flowType) {
            case FLOW_VISITOR_BIND_ACCOUNT:
                // The whole extras bundle becomes the fragment's arguments, so OneKeyBindFragment
                // sees the same keys the launcher put.
                showFragment(FragmentUtils.withArguments(OneKeyBindFragment.newInstance(), intent.getExtras()));
                break;
            case FLOW_LOGIN_SELECT_CODE:
                showFragment(OneKeyLoginFragment.newInstance());
                break;
            case FLOW_LOGIN_SWITCH_ACCOUNT:
                startSwitchAccountWarning();
                break;
            case FLOW_ANNOUNCE_CODE:
                showFragment(AnnouncementFragment.newInstance(
                        intent.<AnnounceInfo>getParcelableArrayListExtra(BUNDLE_ANNOUNCE_KEY),
                        0));
                break;
            case FLOW_QUICK_LOGIN_CODE:
                showFragment(NormalLoginFragment.newInstance());
                break;
            case FLOW_SCREEN_RECORD:
                showFragment(new ScreenRecordFragment());
                break;
            case FLOW_VIDEO_PREVIEW:
                // A share type other than 1 or 2 shows nothing and does not finish, which leaves
                // the container empty.
                if (null != intent) {
                    int type = intent.getIntExtra(BUNDLE_SHARE_TYPE, 0);
                    switch (type) {
                        case 1:
                            String path = intent.getStringExtra(BUNDLE_PATH);
                            showFragment(VideoPreviewFragment.newInstance(path, type));
                            break;
                        case 2:
                            // Type 2 reads a parcelable VideoShareConfig under BUNDLE_HQ;
                            // startHiQVideoPreview in VideoPreviewActivity writes that key.
                            GameSDKOption.VideoShareConfig videoShareConfig = intent.getParcelableExtra(BUNDLE_HQ);
                            showFragment(HiQVideoPreviewFragment.newInstance(type, videoShareConfig));
                            break;
                    }
                }
                break;
            case FLOW_REAL_NAME:
                // With a null intent, null params are passed to
                // LGRealNameAuthFragment.newInstance.
                Bundle params = null;
                if (intent != null) {
                    params = intent.getExtras();
                }
                showFragment(LGRealNameAuthFragment.newInstance(params));
                break;
            case FLOW_ANTI_ADDI:
                showFragment(FragmentBuilder.of(AntiAddiFragment.class)
                                     .arguments(intent.getExtras())
                                     .build());
                break;
            case FLOW_PAY:
                showFragment(LGPayFragment.newInstance(
                        intent.getStringExtra("cash_desk_h5_url"),
                        intent.getStringExtra("order_no"),
                        intent.getStringExtra("refer"),
                        intent.getStringExtra("pay_title")));
                break;
            case FLOW_BROWSER:
                showFragment(FragmentBuilder.of(BrowserFragment.class).arguments(intent.getExtras()).build());
                break;
            case FLOW_USER_FEEDBACK:
                showFragment(new UserFeedbackFragment());
                break;
            case FLOW_PRIVACY_POLICY:
                showFragment(new PrivacyPolicyFragment());
                break;
            case FLOW_V_APP:
                // The URL extra is parsed and opened with ACTION_VIEW for a result; the answer
                // arrives in onActivityResult, which runs handleVBindResult and then finishes.
                startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra(KEY_V_APP_URL))),
                        REQUEST_CODE_START_V_APP);
                break;
            case FLOW_LOGIN_REAL_NAME_PAGE:
                showFragment(LgLoginRealNameSelectFragment.newInstance(intent.getExtras()));
                break;
            // Any flow type without a case ends here, including FLOW_LOGIN, and closes with
            // RESULT_OK.
            default:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    private boolean isLoggedIn() {
        return AccountManager.getInstance().isLoggedIn();
    }


    /**
     * A logged-in user first sees SwitchUserWarningFragment tagged with the switch action type;
     * otherwise the flow goes straight to OneKeySwitchFragment.
     */
    private void startSwitchAccountWarning() {
        if (isLoggedIn()) {
            showFragment(
                    FragmentBuilder.of(SwitchUserWarningFragment.class)
                            .putString(FRAGMENT_KEY_ACTION_TYPE, FRAGMENT_ACTION_TYPE_SWITCH)
                            .build());
        } else {
            showFragment(OneKeySwitchFragment.newInstance());
        }
    }



    @Override
    public int getLayoutId() {
        // The layout is looked up by name, and it must contain the fragment_container view that
        // all fragment transactions here target.
        return ResourceUtil.getInstance().getResId("layout", "lg_mobile_activity");
    }

    /**
     * FragmentUtils.popFragmentStack gets the first chance to handle back. If it returns false and
     * the back stack is empty, the activity closes through Router with RESULT_OK; otherwise the
     * default back handling pops the top entry.
     */
    @Override
    public void onBackPressed() {
        if (!FragmentUtils.popFragmentStack(this)) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(RESULT_OK);
                Router.close(this, true, true);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void showFragment(Fragment showable) {
        showFragmentWithBack(showable, false);
    }

    /**
     * With no fragments, showable replaces the container without a back stack entry, so back on it
     * closes the activity. With removePreFirst and a non-empty back stack, the top entry is only
     * popped and showable is never shown. Otherwise showable replaces the container and is pushed.
     * commitAllowingStateLoss lets the commit run after the state is saved, at the cost of the
     * change not being restored.
     */
    public void showFragmentWithBack(Fragment showable, boolean removePreFirst) {
        if (getSupportFragmentManager().getFragments() == null || getSupportFragmentManager().getFragments()
                .isEmpty()) {
            beginFragmentTransaction().replace(ResourceUtil.getInstance().getResId("id", "fragment_container"), showable,
                                               showable.getClass().getSimpleName()).commitAllowingStateLoss();
        } else if (removePreFirst && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            popBackStack();
        } else {
            beginFragmentTransaction().replace(ResourceUtil.getInstance().getResId("id", "fragment_container"), showable,
                                               showable.getClass().getSimpleName()).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * preFragment is hidden rather than replaced, so it keeps its view; the back stack entry is
     * named after showable's simple class name, and popping it shows preFragment again.
     */
    public void addFragmentOver(Fragment preFragment, Fragment showable) {
        String backStateName = showable.getClass().getSimpleName();
        beginFragmentTransaction().hide(preFragment)
                .add(ResourceUtil.getInstance().getResId("id", "fragment_container"), showable, backStateName)
                .addToBackStack(backStateName).commitAllowingStateLoss();
    }


    /**
     * Forward transactions slide in from the right and back transactions slide out to the right;
     * the user feedback flow skips the animations.
     */
    private FragmentTransaction beginFragmentTransaction() {
        int flowType = getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        if (FLOW_USER_FEEDBACK == flowType) {
            return getSupportFragmentManager().beginTransaction();
        }
        return getSupportFragmentManager().beginTransaction().setCustomAnimations(
                ResourceUtil.getInstance().getResId("anim", "slide_in_right"),
                ResourceUtil.getInstance().getResId("anim", "slide_out_left"),
                ResourceUtil.getInstance().getResId("anim", "slide_in_left"),
                ResourceUtil.getInstance().getResId("anim", "slide_out_right"));
    }

    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void finish() {
        // super.finish runs first; hiding the keyboard afterwards needs the focused view, and
        // getCurrentFocus() can return null, which the catch swallows.
        super.finish();

        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Throwable e) {

        }

        // Called after super.finish, so the override applies to the closing transition: none for
        // user feedback, a right slide-out for every other flow.
        int flowType = getIntent().getIntExtra(BUNDLE_FLOW_TYPE, FLOW_LOGIN);
        if (FLOW_USER_FEEDBACK == flowType) {
            overridePendingTransition(0, 0);
        } else {
            overridePendingTransition(0, ResourceUtil.getInstance().getResId("anim", "slide_out_right"));
        }
    }

}
