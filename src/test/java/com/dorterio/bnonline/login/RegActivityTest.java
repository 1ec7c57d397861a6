/*
 * Exercises registration in Robolectric. verifiedPhone goes from the login screen's register link
 * through RegActivity: it requests and enters the SMS code and checks the user agreement, then
 * opens PasswordSettingActivity. registrationLogsTheNewUserIn finishes with a fresh phone and
 * checks the app's user. registeredPhoneIsOfferedLogin repeats this with a phone Flow.newAccount
 * already created and expects a confirm dialog, then LoginActivity with no token.
 * passwordRuleIsCheckedOnTheScreen starts PasswordSettingActivity directly and checks the length
 * and character rules on the screen itself.
 */
package com.dorterio.bnonline.login;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.login.ui.PasswordSettingActivity;
import com.dorterio.bnonline.login.ui.RegActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.dorterio.bnonline.login.Flow.app;
import static com.dorterio.bnonline.login.Flow.tap;
import static com.dorterio.bnonline.login.Flow.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration: RegActivity (phone, SMS code, agreement) then PasswordSettingActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegActivityTest {

    /** From the login screen's register link through the verified code to the password screen. */
    private PasswordSettingActivity verifiedPhone(String phone) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.bt_login_reg);
        RegActivity reg = Flow.open(Flow.next(login));
        // The register link finishes the login screen instead of stacking the registration screen
        // above it.
        assertTrue(login.isFinishing());
        type(reg, R.id.et_vp_username, phone);
        tap(reg, R.id.bt_vp_ph_verify);
        Flow.waitToast("验证码已发送");
        type(reg, R.id.et_vp_ph_verify, Flow.sms(phone));
        tap(reg, R.id.bt_vp_next);
        // The first tap on next, with the agreement box still unchecked, only shows the
        // login_verfiy_word toast; the second tap, after the box is checked, moves on.
        assertEquals(reg.getString(R.string.login_verfiy_word), ShadowToast.getTextOfLatestToast());
        ((CheckBox) reg.findViewById(R.id.cb_user_agreement)).setChecked(true);
        tap(reg, R.id.bt_vp_next);
        return Flow.open(Flow.next(reg));
    }

    @Test
    public void registrationLogsTheNewUserIn() {
        String phone = "15012340006";
        PasswordSettingActivity password = verifiedPhone(phone);
        type(password, R.id.et_vp_username, "abc12345");
        tap(password, R.id.bt_vp_next);
        Flow.waitToast("注册成功");
        assertTrue(password.isFinishing());
        assertEquals(phone, app().getUser_2().mobile);
    }

    @Test
    public void registeredPhoneIsOfferedLogin() {
        String phone = "15012340007";
        Flow.newAccount(phone, "abc12345");
        PasswordSettingActivity password = verifiedPhone(phone);
        type(password, R.id.et_vp_username, "abc12345");
        tap(password, R.id.bt_vp_next);
        // For a phone that already has an account the screen asks for confirmation instead of
        // signing in, and Flow.confirm accepts it.
        Flow.confirm("该手机号已注册，请直接登录");
        assertEquals(LoginActivity.class.getName(), Flow.next(password).getComponent().getClassName());
        assertNull(app().getToken());
    }

    /** The password rule: 8-16 characters, letters and digits, checked before anything is sent. */
    @Test
    public void passwordRuleIsCheckedOnTheScreen() {
        // Started directly with an intent carrying the extras shown, which skips the registration
        // steps.
        Intent intent = new Intent(app(), PasswordSettingActivity.class)
                .putExtra("title", "000000").putExtra("1234567887654321", Backend.PHONE);
        PasswordSettingActivity password = Robolectric.buildActivity(PasswordSettingActivity.class, intent).setup().get();
        EditText field = password.findViewById(R.id.et_vp_username);
        Button next = password.findViewById(R.id.bt_vp_next);
        // Seven characters leave next unclickable; eight, as in abc12345, make it clickable.
        field.setText("abc1234");
        assertFalse(next.isClickable());
        field.setText("abc12345");
        assertTrue(next.isClickable());
        field.setText("abc12345abc12345");
        // With 16 characters already present, inserting a 17th at the end is rejected: the text
        // stays at 16 and the ps_passwords_cannot_exceed_16_bits toast shows.
        field.setSelection(16);
        field.getText().insert(16, "9");
        assertEquals("abc12345abc12345", field.getText().toString());
        assertEquals(password.getString(R.string.ps_passwords_cannot_exceed_16_bits), ShadowToast.getTextOfLatestToast());

        // Each string is 8 long and passes the length check, but letters only, digits only and an
        // underscore each break the letters-and-digits rule.
        for (String bad : new String[]{"abcdefgh", "12345678", "abc_1234"}) {
            // Reset so that the toast asserted comes from this tap and not from the previous
            // string.
            ShadowToast.reset();
            field.setText(bad);
            tap(password, R.id.bt_vp_next);
            // shown at once, without waiting for any server answer
            assertEquals(password.getString(R.string.pn_password_format_error), ShadowToast.getTextOfLatestToast());
        }
    }
}
