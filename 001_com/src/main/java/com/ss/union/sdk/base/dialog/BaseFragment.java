/*
 * A base page that MainDialog shows inside its content area. Each page wraps the subclass layout
 * in a full-size FrameLayout and runs its init hooks either in onActivityCreated or lazily, once
 * it is both visible and has a view; loading happens once per view lifetime because onDestroyView
 * resets the flags. Visibility is tracked through onResume, setUserVisibleHint and
 * onHiddenChanged, and each onVisible reapplies this page's status-bar style to the owning
 * MainDialog. Navigation goes through the MainDialog that is set before the page is committed. The
 * class also provides a reusable loading spinner, error-toast text and slide animators matching
 * MainDialog's transaction animator ids.
 */
package com.ss.union.sdk.base.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.ss.union.gamecommon.click.AntiShakeClickListener;
import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.gamecommon.util.ScreenUtil;
import com.ss.union.gamecommon.util.ToastUtil;
import com.ss.union.gamecommon.util.WeakHandler;
import com.ss.union.sdk.article.base.AccountManager;
import com.ss.union.sdk.article.base.ui.AccountUiHelper;
import com.ss.union.sdk.base.SdkBaseContext;
import com.ss.union.sdk.base.util.StatusBarUtil;
import com.ss.union.sdk.debug.DebugLog;

public abstract class BaseFragment extends Fragment implements WeakHandler.Callback {

    /**
     * userVisible, loaded and viewCreated together gate lazy loading; paused is true between
     * onPause and the next onResume or view creation.
     */
    protected boolean userVisible = false;
    protected boolean loaded = false;
    private boolean viewCreated = false;
    protected boolean paused;

    protected ViewGroup contentView;

    /**
     * Set by MainDialog before the page is committed; while it is null, the navigation and
     * status-bar methods do nothing.
     */
    private MainDialog mainDialog;
    /**
     * Recorded in onAttach and returned by the getContext override below.
     */
    private Context context;
    private ProgressDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API 23 the framework calls only this callback, not onAttach(Context), so the
        // context is recorded here on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setContext(activity);
        }
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to the container's context if no attach callback recorded one.
        if (context == null) {
            context = container.getContext();
        }
        // If no inflater was passed in, one is built from the activity, this page's context or the
        // SDK-wide context, tried in that order.
        if (inflater == null) {
            if (getActivity() != null) {
                inflater = LayoutInflater.from(getActivity());
            } else if (getContext() != null) {
                inflater = LayoutInflater.from(getContext());
            } else if (SdkBaseContext.getContext() != null) {
                inflater = LayoutInflater.from(SdkBaseContext.getContext());
            }
        }
        contentView = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(params);

        // The layout is inflated without a parent, and addView gives it the FrameLayout default
        // parameters, which fill the frame.
        if (inflater != null) {
            contentView.addView(inflater.inflate(getLayoutId(), null));
        } else {
            contentView.addView(super.onCreateView(inflater, container, savedInstanceState));
        }
        viewCreated = true;
        paused = false;
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lazy pages load only when loadIfReady's conditions hold; all other pages load at once.
        if (isLazyLoad()) {
            loadIfReady();
        } else {
            loadContent();
        }
    }

    protected void loadContent() {
        // Hooks run in the order view, listener, data, after; BaseDialogFragment calls data before
        // listener.
        initView();
        initListener();
        initData();
        afterInit();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Only an added page that is not hidden reapplies its style on resume, so pages hidden
        // under the top of the stack leave the window alone.
        if (isAdded() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resetting the flags lets a recreated view load its content again.
        loaded = false;
        userVisible = false;
        viewCreated = false;
    }

    @CallSuper
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before the view exists the hint is only recorded; onActivityCreated then runs
        // loadIfReady, which sees it.
        if (!viewCreated) {
            return;
        }
        if (isVisibleToUser) {
            if (isLazyLoad()) {
                loadIfReady();
            }
            onVisible();
        } else {
            onInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // MainDialog hides the previous page when it pushes a new one, which lands here. When the
        // stack is popped, the page that is revealed gets onVisible and restores its own
        // status-bar style.
        userVisible = !hidden;
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    /**
     * 通过id找View
     */
    protected <T extends View> T findView(int id) {
        // Returns null before onCreateView has built the container.
        if (contentView == null) {
            return null;
        }
        return contentView.findViewById(id);
    }

    protected <T extends View> T findViewByName(String name) {
        // The id is resolved from its name at runtime through ResourceUtil.
        return findView(ResourceUtil.getInstance().getIdentifier("id", name));
    }

    protected int getResourceId(String name) {
        // Resolves a layout resource, not a view id, by name.
        return ResourceUtil.getInstance().getLayoutId(name);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void afterInit();

    @CallSuper
    protected void onVisible() {
        userVisible = true;
        applyWindowStyle();
    }

    @CallSuper
    protected void onInvisible() {
    }

    protected boolean isLazyLoad() {
        return false;
    }

    private void loadIfReady() {
        //同时满足用户显示，视图已在
        if (userVisible && viewCreated && !loaded) {
            loaded = true;
            loadContent();
        }
    }

    /**
     * Package-private; called only by MainDialog.commitFragment before the transaction is
     * committed.
     */
    void setMainDialog(MainDialog mainDialog) {
        this.mainDialog = mainDialog;
    }

    /**
     * MainDialog.onBackPressed asks every child page first; returning true stops both popping and
     * dismissal.
     */
    protected boolean interceptBackPress() {
        return false;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public void pushFragment(BaseFragment f) {
        // Pushing passes this page as from, so it is hidden and the new page is added on the back
        // stack with slide animations.
        if (mainDialog != null) {
            mainDialog.showFragment(this, f);
        }
    }

    protected void replaceFragment(BaseFragment f) {
        // Passing null as from replaces the whole content with the new page and adds no back-stack
        // entry.
        if (mainDialog != null) {
            mainDialog.showFragment(null, f);
        }
    }

    protected void goBack() {
        // Pops one page, or dismisses the dialog when only the root remains.
        if (mainDialog != null) {
            mainDialog.popOrDismiss();
        }
    }

    protected MainDialog getMainDialog() {
        return mainDialog;
    }

    protected void dismissMainDialog() {
        if (mainDialog != null) {
            mainDialog.dismiss();
        }
    }

    public void logAccount(String tag) {
        DebugLog.log("LightGameLog", "fun_account 帐号", tag);
    }

    public static void showToast(Activity activity, int error, String message) {
        showToast(activity, error, message, Gravity.CENTER);
    }

    public static void showToast(Activity activity, int error, String message, int gravity) {
        ToastUtil.show(activity, errorText(activity, error, message), gravity);
    }

    /** The text showToast shows for an error code and its message. */
    public static String errorText(Context context, int error, String message) {
        // Example: a message "Failed" with error 0 gives "Failed"; with error 5 it gives
        // "Failed(5)". An empty message gives the string resource for code 5 followed by "(5)".
        if (!TextUtils.isEmpty(message)) {
            return error == 0 ? message : message + "(" + error + ")";
        }
        return context.getResources().getString(AccountUiHelper.getErrorMessageRes(error)) + "(" + error + ")";
    }

    protected ProgressDialog showLoading() {
        try {
            // Created once and reused; the content view is set after show, and the spinner rotates
            // 0 to 359 degrees around its centre every 1000 ms without end. Errors are swallowed,
            // so the returned dialog may be null if creation failed.
            if (loadingDialog == null) {
                loadingDialog = AccountUiHelper.createLoadingDialog(getActivity(), AccountManager.getInstance().getDialogTheme());
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.setCancelable(false);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
                loadingDialog.setContentView(ResourceUtil.getInstance().getIdentifier("layout", "lg_base_dialog_loading"));
                View view = loadingDialog.getWindow().getDecorView().findViewById(ResourceUtil.getInstance().getIdentifier("id", "lg_loading_iv"));
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setDuration(1000);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setStartOffset(10);
                view.startAnimation(rotateAnimation);
            }
        } catch (Throwable throwable) {

        }
        return loadingDialog;
    }

    protected void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Throwable throwable) {

        }
    }

    private void applyWindowStyle() {
        // A transparent page makes the dialog's status bar translucent with its colour and text
        // shade; any other page clears translucency. The default colour "#00000000" is fully
        // transparent ARGB.
        if (getMainDialog() != null) {
            if (isStatusBarTransparent()) {
                StatusBarUtil.setTranslucent(getMainDialog());
                StatusBarUtil.setColor(getMainDialog(), getStatusBarColor());
                StatusBarUtil.setDarkText(getMainDialog(), isStatusBarDarkText());
            } else {
                StatusBarUtil.clearTranslucent(getMainDialog());
            }
        }
    }

    protected boolean isStatusBarTransparent() {
        return false;
    }

    protected boolean isStatusBarDarkText() {
        return true;
    }

    protected String getStatusBarColor() {
        return "#00000000";
    }

    protected void applyStatusBarPadding(View view) {
        if (view != null) {
            // Adds the status-bar height to the existing top padding, so each call adds it again.
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
        }
    }

    @Nullable
    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        try {
            Animator animator;
            // These ids are the four animators that MainDialog.beginAnimatedTransaction sets. Each
            // builds a 400 ms translationX animator across the screen width; for example, with a
            // width of 1080, slide-in-right moves from 1080 to 0. The target is left null for the
            // fragment manager to set.
            if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", ScreenUtil.getScreenWidth(SdkBaseContext.getContext()), 0f);
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0f, -ScreenUtil.getScreenWidth(SdkBaseContext.getContext()));
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_left")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", -ScreenUtil.getScreenWidth(SdkBaseContext.getContext()), 0f);
                animator.setDuration(400);
            } else if (nextAnim == ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_right")) {
                animator = ObjectAnimator.ofFloat(null, "translationX", 0f, ScreenUtil.getScreenWidth(SdkBaseContext.getContext()));
                animator.setDuration(400);
            } else {
                animator = super.onCreateAnimator(transit, enter, nextAnim);
            }
            return animator;
        } catch (Throwable t) {
            // Any failure while building the animator falls back to the default animation.
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    protected View getDecorView() {
        // Returns null when there is no owning dialog or it has no Dialog yet.
        if (mainDialog != null && mainDialog.getDialog() != null)
            return mainDialog.getDialog().getWindow().getDecorView();
        return null;
    }

    protected View.OnClickListener wrapClickListener(View.OnClickListener orig) {
        // Wraps the listener in AntiShakeClickListener.
        return new AntiShakeClickListener(orig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the loading dialog so it is not left on screen after the page is destroyed.
        hideLoading();
    }
}
