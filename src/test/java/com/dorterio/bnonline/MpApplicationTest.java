/*
 * Checks that the session token and user set through one MpApplication are returned by a
 * separately constructed instance. getToken and getUser_2 therefore cannot depend only on fields
 * set on the instance that received setToken and setUser.
 */
package com.dorterio.bnonline;

import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.person.model.PersonModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The session lives in preferences: a new application instance reads back the token and the user. */
@RunWith(RobolectricTestRunner.class)
public class MpApplicationTest {

    @Test
    public void tokenAndUserSurviveANewInstance() {
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        // This is asserted before any setToken so that the read-back starts from an empty store. A
        // token left over from elsewhere would make the later equality prove nothing.
        assertNull(new MpApplication().getToken());
        LoginModel.Token token = new LoginModel.Token();
        token.accessToken = "t-123";
        app.setToken(token);
        PersonModel.User user = new PersonModel.User();
        user.userCode = "U1";
        app.setUser(user);

        // This second instance never had setToken or setUser called on it, so the values it
        // returns can only come from what the first instance stored.
        MpApplication fresh = new MpApplication();
        assertEquals("t-123", fresh.getToken().accessToken);
        assertEquals("U1", fresh.getUser_2().userCode);
    }
}
