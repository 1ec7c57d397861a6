/*
 * Runs the app's start end to end. It builds the splash activity, follows the activity it starts
 * to MainActivity, and then polls the Home container's texts until two seed-data strings appear.
 */
package com.dorterio.bnonline;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The start: Welcome opens Main, whose Home tab fills from the server's seed data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeOpensMainAndHomeShowsSeedContent() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainActivity main = Backend.follow(welcome);
        View home = main.findViewById(R.id.sub_content);
        // The first string is the notice-ticker title and the second a product title, so the wait
        // covers more than one Home section.
        Backend.loopUntil(() -> Backend.texts(home).contains("系统升级维护公告") && Backend.texts(home).contains("安心百万医疗险"));
        assertTrue(welcome.isFinishing());
    }
}
