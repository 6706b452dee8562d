/*
 * Drives the headline screens through their real activities against the test backend rule: the
 * full list opened from the home page, paging, one headline's like and comment counts, sharing,
 * liking, and the comment screen. Each test starts from setUp's first-use and token state. Shared
 * helpers build each screen from the intent the previous screen started, so the extras that screen
 * passes are the ones the next one reads. The tests wait on visible text before asserting, because
 * the screens fill in after their requests return.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.guideSeen;
import static io.dcloud.H516ADA4C.StandIns.idle;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static io.dcloud.H516ADA4C.StandIns.row;
import static io.dcloud.H516ADA4C.StandIns.serverToken;
import static io.dcloud.H516ADA4C.StandIns.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.dcloud.H516ADA4C.activity.HeadLineActivity;
import io.dcloud.H516ADA4C.activity.HeadLineAllActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.RemarkActivity;
import io.dcloud.H516ADA4C.fragment.MainFragment;
import io.dcloud.H516ADA4C.util.SPUtils;

/** The headlines, reading and sharing one, liking it, its comments. */
@RunWith(RobolectricTestRunner.class)
public class HeadlineTest {

    /**
     * The Robolectric application, used for preferences, intents and string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by headline(); kept so the comment test can pause and resume the headline screen after
     * sending a comment.
     */
    private org.robolectric.android.controller.ActivityController<HeadLineActivity> headlineController;

    @Rule
    public final TestRule backend = StandIns.backend();

    /**
     * Runs before every test so that no first-use prompt appears and requests carry a token.
     */
    @Before
    public void setUp() throws Exception {
        guideSeen();
        serverToken();
    }

    /**
     * Walks the tree depth-first and counts TextViews whose whole text equals the given one, so a
     * test can assert that a row appears exactly once rather than merely at least once.
     */
    private static int countText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return 1;
        }
        int n = 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += countText(((ViewGroup) root).getChildAt(i), text);
            }
        }
        return n;
    }

    /**
     * Measures and lays out the decor at exactly 1080 by 1920, so the RecyclerViews create and
     * bind the rows that fit, before a test looks for them.
     */
    private static void lay(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        idle();
    }

    /** Scrolls the list to its end, as the user does to load the next page. */
    private static void scrollToEnd(Activity a, RecyclerView list) {
        // Lays out first so the list has a height to scroll within.
        lay(a);
        // The distance is far past any content, so the list ends at its last row.
        list.scrollBy(0, 100000);
        // Called directly because scrollBy alone does not report the scroll settling into the idle
        // state, which is when a load-more check would run.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
    }

    private static int rows(HeadLineAllActivity all) {
        RecyclerView list = all.findViewById(R.id.rv_education_head_line_all);
        return list.getAdapter().getItemCount();
    }

    /**
     * Opens the full headline list the way the home page does, checking that the started intent
     * carries organ_id "1", and builds the list screen from that same intent.
     */
    private HeadLineAllActivity allHeadlinesFromTheHome() throws Exception {
        SPUtils.putString(app, "organ_id", "1");
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The headline block only takes clicks once it is visible and MainFragment.currentArea is
        // set.
        idleUntil(() -> main.findViewById(R.id.ll_headline) != null
                && main.findViewById(R.id.ll_headline).getVisibility() == View.VISIBLE
                && MainFragment.currentArea != null);
        main.findViewById(R.id.ll_head_root).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(HeadLineAllActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("organ_id"));
        return Robolectric.buildActivity(HeadLineAllActivity.class, intent).setup().get();
    }

    /**
     * Builds one headline's screen for organ 1 and the given edu_id, and returns once both the
     * like and the comment counts show text.
     */
    private HeadLineActivity headline(String eduId) throws Exception {
        Intent intent = new Intent(app, HeadLineActivity.class).putExtra("organ_id", "1").putExtra("edu_id", eduId);
        headlineController = Robolectric.buildActivity(HeadLineActivity.class, intent).setup();
        final HeadLineActivity screen = headlineController.get();
        idleUntil(() -> text(screen, R.id.tv_like_count).length() > 0 && text(screen, R.id.tv_remark_count).length() > 0);
        return screen;
    }

    @Test
    public void allHeadlinesShowTheNewestFirstAndOpenOne() throws Exception {
        final HeadLineAllActivity all = allHeadlinesFromTheHome();
        // The header shows the newest headline; its title appearing means the first page has
        // arrived.
        idleUntil(() -> text(all, R.id.tv_head_name).length() > 0);
        assertEquals("春天的校园", text(all, R.id.tv_head_name)); // the newest, in the header
        // Rows are only bound after layout, so row() could not find the second headline without
        // this.
        lay(all);
        RecyclerView list = all.findViewById(R.id.rv_education_head_line_all);
        row(list, "科技馆里的机器人").performClick();
        Intent read = shadowOf(all).getNextStartedActivity();
        assertEquals(HeadLineActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("502", read.getStringExtra("edu_id"));
    }

    @Test
    public void loadingMoreAddsTheNextPageAndStopsAfterTheLast() throws Exception {
        final HeadLineAllActivity all = allHeadlinesFromTheHome();
        final RecyclerView list = all.findViewById(R.id.rv_education_head_line_all);
        idleUntil(() -> text(all, R.id.tv_head_name).length() > 0);
        // Taken after the first page so the test needs no fixed page size.
        final int firstPage = rows(all);
        scrollToEnd(all, list);
        // Twelve headlines make the header plus nine rows on the first page, so the second page
        // adds two.
        idleUntil(() -> rows(all) == firstPage + 2); // 12 headlines: the header, 9 rows, then 2 more
        scrollToEnd(all, list);
        // About 600 ms of idling gives any further page request time to return; the count must
        // stay put because the last page has been loaded.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(firstPage + 2, rows(all));
        lay(all);
        list.scrollBy(0, 100000);
        // The oldest headline appears once, so the last page was not appended a second time.
        assertEquals(1, countText(list, "冬日里的运动会")); // the oldest, once
    }

    @Test
    public void aHeadlineShowsItsCountsAndSharingSaysWeChatIsMissing() throws Exception {
        final HeadLineActivity screen = headline("501");
        assertEquals("1", text(screen, R.id.tv_like_count));
        assertEquals("1", text(screen, R.id.tv_remark_count));
        // The web view for the headline's body is visible once the counts have loaded.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.wv).getVisibility());
        screen.findViewById(R.id.iv_share).performClick();
        final String missing = app.getString(R.string.no_wechat_install);
        // No WeChat app is installed under Robolectric, so sharing ends in the toast that says so.
        idleUntil(() -> missing.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aVisitorLogsInFirstAndASecondLikeIsRefused() throws Exception {
        final HeadLineActivity screen = headline("502");
        // Headline 502 starts with no likes, so each step below can be read off the count.
        assertEquals("0", text(screen, R.id.tv_like_count));
        screen.findViewById(R.id.fl_like).performClick();
        // A visitor's like opens the login screen instead of being sent.
        assertEquals(LoginMainActivity.class.getName(), nextScreen(screen));

        login(STUDENT_PHONE, STUDENT_PASSWORD);
        screen.findViewById(R.id.fl_like).performClick();
        idleUntil(() -> "1".equals(text(screen, R.id.tv_like_count)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        // A second like by the same user is refused with a toast and does not change the count.
        screen.findViewById(R.id.fl_like).performClick();
        idleUntil(() -> "您已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));
        // the count stays
        assertEquals("1", text(screen, R.id.tv_like_count));
    }

    @Test
    public void theCommentsListAndTakeANewOneWhichTheHeadlineCounts() throws Exception {
        // Logged in first, so sending a comment needs no login step.
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        final HeadLineActivity screen = headline("501");
        screen.findViewById(R.id.fl_remark).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RemarkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("501", intent.getStringExtra("edu_id"));

        // Built from the intent the headline started, so it receives edu_id 501.
        final RemarkActivity remarks = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        final RecyclerView list = remarks.findViewById(R.id.rv_comments);
        // Lays out on every pass, because rows that arrive later are only bound after a new
        // layout.
        idleUntil(() -> {
            lay(remarks);
            return countText(list, "写得真好！") == 1;
        });
        ((EditText) remarks.findViewById(R.id.et_add_comment)).setText("我也去过那所学校");
        remarks.findViewById(R.id.btn_send_comment).performClick();
        idleUntil(() -> {
            lay(remarks);
            return countText(list, "我也去过那所学校") == 1;
        });
        // The nickname appears once, so only the new comment shows this author.
        assertEquals(1, countText(list, "小明")); // the author's nickname
        // The input is cleared after a successful send.
        assertEquals("", ((EditText) remarks.findViewById(R.id.et_add_comment)).getText().toString());

        // back on the headline, the count follows
        headlineController.pause().resume();
        idleUntil(() -> "2".equals(text(screen, R.id.tv_remark_count)));
    }
}
