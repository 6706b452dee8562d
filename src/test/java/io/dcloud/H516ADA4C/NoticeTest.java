/*
 * Covers three views: the latest-notice summary on the messages page, the paged notice list in
 * SysNoticeActivity, and the web page for a system notice. setUp logs the student in before every
 * test; JUnit rules wrap @Before methods, so the backend is already in place when it runs.
 * RecyclerView creates rows only during layout, so rows forces a very tall measure and layout
 * before counting. row builds on rows to find a notice by its title, and the click tests depend on
 * it.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.noticeReadBy;
import static io.dcloud.H516ADA4C.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.dcloud.H516ADA4C.activity.OrderDetailActivity;
import io.dcloud.H516ADA4C.activity.ProductDetailActivity;
import io.dcloud.H516ADA4C.activity.SysNoticeActivity;
import io.dcloud.H516ADA4C.activity.SystemDetailActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.fragment.NewMessageFragment;

/** The latest notice, the notice list, a notice's page (a pushed notice read is in EntryTest). */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public final TestRule backend = StandIns.backend();

    @Before
    public void setUp() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
    }

    @Test
    public void messagesPageShowsTheLatestNoticeWithTheUnreadDot() throws Exception {
        // A bare FragmentActivity hosts NewMessageFragment on its own, so none of MainActivity's
        // tab logic runs.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        // The frame needs an id that the fragment transaction can target; generateViewId supplies
        // one that does not clash with the app's ids.
        frame.setId(View.generateViewId());
        host.setContentView(frame);
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(frame.getId(), new NewMessageFragment()).commitNow();

        final TextView latest = (TextView) host.findViewById(R.id.tv_sys_notice_item_abstaract);
        // The summary is filled by an asynchronous notice request, so the title, time and dot are
        // checked only after its text arrives.
        idleUntil(() -> "您的订单已退款".equals(latest.getText().toString()));
        assertEquals("退款通知", ((TextView) host.findViewById(R.id.tv_sys_notice_item_title)).getText().toString());
        assertEquals("2024.07.01", ((TextView) host.findViewById(R.id.tv_sys_notice_item_time)).getText().toString());
        // The unread dot is visible because this student has not yet read the latest notice.
        assertEquals(View.VISIBLE, host.findViewById(R.id.iv_read_state).getVisibility());

        host.findViewById(R.id.line_sys_root).performClick();
        assertEquals(SysNoticeActivity.class.getName(), StandIns.nextScreen(host));
    }

    @Test
    public void noticeListPagesAndATappedNoticeIsMarkedRead() throws Exception {
        SysNoticeActivity notices = Robolectric.buildActivity(SysNoticeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.rv_sys_notice);
        idleUntil(() -> rows(list) == 10);
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE); // at the end: the next page
        // The second page adds two notices, for 12 rows in all; the tall layout in rows keeps
        // every one of them laid out and countable.
        idleUntil(() -> rows(list) == 12);

        View refund = row(list, "您的订单已退款");
        assertEquals(View.VISIBLE, refund.findViewById(R.id.iv_read_state).getVisibility());
        // The dot is hidden as soon as the row is tapped, while the backend records the read
        // later. That is why the view is checked at once but the backend is waited for.
        refund.performClick();
        // The row is looked up again because the adapter may rebind the row views after the tap.
        assertEquals(View.INVISIBLE, row(list, "您的订单已退款").findViewById(R.id.iv_read_state).getVisibility());
        idleUntil(() -> noticeReadBy("3", STUDENT_ID));
    }

    @Test
    public void eachNoticeTypeOpensItsTarget() throws Exception {
        SysNoticeActivity notices = Robolectric.buildActivity(SysNoticeActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) notices.findViewById(R.id.rv_sys_notice);
        idleUntil(() -> rows(list) == 10);

        // The list opens a different screen for each notice type, and each started intent is taken
        // right after its tap.
        row(list, "小记者站暑期活动安排").performClick(); // type 1: a system notice
        Intent system = shadowOf(notices).getNextStartedActivity();
        assertEquals(SystemDetailActivity.class.getName(), system.getComponent().getClassName());
        assertEquals(API.BASE + "page/notice/1.html", system.getStringExtra("sysProductDetail"));
        assertEquals("小记者站暑期活动安排", system.getStringExtra("title"));

        row(list, "创意馆新品上架").performClick(); // type 2: a product
        Intent product = shadowOf(notices).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("goods_id"));

        row(list, "您的订单已退款").performClick(); // type 4: an order
        Intent order = shadowOf(notices).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("5001", order.getStringExtra("order_id"));
    }

    @Test
    public void systemNoticePageShowsItsTitleAndAddress() {
        // The page is opened directly, with the same extras the list sends for a system notice.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemDetailActivity.class)
                .putExtra("sysProductDetail", API.BASE + "page/notice/1.html")
                .putExtra("title", "小记者站暑期活动安排");
        SystemDetailActivity page = Robolectric.buildActivity(SystemDetailActivity.class, intent).setup().get();
        assertEquals("小记者站暑期活动安排", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView web = (WebView) page.findViewById(R.id.wv_system_detail);
        // The WebView shadow records the address it was asked to load, so no network request is
        // needed for this check.
        assertEquals(API.BASE + "page/notice/1.html", shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** Lays the list out tall enough for every row and counts the notice rows. */
    private static int rows(RecyclerView list) {
        // An exact 1080 by 20000 pixel spec makes the list tall enough for RecyclerView to lay out
        // every row, not only those that fit on a normal screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only children holding line_sys_root count, so any other list item is left out of the
            // total.
            if (list.getChildAt(i).findViewById(R.id.line_sys_root) != null) {
                rows++;
            }
        }
        return rows;
    }

    /** The row showing the notice with this title. */
    private static View row(RecyclerView list, String title) {
        // Called for its layout side effect, so that every row exists as a child before the
        // search.
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.line_sys_root) != null && withText(child, title) != null) {
                // Returns the line_sys_root view, the same view the messages page test taps.
                return child.findViewById(R.id.line_sys_root);
            }
        }
        // Failing with the title makes it clear which notice was missing from the list.
        throw new AssertionError("no row " + title);
    }
}
