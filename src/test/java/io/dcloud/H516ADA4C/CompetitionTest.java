/*
 * Walks through the competition screens against the JSON data of StandInBackend: the intro and its
 * apply button, the zoned area with its ranking and ticker, the apply form, the media picker, bean
 * giving and the upload limit. Each test logs in and builds the screen directly with the goods_id
 * the home would pass. It then waits with idleUntil for the data, reading what is shown through
 * texts() or the WebView's last loaded URL. Started intents are read from the activity's shadow
 * and only continued where openNext or buildActivity is called on them. Saved results are checked
 * afterwards in the store through application() and work().
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.TEACHER_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.loginToHome;
import static io.dcloud.H516ADA4C.StandIns.nextScreen;
import static io.dcloud.H516ADA4C.StandIns.openNext;
import static io.dcloud.H516ADA4C.StandIns.pickGrade;
import static io.dcloud.H516ADA4C.StandIns.pickSchool;
import static io.dcloud.H516ADA4C.StandIns.record;
import static io.dcloud.H516ADA4C.StandIns.row;
import static io.dcloud.H516ADA4C.StandIns.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.location.model.NimLocation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.ChooseMediaActivity;
import io.dcloud.H516ADA4C.activity.CompetionReportDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetionWorkDetailActivity;
import io.dcloud.H516ADA4C.activity.CompetitionAreaActivity;
import io.dcloud.H516ADA4C.activity.CompetitionMyWorkActivity;
import io.dcloud.H516ADA4C.activity.CompetitionReportInfoActivity;
import io.dcloud.H516ADA4C.activity.CompetitionWorkSuccessActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.NewBroadActivity;
import io.dcloud.H516ADA4C.api.API;

/**
 * A competition (goods 401 / contest 41, where 李小明 has applied and uploaded two of at most
 * three works; goods 402 / contest 42, open to media 1 and 2, nobody applied) as the home opens it with
 * its goods_id, after a login through the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h4000dp")
public class CompetitionTest {

    @Rule
    public final TestRule backend = StandIns.backend();


    @Test
    public void introShowsTheRulesPageWithApplyAndAllWorks() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity intro = openGoods(main, CompetionReportDetailActivity.class, "402");
        WebView web = intro.findViewById(R.id.webview);
        // The rules page is a web page per goods id, so the wait compares the WebView's last URL
        // with API.BASE plus page/competition/402.html.
        idleUntil(() -> (API.BASE + "page/competition/402.html").equals(shadowOf(web).getLastLoadedUrl()));
        // For the student on goods 402, both the bottom bar and the apply button are shown.
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_share_bottom).getVisibility());
        assertEquals(View.VISIBLE, intro.findViewById(R.id.ll_competion).getVisibility());
        intro.findViewById(R.id.ll_share).performClick();
        // The ll_share entry starts CompetitionAreaActivity, the list of all works.
        assertEquals(CompetitionAreaActivity.class.getName(), nextScreen(intro));
    }


    @Test
    public void areaShowsZonesRankingAndTicker() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity area = openGoods(main, CompetitionAreaActivity.class, "401");
        // The list loads after setup; once 小小科学家 shows, the rows are bound.
        idleUntil(() -> texts(area).contains("小小科学家"));
        String shown = texts(area);
        // The zone filter reads as these four bracketed labels, in this order.
        assertTrue(shown, shown.contains("[全部] [小学低段] [小学高段] [初中组]"));
        // Works are ranked by beans, so 小小科学家 with 20 beans comes before 春天来了 with 12.
        assertTrue(shown, shown.indexOf("小小科学家") < shown.indexOf("春天来了"));
        // The ticker line of a bean gift quotes the work in 《》 after 给.
        assertTrue(shown, shown.contains("给《"));
        // row() finds the row by the start of its title; clicking it starts the detail of opus
        // 9003.
        row(area.getWindow().getDecorView(), "《小小科学家").performClick();
        Intent detail = shadowOf(area).getNextStartedActivity();
        assertEquals(CompetionWorkDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9003", detail.getStringExtra("opus_id"));
    }

    // ------------------------------------------------------------------ not a little reporter

    @Test
    public void applyingWithTheFormPicksSchoolGradeAndMedia() throws Exception {
        // Applying as the teacher takes the form path, while the student below applies with one
        // tap.
        MainActivity main = loginToHome(TEACHER_PHONE, TEACHER_PASSWORD);
        Activity intro = intro402(main);
        intro.findViewById(R.id.ll_competion).performClick();
        CompetitionReportInfoActivity form = openNext(intro, CompetitionReportInfoActivity.class);
        // The form fills in the name from the account, so the wait on 王芳 also marks the profile as
        // loaded.
        idleUntil(() -> "王芳".equals(((EditText) form.findViewById(R.id.edt_name)).getText().toString()));

        // grade from GRADE_LIST, school from ChooseSchoolActivity
        pickGrade(form, "二年级");
        pickSchool(form, "北京路小学");

        // media from ChooseMediaActivity (the competition's media)
        form.findViewById(R.id.tv_organze).performClick();
        Intent pickMedia = shadowOf(form).getNextStartedActivity();
        // The picker is built from the exact intent the form started, so it gets the competition's
        // extras.
        ChooseMediaActivity medias = Robolectric.buildActivity(ChooseMediaActivity.class, pickMedia).setup().get();
        ListView mediaList = medias.findViewById(R.id.country_lvcountry);
        // More than one row is needed because the second row is clicked.
        idleUntil(() -> mediaList.getAdapter() != null && mediaList.getAdapter().getCount() > 1);
        // Position 1 is the second medium, 宁波晚报, which is saved as contest_organ_id 2.
        mediaList.performItemClick(null, 1, 1);
        // Robolectric does not deliver results between separately built activities, so the
        // picker's result code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(pickMedia, shadowOf(medias).getResultCode(), shadowOf(medias).getResultIntent());
        assertEquals("宁波晚报", ((TextView) form.findViewById(R.id.tv_organze)).getText().toString());

        form.findViewById(R.id.btn_save).performClick();
        // The form finishes only after the save has gone through, so the wait comes before the
        // success intent is read.
        idleUntil(form::isFinishing);
        Intent success = shadowOf(form).getNextStartedActivity();
        assertEquals(CompetitionWorkSuccessActivity.class.getName(), success.getComponent().getClassName());
        // On the apply path the success page gets jumpType 1.
        assertEquals("1", success.getStringExtra("jumpType"));
        // The application stored for user 1002 carries the picked ids and the teacher's phone as
        // contact.
        JsonObject applied = application("42", "1002");
        assertEquals("2", applied.get("contest_organ_id").getAsString());
        assertEquals("12", applied.get("school_id").getAsString());
        assertEquals("2", applied.get("grade_id").getAsString());
        assertEquals(TEACHER_PHONE, applied.get("contact_phone").getAsString());
    }

    // ------------------------------------------------------------------ a little reporter

    @Test
    public void theMediaFoundAtTheLocationIsPickedForTheForm() throws Exception {
        MainActivity main = loginToHome(TEACHER_PHONE, TEACHER_PASSWORD);
        // The picker is opened as the form would open it, for goods 402 in report mode.
        Intent pick = new Intent(main, ChooseMediaActivity.class).putExtra("goods_id", "402").putExtra("isCompetitionReport", true);
        final ChooseMediaActivity choose = Robolectric.buildActivity(ChooseMediaActivity.class, pick).setup().get();
        // onLocationChanged is called directly with a fixed fix in 绍兴, so the test needs no
        // location service.
        NimLocation here = new NimLocation(30.01, 120.57);
        here.setCityName("绍兴");
        choose.onLocationChanged(here);
        final View located = choose.findViewById(R.id.line_location_media);
        // The located-media row shows only after the lookup for that place has returned.
        idleUntil(() -> located.getVisibility() == View.VISIBLE);
        located.performClick();
        // Tapping the row ends the picker with RESULT_MEDIA_CODE and the medium in the organize
        // extra.
        assertEquals(CompetitionReportInfoActivity.RESULT_MEDIA_CODE, shadowOf(choose).getResultCode());
        assertNotNull(shadowOf(choose).getResultIntent().getParcelableExtra("organize"));
    }

    @Test
    public void aLittleReporterAppliesWithOneTapAndGoesOnToUpload() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity intro = intro402(main);
        // The student fills in no form: the tap applies at once and the intro finishes.
        intro.findViewById(R.id.ll_competion).performClick();
        idleUntil(intro::isFinishing);
        CompetitionWorkSuccessActivity success = openNext(intro, CompetitionWorkSuccessActivity.class);
        // The application is stored with the student's real name from the profile.
        assertEquals("李小明", application("42", STUDENT_ID).get("realname").getAsString());

        // The success page leads on to the upload and to the area
        assertTrue(texts(success).contains(success.getString(R.string.you_report_success)));
        // btn_competition starts the upload screen for contest 42 with broadType 2.
        success.findViewById(R.id.btn_competition).performClick();
        Intent upload = shadowOf(success).getNextStartedActivity();
        assertEquals(NewBroadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(2, upload.getIntExtra("broadType", 0));
        assertEquals("42", upload.getStringExtra("competition_id"));
    }


    @Test
    public void myWorksListTheUploadedWorksWithRankAndGap() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity area = area401(main);
        // tvRightTitle is the my-works link. Its can_upload extra is true while two of at most
        // three works are uploaded.
        area.findViewById(R.id.tvRightTitle).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("can_upload", false));
        CompetitionMyWorkActivity works = Robolectric.buildActivity(CompetitionMyWorkActivity.class, intent).setup().get();
        // The list is complete once 《我的老师 shows.
        idleUntil(() -> texts(works).contains("《我的老师"));
        String shown = texts(works);
        // 春天来了: 12 beans, second of its zone behind 小小科学家's 20
        assertTrue(shown, shown.contains(works.getString(R.string.totalupdate_left) + "2" + works.getString(R.string.totalupdate_right)));
        assertTrue(shown, shown.contains("《春天来了") && shown.contains("距离上一名差8颗豆豆"));
    }

    // ------------------------------------------------------------------ beans running out

    @Test
    public void aWorksDetailTakesBeansUntilTheGiverHasNoneLeft() throws Exception {
        // 李小明 has one bean left
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Intent intent = new Intent(main, CompetionWorkDetailActivity.class).putExtra("opus_id", "9003");
        CompetionWorkDetailActivity detail = Robolectric.buildActivity(CompetionWorkDetailActivity.class, intent).setup().get();
        WebView web = detail.findViewById(R.id.competion_webview);
        idleUntil(() -> (API.BASE + "page/opus/9003.html").equals(shadowOf(web).getLastLoadedUrl()));

        detail.findViewById(R.id.ll_competion).performClick();
        // One tap gives one bean: the work goes from 20 to 21, and the page is told through
        // updateBeans.
        idleUntil(() -> "javascript:updateBeans(21)".equals(shadowOf(web).getLastLoadedUrl()));
        // The dialog confirms the gift and the giver's new count of 0.
        assertEquals("送豆成功，您还剩0颗豆豆", dialogText());

        detail.findViewById(R.id.ll_competion).performClick();
        // With no beans left, the second tap only shows the out-of-beans dialog.
        idleUntil(() -> "您的豆豆已经送完了，明天再来吧".equals(dialogText()));
        // No second updateBeans reaches the page, and the store still holds 21, so the failed gift
        // changed nothing.
        assertEquals("javascript:updateBeans(21)", shadowOf(web).getLastLoadedUrl());
        assertEquals(21, work("9003").get("beans").getAsInt());
    }

    // ------------------------------------------------------------------ the upload limit

    @Test
    public void uploadingAWorkListsItUnderMyWorks() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity area = area401(main);
        // ll_no_report_root is the upload entry; with two works uploaded it opens
        // NewBroadActivity.
        area.findViewById(R.id.ll_no_report_root).performClick();
        NewBroadActivity upload = openNext(area, NewBroadActivity.class);
        ((EditText) upload.findViewById(R.id.et_broad_title)).setText("雨后的彩虹");
        ((EditText) upload.findViewById(R.id.et_broad_content)).setText("彩虹挂在教学楼上。");
        upload.findViewById(R.id.bt_broad_publish).performClick();
        // The upload screen finishes only after publishing has gone through; it then starts the
        // success page with the competition message.
        idleUntil(upload::isFinishing);
        CompetitionWorkSuccessActivity success = openNext(upload, CompetitionWorkSuccessActivity.class);
        assertTrue(texts(success).contains(success.getString(R.string.publish_competition_success)));

        // A new my-works screen is built so that its list loads after the upload.
        Intent mine = new Intent(main, CompetitionMyWorkActivity.class).putExtra("competition_id", "41").putExtra("goods_id", "401");
        CompetitionMyWorkActivity works = Robolectric.buildActivity(CompetitionMyWorkActivity.class, mine).setup().get();
        idleUntil(() -> texts(works).contains("《雨后的彩虹"));
        // The new work is stored as opus 9005 in zone 4102.
        assertEquals("4102", work("9005").get("contest_zone_id").getAsString());
    }

    @Test
    public void theUploadLimitStopsAFourthWork() throws Exception {
        MainActivity main = loginToHome(STUDENT_PHONE, STUDENT_PASSWORD);
        Activity area = area401(main);
        // two of three uploaded: the upload opens
        area.findViewById(R.id.ll_no_report_root).performClick();
        assertEquals(NewBroadActivity.class.getName(), nextScreen(area));

        // addWork writes the third work straight into the store, reaching the limit without a
        // second upload.
        addWork("41", STUDENT_ID);
        // A fresh area is needed, because the first one loaded its counts before the third work
        // existed.
        Activity again = area401(main);
        again.findViewById(R.id.ll_no_report_root).performClick();
        // At the limit the tap starts nothing and shows the limit toast instead.
        assertNull(nextScreen(again));
        assertEquals(again.getString(R.string.upload_beyond_max_limit), ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.tvRightTitle).performClick();
        // The default of true makes a missing extra fail this check, so only an explicit false
        // passes.
        assertTrue(!shadowOf(again).getNextStartedActivity().getBooleanExtra("can_upload", true));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens a competition screen with its goods_id, as the home's competition entries do. */
    private static <T extends Activity> T openGoods(Activity from, Class<T> type, String goodsId) {
        // Only goods_id is passed, as the home's competition entries do.
        Intent intent = new Intent(from, type).putExtra("goods_id", goodsId);
        // setup() takes the screen through create, start and resume; its data still arrives later,
        // so callers wait.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Competition 42's intro (goods 402), once its apply bar shows. */
    private static Activity intro402(MainActivity main) throws Exception {
        Activity intro = openGoods(main, CompetionReportDetailActivity.class, "402");
        // The bottom bar shows once the intro's data is in, after which the apply button can be
        // clicked.
        idleUntil(() -> intro.findViewById(R.id.ll_share_bottom).getVisibility() == View.VISIBLE);
        return intro;
    }

    /** Competition 41's area (goods 401), once its "my works" link shows. */
    private static Activity area401(MainActivity main) throws Exception {
        Activity area = openGoods(main, CompetitionAreaActivity.class, "401");
        // The my-works link shows only once the area has its data.
        idleUntil(() -> area.findViewById(R.id.tvRightTitle).getVisibility() == View.VISIBLE);
        return area;
    }

    /**
     * Returns null while no dialog is showing, or when the latest one has no tv_send_beans, so
     * idleUntil can poll it.
     */
    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        TextView text = dialog.findViewById(R.id.tv_send_beans);
        return text == null ? null : text.getText().toString();
    }

    private static JsonObject application(String contestId, String userId) {
        // Reads under the store's monitor, the same lock that addWork writes under.
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray("competition_applications")) {
                JsonObject a = e.getAsJsonObject();
                // Both ids are compared as strings, so ids stored as JSON numbers also match.
                if (contestId.equals(a.get("contest_id").getAsString()) && userId.equals(a.get("user_id").getAsString())) {
                    return a;
                }
            }
        }
        // A missing application fails with a message naming both ids instead of a
        // NullPointerException.
        throw new AssertionError("no application of " + userId + " to " + contestId);
    }

    private static JsonObject work(String opusId) {
        // Looks up one competition_works record by opus_id through StandIns.record.
        return record("competition_works", "opus_id", opusId);
    }

    private static void addWork(String contestId, String userId) {
        synchronized (StandInBackend.store()) {
            JsonObject w = new JsonObject();
            // The id is fixed, so calling addWork twice gives two records with opus 9100.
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
}
