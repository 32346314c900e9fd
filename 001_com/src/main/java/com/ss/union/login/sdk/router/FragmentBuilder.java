/*
 * Creates a fragment of a given class by reflection and hands it one Bundle of arguments, gathered
 * through chained calls. Start with of, add values with arguments or the put methods, and finish
 * with build; every call but build returns the same builder.
 */
package com.ss.union.login.sdk.router;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Makes a fragment of a class with its arguments. */
public class FragmentBuilder {
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args = new Bundle();

    private FragmentBuilder(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public static FragmentBuilder of(Class<? extends Fragment> fragmentClass) {
        return new FragmentBuilder(fragmentClass);
    }

    /**
     * Copies every entry of bundle into the arguments and ignores null. A key already present is
     * overwritten by the later call, so arguments holding a = 1 followed by putInt("a", 2) leaves
     * a = 2.
     */
    public FragmentBuilder arguments(Bundle bundle) {
        if (bundle != null) {
            args.putAll(bundle);
        }
        return this;
    }

    public FragmentBuilder putString(String key, String value) {
        args.putString(key, value);
        return this;
    }

    public FragmentBuilder putInt(String key, int value) {
        args.putInt(key, value);
        return this;
    }

    public FragmentBuilder putLong(String key, long value) {
        args.putLong(key, value);
        return this;
    }

    /**
     * newInstance needs a public no-argument constructor. Any failure, such as an abstract class
     * or a private constructor, comes back as an IllegalStateException that names the class and
     * carries the cause.
     */
    public Fragment build() {
        try {
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(args);
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("cannot make " + fragmentClass.getName(), e);
        }
    }
}
