/*
 * Starts the SDK with the float ball enabled, shows the ball on a fresh activity and removes it
 * again. Each step is checked by counting the views held by Robolectric's window manager shadow.
 */
package com.ss.union.gamecommon.floatUtil;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The float ball shown where the game asks, and removed again (its click: VBindAccountTest). */
@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    @Test
    public void floatBallShownWhereAskedAndRemoved() throws Exception {
        Loopback.server();
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().enableFloatBall(true).build());
        Loopback.await(LGSDK::isSdkInitSuccess);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        // Taken as a baseline because the window manager may already hold views for the activity
        // itself.
        int before = windows.getViews().size();

        // The ball must be the newest window view, and only its y of 300 is checked against the
        // layout params.
        LGSDK.create(activity, 10, 300);
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        View ball = views.get(views.size() - 1);
        assertEquals(300, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);

        // Checked straight after destroy, so the removal has to happen synchronously.
        LGSDK.destroy();
        assertEquals(before, windows.getViews().size());
    }
}
