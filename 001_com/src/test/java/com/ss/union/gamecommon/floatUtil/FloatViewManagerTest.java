package com.ss.union.gamecommon.floatUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ss.union.game.sdk.LGSDK;
import com.ss.union.testing.Loopback;
import com.ss.union.testing.SignedIn;
import com.ss.union.vapp.VappConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/** The float ball shown where the game asks, opening the V app's page, and removed again. */
@RunWith(RobolectricTestRunner.class)
public class FloatViewManagerTest {

    @Test
    public void floatBallOpensTheVappPage() throws Exception {
        Loopback.server();
        LGSDK.init(RuntimeEnvironment.getApplication(), SignedIn.config().enableFloatBall(true).build());
        Loopback.await(LGSDK::isSdkInitSuccess);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();

        LGSDK.create(activity, 10, 300);
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        View ball = views.get(views.size() - 1);
        assertEquals(300, ((WindowManager.LayoutParams) ball.getLayoutParams()).y);

        VappConfig.setClickUrl("https://vapp.example/home");
        ((ViewGroup) ball).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://vapp.example/home", opened.getDataString());

        LGSDK.destroy();
        assertEquals(before, windows.getViews().size());
    }
}
