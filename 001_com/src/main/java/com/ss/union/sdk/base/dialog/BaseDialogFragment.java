/*
 * A DialogFragment base class that sets up its own window and then runs subclass setup hooks in a
 * fixed order. onCreateDialog applies a theme found by name, and onCreateView configures the
 * window through setupWindow before inflating getLayoutId. onActivityCreated checks
 * isArgumentsValid and then calls initView, initData, initListener and afterInit, or dismisses if
 * the arguments are invalid. Gravity, size, dim, animations, soft-input mode and back-key
 * behaviour come from overridable hooks whose defaults return sentinel values. A showing flag
 * blocks repeated show calls and is cleared by every dismissal path.
 */
package com.ss.union.sdk.base.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.thread.MainThreadExecutor;
import com.ss.union.sdk.base.util.StatusBarUtil;
import com.ss.union.sdk.views.KeyboardUtils;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Root of the inflated layout, assigned in onCreateView; null until then.
     */
    protected View view;
    private Context context;
    /**
     * Set to true before super.show so a second show before dismissal is ignored; reset on a
     * failed show, in dismissAllowingStateLoss and in onDismiss.
     */
    private boolean showing = false;
    protected DismissListener dismissListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getIdentifier returns 0 when the style is not found, and then the default dialog theme
        // is kept.
        int resId = ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_theme");
        if (resId != 0) {
            setStyle(0, resId);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The window is configured before inflation because Window.requestFeature only works
        // before the dialog's content is set, and a DialogFragment sets that content after
        // onCreateView. Errors are swallowed so a window problem does not stop the view from being
        // built.
        try {
            setupWindow();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        view = inflater.inflate(getLayoutId(), container, false);
        context = view.getContext();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Validation runs before any hook, so an invalid dialog is dismissed without any init
        // method being called.
        if (isArgumentsValid()) {
            initView();
            initData();
            initListener();
            afterInit();
        } else {
            dismiss();
        }
    }

    protected abstract int getLayoutId();

    protected abstract boolean isArgumentsValid();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void afterInit();

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!showing) {
                showing = true;
                super.show(manager, tag);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            // Clearing the flag after a failed show lets a later call try again.
            showing = false;
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant, so dismissing after state is saved
        // does not throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable ignored) {
        }
        // Cleared even when the super call throws, so the dialog can be shown again.
        showing = false;
    }

    protected void setupWindow() {
        final Dialog dialog = getDialog();
        if (dialog == null)
            return;
        final Window window = getDialog().getWindow();
        if (window == null) return;
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        StatusBarUtil.initWindow(this);

        // -1, the default, leaves the window's soft-input mode unchanged.
        int mode = getSoftInputMode();
        if (mode != -1) {
            window.setSoftInputMode(mode);
            //底部边距自适应输入法高度
            if (mode == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE) {
                final View decorView = window.getDecorView();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                    // The listener copies the bottom system-window inset, which grows when the
                    // keyboard opens, into the decor view's bottom padding so content stays above
                    // the keyboard. It is only installed on API 20 and above, where this listener
                    // exists.
                    decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            decorView.setPadding(decorView.getPaddingLeft(), decorView.getPaddingTop(), decorView.getPaddingRight(), insets.getSystemWindowInsetBottom());
                            return insets;
                        }
                    });
                }
            }
        }

        window.setGravity(getGravity());
        int enterAnimation = getEnterAnimation();
        if (enterAnimation != 0) {
            // The enter style is set first and the exit style replaces it 400 ms later, so the
            // window enters with one style and leaves with the other. An exit animation is only
            // applied when an enter animation is also set.
            window.setWindowAnimations(enterAnimation);
            final int exitAnimation = getExitAnimation();
            if (exitAnimation != 0) {
                MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        window.setWindowAnimations(exitAnimation);
                    }
                }, 400);
            }
        }

        // Zeroes the decor padding; with ADJUST_RESIZE the insets listener later sets the bottom
        // padding again.
        getDialog().getWindow().getDecorView().setPadding(0, 0, 0, 0);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed on both down and up, and the action runs only on up. An
                // open keyboard is closed first. The dialog is dismissed only if onBackPressed
                // returns false and isCancelableByBack is true, so with the defaults back does
                // nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (KeyboardUtils.isSoftShowing(getDialog())) {//此处解决返回键在dialog弹起时，改为用输入法返回
                            KeyboardUtils.hideKeyboard(getDialog());
                            return true;
                        }
                        if (!onBackPressed() && isCancelableByBack()) {
                            dismiss();
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Default cancel is turned off so the key listener above is the only thing that handles
        // back.
        dialog.setCancelable(false);
        //自己处理能否点击外部取消
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = getWidth();
        windowParams.height = getHeight();
        if (isTransparentBackground()) {
            windowParams.dimAmount = 0;
        } else {
            float dimAmount = getDimAmount();
            // Values outside 0..1, such as the default -1, keep the theme's dim.
            if (dimAmount >= 0 && dimAmount <= 1) {
                windowParams.dimAmount = dimAmount;
            }
        }
        window.setAttributes(windowParams);
    }

    /**
     * Default hook values: back and outside taps do not cancel, and 0 means no animation.
     */
    protected boolean isCancelableByBack() {
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return false;
    }

    protected int getEnterAnimation() {
        return 0;
    }

    protected int getExitAnimation() {
        return 0;
    }

    /**
     * dialog宽度
     */
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * dialog高度
     */
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected boolean isTransparentBackground() {
        return false;
    }

    /**
     * 背景透明度0-1,-1为系统默认
     */
    protected float getDimAmount() {
        return -1;
    }

    protected boolean onBackPressed() {
        return false;
    }

    /**
     * -1 is the sentinel setupWindow reads as leave unchanged.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the flag after the framework dismissal, then notifies the listener if one is set.
        super.onDismiss(dialog);
        showing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 监听dialog消失的回调
     */
    public interface DismissListener {
        void onDismiss(DialogInterface dialog);
    }

    /**
     * 设置dialog消失的监听
     */
    public BaseDialogFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
}
