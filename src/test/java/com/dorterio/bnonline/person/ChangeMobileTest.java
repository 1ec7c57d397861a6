/*
 * Changes a new user's phone number from the profile in two steps. The first screen shows the old
 * number and sends it a code; the second takes the new number, sends a code there and saves. Each
 * code request needs a picture code because both numbers had their sends used up first, and each
 * SMS code is read from the test server. The test ends when both screens have closed and the
 * profile shows the new number.
 */
package com.dorterio.bnonline.person;

import android.app.Activity;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.activity.ModfiyMobileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dorterio.bnonline.person.Screens.answerPictureCode;
import static com.dorterio.bnonline.person.Screens.closed;
import static com.dorterio.bnonline.person.Screens.open;
import static com.dorterio.bnonline.person.Screens.profile;
import static com.dorterio.bnonline.person.Screens.tap;
import static com.dorterio.bnonline.person.Screens.text;
import static com.dorterio.bnonline.person.Screens.toast;
import static com.dorterio.bnonline.person.Screens.type;
import static org.junit.Assert.assertEquals;

/** Changing the mobile number in two steps (MobileActivity, ModfiyMobileActivity) from the profile's phone row. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileTest {

    @Test
    public void theNumberIsChangedWithCodesToTheOldAndTheNewNumber() {
        String old = Screens.signUpFreshUser();
        // The new number replaces the old one's first two digits with 13 and keeps the rest, so it
        // differs whenever the old number does not already start with 13.
        String fresh = "13" + old.substring(2);
        // both numbers had many codes lately: the server wants a picture code with the next one
        Screens.useUpSmsSends(old);
        Screens.useUpSmsSends(fresh);
        Activity profile = profile();
        tap(profile.getWindow().getDecorView(), R.id.person_phone);

        Activity step1 = open(profile);
        // The first step is prefilled with the current number.
        assertEquals(old, text(step1, R.id.person_mobile_phone));
        tap(step1.getWindow().getDecorView(), R.id.person_send_mobile_bt);
        answerPictureCode();
        toast("验证码已发送");
        type(step1, R.id.person_mobile_code, Backend.server().lastSmsCode(old));
        // The old number's code is confirmed before the second step opens for the new number.
        tap(step1.getWindow().getDecorView(), R.id.person_phone_next_bt);

        ModfiyMobileActivity step2 = open(step1);
        type(step2, R.id.person_mobile_phone, fresh);
        tap(step2.getWindow().getDecorView(), R.id.person_send_mobile_bt);
        answerPictureCode();
        toast("验证码已发送");
        type(step2, R.id.person_mobile_code, Backend.server().lastSmsCode(fresh));
        tap(step2.getWindow().getDecorView(), R.id.person_phone_next_bt);
        toast("保存成功");
        // Saving closes both steps, which returns to the profile.
        closed(step2);
        closed(step1);
        // The profile's phone row updates afterwards, so the test waits for it to show the new
        // number.
        Backend.loopUntil(() -> text(profile, R.id.person_phone).equals(fresh));
    }
}
