package io.dcloud.H516ADA4C;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.StandInBackend;

/**
 * Test support: the stand-in backend on a free local port (API.BASE follows the "xjz.api.base"
 * setting, which must be set before API is first loaded), and waiting on the main looper for its
 * replies.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Starts a fresh backend (its data seeded anew) at the port API.BASE names. */
    public static void startBackend() throws IOException {
        if (System.getProperty("xjz.api.base") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("xjz.api.base", "http://localhost:" + socket.getLocalPort() + "/");
            }
        }
        StandInBackend.stop();
        StandInBackend.start(StandInBackend.configuredPort());
    }

    /** Runs the main looper until the condition holds: replies come back on it. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper (postDelayed work runs). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen that the activity started last, or null. */
    public static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
