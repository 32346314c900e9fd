package com.ss.union.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ss.union.game.sdk.GameSdk;
import com.ss.union.game.sdk.R;
import com.ss.union.testing.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** With the default logo, the welcome toast shows it on top of the game for three seconds. */
@RunWith(RobolectricTestRunner.class)
public class SplashToastTest {

    @Test
    public void welcomeIsShownThenRemoved() throws Exception {
        SignedIn.as("open-s", "tok-s");
        GameSdk.init(RuntimeEnvironment.getApplication(), SignedIn.config().showDefaultLogo(true).build());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        int before = windows.getViews().size();

        SplashToast.showSplashAnimation(activity);
        List<View> views = windows.getViews();
        assertEquals(before + 1, views.size());
        TextView slogan = views.get(views.size() - 1).findViewById(R.id.welcome_slogan);
        assertEquals("欢迎进入游戏世界", slogan.getText().toString());
        assertEquals(View.VISIBLE, views.get(views.size() - 1).findViewById(R.id.common_logo).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(before, windows.getViews().size());
    }
}
