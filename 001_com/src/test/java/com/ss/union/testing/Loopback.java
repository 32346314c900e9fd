/*
 * Holds one SdkServer for the whole test JVM, and pumps Robolectric's main looper while tests wait
 * for asynchronous SDK replies.
 */
package com.ss.union.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ss.union.gamecommon.util.ApiHost;
import com.ss.union.stubs.server.SdkServer;

import java.util.function.BooleanSupplier;

/**
 * The replacement server for the tests: started once, with every request of the SDK pointed at it
 * (the SDK's URLs are built once, so all tests share it).
 */
public final class Loopback {
    private static SdkServer server;

    public static synchronized SdkServer server() throws Exception {
        if (server == null) {
            server = new SdkServer(0);
            // Set only when the server is first made, since the SDK builds its URLs once.
            ApiHost.setBaseUrl(server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Idling runs posted callbacks, and the sleep lets network threads progress. A last idle
        // and check run even after ten seconds, so callers must assert the result.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
