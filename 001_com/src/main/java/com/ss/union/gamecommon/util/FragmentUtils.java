/*
 * Helpers for back-press handling and simple fragment transactions. popFragmentStack first offers
 * the press to visible fragments that implement BackPressHandler, newest first, and pops the back
 * stack only if none of them consumes it. The show, hide and add helpers commit allowing state
 * loss, so they don't throw after the activity's state is saved.
 */
package com.ss.union.gamecommon.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class FragmentUtils {

    public static interface BackPressHandler {
        boolean onBackPressed();
    }

    /**
     * 尝试回退fragment
     */
    public static boolean popFragmentStack(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return false;
        }
        // Iterates from the end of the list, so the most recently added fragment gets the first
        // chance.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (handleBackPress(fragment)) {
                return true;
            }
        }
        // popBackStackImmediate runs synchronously, so the popped state is in place by the time
        // true returns.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
            return true;
        }
        return false;
    }

    /**
     * 尝试回退fragment
     */
    public static boolean popFragmentStack(FragmentActivity activity) {
        return popFragmentStack(activity.getSupportFragmentManager());
    }

    public static boolean handleBackPress(Fragment fragment) {
        // Null or hidden fragments are skipped even if they implement the handler.
        if (fragment != null && fragment.isVisible()) {
            if (fragment instanceof BackPressHandler && ((BackPressHandler)fragment).onBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public static void hide(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public static void show(Fragment fragment) {
        fragment.getParentFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void add(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /** Merges args into the fragment's own arguments (args win on a shared key). */
    public static Fragment withArguments(Fragment fragment, Bundle args) {
        // The fragment's existing Bundle is modified in place, not copied.
        Bundle merged = fragment.getArguments() == null ? new Bundle() : fragment.getArguments();
        if (args != null) {
            merged.putAll(args);
        }
        fragment.setArguments(merged);
        return fragment;
    }
}
