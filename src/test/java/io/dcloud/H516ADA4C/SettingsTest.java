/*
 * Checks the settings area under Robolectric: the settings and about screens with their
 * navigation, the clearing of the image cache, feedback sending, and the version check that
 * MainActivity starts. Most screens are built directly; the version tests log in with loginToMain
 * and then run VersionService by hand through versionDialog. That helper drains the application's
 * started-activity queue until the update screen appears and builds it. Backend state is read and
 * changed under a lock on StandInBackend.store(), both to set up forced updates and to check kept
 * feedback and live tokens.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.loginToMain;
import static io.dcloud.H516ADA4C.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.AboutUsActivity;
import io.dcloud.H516ADA4C.activity.CompanyIntroActivity;
import io.dcloud.H516ADA4C.activity.CustomVersionDialogActivity;
import io.dcloud.H516ADA4C.activity.EditPasswordActivity;
import io.dcloud.H516ADA4C.activity.FeedBackActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.service.VersionService;
import io.dcloud.H516ADA4C.util.SPUtils;

/** Settings, clearing the cache, about us, feedback, the version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The Robolectric application: it gives the cache directory and the package name, and it holds
     * the queue of activities started from the application context, such as the installer and the
     * update screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule backend = StandIns.backend();

    @Test
    public void settingsShowTheVersionAndOpenPasswordAndAbout() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Some of the rows are filled by posted work, so the looper is run briefly before they are
        // read.
        idleFor(100);
        View root = settings.findViewById(android.R.id.content);
        assertEquals("设置", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(withText(root, "V1.0"));
        ((View) withText(root, "修改密码").getParent()).performClick();
        assertEquals(EditPasswordActivity.class.getName(), StandIns.nextScreen(settings));
        ((View) withText(root, "关于我们").getParent()).performClick();
        assertEquals(AboutUsActivity.class.getName(), StandIns.nextScreen(settings));
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsTheNewSize() throws Exception {
        // The test writes 3 × 1024 = 3072 bytes under picasso-cache, so the cache size is non-zero
        // and large enough to be shown in KB.
        File cached = new File(app.getCacheDir(), "picasso-cache/img.bin");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024]);
        out.close();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idleFor(100);
        View root = settings.findViewById(android.R.id.content);
        ViewGroup row = (ViewGroup) withText(root, "清除缓存").getParent();
        // Child 1 of the row is the text view that shows the cache size.
        TextView size = (TextView) row.getChildAt(1);
        String before = size.getText().toString();
        assertTrue(before, before.endsWith("KB"));
        // The file is already gone right after the click, so deleting it is synchronous. The toast
        // joins the label with the size from before the click.
        row.performClick();
        assertFalse(cached.exists());
        assertEquals("清除缓存" + before, ShadowToast.getTextOfLatestToast());
        // The size text is recomputed later, so the clock runs for a second before it must read
        // "0.0Byte".
        idleFor(1000);
        assertEquals("0.0Byte", size.getText().toString());
    }

    @Test
    public void aboutUsShowsTheVersionAndOpensTheIntroAndTheMarket() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        idleFor(100);
        View root = about.findViewById(android.R.id.content);
        assertNotNull(withText(root, "V1.0"));
        ((View) withText(root, "公司介绍").getParent()).performClick();
        assertEquals(CompanyIntroActivity.class.getName(), StandIns.nextScreen(about));
        ((View) withText(root, "给我们评分").getParent()).performClick();
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());
    }

    @Test
    public void feedbackRefusesAnEmptyMessageAndKeepsASentOne() throws Exception {
        // Feedback is sent with the logged-in user's id, so a login is needed.
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        idleFor(100);
        EditText text = (EditText) feedback.findViewById(R.id.et_feed_back);
        View send = feedback.findViewById(R.id.tvRightTitle);

        // Whitespace-only input counts as empty, so the text is trimmed before the check.
        text.setText("   ");
        send.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        text.setText("希望增加夜间模式");
        send.performClick();
        idleUntil(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The backend serves requests on other threads, so its data is only read while holding the
        // store's lock.
        synchronized (StandInBackend.store()) {
            JsonArray kept = StandInBackend.store().data().getAsJsonArray("mine_feedback");
            assertEquals(1, kept.size());
            assertEquals(STUDENT_ID, kept.get(0).getAsJsonObject().get("user_id").getAsString());
            assertEquals("希望增加夜间模式", kept.get(0).getAsJsonObject().get("content").getAsString());
        }
    }

    @Test
    public void mainScreenOffersTheNewerVersionThatMayBeDeclined() throws Exception {
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        CustomVersionDialogActivity update = versionDialog(main);
        // updaterDialog is private to the update screen, so it is read by reflection.
        Dialog dialog = ReflectionHelpers.getField(update, "updaterDialog");
        assertNotNull(withText(dialog.getWindow().getDecorView(), "1. 新增小记者成长记录\n2. 修复已知问题"));
        assertTrue(shadowOf(dialog).isCancelable());
        // Declining finishes only the update screen; the main screen stays.
        dialog.findViewById(R.id.btn_cancel).performClick();
        idleFor(10);
        assertTrue(update.isFinishing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDeclinedAndDownloadsTheUpdateToInstall() throws Exception {
        // Every version record is marked forced before login, so the check made after login sees
        // force_update = "1" whichever version it picks.
        synchronized (StandInBackend.store()) {
            for (JsonElement v : StandInBackend.store().data().getAsJsonArray("mine_app_versions")) {
                v.getAsJsonObject().addProperty("force_update", "1");
            }
        }
        MainActivity main = loginToMain(STUDENT_PHONE, STUDENT_PASSWORD);
        Dialog dialog = ReflectionHelpers.getField(versionDialog(main), "updaterDialog");
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_update).getVisibility());

        dialog.findViewById(R.id.btn_update).performClick();
        final Intent[] install = new Intent[1];
        // The download runs in the background and the install intent is started from the
        // application context, so the test polls the application's queue rather than the
        // activity's.
        idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void aStaleServerTokenIsRenewedAndTheCheckRetried() throws Exception {
        Activity login = login(STUDENT_PHONE, STUDENT_PASSWORD);
        Intent next = shadowOf(login).getNextStartedActivity();
        // The token is overwritten after login but before MainActivity starts, so the version
        // check goes out with a token the server rejects.
        SPUtils.putString(app, "requestToken", "expired-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        versionDialog(main);
        String renewed = SPUtils.getString(app, "requestToken", "");
        assertNotEquals("expired-token", renewed);
        boolean live = false;
        // The renewed token must be one the backend accepts right now; the loop ORs together a
        // match against each live token.
        for (String token : StandInBackend.store().liveTokens()) {
            live |= token.equals(renewed);
        }
        assertTrue(live);
    }

    /** Runs the version service MainActivity started and opens the update screen it asks for. */
    private CustomVersionDialogActivity versionDialog(MainActivity main) throws Exception {
        // MainActivity queues VersionService during setup but Robolectric does not run it, so it
        // is built here and given startCommand with flags 0 and startId 1.
        Intent check = shadowOf(main).getNextStartedService();
        assertEquals(VersionService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(VersionService.class, check).create().startCommand(0, 1);
        final Intent[] shown = new Intent[1];
        idleUntil(() -> {
            Intent started;
            // Other activities may be queued ahead of the update screen, so each poll drains the
            // whole queue and keeps only the intent for CustomVersionDialogActivity.
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (CustomVersionDialogActivity.class.getName().equals(started.getComponent().getClassName())) {
                    shown[0] = started;
                }
            }
            return shown[0] != null;
        });
        return Robolectric.buildActivity(CustomVersionDialogActivity.class, shown[0]).setup().get();
    }
}
