package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.ChooseSchoolActivity;
import io.dcloud.H516ADA4C.activity.FeedBackActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.MyOrderActivity;
import io.dcloud.H516ADA4C.activity.MyScheduleActivity;
import io.dcloud.H516ADA4C.activity.PersonalInformationActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.bean.SchooListBean;
import io.dcloud.H516ADA4C.fragment.MineFragemnt;
import io.dcloud.H516ADA4C.bean.UserInfo;

/** Jobs M1-M3: the Mine tab, editing the child's profile, changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    static final String STUDENT_PHONE = "13800000001";
    static final String STUDENT_PASSWORD = "123456";
    static final String STUDENT_ID = "1001";

    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandIns.stopBackend();
    }

    @Test
    public void mineTabShowsTheProfileAndOpensEachEntry() throws Exception {
        final MainActivity main = loginToMain();
        main.findViewById(R.id.rb_mine).performClick();
        idleUntil(() -> mineTab(main) != null
                && "小明".equals(((TextView) mineTab(main).findViewById(R.id.tv_login)).getText().toString()));
        View mine = mineTab(main);
        assertEquals(STUDENT_PHONE, ((TextView) mine.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("2", MyApplication.status);

        tap(mine.findViewById(R.id.iv_avatar));
        Intent profile = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonalInformationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("小明", ((UserInfo) profile.getSerializableExtra("userInfo")).getUser_nick_name());
        tap(mine.findViewById(R.id.line_payed));
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), orders.getComponent().getClassName());
        assertEquals(2, orders.getIntExtra("payPosition", -1));
        tap(mine.findViewById(R.id.ll_my_schedule));
        assertEquals(MyScheduleActivity.class.getName(), StandIns.nextScreen(main));
        tap(mine.findViewById(R.id.ll_my_rights));
        assertEquals(FeedBackActivity.class.getName(), StandIns.nextScreen(main));
        tap(mine.findViewById(R.id.ll_settings));
        assertEquals(SettingsActivity.class.getName(), StandIns.nextScreen(main));
    }

    @Test
    public void profileEditWarnsWithTheRemainingChangesAndSaves() throws Exception {
        loginToMain(); // the home page sets the organisation whose schools are listed
        idleUntil(() -> "1".equals(MyApplication.organ_id));
        final PersonalInformationActivity screen = openProfile();
        final TextView grade = (TextView) screen.findViewById(R.id.tv_grade);

        // the grade picker lists GRADE_LIST's grades; the school comes back from ChooseSchoolActivity
        idleUntil(() -> {
            tap(grade);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker wheel = find(picker.getWindow().getDecorView(), NumberPicker.class);
        String[] grades = wheel.getDisplayedValues();
        int chosen = grades.length - 1;
        assertNotEquals("四年级", grades[chosen]);
        wheel.setValue(chosen);
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        assertEquals(grades[chosen], grade.getText().toString());

        tap(screen.findViewById(R.id.tv_school));
        Intent chooseSchool = shadowOf(screen).getNextStartedActivity();
        final ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class, chooseSchool).setup().get();
        final ListView schoolList = (ListView) schools.findViewById(R.id.country_lvcountry);
        idleUntil(() -> schoolList.getAdapter() != null && schoolList.getAdapter().getCount() > 0);
        int sunshine = -1;
        for (int i = 0; i < schoolList.getAdapter().getCount(); i++) {
            if ("阳光小学".equals(((SchooListBean) schoolList.getAdapter().getItem(i)).getSchool_name())) {
                sunshine = i;
            }
        }
        schoolList.performItemClick(null, sunshine, sunshine);
        assertTrue(schools.isFinishing());
        shadowOf(screen).receiveResult(chooseSchool, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("阳光小学", ((TextView) screen.findViewById(R.id.tv_school)).getText().toString());

        tap(screen.findViewById(R.id.btn_save));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = (TextView) warning.findViewById(android.R.id.message);
        assertEquals("个人信息只能修改3次，确定保存吗？", message.getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(screen::isFinishing);

        JsonObject saved = user(STUDENT_ID);
        assertEquals(grades[chosen], saved.get("user_in_grade").getAsString());
        assertEquals("阳光小学", saved.get("user_in_school").getAsString());
        assertEquals(2, saved.get("remain_modify_times").getAsInt());
    }

    @Test
    public void theLastAllowedChangeLocksTheRequiredFields() throws Exception {
        synchronized (StandInBackend.store()) {
            user(STUDENT_ID).addProperty("remain_modify_times", 1);
        }
        StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        PersonalInformationActivity screen = openProfile();
        assertTrue(screen.findViewById(R.id.et_name).isEnabled());
        ((EditText) screen.findViewById(R.id.et_name)).setText("李晓明");
        tap(screen.findViewById(R.id.btn_save));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("个人信息只能修改1次，确定保存吗？",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(screen::isFinishing);

        PersonalInformationActivity again = openProfile();
        assertEquals("李晓明", ((EditText) again.findViewById(R.id.et_name)).getText().toString());
        assertFalse(again.findViewById(R.id.et_name).isEnabled());
        assertFalse(again.findViewById(R.id.tv_grade).isEnabled());
        assertFalse(again.findViewById(R.id.tv_school).isEnabled());
        assertTrue(again.findViewById(R.id.et_nick_name).isEnabled());
    }

    @Test
    public void avatarFromTheAlbumIsCompressedUploadedAndShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // an album app to pick from
        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(album, pick);
        File photo = new File(app.getCacheDir(), "album_photo.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);

        StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        final String before = user(STUDENT_ID).get("user_headimg_url").getAsString();
        final PersonalInformationActivity screen = openProfile();
        tap(screen.findViewById(R.id.iv_avatar));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = sources.getListView();
        items.performItemClick(items, 1, 1); // 从手机相册选择
        idleFor(500);
        Intent albumIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, albumIntent.getAction());
        shadowOf(screen).receiveResult(albumIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        idleUntil(() -> {
            String url = profileOf(screen).getUser_headimg_url();
            return url != null && !url.endsWith(before);
        });
        String stored = user(STUDENT_ID).get("user_headimg_url").getAsString();
        assertNotEquals(before, stored);
        assertTrue(profileOf(screen).getUser_headimg_url().endsWith(stored));
    }

    // ------------------------------------------------------------------ helpers

    /** A tap; ButterKnife's click listeners take the next tap only after the main looper has run. */
    static void tap(View view) {
        view.performClick();
        idleFor(1);
    }

    /** The Mine tab's view, once MainActivity has added it. */
    private static View mineTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragemnt) {
                return f.getView();
            }
        }
        return null;
    }

    /** Logs the student in and builds the MainActivity the login screen opened. */
    static MainActivity loginToMain() throws Exception {
        Activity login = StandIns.login(STUDENT_PHONE, STUDENT_PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Opens the profile screen as the Mine tab does and waits for the profile to be shown. */
    private static PersonalInformationActivity openProfile() throws Exception {
        final PersonalInformationActivity screen = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        idleUntil(() -> profileOf(screen) != null);
        return screen;
    }

    private static UserInfo profileOf(PersonalInformationActivity screen) {
        return ReflectionHelpers.getField(screen, "userInfo");
    }

    /** An account of the backend's data; change it only under the store's lock. */
    static JsonObject user(String userId) {
        for (JsonElement e : StandInBackend.store().data().getAsJsonArray("account_users")) {
            if (userId.equals(e.getAsJsonObject().get("user_id").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no user " + userId);
    }

    /** The view under root showing exactly this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type under root. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
