/*
 * Starts an SdkServer, points ApiHost at it, launches GameActivity, and pumps the main looper
 * until the status text changes or ten seconds pass, then prints the text. It asserts nothing, so
 * a run that times out still passes and prints the starting text.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.gamecommon.util.ApiHost;
import com.ss.union.stubs.server.SdkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the example game on Robolectric (the Android host here), with the replacement server from
 * stubs/ on loopback, and prints what the SDK answered.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer(0);
        // Must come before the Activity is built, since its onCreate calls init.
        ApiHost.setBaseUrl(server.getBaseUrl());
        System.out.println("Replacement server on " + server.getBaseUrl());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (game.getStatus().toString().startsWith("Starting") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Game: " + game.getStatus());
    }
}
