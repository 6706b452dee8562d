/*
 * Drives the account screens under Robolectric. Each test builds an activity, types into its
 * EditText fields and clicks its buttons, then checks what it produced: the next started intent,
 * the latest toast, values kept through SPUtils and MyApplication, the IM account in StandInIm,
 * and the account records in StandInBackend's store. Every SMS flow runs in the same order.
 * sendCode waits for the success toast, sms then reads the code the backend recorded for that
 * phone, and only then is the form submitted. The helpers at the end read the store under its lock
 * and hand back deep copies, so assertions never touch live records.
 */
package io.dcloud.H516ADA4C;

import static io.dcloud.H516ADA4C.StandIns.STUDENT_ID;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PASSWORD;
import static io.dcloud.H516ADA4C.StandIns.STUDENT_PHONE;
import static io.dcloud.H516ADA4C.StandIns.idleFor;
import static io.dcloud.H516ADA4C.StandIns.idleUntil;
import static io.dcloud.H516ADA4C.StandIns.login;
import static io.dcloud.H516ADA4C.StandIns.open;
import static io.dcloud.H516ADA4C.StandIns.record;
import static io.dcloud.H516ADA4C.StandIns.started;
import static io.dcloud.H516ADA4C.StandIns.startedOf;
import static io.dcloud.H516ADA4C.StandIns.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.netease.nimlib.sdk.StandInIm;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.StandInBackend;
import io.dcloud.H516ADA4C.activity.AppLicenseActivity;
import io.dcloud.H516ADA4C.activity.BindAccountNewActivity;
import io.dcloud.H516ADA4C.activity.EditPasswordActivity;
import io.dcloud.H516ADA4C.activity.EditeNickNameActivity;
import io.dcloud.H516ADA4C.activity.ForgetPasswordActivity;
import io.dcloud.H516ADA4C.activity.LoginMainActivity;
import io.dcloud.H516ADA4C.activity.MainActivity;
import io.dcloud.H516ADA4C.activity.RegisterActivity;
import io.dcloud.H516ADA4C.activity.SettingsActivity;
import io.dcloud.H516ADA4C.api.API;
import io.dcloud.H516ADA4C.util.SPUtils;
import io.dcloud.H516ADA4C.wxapi.WXEntryActivity;

/** Registration, the agreement, logins, nickname and avatar, passwords, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /** A seeded account that has no nickname yet. */
    private static final String NO_NICK = "13800000003";
    /**
     * A phone with no account at first. The registration and WeChat tests create its account, and
     * the refused registration asserts that user(NEW_PHONE) is still null afterwards.
     */
    private static final String NEW_PHONE = "13900000007";

    /**
     * The Robolectric application, used as the Context for SPUtils reads and for resolving string
     * ids in string().
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Rule
    public final TestRule backend = StandIns.backend();

    /**
     * Runs StandIns.serverToken before every test, ahead of any activity being built.
     */
    @Before
    public void setUp() throws Exception {
        StandIns.serverToken();
    }

    // ------------------------------------------------------------------ register screen

    @Test
    public void registerWithPhoneSmsCodeAndPasswordGoesOnToTheNickname() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and click
        // handlers exist before anything is typed.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        sendCode(register, NEW_PHONE);
        type(register, R.id.edt_register_code, sms(NEW_PHONE));
        type(register, R.id.edt_register_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();

        Intent next = started(register);
        assertEquals(EditeNickNameActivity.class.getName(), next.getComponent().getClassName());
        JsonObject user = user(NEW_PHONE);
        // The user_id extra handed to the nickname screen must be the one the backend assigned,
        // read back from the stored record. The accid saved in SPUtils must match that record too.
        assertEquals(user.get("user_id").getAsString(), next.getStringExtra("user_id"));
        assertEquals("abc123", user.get("password").getAsString());
        assertEquals(user.get("accid").getAsString(), SPUtils.getString(app, "accid", ""));
    }

    @Test
    public void registerRefusesAMissingOrMalformedPhoneARegisteredPhoneAndAWrongCode() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With the phone field empty, the refusal is read with no idling, so it is shown
        // synchronously by the screen itself.
        register.findViewById(R.id.btn_get_code).performClick();
        assertEquals(string(R.string.please_input_phone), ShadowToast.getTextOfLatestToast());
        // Ten digits give input_phone_error. Compare the seven-digit phone in the login test,
        // which gives phone_eleven instead.
        type(register, R.id.edt_register_mobile, "1380000000");
        register.findViewById(R.id.btn_get_code).performClick();
        assertEquals(string(R.string.input_phone_error), ShadowToast.getTextOfLatestToast());

        type(register, R.id.edt_register_mobile, STUDENT_PHONE);
        register.findViewById(R.id.btn_get_code).performClick();
        // A phone that already has an account is refused only once the backend answers, so this
        // toast is awaited rather than read at once.
        awaitToast(string(R.string.phone_registed));

        // Lets 3000 ms of looper time pass before the same screen asks for a code again.
        idleFor(3000);
        sendCode(register, NEW_PHONE);
        // wrongCode returns a code that differs from the one the backend sent to this phone.
        type(register, R.id.edt_register_code, wrongCode(NEW_PHONE));
        type(register, R.id.edt_register_password, "abc123");
        register.findViewById(R.id.btn_register).performClick();
        awaitToast("验证码错误");
        // A refused code creates no account and starts no screen.
        assertNull(user(NEW_PHONE));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void theUserAgreementOpensFromRegisterAndLoadsTheServersPage() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.ll_license).performClick();
        Intent next = shadowOf(register).getNextStartedActivity();
        final AppLicenseActivity license = open(next, AppLicenseActivity.class);
        final WebView page = (WebView) license.findViewById(R.id.wv_license);
        // The WebView loads after the activity is up, so the test polls until the shadow records a
        // URL. That URL must be API.BASE followed by the license page path.
        idleUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(API.BASE + "page/license.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void wechatLoginSaysWechatIsMissingAndWechatsReplyLeadsToBindingAPhone() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.iv_wx_login).performClick();
        // The tap is refused at once with no_wechat_install, because no WeChat app is present in
        // the test environment.
        assertEquals(string(R.string.no_wechat_install), ShadowToast.getTextOfLatestToast());

        // what WeChat hands back: an unknown code is refused and leads nowhere
        WXEntryActivity refused = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // onResp is called directly with the reply WeChat would send, here carrying a code the
        // backend does not know.
        refused.onResp(authorised("not-a-code"));
        awaitToast("invalid code");
        assertNull(shadowOf(refused).getNextStartedActivity());

        WXEntryActivity wechat = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        wechat.onResp(authorised("wx-code-1"));
        // A known code leads to BindAccountNewActivity, with the WeChat profile (province among
        // it) as extras. That intent then builds the binding screen.
        Intent next = started(wechat);
        assertEquals(BindAccountNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("浙江", next.getStringExtra("province"));
        BindAccountNewActivity bind = Robolectric.buildActivity(BindAccountNewActivity.class, next).setup().get();
        // Binding uses the same field ids and SMS flow as registration, but no password is typed.
        sendCode(bind, NEW_PHONE);
        type(bind, R.id.edt_register_code, sms(NEW_PHONE));
        bind.findViewById(R.id.btn_register).performClick();

        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        JsonObject user = user(NEW_PHONE);
        // The new account takes its openid and nickname from the WeChat profile. The user ends up
        // logged in to both the app and the IM under that account's ids.
        assertEquals("wx-openid-1", user.get("openid").getAsString());
        assertEquals("微信小红", user.get("user_nick_name").getAsString());
        assertEquals(user.get("user_id").getAsString(), MyApplication.user_id);
        assertEquals(user.get("accid").getAsString(), StandInIm.currentAccount());
    }

    // ------------------------------------------------------------------ login screen

    @Test
    public void passwordLoginStoresTheUserLogsInToTheImAndOpensMain() throws Exception {
        LoginMainActivity login = login(STUDENT_PHONE, STUDENT_PASSWORD);
        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(STUDENT_ID, MyApplication.user_id);
        assertEquals(STUDENT_ID, SPUtils.getString(app, "user_id", ""));
        assertEquals("", SPUtils.getString(app, "password", "")); // not kept on the device
        // xjz1001 is the seeded student's IM account, the same id the chat tests expect on lines
        // the student sends.
        assertEquals("xjz1001", StandInIm.currentAccount());
        // myUserInfo holds the profile as one string, so a check for the nickname inside it is
        // enough.
        assertTrue(SPUtils.getString(app, "myUserInfo", "").contains("小明"));
    }

    @Test
    public void loginRefusesAShortPhoneAndAWrongPassword() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // The login button stays disabled until both fields have text, and the taps below rely on
        // it being enabled.
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.edt_register_mobile, "1380000");
        type(login, R.id.edt_register_password, STUDENT_PASSWORD);
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
        login.findViewById(R.id.btn_login).performClick();
        // A seven-digit phone is refused synchronously with phone_eleven, before any request.
        assertEquals(string(R.string.phone_eleven), ShadowToast.getTextOfLatestToast());

        type(login, R.id.edt_register_mobile, STUDENT_PHONE);
        type(login, R.id.edt_register_password, "wrong-password");
        // Counting toasts before the click proves the backend's refusal is shown exactly once.
        // idleFor(100) gives a possible second toast time to appear.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        awaitToast("手机号或密码错误");
        idleFor(100);
        assertEquals(toasts + 1, ShadowToast.shownToastCount()); // the refusal's text, once
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login leaves MyApplication.user_id null or empty.
        assertTrue(TextUtils.isEmpty(MyApplication.user_id));
    }

    @Test
    public void smsCodeLoginOpensMain() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // tv_login_type switches the form to SMS-code login. That form reads edt_register_code
        // instead of the password field.
        login.findViewById(R.id.tv_login_type).performClick();
        sendCode(login, STUDENT_PHONE);
        type(login, R.id.edt_register_code, sms(STUDENT_PHONE));
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
        assertEquals(STUDENT_ID, MyApplication.user_id);
    }

    @Test
    public void smsCodeLoginRefusesAnUnregisteredPhoneAndAWrongCodeAndOffersTheCodeAgainAfterANetworkError() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.tv_login_type).performClick();
        // With the backend stopped, the code request ends in net_error. After 3000 ms the get-code
        // button must be enabled again so the user can retry.
        StandIns.stopBackend();
        type(login, R.id.edt_register_mobile, STUDENT_PHONE);
        login.findViewById(R.id.btn_get_code).performClick();
        awaitToast(string(R.string.net_error));
        idleFor(3000);
        assertTrue(login.findViewById(R.id.btn_get_code).isEnabled());
        StandIns.startBackend();
        // Once the backend is back, a token freshly issued by its store is saved as requestToken
        // before the next request.
        SPUtils.putString(app, "requestToken", StandInBackend.store().issueToken());

        type(login, R.id.edt_register_mobile, NEW_PHONE);
        login.findViewById(R.id.btn_get_code).performClick();
        // For SMS login an unregistered phone is refused, which is the opposite of the
        // registration rule.
        awaitToast(string(R.string.phone_no_registed));

        idleFor(3000);
        sendCode(login, STUDENT_PHONE);
        type(login, R.id.edt_register_code, wrongCode(STUDENT_PHONE));
        login.findViewById(R.id.btn_login).performClick();
        // A wrong code is refused synchronously with code_error. On the registration form, by
        // contrast, the refusal comes later and has to be awaited.
        assertEquals(string(R.string.code_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginWithoutANicknameAsksForOneAndThenOpensMain() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // NO_NICK logs in with password 111111. Because it has no nickname, it is sent to
        // EditeNickNameActivity and MyApplication.user_id is not set yet.
        type(login, R.id.edt_register_mobile, NO_NICK);
        type(login, R.id.edt_register_password, "111111");
        login.findViewById(R.id.btn_login).performClick();
        Intent next = started(login);
        assertEquals(EditeNickNameActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(TextUtils.isEmpty(MyApplication.user_id));

        EditeNickNameActivity nick = Robolectric.buildActivity(EditeNickNameActivity.class, next).setup().get();
        type(nick, R.id.et_nick_name, "小红");
        nick.findViewById(R.id.bt_start).performClick();

        assertEquals(MainActivity.class.getName(), started(nick).getComponent().getClassName());
        // The login completes only once the nickname is saved: user_id becomes 1003 and the IM
        // account xjz1003.
        assertEquals("1003", MyApplication.user_id);
        assertEquals("小红", user(NO_NICK).get("user_nick_name").getAsString());
        assertEquals("xjz1003", StandInIm.currentAccount());
    }

    @Test
    public void anAlbumPictureIsUploadedAsTheAvatar() throws Exception {
        // The nickname screen is built directly with user_id 1003, which is the NO_NICK account,
        // as the previous test shows.
        Intent intent = new Intent(app, EditeNickNameActivity.class).putExtra("user_id", "1003");
        EditeNickNameActivity nick = Robolectric.buildActivity(EditeNickNameActivity.class, intent).setup().get();
        StandIns.pickAvatarFromAlbum(nick, nick.findViewById(R.id.iv_avatar));

        awaitToast("上传成功");
        // The stored avatar path begins with upload/avatar/ followed by the user id and a dash.
        assertTrue(user(NO_NICK).get("user_headimg_url").getAsString().startsWith("upload/avatar/1003-"));
    }


    @Test
    public void forgotPasswordResetsItBySmsAndTheNewOneLogsIn() throws Exception {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPasswordActivity forget = open(next, ForgetPasswordActivity.class);
        sendCode(forget, STUDENT_PHONE);
        type(forget, R.id.edt_register_code, sms(STUDENT_PHONE));
        type(forget, R.id.edt_register_password, "newpass1");
        forget.findViewById(R.id.btn_login).performClick();
        // The reset screen finishes itself on success, so the test waits for isFinishing before
        // reading the toast.
        idleUntil(forget::isFinishing);
        assertEquals(string(R.string.pwd_access_and_login), ShadowToast.getTextOfLatestToast());

        // Logging in with the new password proves the reset reached the backend.
        login(STUDENT_PHONE, "newpass1");
        assertEquals(STUDENT_ID, MyApplication.user_id);
    }

    @Test
    public void changePasswordKeepsTheNewOne() throws Exception {
        changePassword(STUDENT_PASSWORD, "changed1", "changed1");
        awaitToast("修改密码成功");
        // The backend keeps the new password, while the device still stores none.
        assertEquals("changed1", user(STUDENT_PHONE).get("password").getAsString());
        assertEquals("", SPUtils.getString(app, "password", ""));
    }

    @Test
    public void changePasswordRefusesMismatchedPasswordsAndAWrongOldOne() throws Exception {
        // When the new and repeated passwords differ, the change is refused at once without a
        // request, as the immediate toast read shows.
        EditPasswordActivity edit = changePassword(STUDENT_PASSWORD, "changed1", "changed2");
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        idleFor(100); // ButterKnife takes a next click once the looper has run
        type(edit, R.id.et_password_old, "not-the-password");
        type(edit, R.id.et_password_again, "changed1");
        edit.findViewById(R.id.bt_yes).performClick();
        awaitToast("原密码错误");
        // A refused change leaves the backend's password as it was.
        assertEquals(STUDENT_PASSWORD, user(STUDENT_PHONE).get("password").getAsString());
    }


    @Test
    public void logoutClearsTheUserAndTheImAndOpensLogin() throws Exception {
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        withText(settings.getWindow().getDecorView(), "退出登录").performClick();
        // Gives the logout 600 ms of looper time to finish before its results are read.
        idleFor(600);

        assertEquals(LoginMainActivity.class.getName(), started(settings).getComponent().getClassName());
        assertNull(MyApplication.user_id);
        assertEquals("", SPUtils.getString(app, "user_id", ""));
        // Concatenating both values checks them together: the result is "" only when accid and
        // token are each empty.
        assertEquals("", SPUtils.getString(app, "accid", "") + SPUtils.getString(app, "token", ""));
        assertNull(StandInIm.currentAccount());
    }

    @Test
    public void anImLoginThatIsNoLongerValidForcesANewLogin() throws Exception {
        LoginMainActivity login = login(STUDENT_PHONE, STUDENT_PASSWORD);
        MainActivity main = open(started(login), MainActivity.class);
        // After StandInIm.kickOut, the test waits until the latest dialog is an AlertDialog.
        StandInIm.kickOut();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("登录信息已失效，请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The user data is already cleared while the dialog is showing, before its button is
        // pressed.
        assertNull(MyApplication.user_id);
        assertEquals("", SPUtils.getString(app, "user_id", ""));
        assertEquals("", SPUtils.getString(app, "accid", "") + SPUtils.getString(app, "token", ""));
        // Pressing the positive button starts LoginMainActivity from the main screen, which
        // startedOf checks after 100 ms of idling.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        startedOf(main, LoginMainActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** WeChat's answer to the login request: the user agreed, and this is the code. */
    private static SendAuth.Resp authorised(String code) {
        // ERR_OK marks the request as accepted by the user, so the code field is the only input
        // the app's handler has to check.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        return resp;
    }

    private String string(int id) {
        return app.getString(id);
    }

    /**
     * setText fires the field's text watchers, which is what enables the login button in the login
     * tests.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the phone, asks for the SMS code and waits until the screen has it. */
    private void sendCode(Activity screen, String phone) throws Exception {
        type(screen, R.id.edt_register_mobile, phone);
        screen.findViewById(R.id.btn_get_code).performClick();
        awaitToast(string(R.string.message_code_success));
    }

    private static void awaitToast(final String text) throws Exception {
        // Runs the looper until the latest toast has exactly this text. It returns at once if an
        // earlier toast with the same text is still the latest.
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the backend has sent to the phone (what the user reads off the message). */
    private static String sms(String phone) {
        // Holds the store's monitor while reading, so the read cannot interleave with other code
        // that locks the same store. It may only be called after a code was sent to the phone,
        // because otherwise get(phone) yields null.
        synchronized (StandInBackend.store()) {
            return StandInBackend.store().data().getAsJsonObject("account_sms_codes").get(phone).getAsString();
        }
    }

    /** A code that is not the one the backend has sent to the phone. */
    private static String wrongCode(String phone) {
        // A sent 000000 gives 111111, and any other sent code gives 000000, so the result never
        // equals the real code.
        return "000000".equals(sms(phone)) ? "111111" : "000000";
    }

    /** A copy of the backend's account with this phone, or null. */
    private static JsonObject user(String phone) {
        // deepCopy returns a snapshot, so later store changes do not alter what a test asserts on,
        // and edits to the copy leave the store untouched.
        synchronized (StandInBackend.store()) {
            JsonObject user = record("account_users", "phone", phone);
            return user == null ? null : user.deepCopy();
        }
    }

    /** Logs the student in and asks EditPasswordActivity to change the password. */
    private static EditPasswordActivity changePassword(String old, String fresh, String again) throws Exception {
        // The student logs in first with the seeded password. The three fields are then filled
        // independently, so callers can pass a wrong old password or a mismatched repeat.
        login(STUDENT_PHONE, STUDENT_PASSWORD);
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class).setup().get();
        type(edit, R.id.et_password_old, old);
        type(edit, R.id.et_password_new, fresh);
        type(edit, R.id.et_password_again, again);
        edit.findViewById(R.id.bt_yes).performClick();
        return edit;
    }
}
