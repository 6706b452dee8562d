package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import backend.StandInBackend;
import cn.jpush.android.api.JPushInterface;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.GuidActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.RegisterActivity;
import io.dcloud.H516ADA4C.activity.WelcomeActivity;
import io.dcloud.H516ADA4C.bean.BrowserBean;
import io.dcloud.H516ADA4C.service.JPushService;

/** Jobs A2, A3 and A5: the first-run guide, a launch link, an opened push notification. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    private static final String LINK = "xuetu://xuetumagickey?magicParams="
            + Uri.encode("{\"type\":\"3\",\"goods_id\":\"12\"}");

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.startBackend();
        app = RuntimeEnvironment.getApplication();
        // a fresh process: the splash's first-enter flag and the main screen's entered flag
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "firstEnter", true);
        MainActivity.isEnterMain = false;
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
    }

    @After
    public void tearDown() {
        StandIns.stopBackend();
    }

    @Test
    public void theGuideShowsItsPagesAndItsLastPageEntersTheApp() {
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.bt_guide_enter);
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(enter.getVisibility() != View.VISIBLE);
        pages.setCurrentItem(3, false);
        idleFor(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLaunchLinkWhileLoggedOutIsCarriedThroughRegisterToLogin() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", ((BrowserBean) next.getSerializableExtra("broserBean")).getGoods_id());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        register.findViewById(R.id.iv_mobile_login).performClick();
        next = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((BrowserBean) next.getSerializableExtra("broserBean")).getType());
    }

    @Test
    public void aLaunchLinkWhileLoggedInOpensItsPageFromTheMainScreen() throws Exception {
        StandIns.login("13800000001", "123456");
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent page = startedOf(main, CompetitionAreaActivity.class);
        assertEquals("12", page.getStringExtra("goods_id"));
    }

    @Test
    public void anOpenedNotificationIsMarkedReadAndOpensItsProduct() throws Exception {
        LoginMainActivity login = StandIns.login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        shadowOf(app).clearNextStartedActivities();

        new JPushService().onReceive(app, opened("{\"notice_id\":\"2\",\"notice_type\":2,\"extend_id\":\"201\"}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", page.getStringExtra("goods_id"));
        idleUntil(() -> readBy("2").contains("\"1001\""));
    }

    @Test
    public void aNotificationOpenedBeforeTheMainScreenGoesThroughTheSplashToItsOrder() throws Exception {
        StandIns.login("13800000001", "123456");
        shadowOf(app).clearNextStartedActivities();

        new JPushService().onReceive(app, opened("{\"notice_id\":\"3\",\"notice_type\":4,\"extend_id\":\"9001\"}"));
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), splashIntent.getComponent().getClassName());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, splashIntent).setup().get();
        idleFor(2500);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
        assertEquals("9001", startedOf(main, OrderDetailActivity.class).getStringExtra("order_id"));
    }

    private Intent opened(String extra) {
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return intent;
    }

    /** The first screen of the given class that the activity started. */
    private static Intent startedOf(Activity activity, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static String readBy(String noticeId) {
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("mine_notices")) {
                JsonObject notice = e.getAsJsonObject();
                if (noticeId.equals(notice.get("notice_id").getAsString())) {
                    return String.valueOf(notice.get("read_by"));
                }
            }
            return "";
        }
    }
}
