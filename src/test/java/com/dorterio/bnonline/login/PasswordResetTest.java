/*
 * Drives the two password-reset paths through Robolectric activities: the login screen's
 * forgot-password button, and the change-password row in Settings. Both paths reach
 * VerfiyPhoneCodeActivity, where newPassword requests the SMS code and enters it. They then reach
 * PasswordNewActivity, where the same new password is typed into both fields and submitted. Each
 * test creates its own account with Flow.newAccount under a different phone. The login path ends
 * signed out and proves the new password by logging in again. The settings path stays signed in
 * with a fresh token.
 */
package com.dorterio.bnonline.login;

import android.content.Intent;
import android.widget.EditText;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.login.ui.PasswordNewActivity;
import com.dorterio.bnonline.login.ui.VerfiyPhoneCodeActivity;
import com.dorterio.bnonline.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dorterio.bnonline.login.Flow.app;
import static com.dorterio.bnonline.login.Flow.tap;
import static com.dorterio.bnonline.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Forgot password (from Login) and change password (from Settings): VerfiyPhoneCode then PasswordNew. */
@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    /** Asks for and types the SMS code, then sets the new password on the next screen. */
    private PasswordNewActivity newPassword(VerfiyPhoneCodeActivity verify, String phone, String password) {
        tap(verify, R.id.bt_vp_ph_verify);
        // The code is typed only after the toast confirms that the request went out.
        Flow.waitToast("验证码已发送");
        type(verify, R.id.et_vp_ph_verify, Flow.sms(phone));
        tap(verify, R.id.bt_vp_next);
        PasswordNewActivity next = Flow.open(Flow.next(verify));
        type(next, R.id.et_vp_username, password);
        // The same password goes into both fields; the second field uses the id that held the SMS
        // code on the previous screen.
        type(next, R.id.et_vp_ph_verify, password);
        tap(next, R.id.bt_vp_next);
        // Blocks until the screen finishes, so callers can then read the intent it started and the
        // app's token state.
        Backend.loopUntil(next::isFinishing);
        return next;
    }

    @Test
    public void forgotPasswordFromLoginSetsANewOne() {
        String phone = "15012340008";
        Flow.newAccount(phone, "abc12345");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.bt_login_unrememberPwd);
        VerfiyPhoneCodeActivity verify = Flow.open(Flow.next(login));
        type(verify, R.id.et_vp_username, phone);
        PasswordNewActivity password = newPassword(verify, phone, "new12345");

        // A reset begun from login leads back to LoginActivity with the token still null, so the
        // user must sign in with the new password.
        Intent back = Flow.next(password);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(verify.isFinishing());
        assertNull(app().getToken());
        LoginActivity again = Flow.open(back);
        type(again, R.id.et_login_username, phone);
        type(again, R.id.et_login_password, "new12345");
        tap(again, R.id.bt_login_login);
        Backend.loopUntil(again::isFinishing);
        assertEquals(phone, app().getUser_2().mobile);
    }

    @Test
    public void changePasswordFromSettingsKeepsUserLoggedIn() {
        String phone = "15012340009";
        // The token from account creation is kept so its access token can be compared with the one
        // after the change.
        LoginModel.Token old = Flow.newAccount(phone, "abc12345");
        Flow.keep(old);
        MainActivity main = Flow.main();
        Flow.tapTab(main, 2);
        // The settings entry exists only after the tab at index 2 has built its page, so the test
        // waits for it before clicking.
        Backend.loopUntil(() -> main.findViewById(R.id.person_setting) != null);
        main.findViewById(R.id.person_setting).performClick();
        SettingActivity setting = Flow.open(Flow.next(main));
        tap(setting, R.id.setting_change_password);

        Intent intent = Flow.next(setting);
        // Settings marks this request with source_tab 1; the default of 0 passed here would show
        // up if the extra were missing.
        assertEquals(1, intent.getIntExtra("source_tab", 0));
        VerfiyPhoneCodeActivity verify = Flow.open(intent);
        EditText phoneField = verify.findViewById(R.id.et_vp_username);
        assertEquals(phone, phoneField.getText().toString());
        assertFalse(phoneField.isEnabled());
        newPassword(verify, phone, "chg12345");

        assertTrue(verify.isFinishing());
        // A change made from Settings replaces the access token rather than clearing it, so the
        // user stays signed in.
        assertNotEquals(old.accessToken, app().getToken().accessToken);
        assertEquals(phone, app().getUser_2().mobile);
    }
}
