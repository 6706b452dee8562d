package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.BroadcastTest.find;
import static io.dcloud.H516ADA4C.BroadcastTest.next;
import static io.dcloud.H516ADA4C.BroadcastTest.row;
import static io.dcloud.H516ADA4C.BroadcastTest.texts;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.ChooseMediaActivity;
import io.dcloud.H516ADA4C.activity.ChooseSchoolActivity;
import io.dcloud.H516ADA4C.activity.CompetionReportDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetionWorkDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.CompetitionMyWorkActivity;
import io.dcloud.H516ADA4C.activity.CompetitionReportInfoActivity;
import io.dcloud.H516ADA4C.activity.CompetitionWorkSuccessActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.NewBroadActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.bean.SchooListBean;

/**
 * F1-F8: a competition (goods 401 / contest 41, where 李小明 has applied and uploaded two of at most
 * three works; goods 402 / contest 42, open to media 1, nobody applied) as the home opens it with
 * its goods_id, after a login through the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CompetitionTest {

    static final String STUDENT = "13800000001";
    static final String TEACHER = "13800000002";

    @Before
    public void setUp() throws Exception {
        StandIns.startBackend();
    }

    @After
    public void tearDown() {
        StandIns.stopBackend();
    }

    // ------------------------------------------------------------------ F1

    @Test
    public void introShowsTheRulesPageWithApplyAndAllWorks() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity intro = open(main, CompetionReportDetailActivity.class, "402");
        WebView web = intro.findViewById(R.id.webview);
        idleUntil(() -> (API.BASE + "page/competition/402.html").equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_share_bottom).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_competion).getVisibility());
        intro.findViewById(R.id.ll_share).performClick();
        assertEquals(CompetitionAreaActivity.class.getName(), nextScreen(intro));
    }

    // ------------------------------------------------------------------ F2

    @Test
    public void areaShowsZonesRankingAndTicker() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity area = open(main, CompetitionAreaActivity.class, "401");
        idleUntil(() -> texts(area).contains("小小科学家"));
        String shown = texts(area);
        assertTrue(shown, shown.contains("[全部] [小学低段] [小学高段] [初中组]"));
        assertTrue(shown, shown.indexOf("小小科学家") < shown.indexOf("春天来了"));
        assertTrue(shown, shown.contains("给《"));
        row(area.getWindow().getDecorView(), "《小小科学家").performClick();
        Intent detail = shadowOf(area).getNextStartedActivity();
        assertEquals(CompetionWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("opus_id"));
    }

    // ------------------------------------------------------------------ F3: not a little reporter

    @Test
    public void applyingWithTheFormPicksSchoolGradeAndMedia() throws Exception {
        MainActivity main = openMain(TEACHER, "654321");
        Activity intro = open(main, CompetionReportDetailActivity.class, "402");
        idleUntil(() -> intro.findViewById(R.id.ll_share_bottom).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.ll_competion).performClick();
        CompetitionReportInfoActivity form = next(intro, CompetitionReportInfoActivity.class);
        idleUntil(() -> "王芳".equals(((EditText) form.findViewById(R.id.edt_name)).getText().toString()));

        // grade from GRADE_LIST
        TextView grade = form.findViewById(R.id.tv_grade);
        idleUntil(() -> {
            grade.performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = first(picker.getWindow().getDecorView(), NumberPicker.class);
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf("二年级"));
        find(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals("二年级", grade.getText().toString());

        // school from ChooseSchoolActivity
        form.findViewById(R.id.tv_school).performClick();
        Intent pickSchool = shadowOf(form).getNextStartedActivity();
        ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class, pickSchool).setup().get();
        ListView list = schools.findViewById(R.id.country_lvcountry);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int at = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("北京路小学".equals(((SchooListBean) list.getAdapter().getItem(i)).getSchool_name())) {
                at = i;
            }
        }
        list.performItemClick(null, at, at);
        shadowOf(form).receiveResult(pickSchool, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("北京路小学", ((TextView) form.findViewById(R.id.tv_school)).getText().toString());

        // media from ChooseMediaActivity (the competition's media)
        form.findViewById(R.id.tv_organze).performClick();
        Intent pickMedia = shadowOf(form).getNextStartedActivity();
        ChooseMediaActivity medias = Robolectric.buildActivity(ChooseMediaActivity.class, pickMedia).setup().get();
        ListView mediaList = medias.findViewById(R.id.country_lvcountry);
        idleUntil(() -> mediaList.getAdapter() != null && mediaList.getAdapter().getCount() > 1);
        mediaList.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(pickMedia, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        assertEquals("少年记者站", ((TextView) form.findViewById(R.id.tv_organze)).getText().toString());

        form.findViewById(R.id.btn_save).performClick();
        idleUntil(form::isFinishing);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(CompetitionWorkSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("1", success.getStringExtra("jumpType"));
        JsonObject applied = application("42", "1002");
        assertEquals("12", applied.get("school_id").getAsString());
        assertEquals("2", applied.get("grade_id").getAsString());
        assertEquals("13800000002", applied.get("contact_phone").getAsString());
    }

    // ------------------------------------------------------------------ F4, F5: a little reporter

    @Test
    public void aLittleReporterAppliesWithOneTapAndGoesOnToUpload() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity intro = open(main, CompetionReportDetailActivity.class, "402");
        idleUntil(() -> intro.findViewById(R.id.ll_share_bottom).getVisibility() == View.VISIBLE);
        intro.findViewById(R.id.ll_competion).performClick();
        idleUntil(intro::isFinishing);
        CompetitionWorkSuccessActivity success = next(intro, CompetitionWorkSuccessActivity.class);
        assertEquals("李小明", application("42", "1001").get("realname").getAsString());

        // F5: the success page leads on to the upload and to the area
        assertTrue(texts(success).contains(success.getString(R.string.you_report_success)));
        success.findViewById(R.id.btn_competition).performClick();
        Intent upload = shadowOf(success).getNextStartedActivity();
        assertEquals(NewBroadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("broadType", 0));
        assertEquals("42", upload.getStringExtra("competition_id"));
    }

    // ------------------------------------------------------------------ F6

    @Test
    public void myWorksListTheUploadedWorksWithRankAndGap() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity area = open(main, CompetitionAreaActivity.class, "401");
        idleUntil(() -> area.findViewById(R.id.tvRightTitle).getVisibility() == View.VISIBLE);
        area.findViewById(R.id.tvRightTitle).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("can_upload", false));
        CompetitionMyWorkActivity works = Robolectric.buildActivity(CompetitionMyWorkActivity.class, intent).setup().get();
        idleUntil(() -> texts(works).contains("《我的老师"));
        String shown = texts(works);
        // 春天来了: 12 beans, second of its zone behind 小小科学家's 20
        assertTrue(shown, shown.contains(works.getString(R.string.totalupdate_left) + "2" + works.getString(R.string.totalupdate_right)));
        assertTrue(shown, shown.contains("《春天来了") && shown.contains("距离上一名差8颗豆豆"));
    }

    // ------------------------------------------------------------------ F7 and beans running out

    @Test
    public void aWorksDetailTakesBeansUntilTheGiverHasNoneLeft() throws Exception {
        // 李小明 has one bean left
        MainActivity main = openMain(STUDENT, "123456");
        Intent intent = new Intent(main, CompetionWorkDetailActivity.class).putExtra("opus_id", "9003");
        CompetionWorkDetailActivity detail = Robolectric.buildActivity(CompetionWorkDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.competion_webview);
        idleUntil(() -> (API.BASE + "page/opus/9003.html").equals(shadowOf(web).getLastLoadedUrl()));

        detail.findViewById(R.id.ll_competion).performClick();
        idleUntil(() -> "javascript:updateBeans(21)".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("送豆成功，您还剩0颗豆豆", dialogText());

        detail.findViewById(R.id.ll_competion).performClick();
        idleUntil(() -> "您的豆豆已经送完了，明天再来吧".equals(dialogText()));
        assertEquals("javascript:updateBeans(21)", shadowOf(web).getLastLoadedUrl());
        assertEquals(21, work("9003").get("beans").getAsInt());
    }

    // ------------------------------------------------------------------ F8 and the upload limit

    @Test
    public void uploadingAWorkListsItUnderMyWorks() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity area = open(main, CompetitionAreaActivity.class, "401");
        idleUntil(() -> area.findViewById(R.id.tvRightTitle).getVisibility() == View.VISIBLE);
        area.findViewById(R.id.ll_no_report_root).performClick();
        NewBroadActivity upload = next(area, NewBroadActivity.class);
        ((EditText) upload.findViewById(R.id.et_broad_title)).setText("雨后的彩虹");
        ((EditText) upload.findViewById(R.id.et_broad_content)).setText("彩虹挂在教学楼上。");
        upload.findViewById(R.id.bt_broad_publish).performClick();
        idleUntil(upload::isFinishing);
        CompetitionWorkSuccessActivity success = next(upload, CompetitionWorkSuccessActivity.class);
        assertTrue(texts(success).contains(success.getString(R.string.publish_competition_success)));

        Intent mine = new Intent(main, CompetitionMyWorkActivity.class).putExtra("competition_id", "41").putExtra("goods_id", "401");
        CompetitionMyWorkActivity works = Robolectric.buildActivity(CompetitionMyWorkActivity.class, mine).setup().get();
        idleUntil(() -> texts(works).contains("《雨后的彩虹"));
        assertEquals("4102", work("9005").get("contest_zone_id").getAsString());
    }

    @Test
    public void theUploadLimitStopsAFourthWork() throws Exception {
        MainActivity main = openMain(STUDENT, "123456");
        Activity area = open(main, CompetitionAreaActivity.class, "401");
        idleUntil(() -> area.findViewById(R.id.tvRightTitle).getVisibility() == View.VISIBLE);
        // two of three uploaded: the upload opens
        area.findViewById(R.id.ll_no_report_root).performClick();
        assertEquals(NewBroadActivity.class.getName(), nextScreen(area));

        addWork("41", "1001");
        Activity again = open(main, CompetitionAreaActivity.class, "401");
        idleUntil(() -> again.findViewById(R.id.tvRightTitle).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.ll_no_report_root).performClick();
        assertNull(nextScreen(again));
        assertEquals(again.getString(R.string.upload_beyond_max_limit), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.tvRightTitle).performClick();
        assertTrue(!shadowOf(again).getNextStartedActivity().getBooleanExtra("can_upload", true));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in through the backend and opens the main screen once its media is set. */
    static MainActivity openMain(String phone, String password) throws Exception {
        LoginMainActivity login = StandIns.login(phone, password);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TextView media = main.findViewById(R.id.tv_chosen_paper);
        idleUntil(() -> "少年记者站".equals(media.getText().toString()) && "1".equals(MyApplication.organ_id));
        return main;
    }

    /** Opens a competition screen with its goods_id, as the home's competition entries do. */
    static <T extends Activity> T open(Activity from, Class<T> type, String goodsId) {
        Intent intent = new Intent(from, type).putExtra("goods_id", goodsId);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.tv_send_beans);
        return text == null ? null : text.getText().toString();
    }

    static JsonObject application(String contestId, String userId) {
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("competition_applications")) {
                JsonObject a = e.getAsJsonObject();
                if (contestId.equals(a.get("contest_id").getAsString()) && userId.equals(a.get("user_id").getAsString())) {
                    return a;
                }
            }
        }
        throw new AssertionError("no application of " + userId + " to " + contestId);
    }

    static JsonObject work(String opusId) {
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("competition_works")) {
                if (opusId.equals(e.getAsJsonObject().get("opus_id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no work " + opusId);
    }

    private static void addWork(String contestId, String userId) {
        synchronized (StandInBackend.store()) {
            JsonObject w = new JsonObject();
            w.addProperty("opus_id", "9100");
            w.addProperty("contest_id", contestId);
            w.addProperty("user_id", userId);
            w.addProperty("contest_organ_id", "1");
            w.addProperty("contest_zone_id", "4102");
            w.addProperty("opus_title", "第三篇");
            w.addProperty("beans", 0);
            w.addProperty("create_time", "2020-01-01 00:00:00");
            StandInBackend.store().data().getAsJsonArray("competition_works").add(w);
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
