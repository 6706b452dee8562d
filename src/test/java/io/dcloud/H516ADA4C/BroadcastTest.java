/*
 * Drives the broadcast tab of the main screen under Robolectric, with every list, rank and count
 * coming from the backend rule. Each test logs in through broadcastTab, then calls page to select
 * a pager index and poll until the matching page fragment shows a given text, and only then
 * asserts. Order is checked by comparing where titles occur in a page's joined texts. Screens
 * opened by a click are picked up with openNext or nextScreen. springDetail chains page and a row
 * click to reach the detail screen that several tests share.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.confirm;
import static io.dcloud.H516ADA4C.StandIns.findFirst;
import static io.dcloud.H516ADA4C.StandIns.fragment;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.loginToHome;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static io.dcloud.H516ADA4C.StandIns.openNext;
import static io.dcloud.H516ADA4C.StandIns.row;
import static io.dcloud.H516ADA4C.StandIns.shownText;
import static io.dcloud.H516ADA4C.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.dcloud.H516ADA4C.activity.BroadCastDetailActivity;
import io.dcloud.H516ADA4C.activity.BroadcastRemarkActivity;
import io.dcloud.H516ADA4C.activity.LookPictureActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.NewBroadActivity;
import io.dcloud.H516ADA4C.activity.NewBroadCastSuccessActivity;
import io.dcloud.H516ADA4C.activity.PersonBroadcastListActivity;
import io.dcloud.H516ADA4C.activity.PersonalInformationActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.fragment.MainBroadcastFragment;

/**
 * The broadcast tab after a login through the backend (13800000001 is the little reporter
 * 李小明, user 1001 of media 1), its lists, writing a broadcast, one's own and another's
 * broadcasts, a broadcast's detail with its comments, a picture full screen and a comment's replies.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class BroadcastTest {

    /**
     * Every test runs inside this rule, so each test starts from the same logged-in data and the
     * same broadcasts.
     */
    @Rule
    public final TestRule backend = StandIns.backend();


    @Test
    public void broadcastTabShowsTheFiveListsWithTheUsersRanks() throws Exception {
        // Logs in as the student whose rank, counts and broadcasts are asserted on every page
        // below.
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        // newest: the media's public broadcasts, newest first; the private draft and media 2's left out
        String newest = page(main, 0, "我的采访日记");
        // Order is read from text positions: the newest title must come before the older ones in
        // the page's joined texts.
        assertTrue(newest, newest.indexOf("春天的校园") < newest.indexOf("校园足球赛")
                && newest.indexOf("校园足球赛") < newest.indexOf("元宵节灯会"));
        // Neither the private draft nor the other media's broadcast may appear anywhere on the
        // newest page.
        assertFalse(newest, newest.contains("周末的公园") || newest.contains("宁波港见闻"));
        // this month, by hots: 科技馆一日游 (50 reads, 1 like) leads
        String month = page(main, 1, "NO.1");
        assertTrue(month, month.indexOf("科技馆一日游") < month.indexOf("春天的校园"));
        // persons: 陈小雨 wrote two this month, 李小明 one
        assertTrue(page(main, 2, "当前排名").contains("当前排名: NO.2  您当前共上传了1篇播报，加油！"));
        // schools: 实验小学 (3 broadcasts) is first
        assertTrue(page(main, 3, "您所在的学校当前排名").contains("您所在的学校当前排名: NO.1"));
        // last month: 元宵节灯会 80, 植树节 40, 我家的小狗 21
        assertTrue(page(main, 4, "最佳排名").contains("您的播报最佳排名是: NO.3"));
    }


    @Test
    public void aRowOpensTheBroadcastWithItsComments() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        // Comments load after the detail screen opens, so the test polls for the last one before
        // reading the screen.
        Activity detail = springDetail(main);
        idleUntil(() -> texts(detail).contains("我也去看桃花了。"));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("陈小雨") && shown.contains("校园里的桃花开了") && shown.contains("写得真好！"));
        // Reads, likes and comments are shown together on one line, joined with bullet separators.
        assertTrue(shown, shown.contains("30阅读 • 2喜欢 • 2评论"));
    }

    @Test
    public void aNewCommentRefreshesThatRowInTheList() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity detail = springDetail(main);
        idleUntil(() -> texts(detail).contains("写得真好！"));
        ((EditText) detail.findViewById(R.id.et_add_comment)).setText("我想去看看");
        detail.findViewById(R.id.btn_send_comment).performClick();
        idleUntil(() -> texts(detail).contains("我想去看看"));
        // The list row for the same broadcast must change from 2 to 3 comments, which shows that a
        // comment sent in the detail screen flows back to page 0; it is polled because the refresh
        // is asynchronous.
        idleUntil(() -> page(main, 0, "春天的校园").contains("30阅读 • 2喜欢 • 3评论"));
    }


    @Test
    public void writingABroadcastPublishesItAndListsItFirst() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        // Page 0 is loaded first so that the tab's fragment and its publish button are ready
        // before the click.
        page(main, 0, "春天的校园");
        main.findViewById(R.id.ivPublishBroadcast).performClick();
        Activity write = openNext(main, NewBroadActivity.class);
        ((EditText) write.findViewById(R.id.et_broad_title)).setText("新的一天");
        ((EditText) write.findViewById(R.id.et_broad_content)).setText("早上的操场很热闹。");
        write.findViewById(R.id.bt_broad_publish).performClick();
        // Publishing ends the writing screen; only after it finishes is the screen it started
        // checked.
        idleUntil(() -> write.isFinishing());
        assertEquals(NewBroadCastSuccessActivity.class.getName(), nextScreen(write));
        String newest = page(main, 0, "新的一天");
        // The new broadcast must come before the title that was newest until now.
        assertTrue(newest, newest.indexOf("新的一天") < newest.indexOf("我的采访日记"));
    }

    @Test
    public void anIncompleteProfileIsSentToCompleteItBeforeWriting() throws Exception {
        // 王老师 (13800000002) has no school, grade or guardian
        MainActivity main = broadcastTab(TEACHER_PHONE, TEACHER_PASSWORD);
        // Loading a page first puts this account on the same footing as the student test before
        // the publish click.
        page(main, 0, "春天的校园");
        main.findViewById(R.id.ivPublishBroadcast).performClick();
        String message = main.getString(R.string.please_fill_userinfo_write_broadcast);
        // The prompt is accepted only if the latest dialog is a support AlertDialog, is showing,
        // and its message equals the profile-incomplete string.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        confirm();
        // confirm() presses the dialog's button; the profile screen starts afterwards, so the test
        // polls for a started activity.
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PersonalInformationActivity.class.getName(), nextScreen(main));
    }


    @Test
    public void myBroadcastsAndAnotherPersonsPublicOnes() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        main.findViewById(R.id.tv_my_broadcast).performClick();
        Activity mine = openNext(main, PersonBroadcastListActivity.class);
        // The user's own list counts every broadcast, private ones included; the public count is
        // checked apart from it.
        idleUntil(() -> texts(mine).contains("您一共写了3篇播报"));
        String shown = texts(mine);
        assertTrue(shown, shown.contains("其中公开了2篇") && shown.contains("周末的公园") && shown.contains("我家的小狗"));

        // a row of the persons' ranking opens that person's broadcasts
        page(main, 2, "陈小雨");
        // Pager index 2 is type 3, because pageView takes the page type and type = index + 1.
        row(pageView(main, 3), "陈小雨").performClick();
        Activity other = openNext(main, PersonBroadcastListActivity.class);
        idleUntil(() -> texts(other).contains("校园足球赛"));
        shown = texts(other);
        assertTrue(shown, shown.contains("陈小雨的播报") && shown.contains("春天的校园"));
        // The other person's list must not contain the logged-in user's broadcast.
        assertFalse(shown, shown.contains("我的采访日记"));
    }


    @Test
    public void aPictureOpensFullScreen() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        page(main, 0, "科技馆一日游");
        View row = row(main.getWindow().getDecorView(), "科技馆一日游");
        // Tapping the row's picture starts the full-screen viewer without going through the detail
        // screen.
        row.findViewById(R.id.ivReportImageContent).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LookPictureActivity.class.getName(), intent.getComponent().getClassName());
        // The picture URL is built as API.BASE plus the upload path of broadcast 5003.
        assertEquals(API.BASE + "upload/broadcast/5003.jpg", intent.getStringExtra("pictureUrl"));
        // The viewer is built from the captured intent, so it receives the same pictureUrl extra.
        LookPictureActivity picture = Robolectric.buildActivity(LookPictureActivity.class, intent).setup().get();
        View content = ((ViewGroup) picture.findViewById(android.R.id.content)).getChildAt(0);
        findFirst(content, android.widget.ImageView.class).performClick();
        // One tap on the viewer's first ImageView closes it.
        assertTrue(picture.isFinishing());
    }


    @Test
    public void aCommentsRepliesAndAReplyToOne() throws Exception {
        MainActivity main = broadcastTab(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity detail = springDetail(main);
        idleUntil(() -> texts(detail).contains("写得真好！"));
        // Tapping a comment row opens its replies thread.
        row(detail.getWindow().getDecorView(), "写得真好！").performClick();
        Activity thread = openNext(detail, BroadcastRemarkActivity.class);
        idleUntil(() -> texts(thread).contains("谢谢你！"));
        // answer 陈小雨's reply
        row(thread.getWindow().getDecorView(), "谢谢你！").findViewById(R.id.tvComment).performClick();
        ((EditText) thread.findViewById(R.id.et_add_remark)).setText("不客气");
        thread.findViewById(R.id.btn_send).performClick();
        View replies = thread.findViewById(R.id.rv_remark);
        idleUntil(() -> shownText(replies, "不客气") != null);
        View answer = row(replies, "不客气");
        // The sent reply names the sender as "from" and the author of the tapped reply as "to".
        assertEquals("小明", ((TextView) answer.findViewById(R.id.tvFromName)).getText().toString());
        assertEquals("小雨", ((TextView) answer.findViewById(R.id.tvToName)).getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in, opens the main screen and its broadcast tab. */
    private static MainActivity broadcastTab(String phone, String password) throws Exception {
        // Clicking the radio button adds the fragment asynchronously, so the wait requires both
        // the fragment and its view.
        MainActivity main = loginToHome(phone, password);
        main.findViewById(R.id.rb_broadcast).performClick();
        idleUntil(() -> fragment(main, MainBroadcastFragment.class) != null
                && fragment(main, MainBroadcastFragment.class).getView() != null);
        return main;
    }

    /** Shows the tab's page (0 newest .. 4 last month) and waits until it shows the text; its texts. */
    private static String page(MainActivity main, int index, String waitFor) throws Exception {
        // Selecting the pager index by the fragment's own method avoids depending on swipe
        // gestures.
        fragment(main, MainBroadcastFragment.class).setSelectViewPager(index);
        // Page fragments carry a 1-based "type" argument: index 0 (newest) is type 1, and index 4
        // (last month) is type 5.
        final int type = index + 1;
        // A page whose view is not created yet yields null, which counts as not ready, so polling
        // goes on.
        idleUntil(() -> pageView(main, type) != null && texts(pageView(main, type)).contains(waitFor));
        return texts(pageView(main, type));
    }

    /**
     * Returns the view of the first fragment whose "type" argument matches, or null when none has
     * a view yet.
     */
    private static View pageView(MainActivity main, int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The tab's own fragment is skipped, so only one of the pager's page fragments can
            // match.
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null
                    && !(f instanceof MainBroadcastFragment)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The detail of 春天的校园 (5001), opened from its row of the newest page. */
    private static Activity springDetail(MainActivity main) throws Exception {
        // Page 0 must be showing before searching for the row, because the row is looked up in the
        // whole window.
        page(main, 0, "春天的校园");
        row(main.getWindow().getDecorView(), "春天的校园").performClick();
        return openNext(main, BroadCastDetailActivity.class);
    }
}
