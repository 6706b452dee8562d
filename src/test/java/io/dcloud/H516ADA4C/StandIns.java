/*
 * Gives the app's Robolectric tests a backend that is started fresh before each test, and a way to
 * wait for its replies by turning the main looper until a condition holds. It also provides the
 * look-ups that tests share for screens, views, dialogs and the backend's JSON store. The login
 * helpers build on each other: serverToken stores a token, login drives LoginMainActivity and
 * waits for the user id and the IM login, loginToMain builds the screen that the login opened, and
 * loginToHome also waits for the home's media. The backend's port is chosen once per process and
 * kept in a system property, so every later test reuses it. The store is shared with the backend's
 * threads, so its readers lock on it.
 */
package io.dcloud.H516ADA4C;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.demo.DemoCache;
import com.netease.nimlib.sdk.StandInIm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.ChooseSchoolActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.bean.SchooListBean;
import io.dcloud.H516ADA4C.fragment.MainFragment;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.util.volleyutil.VolleyUtils;

/**
 * Test support: the stand-in backend on a free local port (API.BASE follows the "xjz.api.base"
 * setting, which must be set before API is first loaded), waiting on the main looper for its
 * replies, and the screen, view and data look-ups that the tests share.
 */
public final class StandIns {

    /** 1001 (seed/account.json): 李小明, nickname 小明, a little reporter of media 1 with a complete profile. */
    public static final String STUDENT_PHONE = "13800000001";
    public static final String STUDENT_PASSWORD = "123456";
    /**
     * The user id that user() and noticeReadBy() take for the account that STUDENT_PHONE logs
     * into.
     */
    public static final String STUDENT_ID = "1001";
    /** 1002: 王老师 (王芳), the lesson room's teacher; no guardian, school or grade. */
    public static final String TEACHER_PHONE = "13800000002";
    public static final String TEACHER_PASSWORD = "654321";

    /**
     * Only static helpers; never instantiated.
     */
    private StandIns() {
    }

    /** A fresh backend before each test and its end after it: {@code @Rule public final TestRule backend = StandIns.backend();} */
    public static TestRule backend() {
        // ExternalResource runs before() ahead of each test body and after() once the test ends,
        // even when the test fails, so no test sees data that an earlier test changed.
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startBackend();
            }

            @Override
            protected void after() {
                stopBackend();
            }
        };
    }

    /** Starts a fresh backend (its data seeded anew) at the port API.BASE names; backend() does before each test. */
    public static void startBackend() throws IOException {
        // each test's backend is a new server on the same port: no HTTP connection is kept for reuse
        // (one kept from the last test's server would fail the first request of the next)
        System.setProperty("http.keepAlive", "false");
        // The port is chosen only on the first start in the process and then kept, because
        // API.BASE reads the property once and later starts must bind the same port.
        if (System.getProperty("xjz.api.base") == null) {
            // Port 0 makes the OS pick a free port; the socket is closed when the try ends, which
            // leaves the port for the backend to bind.
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("xjz.api.base", "http://localhost:" + socket.getLocalPort() + "/");
            }
        }
        // Any server still running is stopped first, so the new one starts on the port only after
        // a stop.
        StandInBackend.stop();
        StandInBackend.start(StandInBackend.configuredPort());
        // ButterKnife's click debouncer is static: a test that ended between a click and the
        // looper's next turn must not leave the next test's clicks switched off
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Stops the backend after cancelling the app's requests still in flight, so that no late reply
     * reaches the next test (the app's request queue lives as long as the process).
     */
    public static void stopBackend() {
        // The private static queue is read by reflection; it is null when the app has built no
        // queue yet in this process, and then there is nothing to cancel.
        RequestQueue queue = ReflectionHelpers.getStaticField(VolleyUtils.class, "queue");
        if (queue != null) {
            // The filter accepts every request, so all pending requests are cancelled, and Volley
            // delivers no response for a cancelled request.
            queue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
        StandInBackend.stop();
    }

    /** Runs the main looper until the condition holds: replies come back on it. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // A wall-clock limit of 10 seconds; the condition is checked before any idling, so one
        // that already holds returns at once.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Replies come from other threads that post to the main looper; idle runs what has
            // arrived, and the short sleep gives those threads time before the condition is
            // checked again.
            idle();
            Thread.sleep(10);
        }
    }

    /** Lets the given time pass on the main looper (postDelayed work runs). */
    public static void idleFor(long millis) {
        // This advances the looper's own clock, not the wall clock: idleFor(500) runs tasks posted
        // with delays of up to 500 ms without waiting half a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen that the activity started last, or null. */
    public static String nextScreen(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call gives the screen
        // started after it; the intent must name a component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Stores a server token as the splash does (GET_SERVER_TOKEN), unless one is stored. */
    public static void serverToken() {
        Context app = RuntimeEnvironment.getApplication();
        // The empty default makes a missing token and an empty one the same, so a token already
        // stored is never replaced.
        if (TextUtils.isEmpty(SPUtils.getString(app, "requestToken", ""))) {
            SPUtils.putString(app, "requestToken", StandInBackend.store().issueToken());
        }
    }

    /**
     * Logs in through the real LoginMainActivity with phone and password (an account of
     * seed/account.json that has a nickname) and waits until MyApplication.user_id is set and the
     * IM login has succeeded. Returns the login screen (its next screen is MainActivity).
     */
    public static LoginMainActivity login(String phone, String password) throws Exception {
        serverToken();
        final LoginMainActivity screen = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.edt_register_mobile)).setText(phone);
        ((EditText) screen.findViewById(R.id.edt_register_password)).setText(password);
        // The cached account is cleared before the tap, so the wait below cannot succeed on an
        // account left by an earlier login.
        DemoCache.clear();
        screen.findViewById(R.id.btn_login).performClick();
        // Both conditions are needed: user_id shows that the app's login reply arrived, and a
        // cached account equal to the IM account shows that the IM login has completed.
        idleUntil(() -> !TextUtils.isEmpty(MyApplication.user_id) && DemoCache.getAccount() != null
                && DemoCache.getAccount().equals(StandInIm.currentAccount()));
        return screen;
    }

    /** The home as a returning user opens it: no area chosen yet in this process, this version's first-use guide seen. */
    public static void guideSeen() throws Exception {
        // currentArea is static and so outlives each test in the process; clearing it makes the
        // home behave as if no area had been chosen yet.
        MainFragment.currentArea = null;
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.putBoolean(app, "functionGuide", true);
        // Storing the installed versionCode under the key the app reads, spelling included, makes
        // the guide count as seen for this version.
        SPUtils.putInt(app, "appVeersionCode", app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
    }

    /** Logs in and drops the screens that the login started. */
    public static void loggedIn(String phone, String password) throws Exception {
        login(phone, password);
        // The empty body is intended: each call removes one started intent, so the loop ends when
        // the application's queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drained
        }
    }

    /** Logs in and builds the MainActivity that the login screen opened. */
    public static MainActivity loginToMain(String phone, String password) throws Exception {
        // open asserts that the intent the login screen started targets MainActivity before it
        // builds that screen.
        return open(shadowOf(login(phone, password)).getNextStartedActivity(), MainActivity.class);
    }

    /** As loginToMain, once the home page shows the user's media (organisation 1's 少年记者站). */
    public static MainActivity loginToHome(String phone, String password) throws Exception {
        MainActivity main = loginToMain(phone, password);
        TextView media = main.findViewById(R.id.tv_chosen_paper);
        // Waits for both the text of the media view and organ_id, so the test goes on only once
        // the home has shown organisation 1.
        idleUntil(() -> "少年记者站".equals(media.getText().toString()) && "1".equals(MyApplication.organ_id));
        return main;
    }

    // ------------------------------------------------------------------ the main looper and screens

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, then the main looper's turn (ButterKnife's clicks open again after it). */
    public static void click(View view) {
        // ButterKnife's debouncer turns clicks off until a task it posts has run; idling runs that
        // task, so the next click is not ignored.
        view.performClick();
        idle();
    }

    /** Taps the positive button of the latest dialog (an AlertDialog). */
    public static void confirm() {
        // Fails with a clear assertion when no dialog was shown; the cast then requires the latest
        // dialog to be a support AlertDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Gives the host an album app and a picture in it, taps the screen's avatar, chooses
     * 从手机相册选择 and hands the picture back as the album would.
     */
    public static void pickAvatarFromAlbum(Activity screen, View avatar) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted in advance so that the avatar flow goes straight to its dialog instead of asking
        // for permissions.
        shadowOf((Application) app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity with an ACTION_PICK filter for images, so the app's pick intent
        // resolves to a handler.
        ComponentName album = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(album);
        IntentFilter pick = new IntentFilter(Intent.ACTION_PICK);
        pick.addCategory(Intent.CATEGORY_DEFAULT);
        pick.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(album, pick);
        // Writes a 64 by 64 RGB PNG into the cache directory and reports external storage as
        // mounted, so that the app can read the picture it is handed.
        File photo = new File(app.getCacheDir(), "album_photo.png");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", photo);

        click(avatar);
        // The latest toast's text is the failure message, so a test that fails here shows what the
        // app said instead of opening the dialog.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 is the dialog's second item; the list view itself is passed in as the clicked
        // view.
        items.performItemClick(items, 1, 1); // 从手机相册选择
        // Lets delayed work run on the looper clock before the pick intent is looked for.
        idleFor(500);
        Intent albumIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, albumIntent.getAction());
        // Returns RESULT_OK with a file Uri of the PNG as the data, as a picker would return a
        // chosen picture.
        shadowOf(screen).receiveResult(albumIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    /** Runs the main looper until the activity starts another screen, and returns its intent. */
    public static Intent started(Activity from) throws Exception {
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it and
        // the next line can still return it.
        idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** The first screen of the given class that the activity started (those before it are passed over). */
    public static Intent startedOf(Activity activity, Class<?> screen) {
        Intent next;
        // Intents of other classes are removed as the loop passes them and cannot be read
        // afterwards.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** Checks that the intent opens the screen of the type and builds that screen with it. */
    public static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, with the intent as
        // the one it was started with.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the activity starts a screen, checks its class and builds it. */
    public static <T extends Activity> T openNext(Activity from, Class<T> type) throws Exception {
        return open(started(from), type);
    }

    /** The first fragment of the type that the screen holds, or null. */
    public static <T> T fragment(FragmentActivity screen, Class<T> type) {
        // Only fragments added to this manager are listed; a fragment nested inside another
        // fragment is not found.
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ views

    /** The text of the screen's text view, or "" when the screen has no such view. */
    public static String text(Activity screen, int id) {
        View view = screen.findViewById(id);
        // A missing view gives an empty string, but a view that is not a TextView makes the cast
        // throw.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        // Unlike the Activity form, a missing view throws here instead of giving an empty string.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of the type under root, depth first (shown or not). */
    public static <T extends View> T findFirst(View root, Class<T> type) {
        // The root itself is tested first, then its children in order, so the result is the first
        // match in depth-first pre-order.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findFirst(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text view under root showing exactly this text (shown or not), or null. */
    public static View withText(View root, String text) {
        // The comparison is on toString and is exact: no trimming, and spans are ignored.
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

    /** The shown text view (visible within the root) with exactly this text, or null. */
    public static View shownText(View view, String text) {
        // A view that is invisible or gone cuts off its whole subtree; only views from the given
        // root downwards are checked, not its ancestors.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (a RecyclerView child) that shows the text. */
    public static View row(View root, String text) {
        View view = shownText(root, text);
        assertNotNull("nothing shows " + text, view);
        // Climbs from the matching text view until its parent is the RecyclerView, so a text
        // inside a nested layout gives the whole row item.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    public static String texts(Activity activity) {
        // Searches the activity's whole window, including views outside its content layout.
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the shown text views, in order, each in brackets. */
    public static String texts(View view) {
        // Views showing A and then B give " [A] [B]", with a leading space before each bracket.
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing, but children of a visible non-text view are still visited.
        if (view instanceof TextView && !TextUtils.isEmpty(((TextView) view).getText())) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    // ------------------------------------------------------------------ the child's profile forms

    /** Taps the form's grade field (again while the grades are still loading) until its wheel shows. */
    public static NumberPicker gradeWheel(final Activity form) throws Exception {
        // A one-element array lets the lambda hand the wheel out, since captured locals must be
        // effectively final.
        final NumberPicker[] wheel = new NumberPicker[1];
        idleUntil(() -> {
            // Tapped again on each attempt because a tap made while the grades are still loading
            // may open no dialog.
            click(form.findViewById(R.id.tv_grade));
            Dialog latest = ShadowDialog.getLatestDialog();
            // The wheel is stored inside the condition, so it is kept from the same look-up that
            // proved it exists.
            return latest != null && latest.isShowing()
                    && (wheel[0] = findFirst(latest.getWindow().getDecorView(), NumberPicker.class)) != null;
        });
        return wheel[0];
    }

    /** Opens the form's grade wheel, turns it to the grade and confirms it. */
    public static void pickGrade(Activity form, String grade) throws Exception {
        pickGrade(form, gradeWheel(form), grade);
    }

    /** Turns the form's open grade wheel to the grade and confirms it. */
    public static void pickGrade(Activity form, NumberPicker wheel, String grade) {
        // The index in the displayed values is used as the value, which matches only when the
        // wheel's values start at 0; a grade it does not list gives -1.
        wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(grade));
        // The confirm button is looked up by its text in the dialog's window, so the dialog must
        // show that exact label.
        withText(wheel.getRootView(), "确定").performClick();
        assertEquals(grade, text(form, R.id.tv_grade));
    }

    /** Picks the school in the ChooseSchoolActivity that the form's school field opens, and hands it back. */
    public static void pickSchool(Activity form, String school) throws Exception {
        click(form.findViewById(R.id.tv_school));
        // Taking the pick intent here both checks that the field started the chooser and keeps the
        // intent needed to hand back the result.
        Intent pick = shadowOf(form).getNextStartedActivity();
        ChooseSchoolActivity chooser = open(pick, ChooseSchoolActivity.class);
        ListView list = schoolList(chooser);
        int at = schoolNames(list).indexOf(school);
        // The click carries no view, only the position of the school in the adapter.
        list.performItemClick(null, at, at);
        assertTrue(chooser.isFinishing());
        // Robolectric does not pass a finished activity's result back on its own, so the chooser's
        // code and intent are handed to the form by hand.
        shadowOf(form).receiveResult(pick, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals(school, text(form, R.id.tv_school));
    }

    /** The chooser's school list, once it has schools. */
    public static ListView schoolList(ChooseSchoolActivity chooser) throws Exception {
        ListView list = chooser.findViewById(R.id.country_lvcountry);
        // Waits until the schools have arrived and the adapter has at least one of them.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * Names come in adapter order, so the index of a name is the position to click; every item
     * must be a SchooListBean.
     */
    public static List<String> schoolNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((SchooListBean) list.getAdapter().getItem(i)).getSchool_name());
        }
        return names;
    }

    // ------------------------------------------------------------------ the backend's data

    /** The record of the backend's table whose field has the value, or null; change it only under the store's lock. */
    public static JsonObject record(String table, String field, String value) {
        // The lock is the store object itself, which the backend shares; the element returned is
        // the one held in the store's array, so changing it changes the backend's data.
        synchronized (StandInBackend.store()) {
            for (JsonElement e : StandInBackend.store().data().getAsJsonArray(table)) {
                // Values are compared by their string form, so a numeric field of 1001 matches the
                // value "1001".
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** The backend's account of the user; change it only under the store's lock. */
    public static JsonObject user(String userId) {
        // Unlike record, a missing user fails the test with its id instead of giving null.
        JsonObject user = record("account_users", "user_id", userId);
        if (user == null) {
            throw new AssertionError("no user " + userId);
        }
        return user;
    }

    /** Whether the backend has the notice marked read by the user. */
    public static boolean noticeReadBy(String noticeId, String userId) {
        synchronized (StandInBackend.store()) {
            // The notice must exist, and read_by is expected to hold the ids of its readers as
            // strings.
            for (JsonElement reader : record("mine_notices", "notice_id", noticeId).getAsJsonArray("read_by")) {
                if (userId.equals(reader.getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }
}
