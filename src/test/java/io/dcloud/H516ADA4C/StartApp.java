package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.WelcomeActivity;
import io.dcloud.H516ADA4C.util.SPUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * README's start command (mvn test -Dtest=StartApp): the stand-in backend, then the app in its
 * host from the launcher, WelcomeActivity, on through the first-run guide to the register screen,
 * printing each screen it reaches and the texts it shows. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StandIns.startBackend();
        System.out.println("stand-in backend at " + System.getProperty("xjz.api.base"));
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        show(screen);
        idleUntil(() -> !TextUtils.isEmpty(SPUtils.getString(RuntimeEnvironment.getApplication(), "requestToken", "")));
        System.out.println("server token stored");
        // Lets 2500 ms more pass before looking for the splash's next screen, the same wait
        // StartTest uses.
        idleFor(2500);
        screen = next(screen);
        ViewPager guide = (ViewPager) screen.findViewById(R.id.vp_guide);
        // Starts at page 1 because next() has already printed page 0; with, say, three pages this
        // prints pages 1 and 2.
        for (int page = 1; page < guide.getAdapter().getCount(); page++) {
            // Passing false skips the smooth scroll so the page is current at once; the 100 ms
            // idle then lets layout run before show reads the visible views.
            guide.setCurrentItem(page, false);
            idleFor(100);
            System.out.println("  guide page " + page + ":");
            show(screen);
        }
        screen.findViewById(R.id.bt_guide_enter).performClick();
        // The returned activity is not needed; printing the register screen is the point.
        next(screen);
        // Reached only when every step above succeeds, so a failed step leaves the backend
        // running.
        StandInBackend.stop();
    }

    private static Activity next(Activity from) {
        // Takes the most recent intent the shadow recorded as started by from; the intent is
        // consumed, so a second call gives an older one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) shadowOf(intent).getIntentClass();
        // Building with the intent hands its extras to the new screen; setup() runs it through
        // create, start and resume so its views exist before show.
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idleFor(100);
        show(screen);
        return screen;
    }

    private static void show(Activity screen) {
        System.out.println("screen " + screen.getClass().getSimpleName() + ":");
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("  shows:" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not shown, or is clipped entirely off screen, is skipped together with
        // all its children, so only what a user could see is printed.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; an empty field with hint "phone" prints as " [phone…]", and a
            // view with neither adds nothing.
            if (!TextUtils.isEmpty(text)) {
                texts.append(" [").append(text).append(']');
            } else if (!TextUtils.isEmpty(hint)) {
                texts.append(" [").append(hint).append("…]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
