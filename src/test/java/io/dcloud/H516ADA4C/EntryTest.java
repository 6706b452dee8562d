package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.loginToMain;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static io.dcloud.H516ADA4C.StandIns.noticeReadBy;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.startedOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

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

/** The first-run guide, a launch link, an opened push notification marked read. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * The magicParams value is URL-encoded JSON with type 3 and goods_id 12; the tests expect
     * goods 12 to end up on CompetitionAreaActivity.
     */
    private static final String LINK = "xuetu://xuetumagickey?magicParams="
            + Uri.encode("{\"type\":\"3\",\"goods_id\":\"12\"}");

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule backend = StandIns.backend();

    @Before
    public void setUp() throws Exception {
        // a fresh process: the splash's first-enter flag and the main screen's entered flag
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "firstEnter", true);
        MainActivity.isEnterMain = false;
        app.getSharedPreferences("config", Context.MODE_PRIVATE).edit().putBoolean("first", false).commit();
    }

    @Test
    public void theGuideShowsItsPagesAndItsLastPageEntersTheApp() {
        GuidActivity guide = Robolectric.buildActivity(GuidActivity.class).setup().get();
        ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
        View enter = guide.findViewById(R.id.bt_guide_enter);
        // The guide has four pages and hides its enter button until the last one.
        assertEquals(4, pages.getAdapter().getCount());
        assertTrue(enter.getVisibility() != View.VISIBLE);
        // Jumps to index 3 without animation; idleFor lets the pager's page-change work run before
        // the check.
        pages.setCurrentItem(3, false);
        idleFor(100);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // The last page's button leads to registration, not to login.
        assertEquals(RegisterActivity.class.getName(), nextScreen(guide));
    }

    @Test
    public void aLaunchLinkWhileLoggedOutIsCarriedThroughRegisterToLogin() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // 2500 ms of scheduled work runs, enough for the splash to move on.
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // While logged out, the link is parsed into a BrowserBean under the extra key broserBean,
        // spelled as the app reads it.
        assertEquals("12", ((BrowserBean) next.getSerializableExtra("broserBean")).getGoods_id());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        register.findViewById(R.id.iv_mobile_login).performClick();
        // Register passes the same bean on to the phone login, so type 3 survives both hops.
        next = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", ((BrowserBean) next.getSerializableExtra("broserBean")).getType());
    }

    @Test
    public void aLaunchLinkWithoutParametersStillLeavesTheSplash() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("xuetu://xuetumagickey"));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        idleFor(2500);
        // A link without magicParams does not hold the splash back; it still goes to registration.
        assertEquals(RegisterActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void anEmptyNotificationListStillOpensTheMainScreen() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        // With firstEnter false and a login in place, the splash goes to the main screen even
        // though the notification list is empty.
        ReflectionHelpers.setStaticField(WelcomeActivity.class, "firstEnter", false);
        Intent launch = new Intent(app, WelcomeActivity.class)
                .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", new ArrayList<>());
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        idleFor(2500);
        assertEquals(MainActivity.class.getName(), nextScreen(splash));
    }

    @Test
    public void aLaunchLinkWhileLoggedInOpensItsPageFromTheMainScreen() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK));
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        idleFor(2500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = open(next, MainActivity.class);
        // Once logged in, the link is handled from the main screen, which starts the area for
        // goods 12.
        Intent page = startedOf(main, CompetitionAreaActivity.class);
        assertEquals("12", page.getStringExtra("goods_id"));
    }

    @Test
    public void anOpenedNotificationIsMarkedReadAndOpensItsProduct() throws Exception {
        loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        // Clearing the started intents leaves only what the notification starts.
        shadowOf(app).clearNextStartedActivities();

        assertFalse(noticeReadBy("2", STUDENT_ID));
        // notice_type 2 opens ProductDetailActivity with extend_id as goods_id.
        new JPushService().onReceive(app, opened("{\"notice_id\":\"2\",\"notice_type\":2,\"extend_id\":\"201\"}"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("201", page.getStringExtra("goods_id"));
        // The read mark arrives asynchronously, so it is polled.
        idleUntil(() -> noticeReadBy("2", STUDENT_ID));
    }

    @Test
    public void aNotificationOpenedBeforeTheMainScreenGoesThroughTheSplashToItsOrder() throws Exception {
        // The student is only logged in and setUp left isEnterMain false, so the opened
        // notification goes through the splash first.
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        shadowOf(app).clearNextStartedActivities();

        // notice_type 4 with extend_id 9001 ends on OrderDetailActivity for order 9001.
        new JPushService().onReceive(app, opened("{\"notice_id\":\"3\",\"notice_type\":4,\"extend_id\":\"9001\"}"));
        Intent splashIntent = shadowOf(app).getNextStartedActivity();
        WelcomeActivity splash = open(splashIntent, WelcomeActivity.class);
        idleFor(2500);
        Intent mainIntent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = open(mainIntent, MainActivity.class);
        assertEquals("9001", startedOf(main, OrderDetailActivity.class).getStringExtra("order_id"));
    }

    private Intent opened(String extra) {
        // Builds the broadcast JPush sends when a notification is opened, with its JSON payload as
        // EXTRA_EXTRA.
        Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        return intent;
    }
}
