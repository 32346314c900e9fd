/*
 * The dialog that hosts one flow of BaseFragment pages. Its arguments must contain "flow_type";
 * initData then builds the first page through FlowManager.FragmentFactory from the arguments and
 * param, and puts it into the content container. Pages move forward with showFragment and back
 * with popOrDismiss, and the child fragment manager's back stack serves as the page stack. The
 * enter and exit animation, soft-input mode, transparent background and back-cancel behaviour are
 * all read from argument keys. setParam has to be called before initData runs for the factory to
 * receive the value.
 */
package com.ss.union.sdk.base.dialog;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import com.ss.union.gamecommon.util.ResourceUtil;
import com.ss.union.sdk.base.flow.FlowConfig;
import com.ss.union.sdk.base.flow.FlowManager;

import java.util.ArrayList;
import java.util.List;

public class MainDialog extends BaseDialogFragment {

    /**
     * Holds only the first page; later navigation does not update it.
     */
    private BaseFragment currentFragment;

    @Override
    protected boolean isArgumentsValid() {
        Bundle args = getArguments();
        // Missing arguments or a missing "flow_type" reads as -1 and counts as invalid, so the
        // base class dismisses before any init hook runs.
        return !(args == null || args.getInt("flow_type", -1) == -1);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getInstance().getLayoutId("lg_main_dialog");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {
        // When the factory returns null the dialog is dismissed, and the showFragment call that
        // follows returns at once on the null page.
        currentFragment = FlowManager.FragmentFactory.create(getArguments(), param);
        if (currentFragment == null) {
            dismiss();
        }
        showFragment(null, currentFragment);
    }

    @Override
    protected void afterInit() {

    }

    @Override
    protected boolean onBackPressed() {
        // Every child page, hidden ones included, is asked in list order, and the first one that
        // intercepts ends the handling. Otherwise, with more than one page one is popped; at the
        // root the base returns false, and isCancelableByBack decides whether to dismiss.
        List<Fragment> list = getChildFragments();
        for (Fragment fragment : list) {
            if (fragment instanceof BaseFragment) {
                if (((BaseFragment) fragment).interceptBackPress()) {
                    return true;
                }
            }
        }
        if (list.size() > 1) {
            getChildFragmentManager().popBackStack();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    protected int getEnterAnimation() {
        Bundle arguments = getArguments();
        // Maps "flow_animation" to an enter style. DEFAULT, NONE and unknown values give 0, so no
        // window animation is set. For example, RIGHT gives the enter-right style, and the
        // exit-right style from getExitAnimation replaces it 400 ms later.
        int enterAnimation = FlowConfig.AnimationType.DEFAULT.value;
        if (arguments != null) {
            enterAnimation = arguments.getInt("flow_animation", enterAnimation);
        }
        if (enterAnimation == FlowConfig.AnimationType.DEFAULT.value) {
            return super.getEnterAnimation();
        } else if (enterAnimation == FlowConfig.AnimationType.RIGHT.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_right");
        } else if (enterAnimation == FlowConfig.AnimationType.LEFT.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_left");
        } else if (enterAnimation == FlowConfig.AnimationType.BOTTOM.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_bottom");
        } else if (enterAnimation == FlowConfig.AnimationType.TOP.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_enter_top");
        } else if (enterAnimation == FlowConfig.AnimationType.NONE.value) {
            return super.getEnterAnimation();
        } else {
            return super.getEnterAnimation();
        }
    }

    @Override
    protected int getExitAnimation() {
        Bundle arguments = getArguments();
        int exitAnimation = FlowConfig.AnimationType.DEFAULT.value;
        if (arguments != null) {
            exitAnimation = arguments.getInt("flow_animation", exitAnimation);
        }
        if (exitAnimation == FlowConfig.AnimationType.DEFAULT.value) {
            return super.getExitAnimation();
        } else if (exitAnimation == FlowConfig.AnimationType.RIGHT.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_right");
        } else if (exitAnimation == FlowConfig.AnimationType.LEFT.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_left");
        } else if (exitAnimation == FlowConfig.AnimationType.BOTTOM.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_bottom");
        } else if (exitAnimation == FlowConfig.AnimationType.TOP.value) {
            return ResourceUtil.getInstance().getIdentifier("style", "lg_style_dialog_animation_exit_top");
        } else if (exitAnimation == FlowConfig.AnimationType.NONE.value) {
            return super.getExitAnimation();
        } else {
            return super.getExitAnimation();
        }
    }

    @Override
    protected int getSoftInputMode() {
        Bundle arguments = getArguments();
        // The window mode is only overridden when the key is present; otherwise -1 leaves it
        // unchanged.
        if (arguments != null && arguments.containsKey("bundle_window_soft_input_mode")) {
            return arguments.getInt("bundle_window_soft_input_mode", super.getSoftInputMode());
        }
        return super.getSoftInputMode();
    }

    @Override
    protected boolean isTransparentBackground() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When true, the base class sets the dim to 0.
            return arguments.getBoolean("bundle_transparent_background", super.isTransparentBackground());
        }
        return super.isTransparentBackground();
    }

    @Override
    protected boolean isCancelableByBack() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When true, back at the root page dismisses the dialog.
            return arguments.getBoolean("bundle_cancelable", super.isCancelableByBack());
        }
        return super.isCancelableByBack();
    }

    public void showFragment(BaseFragment from, BaseFragment to) {
        commitFragment(from, to, true);
    }

    private void commitFragment(BaseFragment from, BaseFragment to, boolean animated) {
        // A null target page is ignored, which also covers a failed factory call.
        if (to == null) return;
        // The dialog is set before commit so the new page can navigate from its own init hooks.
        to.setMainDialog(this);
        // With no from page, replace swaps out all content without animation or a back-stack
        // entry. Otherwise from is hidden and to is added on the back stack, so popBackStack
        // removes to and shows from again with the pop animators. showFragment always passes
        // animated as true. Tags are simple class names, so two pages of one class share a tag.
        if (from == null) {
            getChildFragmentManager().beginTransaction().replace(ResourceUtil.getInstance().getIdentifier("id", "id_lg_main_dialog_content"), to, to.getClass().getSimpleName()).commitAllowingStateLoss();
        } else {
            String tag = to.getClass().getSimpleName();
            FragmentTransaction transaction = beginAnimatedTransaction();
            if (animated) {
                transaction.hide(from);
            }
            transaction.add(ResourceUtil.getInstance().getIdentifier("id", "id_lg_main_dialog_content"), to, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public void popOrDismiss() {
        // Counts every child page, hidden ones included; only the root remains when the count is 1
        // or 0, and then the dialog is dismissed.
        if (getChildFragments().size() > 1) {
            getChildFragmentManager().popBackStack();
        } else {
            dismiss();
        }
    }

    private FragmentTransaction beginAnimatedTransaction() {
        // The four animators are enter, exit, pop-enter and pop-exit, resolved by name and matched
        // in BaseFragment.onCreateAnimator.
        return getChildFragmentManager().beginTransaction().setCustomAnimations(ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_right"), ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_left"), ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_in_left"), ResourceUtil.getInstance().getIdentifier("animator", "lg_animator_slide_out_right"));
    }

    private List<Fragment> getChildFragments() {
        List<Fragment> list = new ArrayList<>();
        try {
            FragmentManager manager = getChildFragmentManager();
            // Below API 26 this FragmentManager has no getFragments, so the code probes
            // getFragment with indexes 0, 1, 2 and so on through keyBundle until one yields null
            // or throws. Any error returns the pages found so far, which may be an empty list.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                int i = 0;
                while (true) {
                    keyBundle.putInt("key", i++);
                    Fragment fragment = null;
                    try {
                        fragment = manager.getFragment(keyBundle, "key");
                    } catch (Exception e) {
                    }
                    if (fragment != null) {
                        list.add(fragment);
                    } else {
                        break;
                    }
                }
            } else {
                list.addAll(manager.getFragments());
            }
        } catch (Throwable t) {
        }
        return list;
    }

    /**
     * A scratch bundle reused by every probe in getChildFragments.
     */
    private final Bundle keyBundle = new Bundle();
    /**
     * Passed to the fragment factory in initData together with the arguments.
     */
    private Object param;

    public void setParam(Object param) {
        this.param = param;
    }
}
