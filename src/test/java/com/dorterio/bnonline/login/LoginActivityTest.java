/*
 * Tests of LoginActivity, opened by tapping the Person tab while logged out. They cover password
 * login, SMS-code login with its countdown, a new phone setting a password, picture-code
 * challenges, WeChat binding, and a session the server has ended. Any account a test needs is
 * registered first through the app's API, using a phone number no other test uses. Each next
 * screen is built from the intent the previous one started, because Robolectric only records that
 * intent. Success is judged by the login screen finishing and by the session and user kept in
 * MpApplication.
 */
package com.dorterio.bnonline.login;

import android.content.Intent;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.WelcomeActivity;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.ui.BindingPhoneActivity;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.login.ui.PasswordNewActivity;
import com.dorterio.bnonline.login.ui.RegActivity;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.sharesdk.framework.Platform;

import static android.os.Looper.getMainLooper;
import static com.dorterio.bnonline.login.Flow.app;
import static com.dorterio.bnonline.login.Flow.tap;
import static com.dorterio.bnonline.login.Flow.text;
import static com.dorterio.bnonline.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LoginActivity, reached from the Person tab while logged out: password, SMS-code and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set by loginScreen, so that a test can check the Person tab after the login screen has
     * finished.
     */
    private MainActivity mMain;

    /** The login screen as a logged-out user opens it: tapping the Person tab. */
    private LoginActivity loginScreen() {
        mMain = Flow.main();
        // Index 2 is the Person tab; tapping it while logged out starts the login screen.
        Flow.tapTab(mMain, 2);
        return Flow.open(Flow.next(mMain));
    }

    @Test
    public void passwordLoginKeepsSessionAndShowsPersonTab() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_login_username, Backend.PHONE);
        type(login, R.id.et_login_password, Backend.PASSWORD);
        // The eye icon switches the password field to the visible-password input type.
        tap(login, R.id.iv_login_password_visible);
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_login_password)).getInputType());

        tap(login, R.id.bt_login_login);
        // Finishing is the sign of success; the token and the user are read only after it.
        Backend.loopUntil(login::isFinishing);
        assertNotNull(app().getToken().accessToken);
        assertEquals(Backend.PHONE, app().getUser_2().mobile);
        // LoginEvent(true) takes Main to the Person tab, filled for the user
        Backend.loopUntil(() -> mMain.findViewById(R.id.person_name) != null
                && "明明".equals(text(mMain, R.id.person_name)));
    }

    @Test
    public void wrongPasswordShowsServerMessageAndUnknownPhoneOffersRegistration() {
        // The account exists, so a wrong password draws the server's message instead of the
        // registration offer.
        Flow.newAccount("15012340011", "abc12345");
        LoginActivity login = loginScreen();
        type(login, R.id.et_login_username, "15012340011");
        type(login, R.id.et_login_password, "wrong1234");
        tap(login, R.id.bt_login_login);
        Flow.waitToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertNull(app().getToken());

        // The password field still holds "wrong1234". A phone that was never registered makes the
        // app ask through a dialog, and its positive button opens RegActivity.
        type(login, R.id.et_login_username, "15012340001");
        tap(login, R.id.bt_login_login);
        Flow.confirm(login.getString(R.string.login_dialog_msg1));
        assertEquals(RegActivity.class.getName(), Flow.next(login).getComponent().getClassName());
    }

    @Test
    public void smsCodeLoginWithCountdown() {
        String phone = "15012340002";
        Flow.newAccount(phone, "abc12345");
        LoginActivity login = loginScreen();
        // The radio button tapped here switches the screen to SMS-code login.
        tap(login, R.id.login_rb_f);
        type(login, R.id.et_login_username, phone);
        tap(login, R.id.bt_login_ph_verify);
        Flow.waitToast("验证码已发送");
        Button get = login.findViewById(R.id.bt_login_ph_verify);
        assertFalse(get.isEnabled());
        // While counting down, the button shows the seconds left, such as "59s", and stays
        // disabled.
        assertTrue(get.getText().toString().matches("\\d+s"));
        // The main looper is moved 61 seconds ahead; the test treats this as past the whole
        // countdown, after which the button is enabled again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(get.isEnabled());

        // Flow.sms waits until the server has recorded a code for the phone, then reads it.
        type(login, R.id.et_login_ph_verify, Flow.sms(phone));
        tap(login, R.id.bt_login_login);
        Backend.loopUntil(login::isFinishing);
        assertEquals(phone, app().getUser_2().mobile);
    }

    @Test
    public void smsCodeLoginOfNewPhoneSetsPasswordAndLogsIn() {
        // Never registered, so the SMS login leads to a confirmation dialog and then to the
        // set-password screen.
        String phone = "15012340003";
        LoginActivity login = loginScreen();
        tap(login, R.id.login_rb_f);
        type(login, R.id.et_login_username, phone);
        tap(login, R.id.bt_login_ph_verify);
        Flow.waitToast("验证码已发送");
        type(login, R.id.et_login_ph_verify, Flow.sms(phone));
        tap(login, R.id.bt_login_login);
        Flow.confirm(login.getString(R.string.login_dialog_msg2));

        Intent intent = Flow.next(login);
        // 2 is the Person tab's index; the default of 0 would show that the extra is missing.
        assertEquals(2, intent.getIntExtra("source_tab", 0));
        PasswordNewActivity password = Flow.open(intent);
        type(password, R.id.et_vp_username, "new12345");
        // The same value is typed into both fields, so they match.
        type(password, R.id.et_vp_ph_verify, "new12345");
        tap(password, R.id.bt_vp_next);
        Backend.loopUntil(password::isFinishing);
        assertEquals(phone, app().getUser_2().mobile);
        // LoginEvent(true) takes Main to the Person tab
        Backend.loopUntil(() -> mMain.findViewById(R.id.person_phone_iv) != null
                && text(mMain, R.id.person_phone_iv).endsWith("0003"));
    }

    /** After repeated wrong passwords the server asks for a picture code; the typed one passes. */
    @Test
    public void pictureCodeChallengeLetsLoginPass() {
        String phone = "15012340010";
        Flow.newAccount(phone, "abc12345");
        LoginActivity login = loginScreen();
        type(login, R.id.et_login_username, phone);
        type(login, R.id.et_login_password, "wrong1234");
        // Every round gives the same toast text, so each one waits for the toast count to rise
        // rather than for the text, which would match at once.
        for (int i = 0; i < 3; i++) {
            int shown = ShadowToast.shownToastCount();
            tap(login, R.id.bt_login_login);
            Backend.loopUntil(() -> ShadowToast.shownToastCount() > shown);
            assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        }
        type(login, R.id.et_login_password, "abc12345");
        // The fourth try uses the right password, but the server now wants a picture code first,
        // and a hint toast is shown.
        tap(login, R.id.bt_login_login);
        PicCodeDialog dialog = Flow.waitDialog(PicCodeDialog.class);
        assertEquals(login.getString(R.string.login_verfi_pc_hint), ShadowToast.getTextOfLatestToast());
        Flow.solve(dialog, true);
        Backend.loopUntil(login::isFinishing);
        assertEquals(phone, app().getUser_2().mobile);
    }

    /** The picture-code branch of the SMS request: a wrong code asks again, the right one sends the SMS. */
    @Test
    public void pictureCodeBranchResendsSmsRequest() {
        String phone = "15012340004";
        LoginRequest request = new LoginRequest();
        request.setDeviceNo("other-device");
        request.setUserName(phone);
        // Five code requests from another device for this phone are what this test relies on to
        // send the app's next request into the picture-code branch.
        for (int i = 0; i < 5; i++) {
            CodeModel sent = Flow.api().getMobileCode(Flow.json(request)).blockingFirst();
            assertTrue(sent.isSuccess());
        }
        // Kept so the test can show afterwards that a new SMS code was issued.
        String before = Backend.server().lastSmsCode(phone);
        LoginActivity login = loginScreen();
        tap(login, R.id.login_rb_f);
        type(login, R.id.et_login_username, phone);
        tap(login, R.id.bt_login_ph_verify);
        // With false, solve types the shown code plus one, kept to four digits (for example 0419
        // becomes 0420 and 9999 becomes 0000), so it never matches; the dialog is then shown
        // again.
        Flow.solve(Flow.waitDialog(PicCodeDialog.class), false);
        Flow.waitToast(login.getString(R.string.login_error_msg_er));
        Flow.solve(Flow.waitDialog(PicCodeDialog.class), true);
        Flow.waitToast("验证码已发送");
        assertFalse(before.equals(Backend.server().lastSmsCode(phone)));
        // The disabled button shows that the countdown started after the SMS was sent.
        assertFalse(((Button) login.findViewById(R.id.bt_login_ph_verify)).isEnabled());
    }

    /** An unbound WeChat account binds a phone by SMS code and is logged in; then logs in directly. */
    @Test
    public void weChatLoginBindsPhoneThenLogsIn() {
        // Sets the WeChat openid this login returns; it is cleared in finally so later tests do
        // not inherit it.
        System.setProperty(Platform.PROP_OPENID, "wx-openid-test-0004");
        try {
            LoginActivity login = loginScreen();
            tap(login, R.id.tv_we_chat_login);
            Intent intent = Flow.next(login);
            assertEquals(BindingPhoneActivity.class.getName(), intent.getComponent().getClassName());
            // The openid is passed on so that the binding screen can link it to the phone.
            assertEquals("wx-openid-test-0004", intent.getStringExtra("open_id"));

            BindingPhoneActivity bind = Flow.open(intent);
            String phone = "15012340005";
            type(bind, R.id.et_phone_number, phone);
            tap(bind, R.id.btn_get_verification_code);
            Flow.waitToast("验证码已发送");
            type(bind, R.id.et_verification_code, Flow.sms(phone));
            tap(bind, R.id.btn_binding);
            Backend.loopUntil(bind::isFinishing);
            assertEquals(phone, app().getUser_2().mobile);

            // After the session is dropped, the same openid is now bound, so WeChat login finishes
            // without opening the binding screen.
            app().clear();
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            tap(again, R.id.tv_we_chat_login);
            Backend.loopUntil(again::isFinishing);
            assertEquals(phone, app().getUser_2().mobile);
        } finally {
            System.clearProperty(Platform.PROP_OPENID);
        }
    }

    /** A session the server no longer knows gets 403 at the next start: cleared, login opened. */
    @Test
    public void expiredSessionClearsAndOpensLogin() {
        Backend.signIn();
        String token = app().getToken().accessToken;
        // Logging out through the API ends the session on the server while the app still keeps its
        // token.
        Flow.api().logout("Bearer " + token).blockingFirst();

        // On start, the app sends the stale token, and the server refuses it with 403.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent[] login = new Intent[1];
        Backend.loopUntil(() -> {
            // Other started activities are skipped; the loop stops only at an intent for
            // LoginActivity.
            Intent i = shadowOf(app()).getNextStartedActivity();
            if (i != null && LoginActivity.class.getName().equals(i.getComponent().getClassName())) login[0] = i;
            return login[0] != null;
        });
        // The login screen is started from the application context, so NEW_TASK must be set.
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(app().getToken());
        assertNull(app().getUser_2());
    }
}
