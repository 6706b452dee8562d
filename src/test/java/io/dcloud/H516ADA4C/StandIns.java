package io.dcloud.H516ADA4C;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.StandInIm;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

/**
 * Test support: the stand-in backend on a free local port (API.BASE follows the "xjz.api.base"
 * setting, which must be set before API is first loaded), and waiting on the main looper for its
 * replies.
 */
public final class StandIns {

    private StandIns() {
    }

    /** Starts a fresh backend (its data seeded anew) at the port API.BASE names; each test calls it first. */
    public static void startBackend() throws IOException {
        // each test's backend is a new server on the same port: no HTTP connection is kept for reuse
        // (one kept from the last test's server would fail the first request of the next)
        System.setProperty("http.keepAlive", "false");
        if (System.getProperty("xjz.api.base") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("xjz.api.base", "http://localhost:" + socket.getLocalPort() + "/");
            }
        }
        StandInBackend.stop();
        StandInBackend.start(StandInBackend.configuredPort());
        // ButterKnife's click debouncer is static: a test that ended between a click and the
        // looper's next turn must not leave the next test's clicks switched off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Stops the backend after cancelling the app's requests still in flight, so that no late reply
     * reaches the next test (the app's request queue lives as long as the process).
     */
    public static void stopBackend() {
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyUtils.class, "queue");
        if (queue != null) {
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        StandInBackend.stop();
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

    /** Stores a server token as the splash does (GET_SERVER_TOKEN), unless one is stored. */
    public static void serverToken() {
        Context app = RuntimeEnvironment.getApplication();
        if (TextUtils.isEmpty(SPUtils.getString(app, "requestToken", ""))) {
            SPUtils.putString(app, "requestToken", StandInBackend.store().issueToken());
        }
    }

    /**
     * Logs in through the real LoginMainActivity with phone and password (an account of
     * seed/account.json that has a nickname) and waits until MyApplication.user_id is set and the
     * IM login has succeeded. Returns the login screen (its next screen is MainActivity).
     */
    public static LoginMainActivity login(String phone, String password) throws Exception {
        serverToken();
        final LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_register_mobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.edt_register_password)).setText(password);
        DemoCache.clear();
        screen.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> !TextUtils.isEmpty(MyApplication.user_id) && DemoCache.getAccount() != null
                && DemoCache.getAccount().equals(StandInIm.currentAccount()));
        return screen;
    }
}
