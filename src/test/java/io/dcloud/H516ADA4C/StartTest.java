package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.dcloud.H516ADA4C.activity.GuidActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.RegisterActivity;
import io.dcloud.H516ADA4C.activity.WelcomeActivity;
import io.dcloud.H516ADA4C.util.SPUtils;

/** The splash routes a new process to the guide, the register screen or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The application Robolectric built for this test; preferences written through it are the ones
     * the app reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule backend = StandIns.backend();

    @Before
    public void setUp() throws Exception {
        // each test is a fresh process: the splash's static first-enter flag is set again
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "firstEnter", true);
    }

    /**
     * Same sequence as StartApp: the token must be stored and 2500 ms passed before nextScreen
     * reads the started intent, or the splash may not have moved on yet.
     */
    private String launch() throws Exception {
        final WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idleUntil(() -> !TextUtils.isEmpty(SPUtils.getString(app, "requestToken", "")));
        idleFor(2500);
        return nextScreen(splash);
    }

    @Test
    public void firstLaunchShowsTheGuideAfterTheSplashAndTheServerToken() throws Exception {
        assertEquals(GuidActivity.class.getName(), launch());
        // The first launch must clear the "first" flag, which is what sends later launches past
        // the guide.
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("first", true));
    }

    @Test
    public void laterLaunchWithoutAStoredUserGoesToRegister() throws Exception {
        // Clearing "first" by hand stands in for an earlier launch that already showed the guide;
        // commit() writes before launch() reads it.
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        assertEquals(RegisterActivity.class.getName(), launch());
    }

    @Test
    public void storedUserGoesToTheMainScreen() throws Exception {
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
        // A stored user_id is what the restore below picks up; without it the route would be the
        // register screen as in the test above.
        SPUtils.putString(app, "user_id", "1");
        ((MyApplication) app).onCreate(); // a new process restores the stored login
        assertEquals(MainActivity.class.getName(), launch());
    }
}
