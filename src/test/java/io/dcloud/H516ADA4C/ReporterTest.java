/*
 * Drives the little-reporter screens under Robolectric and checks them against the backend that
 * the StandIns.backend() rule supplies: the rights cards, the child's profile form and the school
 * chooser. Each test first calls the private login helper, which also re-runs
 * MyApplication.onCreate so that the organisation is read back from the stored login. The test
 * then builds its screen and waits with idleUntil for the asynchronous loads. It asserts both what
 * the views show and what the backend now holds in the user record returned by user(id). openForm
 * and save are the shared steps for opening the profile form in a given mode and tapping its save
 * button.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.pickGrade;
import static io.dcloud.H516ADA4C.StandIns.pickSchool;
import static io.dcloud.H516ADA4C.StandIns.schoolList;
import static io.dcloud.H516ADA4C.StandIns.schoolNames;
import static io.dcloud.H516ADA4C.StandIns.text;
import static io.dcloud.H516ADA4C.StandIns.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import io.dcloud.H516ADA4C.activity.ChooseSchoolActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MyRightsActivity;
import io.dcloud.H516ADA4C.activity.ProductReportInfoActivity;
import io.dcloud.H516ADA4C.activity.ReportMemberActivity;
import io.dcloud.H516ADA4C.view.SideBar;

/** My rights cards, completing the child's profile, picking a school. */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {

    /**
     * JUnit wraps every test method in this rule, so each test talks to the backend it provides;
     * tests read and change its user records, and one test stops it part way through.
     */
    @Rule
    public final TestRule backend = StandIns.backend();

    @Test
    public void memberCentreRightsLinkShowsTheReportersCards() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD); // 1001 has two rights cards
        // The member centre is built directly, but the rights screen is not launched for real, so
        // the test takes the intent the click queued and builds MyRightsActivity from it through
        // open.
        ReportMemberActivity centre = Robolectric.buildActivity(ReportMemberActivity.class).setup().get();
        centre.findViewById(R.id.tvRightTitle).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        final MyRightsActivity rights = open(next, MyRightsActivity.class);
        // The full-rights layout only turns visible once the rights request has answered, so the
        // test polls for it instead of asserting straight after setup.
        idleUntil(() -> rights.findViewById(R.id.ll_rights_full).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rights.findViewById(R.id.ll_myrights_nodata).getVisibility());
        assertEquals("小明", text(rights, R.id.tv_nickname));
        assertEquals("小记者ID:XJZ0001", text(rights, R.id.tv_report_no));
        ViewPager pager = (ViewPager) rights.findViewById(R.id.vp_yearly_card);
        assertEquals(2, pager.getAdapter().getCount());
        View card = pager.getChildAt(0);
        assertEquals("小记者年卡", text(card, R.id.tv_card_name));
        assertEquals("权益次数：9次", text(card, R.id.tv_times)); // 12 in all, 3 used
        assertEquals("2024.09.01", text(card, R.id.tv_began));
    }

    @Test
    public void rightsWithoutTheNetworkShowTheErrorViewAndCloseTheDialog() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        // Stopping the backend after login keeps the stored login but makes the rights request
        // fail, which drives the screen down its network-error path.
        StandIns.stopBackend();
        final MyRightsActivity rights = Robolectric.buildActivity(MyRightsActivity.class).setup().get();
        idleUntil(() -> rights.findViewById(R.id.ll_net_error).getVisibility() == View.VISIBLE);
        // loadDialog is private, so it is read by reflection; the failure path must dismiss it as
        // well as show the error view, or a spinner would stay over the error.
        assertFalse(ReflectionHelpers.<Dialog>getField(rights, "loadDialog").isShowing());
    }

    @Test
    public void profileFromAProductSavesTheChosenSchoolAndGradeAndReturns1006() throws Exception {
        login(TEACHER_PHONE, TEACHER_PASSWORD); // 1002: no guardian, school or grade
        // Mode 1 is how the form is opened from a product: it has a back button and returns a
        // result code instead of going to the home screen.
        final ProductReportInfoActivity form = openForm(1);
        assertEquals("王芳", text(form, R.id.edt_name));
        assertTrue(((RadioButton) form.findViewById(R.id.rb_girl)).isChecked());
        ((EditText) form.findViewById(R.id.edt_family_name)).setText("王大伟");

        // pickSchool runs the chooser and hands its pick back to the form; the school id saved
        // below ("13") is the one the chooser pairs with this name, not something typed here.
        pickSchool(form, "阳光小学");

        pickGrade(form, "五年级");
        save(form);
        // Saving is a server round trip, and the form only finishes once it answers, so finishing
        // is the sign that the save went through.
        idleUntil(form::isFinishing);

        // No calling activity exists in the test, so the result code is read from the shadow; 1006
        // is what mode 1 returns after a successful save.
        assertEquals(1006, shadowOf(form).getResultCode());
        JsonObject user = user("1002");
        assertEquals("阳光小学", user.get("user_in_school").getAsString());
        assertEquals("13", user.get("user_in_school_id").getAsString());
        assertEquals("五年级", user.get("user_in_grade").getAsString());
        assertEquals("王大伟", user.get("user_guardian_name").getAsString());
    }

    @Test
    public void homePromptAndYearlyCardModesHideBackRefuseTheBackKeyAndGoToMain() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        // Modes 0 and 2 differ only in their title (mode 2 shows 报名成功, mode 0 shows 完善信息); both
        // hide back and both leave for the home screen on save.
        for (int mode : new int[] {0, 2}) {
            final ProductReportInfoActivity form = openForm(mode);
            assertEquals(View.GONE, form.findViewById(R.id.iv_back).getVisibility());
            assertEquals(mode == 2 ? "报名成功" : "完善信息", text(form, R.id.tv_title));
            // A full back press, down then up, is dispatched; the form must swallow it and show a
            // toast rather than finish, so the user cannot skip the profile.
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(form.isFinishing());
            assertEquals("请完善报名信息", ShadowToast.getTextOfLatestToast());

            // The student's profile is already complete, so save is enabled without any edits.
            save(form);
            idleUntil(form::isFinishing);
            Intent next = shadowOf(form).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // In these modes saving starts MainActivity with jumpMain set, instead of returning a
            // result as mode 1 does.
            assertTrue(next.getBooleanExtra("jumpMain", false));
        }
    }

    @Test
    public void saveStaysOffWhileARequiredFieldIsEmpty() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        ProductReportInfoActivity form = openForm(1);
        View save = form.findViewById(R.id.btn_save);
        assertTrue(save.isEnabled()); // the loaded profile is complete

        EditText name = (EditText) form.findViewById(R.id.edt_name);
        EditText guardian = (EditText) form.findViewById(R.id.edt_family_name);
        // The enabled state follows each text change with no other action, so it is recomputed on
        // every edit of either required field.
        name.setText("");
        assertFalse(save.isEnabled());
        name.setText("李小明");
        assertTrue(save.isEnabled());
        guardian.setText("");
        assertFalse(save.isEnabled());
    }

    @Test
    public void theGirlButtonIsSavedAsSexCode2() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        final ProductReportInfoActivity form = openForm(1);
        ((RadioButton) form.findViewById(R.id.rb_girl)).setChecked(true);
        save(form);
        idleUntil(form::isFinishing);
        // The girl button is stored as the sex code "2" in the user record.
        assertEquals("2", user(STUDENT_ID).get("user_sex").getAsString());
    }

    @Test
    public void eachChangeOfAFilledFieldUsesAnEditAndNoneLeftIsRefused() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        // Each pass changes the name, with the pass's own suffix so that the value really differs,
        // and saves it. The remaining count therefore reads 2, then 1, then 0, which means the
        // student starts with 3 edits.
        for (int left = 2; left >= 0; left--) {
            final ProductReportInfoActivity form = openForm(1);
            ((EditText) form.findViewById(R.id.edt_name)).setText("李小明" + left);
            save(form);
            idleUntil(form::isFinishing);
            assertEquals(left, user(STUDENT_ID).get("remain_modify_times").getAsInt());
        }
        // With 0 edits left, a fourth change must be refused.
        final ProductReportInfoActivity form = openForm(1);
        ((EditText) form.findViewById(R.id.edt_name)).setText("李晓明");
        save(form);
        // The test waits for the refusal toast rather than assuming it is immediate.
        idleUntil(() -> "信息修改次数已用完".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // The stored name is still the last accepted one, "李小明0" from the pass where left was 0,
        // which proves the refused save wrote nothing.
        assertEquals("李小明0", user(STUDENT_ID).get("user_realname").getAsString());
    }

    @Test
    public void schoolsAreIndexedAToZAndFilteredByNameOrPinyin() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        final ChooseSchoolActivity chooser = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
        final ListView list = schoolList(chooser);
        List<String> names = schoolNames(list);
        assertEquals(19, names.size()); // the schools of organisation 1 only
        // The list is sorted by pinyin initial, so 安 (an) comes first and 紫 (zi) comes last.
        assertEquals("安吉路小学", names.get(0));
        assertEquals("紫金港中学", names.get(names.size() - 1));

        // touching "S" on the index scrolls to the S schools and shows the letter large
        SideBar index = (SideBar) chooser.findViewById(R.id.sidrbar);
        // s is the position of "S" in SideBar.b. The touch y is set to the middle of the s-th of
        // SideBar.b.length equal bands over the view's height. For example, with s = 18, a length
        // of 27 and a height of 540, y = 18.5 × 540 / 27 = 370.
        int s = Arrays.asList(SideBar.b).indexOf("S");
        float y = (s + 0.5f) * index.getHeight() / SideBar.b.length;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x = 5 is enough to select the band and show the big letter in
        // R.id.dialog.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        assertEquals("S", text(chooser, R.id.dialog));
        // The list's scroll to that section is not instant, so the clock is advanced before the
        // first visible position is read.
        StandIns.idleFor(100);
        assertEquals(names.indexOf("实验小学"), list.getFirstVisiblePosition()); // the first S school

        EditText search = (EditText) chooser.findViewById(R.id.filter_edit);
        // The filter matches a substring of the name and keeps the list order; "中学" leaves the
        // five middle schools.
        search.setText("中学");
        assertEquals(Arrays.asList("第一中学", "光明中学", "文澜中学", "育才中学", "紫金港中学"), schoolNames(list));
        // A pinyin query works too: "hubin" matches only 湖滨小学.
        search.setText("hubin");
        assertEquals(Arrays.asList("湖滨小学"), schoolNames(list));
    }

    // ------------------------------------------------------------------ helpers

    /**
     * Logs in, then starts the app anew with the stored login: the new process takes the user's
     * organisation from what the login stored (the home screen would look it up the same way).
     */
    private static void login(String phone, String password) throws Exception {
        // StandIns.login returns the login screen, whose next started activity must be
        // MainActivity for the login to count as successful.
        LoginMainActivity login = StandIns.login(phone, password);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        // Both test users belong to organisation "1", which is also why the chooser lists only
        // that organisation's 19 schools.
        assertEquals("1", MyApplication.organ_id);
    }

    /** The profile form as its callers open it, once it shows the loaded profile and grades. */
    private static ProductReportInfoActivity openForm(int isReportYear) throws Exception {
        // MyApplication.context is set by the application's onCreate, so this helper must run
        // after login.
        Intent intent = new Intent(MyApplication.context, ProductReportInfoActivity.class).putExtra("isReportYear", isReportYear);
        final ProductReportInfoActivity form = Robolectric.buildActivity(ProductReportInfoActivity.class, intent).setup().get();
        // The name field stays empty until the profile request answers, so it serves as the sign
        // that loading has finished.
        idleUntil(() -> !text(form, R.id.edt_name).isEmpty());
        return form;
    }

    /** Taps "save", which must be enabled. */
    private static void save(Activity form) {
        View save = form.findViewById(R.id.btn_save);
        // performClick calls the click listener even on a disabled view, so without this check a
        // test could save through a button the user could never tap.
        assertTrue(save.isEnabled());
        save.performClick();
    }
}
