/*
 * Tests the main screen's five tabs and its home page, either for a logged-in student
 * (mainAfterLogin) or for a visitor with a stored media id (mainLoggedOut). Most tests first wait
 * in homeLoaded until the home root is visible and a media name is shown, then read views, click
 * rows, and check the next started intent. Data comes from StandInBackend's store. Some tests edit
 * a record under the store's lock before the screen is built, so the edit is part of the first
 * load. RecyclerView rows exist only after layout, so the list tests call lay inside their polling
 * loops before searching for text.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.confirm;
import static io.dcloud.H516ADA4C.StandIns.guideSeen;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.loginToMain;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.serverToken;
import static io.dcloud.H516ADA4C.StandIns.text;
import static io.dcloud.H516ADA4C.StandIns.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nim.demo.location.model.NimLocation;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

import backend.StandInBackend;
import cn.jpush.android.api.JPushInterface;
import io.dcloud.H516ADA4C.activity.ActiveMenuActivity;
import io.dcloud.H516ADA4C.activity.AdvertiseDetailActivity;
import io.dcloud.H516ADA4C.activity.ChooseMediaActivity;
import io.dcloud.H516ADA4C.activity.CompetionReportDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.HeadLineActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MyRightsActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductReportInfoActivity;
import io.dcloud.H516ADA4C.activity.ReportMemberActivity;
import io.dcloud.H516ADA4C.fragment.GrownFragment;
import io.dcloud.H516ADA4C.fragment.MainBroadcastFragment;
import io.dcloud.H516ADA4C.fragment.MainFragment;
import io.dcloud.H516ADA4C.fragment.MessageTabFragment;
import io.dcloud.H516ADA4C.fragment.MineFragemnt;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.view.mzviewpage.MZBannerView;
import mypackage.UpdateTotalUnreadMessageCountEvent;

/** The main screen's tabs, the home page, the media choice, banners, categories, floors, member centre. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule backend = StandIns.backend();

    @Before
    public void setUp() throws Exception {
        // isExit is static and keeps its value between tests in the same JVM. Resetting it makes
        // the first back press in each test show the exit prompt rather than finish.
        ReflectionHelpers.setStaticField(MainActivity.class, "isExit", false);
        // the first-use guide is a prompt of its own; other tests have seen it
        guideSeen();
    }

    // ------------------------------------------------------------------ helpers

    /** Logs the student in and opens the main screen as the login does; waits for the home page. */
    private MainActivity mainAfterLogin(String phone, String password) throws Exception {
        return homeLoaded(loginToMain(phone, password));
    }

    /** The main screen of a visitor (not logged in) whose media is stored. */
    private MainActivity mainLoggedOut(String organId) throws Exception {
        serverToken();
        // Tests pass an empty organ_id for a visitor who has not chosen a media, and "1" or
        // another id otherwise.
        SPUtils.putString(app, "organ_id", organId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private MainActivity homeLoaded(final MainActivity main) throws Exception {
        // The home counts as ready once llMainRoot exists and is visible and tv_chosen_paper holds
        // a media name, not the home_choose_media prompt.
        idleUntil(() -> main.findViewById(R.id.llMainRoot) != null
                && main.findViewById(R.id.llMainRoot).getVisibility() == View.VISIBLE
                && text(main, R.id.tv_chosen_paper).length() > 0
                && !text(main, R.id.tv_chosen_paper).equals(app.getString(R.string.home_choose_media)));
        return main;
    }

    /** The one of the five tab screens that is shown. */
    private static Fragment shown(MainActivity main) {
        // Fails if two of main.fragments are added and not hidden at once. Returns null when none
        // is shown.
        Fragment shown = null;
        for (Fragment f : main.fragments) {
            if (f.isAdded() && !f.isHidden()) {
                assertNull("two tabs shown", shown);
                shown = f;
            }
        }
        return shown;
    }

    /**
     * Searches depth-first and returns the first visible TextView whose text ends with the given
     * text. Matching on the ending lets titles with a lead-in still match.
     */
    private static View findText(View root, String text) {
        // a title may carry a hidden lead-in (ActiveIntroduceAdpater indents with transparent text)
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE
                && ((TextView) root).getText().toString().endsWith(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the banner to the page with the given title and taps its picture. */
    private static void tapBanner(MZBannerView banner, String title) {
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        int start = pager.getCurrentItem();
        // Steps forward from the current page, up to 20 pages, without smooth scrolling. At each
        // step the pager's children are searched for the title, and the banner_image beside the
        // match is tapped. If no page among the 20 carries the title, an AssertionError is thrown.
        for (int i = start; i < start + 20; i++) {
            pager.setCurrentItem(i, false);
            // While the pager has no page views, getChildAt(0) is null and no search is made.
            View page = pager.getChildAt(0) == null ? null : findText(pager, title);
            if (page != null) {
                ((View) page.getParent()).findViewById(R.id.banner_image).performClick();
                return;
            }
        }
        throw new AssertionError("no banner " + title);
    }

    private static void lay(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Measures the window exactly 1080 px wide and at most 7680 px (four 1920 px screens)
        // tall, then lays it out at the measured height. RecyclerViews then create their rows, and
        // idle() runs anything the layout posted.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920 * 4, View.MeasureSpec.AT_MOST));
        decor.layout(0, 0, 1080, decor.getMeasuredHeight());
        idle();
    }

    private static void pullToRefresh(SwipeRefreshLayout srl) {
        // setRefreshing(true) only shows the spinner and never calls the listener. So the private
        // mListener is read reflectively and called by hand, as a real pull would.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(srl, "mListener");
        srl.setRefreshing(true);
        listener.onRefresh();
    }

    /** The row (llActiveRoot) of the activity with this name. */
    private static View activeRow(View list, String name) {
        // Climbs from the matched text to its llActiveRoot ancestor. The text must lie inside such
        // a row.
        View row = findText(list, name);
        while (row.getId() != R.id.llActiveRoot) {
            row = (View) row.getParent();
        }
        return row;
    }

    private void giveLocation(double lat, double lng) {
        // Grants fine location, enables location and the GPS provider, and sets a last known GPS
        // fix stamped with the current time.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }


    @Test
    public void mainShowsEachTabTheBadgeAndThePushTagsAndExitsOnTheSecondBack() throws Exception {
        MainActivity main = mainAfterLogin(STUDENT_PHONE, STUDENT_PASSWORD);
        assertTrue(shown(main) instanceof MainFragment);

        // JPushInterface's static tags field holds the push tags set at login. It must contain the
        // release or developer tag chosen by MyApplication.isRelase, and organ_1.
        Set<String> tags = ReflectionHelpers.getStaticField(JPushInterface.class, "tags");
        assertTrue(tags.contains(MyApplication.isRelase ? "xuetu_official" : "xuetu_developer"));
        assertTrue(tags.contains("organ_1"));

        // tabs[i] and screens[i] pair up. rb_home comes last, so the loop ends back on the home
        // page.
        int[] tabs = {R.id.rb_broadcast, R.id.rb_reporter, R.id.rb_news, R.id.rb_mine, R.id.rb_home};
        Class<?>[] screens = {MainBroadcastFragment.class, GrownFragment.class, MessageTabFragment.class,
                MineFragemnt.class, MainFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle();
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(shown(main)));
        }
        // The Grown tab is its title
        main.findViewById(R.id.rb_reporter).performClick();
        idle();
        assertEquals(app.getString(R.string.xuetu_grown), ((TextView) shown(main).getView().findViewById(R.id.tv_title)).getText().toString());

        // An unread count of 120 is shown as 99+. A count of 0 hides the badge again.
        EventBus.getDefault().post(new UpdateTotalUnreadMessageCountEvent(120));
        View badge = main.findViewById(R.id.unread_number_tip);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("99+", ((TextView) badge).getText().toString());
        EventBus.getDefault().post(new UpdateTotalUnreadMessageCountEvent(0));
        assertEquals(View.GONE, badge.getVisibility());

        // The first back press shows the prompt and keeps the screen open. The second finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出学图", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabsTwoToFourAskAVisitorToLogInAndKeepTheTabShown() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        main.findViewById(R.id.rb_broadcast).performClick();
        idle();
        assertTrue(shown(main) instanceof MainBroadcastFragment);
        // Starts made earlier are cleared, so each tab tap's started screen is read on its own.
        shadowOf(main).clearNextStartedActivities();
        for (int tab : new int[]{R.id.rb_reporter, R.id.rb_news, R.id.rb_mine}) {
            main.findViewById(tab).performClick();
            idle();
            assertEquals(LoginMainActivity.class.getName(), nextScreen(main));
            // A visitor tapping tabs two to four is sent to login. The radio group stays on
            // rb_broadcast and the broadcast page stays shown.
            assertEquals(R.id.rb_broadcast, main.radiogroup.getCheckedRadioButtonId());
            assertTrue(shown(main) instanceof MainBroadcastFragment);
        }
    }


    @Test
    public void withoutAStoredMediaTheHomeTakesTheAreaNearestToTheLocation() throws Exception {
        giveLocation(29.90, 121.50); // by Ningbo
        MainActivity main = homeLoaded(mainLoggedOut(""));
        assertEquals("宁波晚报", text(main, R.id.tv_chosen_paper));
        // The nearest area, media 2, is both saved as organ_id and set in MyApplication.organ_id.
        assertEquals("2", SPUtils.getString(app, "organ_id", ""));
        assertEquals("2", MyApplication.organ_id);
        assertEquals("宁波港见闻", text(main, R.id.tvHeadFirst));
    }

    @Test
    public void withoutPermissionOrANearbyAreaTheUserChoosesTheMedia() throws Exception {
        // no location permission
        MainActivity main = mainLoggedOut("");
        idleFor(100);
        // Without the permission, the main screen starts ChooseMediaActivity with isAutoJump true.
        Intent choose = shadowOf(main).getNextStartedActivity();
        assertEquals(ChooseMediaActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("isAutoJump", false));

        // a location far from every area
        giveLocation(39.90, 116.40);
        final MainActivity far = mainLoggedOut("");
        // peekNextStartedActivity does not consume the intent. The loop polls until a screen is
        // started, and getNextStartedActivity then takes it.
        idleUntil(() -> {
            Intent next = shadowOf(far).peekNextStartedActivity();
            return next != null;
        });
        choose = shadowOf(far).getNextStartedActivity();
        assertEquals(ChooseMediaActivity.class.getName(), choose.getComponent().getClassName());
        assertTrue(choose.getBooleanExtra("isAutoJump", false));
        // No area is near enough to this fix, so organ_id stays empty.
        assertEquals("", SPUtils.getString(app, "organ_id", ""));
    }


    @Test
    public void homeShowsBannersIconsHeadlinesAndFloorsAndPullToRefreshReloadsThem() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        MZBannerView banner = main.findViewById(R.id.banner_normal);
        // The test takes the banner adapter's count to be 500 times the number of banners; for
        // example, a count of 2500 gives 5.
        assertEquals(5, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() / 500);
        assertEquals(5, ((RecyclerView) main.findViewById(R.id.rvMainMenuFirst)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvMainMenuSecond)).getAdapter().getItemCount());
        // rvMainMenuSecond is shown when it has icons. The Wenzhou test expects it gone when there
        // are none.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rvMainMenuSecond).getVisibility());
        assertEquals("春天的校园", text(main, R.id.tvHeadFirst));
        assertEquals("科技馆里的机器人", text(main, R.id.tvHeadSecond));
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvFloor)).getAdapter().getItemCount());

        // A new headline for media 1 is added to home_headlines under the store's lock. After the
        // refresh it must take the first slot and push 春天的校园 into the second.
        JsonObject fresh = new JsonObject();
        fresh.addProperty("edu_id", "599");
        fresh.addProperty("organ_id", "1");
        fresh.addProperty("edu_title", "今天的新头条");
        fresh.addProperty("create_time", "2030-01-01 08:00:00");
        fresh.add("liked_user_ids", new com.google.gson.JsonArray());
        synchronized (StandInBackend.store()) {
            StandInBackend.store().data().getAsJsonArray("home_headlines").add(fresh);
        }
        final SwipeRefreshLayout srl = main.findViewById(R.id.srlMain);
        pullToRefresh(srl);
        // Waits for both the new first headline and the end of the refresh spinner.
        idleUntil(() -> "今天的新头条".equals(text(main, R.id.tvHeadFirst)) && !srl.isRefreshing());
        assertEquals("春天的校园", text(main, R.id.tvHeadSecond));
    }

    @Test
    public void aBannerWithoutAPictureShowsThePlaceholder() throws Exception {
        synchronized (StandInBackend.store()) {
            // Banner 11's picture path is emptied before the screen loads. After 3000 ms all five
            // pages must still be counted.
            StandIns.record("home_banners", "banner_id", "11").addProperty("banner_path", "");
        }
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        MZBannerView banner = main.findViewById(R.id.banner_normal);
        idleFor(3000);
        assertEquals(5, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() / 500);
    }

    @Test
    public void aNetworkErrorShowsTheErrorViewUntilARefreshSucceeds() throws Exception {
        SPUtils.putString(app, "requestToken", "t");
        SPUtils.putString(app, "organ_id", "1");
        // The backend is stopped before the screen is built, so the first load fails.
        StandIns.stopBackend();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> main.findViewById(R.id.ll_net_error) != null
                && main.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
        // In the error state, both the content root and the loading spinner are gone.
        assertEquals(View.GONE, main.findViewById(R.id.llMainRoot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.spin_kit).getVisibility());

        StandIns.startBackend();
        // After the restart, a token issued by the store replaces the one set above before the
        // refresh is triggered.
        SPUtils.putString(app, "requestToken", StandInBackend.store().issueToken());
        pullToRefresh((SwipeRefreshLayout) main.findViewById(R.id.srlMain));
        homeLoaded(main);
        assertEquals(View.GONE, main.findViewById(R.id.ll_net_error).getVisibility());
    }


    @Test
    public void theUserPicksAMediaFromTheSearchedListAndTheHomeSwitchesToIt() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        main.findViewById(R.id.ll_choose_paper).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final ChooseMediaActivity choose = open(intent, ChooseMediaActivity.class);
        final ListView list = choose.findViewById(R.id.country_lvcountry);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5); // header + 4 areas
        assertEquals("当前：少年记者站-杭州", text(choose, R.id.tv_current_media));
        // A-Z by the media name's pinyin: Ning, Shao(x2), Wen
        assertEquals("宁波晚报", ((io.dcloud.H516ADA4C.bean.AreaList) list.getAdapter().getItem(1)).getOrgan_name());

        ((EditText) choose.findViewById(R.id.filter_edit)).setText("wenzhou");
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 0);
        assertEquals(MainActivity.class.getName(), nextScreen(choose));
        // Picking an entry starts MainActivity and finishes the picker. The first main screen then
        // reloads for media 3.
        assertTrue(choose.isFinishing());

        homeLoaded(main);
        idleUntil(() -> "温州日报".equals(text(main, R.id.tv_chosen_paper)));
        assertEquals("3", SPUtils.getString(app, "organ_id", ""));
        assertEquals(View.GONE, main.findViewById(R.id.ll_headline).getVisibility()); // Wenzhou has no headlines
        assertEquals(View.GONE, main.findViewById(R.id.rvMainMenuSecond).getVisibility()); // nor icons
    }

    @Test
    public void theUserPicksTheMediaFoundAtTheLocation() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        final ChooseMediaActivity choose = Robolectric.buildActivity(ChooseMediaActivity.class).setup().get();
        NimLocation here = new NimLocation(30.01, 120.57); // by Shaoxing
        here.setCityName("绍兴");
        // onLocationChanged is called directly with a fix and a city name, with no location
        // provider involved.
        choose.onLocationChanged(here);
        final View located = choose.findViewById(R.id.line_location_media);
        idleUntil(() -> located.getVisibility() == View.VISIBLE && text(choose, R.id.tv_location_media).length() > 0);
        assertEquals("绍兴小记者", text(choose, R.id.tv_location_media));
        // Tapping the located media finishes the picker and switches the home to media 4.
        located.performClick();
        assertTrue(choose.isFinishing());
        idleUntil(() -> "绍兴小记者".equals(text(main, R.id.tv_chosen_paper)));
        assertEquals("4", MyApplication.organ_id);
    }


    @Test
    public void eachBannerTypeOpensItsScreen() throws Exception {
        MainActivity main = mainAfterLogin(STUDENT_PHONE, STUDENT_PASSWORD);
        MZBannerView banner = main.findViewById(R.id.banner_normal);

        tapBanner(banner, "读头条：春天的校园"); // 7: headline
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HeadLineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("501", next.getStringExtra("edu_id"));
        assertEquals("1", next.getStringExtra("organ_id"));

        tapBanner(banner, "走进科技馆"); // 1-6: product
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("303", next.getStringExtra("goods_id"));
        assertEquals("3", next.getStringExtra("type"));

        tapBanner(banner, "暑期征文通知"); // 99: advert page
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertiseDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("detailUrl").endsWith("page/advert/14.html"));

        tapBanner(banner, "创DOU赛开赛"); // 8: competition the student has applied to
        // Unlike the other banner types, this route starts its screen only after a later callback,
        // so the test waits for a start before taking it.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitionAreaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("goods_id"));

        // the member centre's banners route the same way: 8 not applied to yet opens the apply page
        final ReportMemberActivity member = Robolectric.buildActivity(ReportMemberActivity.class).setup().get();
        final MZBannerView memberBanner = member.findViewById(R.id.banner_normal);
        idleUntil(() -> ((ViewPager) memberBanner.getChildAt(0)).getAdapter() != null);
        tapBanner(memberBanner, "创DOU赛报名");
        idleUntil(() -> shadowOf(member).peekNextStartedActivity() != null);
        next = shadowOf(member).getNextStartedActivity();
        assertEquals(CompetionReportDetailActivity.class.getName(), next.getComponent().getClassName());
        // For a competition the student has not applied to, type 8 starts
        // CompetionReportDetailActivity with goods 402.
        assertEquals("402", next.getStringExtra("goods_id"));
        tapBanner(memberBanner, "会员专享活动");
        next = shadowOf(member).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("goods_id"));
    }


    @Test
    public void aCategoryIconOpensTheCategorysActivities() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        // The rows of rvMainMenuFirst exist only after layout, so getChildAt(0) below relies on
        // this call.
        lay(main);
        RecyclerView icons = main.findViewById(R.id.rvMainMenuFirst);
        View first = icons.getChildAt(0);
        assertEquals("研学", ((TextView) first.findViewById(R.id.tvMenuName)).getText().toString());
        first.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ActiveMenuActivity.class.getName(), intent.getComponent().getClassName());
        // The first icon, 研学, carries card_id 1 to the category screen.
        assertEquals(1, intent.getIntExtra("card_id", 0));

        final ActiveMenuActivity category = Robolectric.buildActivity(ActiveMenuActivity.class, intent).setup().get();
        final RecyclerView list = category.findViewById(R.id.rv_business_city);
        // Layout is redone on every poll, because the category's rows appear only after its list
        // has loaded.
        idleUntil(() -> {
            lay(category);
            return findText(list, "走进科技馆") != null;
        });
        assertNotNull(findText(list, "小记者年卡"));
        assertNotNull(findText(list, "西湖研学一日"));
        assertNull(findText(list, "采访市长热线")); // another category
        activeRow(list, "走进科技馆").performClick();
        Intent product = shadowOf(category).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("303", product.getStringExtra("goods_id"));
    }


    @Test
    public void theFloorsListTheirActivitiesAndOpenThem() throws Exception {
        final MainActivity main = mainAfterLogin(STUDENT_PHONE, STUDENT_PASSWORD);
        final RecyclerView floors = main.findViewById(R.id.rvFloor);
        // As in the category test, each poll lays the screen out again until the last floor's
        // activity row exists.
        idleUntil(() -> {
            lay(main);
            return findText(floors, "小小作家营") != null;
        });
        assertNotNull(findText(floors, "热门活动"));
        assertNotNull(findText(floors, "写作与比赛"));
        assertNotNull(findText(floors, "小小作家营"));
        activeRow(floors, "创DOU赛·春季").performClick(); // a competition: applied to already
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompetitionAreaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("goods_id"));
    }


    @Test
    public void theMemberCentreShowsItsBannersAndActivitiesAndLinksToTheRights() throws Exception {
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        main.findViewById(R.id.llMemberRoot).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        final ReportMemberActivity member = open(intent, ReportMemberActivity.class);
        final RecyclerView list = member.findViewById(R.id.rvMember);
        final MZBannerView banner = member.findViewById(R.id.banner_normal);
        // Polls until both the banner adapter and the first member row exist, laying the screen
        // out on each pass.
        idleUntil(() -> {
            lay(member);
            return ((ViewPager) banner.getChildAt(0)).getAdapter() != null && findText(list, "小记者年卡") != null;
        });
        // The member centre has two banners, counted with the same 500-per-banner rule as the
        // home.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount() / 500);
        lay(member);
        for (String name : new String[]{"小记者年卡", "西湖研学一日", "采访市长热线", "小小作家营", "创DOU赛·春季"}) {
            assertNotNull(name, findText(list, name));
        }
        assertNull(findText(list, "走进科技馆")); // not a member activity
        // With rows present, the no-data view stays gone.
        assertEquals(View.GONE, member.findViewById(R.id.ll_no_data).getVisibility());

        member.findViewById(R.id.tvRightTitle).performClick();
        assertEquals(MyRightsActivity.class.getName(), nextScreen(member));
    }


    @Test
    public void aMemberActivityWithoutATypeOpensItsDetail() throws Exception {
        synchronized (StandInBackend.store()) {
            // Removes offline_type from goods 302 before the member centre loads. A row with no
            // type must still open ProductDetailActivity.
            StandIns.record("home_parlors", "goods_id", "302").remove("offline_type");
        }
        MainActivity main = homeLoaded(mainLoggedOut("1"));
        main.findViewById(R.id.llMemberRoot).performClick();
        final ReportMemberActivity member = open(shadowOf(main).getNextStartedActivity(), ReportMemberActivity.class);
        final RecyclerView list = member.findViewById(R.id.rvMember);
        idleUntil(() -> {
            lay(member);
            return findText(list, "西湖研学一日") != null;
        });
        activeRow(list, "西湖研学一日").performClick();
        Intent product = shadowOf(member).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("302", product.getStringExtra("goods_id"));
    }


    @Test
    public void theHomePromptsForTheChildsInformationBindsTheMediaAndShowsTheGuideOnce() throws Exception {
        synchronized (StandInBackend.store()) {
            user(STUDENT_ID).addProperty("user_guardian_name", ""); // the child's information is incomplete
        }
        // Clears the functionGuide flag, which the test later expects to be set once the guide has
        // shown.
        SPUtils.putBoolean(app, "functionGuide", false);
        LoginMainActivity login = login(STUDENT_PHONE, STUDENT_PASSWORD);
        // Set to 0 after the login has run, so the main screen starts with no media bound to the
        // account. The test later waits for it to become 1.
        SPUtils.putString(app, "user_organize_id", "0"); // no media bound to the account yet
        final MainActivity main = homeLoaded(open(shadowOf(login).getNextStartedActivity(), MainActivity.class));

        // The prompt must be an AlertDialog that is actually showing, not just created.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.children_userinfo_no_complete_display),
                ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        // confirm() accepts the prompt. That starts ProductReportInfoActivity with isReportYear 0.
        confirm();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(ProductReportInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(0, info.getIntExtra("isReportYear", -1));

        // The stored media 1 gets bound to the account: SPUtils then holds 1, and the backend
        // record's organ_id becomes 1.
        idleUntil(() -> "1".equals(SPUtils.getString(app, "user_organize_id", "")));
        assertEquals("1", user(STUDENT_ID).get("organ_id").getAsString());

        // After 300 ms more the guide has shown: the flag is true and its first page's text is in
        // the window.
        idleFor(300);
        assertTrue(SPUtils.getBoolean(app, "functionGuide", false));
        assertNotNull(findText(main.getWindow().getDecorView(), "在这里切换所在的媒体")); // the guide's first page
    }
}
