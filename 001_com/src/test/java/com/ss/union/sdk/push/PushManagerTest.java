/*
 * Checks that push setup reads its settings from the app's manifest metadata and that a clicked
 * push reaches the game. The metadata is written into Robolectric's package info before
 * initWithApplication, and a click is delivered through the push service. The game's listener must
 * receive the push's open URL as its params, and an analytics event must record the push request.
 */
package com.ss.union.sdk.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.bytedance.push.BDPush;
import com.bytedance.push.PushBody;
import com.ss.union.game.sdk.LGSDK;
import com.ss.union.testing.Loopback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push set up from the game's manifest, then an opened push handed to the game's listener. */
@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

    @Test
    public void openedPushReachesTheGamesListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("LG_PUSH_APP_ID", 2001);
        meta.putString("LG_PUSH_APP_KEY", "key");
        meta.putString("LG_PUSH_CHANNEL", "test");
        // The metadata must be in place before init, which reads the push app id, key and channel
        // from it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;

        LGSDK.initWithApplication(app);
        final Uri[] opened = new Uri[1];
        // Of all the listener's arguments, only params is kept. It carries the body's open_url as
        // a Uri.
        LGSDK.getPushService().setOnPushClickListener((context, from, title, text, imageUrl, params, msgId) -> opened[0] = params);

        PushBody body = new PushBody();
        body.id = 9;
        body.title = "Event";
        body.open_url = "game://event/9";
        BDPush.getService().click(app, 1, body);
        assertTrue(Loopback.await(() -> opened[0] != null));
        assertEquals("game://event/9", opened[0].toString());

        boolean reported = false;
        for (AppLog.Event event : AppLog.getEvents()) {
            // The loop ORs over every recorded event, so any single event with the push name and a
            // push_request parameter is enough.
            reported |= event.name.equals("ohayoo_sdk_push") && event.params.has("push_request");
        }
        assertTrue(reported);
    }
}
