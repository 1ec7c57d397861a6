/*
 * Tests the splash screen's two outcomes. With a stored token, it refreshes that token at the
 * server and opens Main. If the splash is torn down while its delayed start is pending, nothing
 * opens. Backend.signIn provides the starting session, and Backend.follow yields the MainActivity
 * the splash started.
 */
package com.dorterio.bnonline;

import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash: a stored token is refreshed at the server before the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void storedTokenIsRefreshedThenMainOpens() {
        Backend.signIn();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        // The pre-splash access token is kept so the test can show the refresh replaced it with a
        // different one.
        String old = app.getToken().accessToken;
        app.token = null; // a new start: the token only in the preferences

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Backend.follow(welcome);

        // The field is cleared again so getToken reads what the refresh stored rather than a value
        // cached on the application.
        app.token = null;
        String fresh = app.getToken().accessToken;
        assertNotEquals(old, fresh);
        // Calling the user-info endpoint with the new token shows the server accepts it, not just
        // that it changed locally.
        PersonModel user = ApiClient.retrofit().create(ApiStores.class)
                .getCurrrentUserInfo("Bearer " + fresh).blockingFirst();
        assertEquals(Backend.PHONE, user.data.getMobile());
        assertTrue(welcome.isFinishing());
        assertTrue(!main.isFinishing());
    }

    @Test
    public void leavingDuringTheDelayOpensNothing() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // This waits until the splash handler holds a pending message or callback, so the delayed
        // start is scheduled before the teardown. Destroying the activity earlier would not
        // exercise cancellation.
        Backend.loopUntil(() -> welcome.get().mHandler.hasMessagesOrCallbacks());
        welcome.pause().stop().destroy();
        // Five seconds of simulated main-looper time lets any leftover delayed callback run, so a
        // start that was not cancelled would be recorded.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(welcome.get()).getNextStartedActivity());
    }
}
