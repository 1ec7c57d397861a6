/*
 * Tests SettingActivity reached as a user does: signed in, Person tab at index 2, then the
 * settings button. The started intent is kept in mToSetting so it can be reopened or answered with
 * a result. The tests cover logout checked against the server, cache size and clearing, the
 * version label, and setting a gesture pattern that WelcomeActivity then asks for. Patterns are
 * drawn by draw as synthetic touch streams over the 3×3 pattern view.
 */
package com.dorterio.bnonline.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.WelcomeActivity;
import com.dorterio.bnonline.login.Flow;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.login.ui.VerifyGesturePasswordActivity;
import com.dorterio.bnonline.widget.LocusPasswordView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import static com.dorterio.bnonline.login.Flow.app;
import static com.dorterio.bnonline.login.Flow.tap;
import static com.dorterio.bnonline.login.Flow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, opened from the Person tab of a logged-in user: logout, cache, version, gesture password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Both fields are set by settings(), and logout later delivers Settings' result to mMain for
     * the intent in mToSetting.
     */
    private MainActivity mMain;
    private Intent mToSetting;

    /**
     * Each test must call this before reading mMain or mToSetting. signIn comes before Flow.main
     * so the Person tab shows a logged-in user.
     */
    private SettingActivity settings() {
        Backend.signIn();
        mMain = Flow.main();
        Flow.tapTab(mMain, 2);
        // The settings button is only clicked once it can be found on the Person tab.
        Backend.loopUntil(() -> mMain.findViewById(R.id.person_setting) != null);
        mMain.findViewById(R.id.person_setting).performClick();
        mToSetting = Flow.next(mMain);
        return Flow.open(mToSetting);
    }

    @Test
    public void logoutEndsTheSessionAndThePersonTabAsksToLogIn() throws IOException {
        SettingActivity setting = settings();
        // The token is read before logout so the server can be asked about it afterwards.
        String token = app().getToken().accessToken;
        tap(setting, R.id.setting_outlogin);
        Backend.loopUntil(setting::isFinishing);
        Flow.waitToast("已退出登录");
        assertNull(app().getToken());
        assertNull(app().getUser_2());
        assertEquals(Activity.RESULT_OK, shadowOf(setting).getResultCode());
        HttpURLConnection c = (HttpURLConnection) new URL(Backend.server().baseUrl() + "api/vip/user/current").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // A 403 for the old bearer token shows the session ended on the server, not only in the
        // app's local state.
        assertEquals(403, c.getResponseCode());

        // RESULT_OK is handed to Home as Settings would send it. After that, tapping the Person
        // tab must start LoginActivity.
        shadowOf(mMain).receiveResult(mToSetting, Activity.RESULT_OK, null);
        Flow.tapTab(mMain, 2);
        assertEquals(LoginActivity.class.getName(), Flow.next(mMain).getComponent().getClassName());
    }

    @Test
    public void cacheSizeIsShownAndClearedAndVersionLabelled() throws IOException {
        // A 4096-byte file under the cache's img folder makes the shown cache size nonzero.
        File cached = new File(app().getCacheDir(), "img/cached.bin");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity setting = settings();
        // The size is a number with dots and a KB or MB unit, such as 4.00KB.
        assertTrue(text(setting, R.id.tv_cache_size).matches("[\\d.]+(KB|MB)"));
        assertNotEquals("0KB", text(setting, R.id.tv_cache_size));
        assertEquals("V1.1.4", text(setting, R.id.tv_version_name));

        tap(setting, R.id.setting_cach);
        Flow.waitToast("缓存已清除");
        // After clearing, the label reads exactly "0KB" and the file is gone from disk.
        assertEquals("0KB", text(setting, R.id.tv_cache_size));
        assertFalse(cached.exists());
    }

    @Test
    public void gesturePasswordSetInSettingsIsAskedAtNextLaunch() {
        SettingActivity setting = settings();
        ((Switch) setting.findViewById(R.id.switch_gesture_password)).performClick();
        // Turning the switch on starts the drawing screen, marked as coming from settings.
        Intent toDraw = Flow.next(setting);
        assertEquals("setting", toDraw.getStringExtra("sourceFrom"));
        DrawGesturePasswordActivity draw = Flow.open(toDraw);
        LocusPasswordView locus = draw.findViewById(R.id.locus_password);
        // The first draw sets the pattern, and the second, different one is the confirmation. The
        // mismatch shows hint 3, sets mError and leaves the screen open. A third draw equal to the
        // first then finishes it, so confirmation is checked against the first pattern.
        draw(locus, 0, 1, 2, 5, 8);
        draw(locus, 0, 3, 6, 7, 8);
        assertEquals(draw.getString(R.string.dgp_hint3), text(draw, R.id.tv_hint));
        assertTrue(ReflectionHelpers.<Boolean>getField(locus, "mError"));
        assertFalse(draw.isFinishing());
        draw(locus, 0, 1, 2, 5, 8);
        assertTrue(draw.isFinishing());
        // The drawing screen's result code is delivered by hand, since Robolectric does not route
        // results between activities.
        shadowOf(setting).receiveResult(toDraw, shadowOf(draw).getResultCode(), null);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_amend_gesture_password).getVisibility());
        // the switch shows on when Settings opens again
        assertTrue(((Switch) Flow.<SettingActivity>open(mToSetting).findViewById(R.id.switch_gesture_password)).isChecked());

        while (shadowOf(app()).getNextStartedActivity() != null) {
            // earlier screens' starts are not this launch's
        }
        // A fresh WelcomeActivity with a gesture set must first start the verify screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        VerifyGesturePasswordActivity verify = Flow.open(Flow.next(welcome));
        LocusPasswordView lock = verify.findViewById(R.id.locus_password);
        // A 3-point pattern that differs from the stored one sets mError and keeps the screen
        // open.
        draw(lock, 0, 3, 6);
        assertTrue(ReflectionHelpers.<Boolean>getField(lock, "mError"));
        assertFalse(verify.isFinishing());
        draw(lock, 0, 1, 2, 5, 8);
        // The stored pattern starts MainActivity and finishes the verify screen.
        assertEquals(MainActivity.class.getName(), Flow.next(verify).getComponent().getClassName());
        assertTrue(verify.isFinishing());
    }

    /** Drags a finger over the points (0..8, row by row) of the laid-out pattern view. */
    private static void draw(LocusPasswordView v, int... points) {
        // The view must be laid out first; at width 0, every point would map to (0, 0).
        Backend.loopUntil(() -> v.getWidth() > 0);
        // Point p lies in column p % 3 and row p / 3, at that cell's centre. With width 300, cell
        // is 100, and point 5 (column 2, row 1) is at (250, 150).
        float cell = v.getWidth() / 3f;
        // All events share one timestamp; only their kind and position vary.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // The first point is a DOWN and the rest are MOVEs; the UP below, at the last point,
            // ends the stroke.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, cell * (points[i] % 3 + 0.5f), cell * (points[i] / 3 + 0.5f), 0));
        }
        int last = points[points.length - 1];
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, cell * (last % 3 + 0.5f), cell * (last / 3 + 0.5f), 0));
    }
}
