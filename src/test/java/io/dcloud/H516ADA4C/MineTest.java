/*
 * Drives the Mine tab and the profile screen end to end under Robolectric. Each test logs in
 * through StandIns helpers, clicks views, then checks the intents that were started, the dialogs
 * shown and the user record held by the backend store. Some tests first edit the stored user while
 * holding the store's lock, so that the profile screen loads the changed record. openProfile
 * builds PersonalInformationActivity with no extras and waits until its private userInfo field is
 * filled; the save, lock and avatar tests all depend on that wait. profileOf reads the field by
 * reflection, so renaming the field breaks these tests.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.click;
import static io.dcloud.H516ADA4C.StandIns.confirm;
import static io.dcloud.H516ADA4C.StandIns.fragment;
import static io.dcloud.H516ADA4C.StandIns.gradeWheel;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.loginToMain;
import static io.dcloud.H516ADA4C.StandIns.pickGrade;
import static io.dcloud.H516ADA4C.StandIns.pickSchool;
import static io.dcloud.H516ADA4C.StandIns.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;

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



import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.FeedBackActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MyOrderActivity;
import io.dcloud.H516ADA4C.activity.MyScheduleActivity;
import io.dcloud.H516ADA4C.activity.PersonalInformationActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.fragment.MineFragemnt;
import io.dcloud.H516ADA4C.bean.UserInfo;

/** The Mine tab, editing the child's profile, changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * JUnit only applies a rule held in a public field, so this field must stay public for the
     * backend to be in place around each test.
     */
    @Rule
    public final TestRule backend = StandIns.backend();

    @Test
    public void mineTabShowsTheProfileAndOpensEachEntry() throws Exception {
        final MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        main.findViewById(R.id.rb_mine).performClick();
        // The tab is added and filled asynchronously after the click, so the wait covers two
        // things: the fragment's view existing, and the nickname from the profile request reaching
        // tv_login. Asserting straight after performClick would read a null or empty view.
        idleUntil(() -> mineTab(main) != null
                && "小明".equals(((TextView) mineTab(main).findViewById(R.id.tv_login)).getText().toString()));
        View mine = mineTab(main);
        assertEquals(STUDENT_PHONE, ((TextView) mine.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("2", MyApplication.status);

        // The avatar entry must hand the profile it already loaded to the next screen as the
        // serializable "userInfo" extra, which is checked here by its nickname.
        click(mine.findViewById(R.id.iv_avatar));
        // getNextStartedActivity removes intents in the order they were started, so each click's
        // intent is taken before the next click.
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("小明", ((UserInfo) profile.getSerializableExtra("userInfo")).getUser_nick_name());
        click(mine.findViewById(R.id.line_payed));
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        // The default of -1 makes a missing "payPosition" extra fail, rather than pass as zero.
        assertEquals(2, orders.getIntExtra("payPosition", -1));
        click(mine.findViewById(R.id.ll_my_schedule));
        assertEquals(MyScheduleActivity.class.getName(), StandIns.nextScreen(main));
        click(mine.findViewById(R.id.ll_my_rights));
        assertEquals(FeedBackActivity.class.getName(), StandIns.nextScreen(main));
        click(mine.findViewById(R.id.ll_settings));
        assertEquals(SettingsActivity.class.getName(), StandIns.nextScreen(main));
    }

    @Test
    public void profileEditWarnsWithTheRemainingChangesAndSaves() throws Exception {
        loginToMain(STUDENT_PHONE, STUDENT_PASSWORD); // the home page sets the organisation whose schools are listed
        idleUntil(() -> "1".equals(MyApplication.organ_id));
        final PersonalInformationActivity screen = openProfile();

        // the grade picker lists GRADE_LIST's grades; the school comes back from ChooseSchoolActivity
        NumberPicker wheel = gradeWheel(screen);
        String[] grades = wheel.getDisplayedValues();
        // The last grade on the wheel is taken and checked against one fixed grade value, so the
        // stored-grade assertion below cannot pass by matching that value.
        String chosen = grades[grades.length - 1];
        assertNotEquals("四年级", chosen);
        pickGrade(screen, wheel, chosen);
        pickSchool(screen, "阳光小学");

        click(screen.findViewById(R.id.btn_save));
        // The warning quotes the number of changes still allowed (3 here); after confirming, the
        // stored count drops to 2.
        assertEquals("个人信息只能修改3次，确定保存吗？", dialogMessage());
        confirm();
        // The screen finishes only once the save request has completed, so the store is read after
        // this wait and not before.
        idleUntil(screen::isFinishing);

        // user reads the backend's record directly, so these assertions check what was saved, not
        // what the screen holds in memory.
        JsonObject saved = user(STUDENT_ID);
        assertEquals(chosen, saved.get("user_in_grade").getAsString());
        assertEquals("阳光小学", saved.get("user_in_school").getAsString());
        assertEquals(2, saved.get("remain_modify_times").getAsInt());
    }

    @Test
    public void profileWithEmptyFieldsClosesOnBackWithoutAsking() throws Exception {
        // The store is locked while it is changed because the backend serves the app's requests on
        // other threads. Removing the two optional fields before logging in makes the profile load
        // with them empty.
        synchronized (StandInBackend.store()) {
            user(STUDENT_ID).remove("user_hobby");
            user(STUDENT_ID).remove("user_home_address");
        }
        StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        PersonalInformationActivity screen = openProfile();
        click(screen.findViewById(R.id.iv_back));
        // isFinishing is checked straight after the click, with no idle and no confirm, so back
        // must close the screen at once without showing a dialog.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLastAllowedChangeLocksTheRequiredFields() throws Exception {
        synchronized (StandInBackend.store()) {
            // A remaining count of 1 makes this save the last allowed change.
            user(STUDENT_ID).addProperty("remain_modify_times", 1);
        }
        StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        PersonalInformationActivity screen = openProfile();
        assertTrue(screen.findViewById(R.id.et_name).isEnabled());
        ((EditText) screen.findViewById(R.id.et_name)).setText("李晓明");
        click(screen.findViewById(R.id.btn_save));
        // The count in the warning comes from the stored remaining count, here 1.
        assertEquals("个人信息只能修改1次，确定保存吗？", dialogMessage());
        confirm();
        idleUntil(screen::isFinishing);

        // A fresh screen reloads the profile from the backend. With no changes left, name, grade
        // and school come back disabled while the nickname stays editable.
        PersonalInformationActivity again = openProfile();
        assertEquals("李晓明", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
        assertFalse(again.findViewById(R.id.tv_grade).isEnabled());
        assertFalse(again.findViewById(R.id.tv_school).isEnabled());
        assertTrue(again.findViewById(R.id.et_nick_name).isEnabled());
    }

    @Test
    public void avatarFromTheAlbumIsCompressedUploadedAndShown() throws Exception {
        StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        // The value stored before the upload; the wait below ends only once the screen shows an
        // address that no longer ends with it.
        final String before = user(STUDENT_ID).get("user_headimg_url").getAsString();
        final PersonalInformationActivity screen = openProfile();
        StandIns.pickAvatarFromAlbum(screen, screen.findViewById(R.id.iv_avatar));

        // The screen's avatar address is a longer address ending with the stored value, so the two
        // are compared by suffix; null is tolerated while the profile is being refreshed.
        idleUntil(() -> {
            String url = profileOf(screen).getUser_headimg_url();
            return url != null && !url.endsWith(before);
        });
        String stored = user(STUDENT_ID).get("user_headimg_url").getAsString();
        assertNotEquals(before, stored);
        assertTrue(profileOf(screen).getUser_headimg_url().endsWith(stored));
        // the address shown serves the uploaded picture
        HttpURLConnection shown = (HttpURLConnection) new URL(profileOf(screen).getUser_headimg_url()).openConnection();
        assertEquals(200, shown.getResponseCode());
        assertEquals("image/jpeg", URLConnection.guessContentTypeFromStream(new BufferedInputStream(shown.getInputStream())));
    }

    // ------------------------------------------------------------------ helpers

    /** The Mine tab's view, once MainActivity has added it. */
    private static View mineTab(MainActivity main) {
        // Returns null until MainActivity has added the fragment; getView is also null before the
        // fragment's view is created, which lets the wait in the first test poll safely.
        MineFragemnt mine = fragment(main, MineFragemnt.class);
        return mine == null ? null : mine.getView();
    }

    /** The message of the latest dialog (an AlertDialog). */
    private static String dialogMessage() {
        // android.R.id.message is the AlertDialog's message view. If no dialog has been shown,
        // getLatestDialog gives null and this throws, which fails the test.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the profile screen as the Mine tab does and waits for the profile to be shown. */
    private static PersonalInformationActivity openProfile() throws Exception {
        // No "userInfo" extra is passed, so the field is filled only by the screen's own load
        // during setup; the wait ends once it is non-null.
        final PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        idleUntil(() -> profileOf(screen) != null);
        return screen;
    }

    private static UserInfo profileOf(PersonalInformationActivity screen) {
        // Reads the activity's private userInfo field by name.
        return ReflectionHelpers.getField(screen, "userInfo");
    }
}
