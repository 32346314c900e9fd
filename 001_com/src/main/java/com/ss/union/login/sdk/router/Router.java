/*
 * Starts the SDK's activities through a chained Launcher that gathers a target class and extras
 * into an Intent, and closes them through close. A Launcher is made by with, then filled by
 * target, put, extras and requestCode in any order, and only start reads what was gathered, so
 * target must be set before start. How start launches depends on whether the context is an
 * Activity and on the request code.
 */
package com.ss.union.login.sdk.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

/** Starts and closes the SDK's activities. */
public class Router {

    /** Closes an activity: first, if asked, the keyboard; then, if asked, without its animation. */
    public static void close(Activity activity, boolean hideKeyboard, boolean noAnimation) {
        // The keyboard is hidden only while a view has focus, because that view's window token is
        // what the input method manager needs to hide it.
        if (hideKeyboard && activity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        }
        activity.finish();
        // overridePendingTransition is called after finish so that the closing transition is the
        // one replaced by none.
        if (noAnimation) {
            activity.overridePendingTransition(0, 0);
        }
    }

    /**
     * Builds the intent of an activity and starts it: for a result when started from an Activity
     * with a request code, as a new task when started from another context.
     */
    public static class Launcher {
        private final Context context;
        private final Bundle extras = new Bundle();
        private Class<? extends Activity> target;
        /**
         * The default -1 means no result is wanted; a code of zero or more asks for one.
         */
        private int requestCode = -1;

        private Launcher(Context context) {
            this.context = context;
        }

        public static Launcher with(Activity activity) {
            return new Launcher(activity);
        }

        public static Launcher with(Context context) {
            return new Launcher(context);
        }

        public Launcher target(Class<? extends Activity> target) {
            this.target = target;
            return this;
        }

        public Launcher put(String key, int value) {
            extras.putInt(key, value);
            return this;
        }

        public Launcher put(String key, boolean value) {
            extras.putBoolean(key, value);
            return this;
        }

        public Launcher put(String key, String value) {
            extras.putString(key, value);
            return this;
        }

        public Launcher put(String key, Parcelable value) {
            extras.putParcelable(key, value);
            return this;
        }

        public Launcher put(String key, ArrayList<? extends Parcelable> value) {
            extras.putParcelableArrayList(key, value);
            return this;
        }

        /**
         * Merges bundle into the extras, overwriting keys set earlier by put; null is ignored.
         */
        public Launcher extras(Bundle bundle) {
            if (bundle != null) {
                extras.putAll(bundle);
            }
            return this;
        }

        /**
         * Returns the live extras rather than a copy, so changes made to it reach the Intent that
         * start builds.
         */
        public Bundle getExtras() {
            return extras;
        }

        public Launcher requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void start() {
            Intent intent = new Intent(context, target);
            intent.putExtras(extras);
            if (context instanceof Activity) {
                // A negative code, including the -1 default, falls back to a plain start, so no
                // onActivityResult arrives.
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // A context that is not an Activity has no task to open the new page in, so
                // NEW_TASK is added; a request code is ignored on this path.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
