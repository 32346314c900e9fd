/*
 * Builds Activities as Robolectric would launch them: a bare game Activity, and the SDK page it
 * asked for, read from the intent left on its shadow. peekNextStartedActivity leaves that intent
 * in place, so startedFlow can be called before opened, which consumes it.
 */
package com.ss.union.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.login.sdk.activity.MobileActivity;

import org.robolectric.Robolectric;

/** The SDK's pages as a player meets them: the game's Activity, and the page the SDK opened from it. */
public final class Pages {

    public static Activity game() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The flow type of the page from has asked for and not yet opened; 0 when none. */
    public static int startedFlow(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Also 0 when the intent carries no flow-type extra.
        return intent == null ? 0 : intent.getIntExtra(MobileActivity.BUNDLE_FLOW_TYPE, 0);
    }

    /** Starts the MobileActivity that from asked for, and lets its first page settle. */
    public static MobileActivity opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        MobileActivity page = Robolectric.buildActivity(MobileActivity.class, intent).setup().get();
        // Idling lets work posted from onCreate run before the test inspects the page.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static void click(Activity page, int id) {
        View view = page.findViewById(id);
        view.performClick();
        // Runs what the click posted, so its effects are visible to the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
