/*
 * Robolectric tests that send push broadcasts to the application and check which screens start and
 * which analytics event names get recorded. Each test first installs an event-recording callback
 * with trackedEvents, then builds the broadcast with push. It then idles the main looper so the
 * receiver's work has run before the started-activity queue is read.
 */
package com.dorterio.bnonline.push;

import android.app.Application;
import android.content.Intent;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push broadcasts as the JPush SDK sends them to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Broadcasts go out through this application, and its shadow records started activities in
     * order. Each getNextStartedActivity call takes the oldest one left.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void openedLinkOpensThePageOverMainWhenNoScreenIsAlive() {
        MpApplication.countActivity = 0; // the app is in the background with no screen
        List<String> events = trackedEvents();
        String link = Backend.server().baseUrl() + "h5/activity/MemberDay.html";
        mApp.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"0\":\"" + link + "\"}"));
        // Idling the main looper delivers the queued broadcast. Without it, the receiver has not
        // run and the started-activity queue below would be empty.
        shadowOf(getMainLooper()).idle();

        // The order is part of the check: the web page intent must come out first and MainActivity
        // second.
        Intent page = shadowOf(mApp).getNextStartedActivity();
        Intent under = shadowOf(mApp).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(link, page.getStringExtra("args"));
        assertEquals("会员节开始啦", page.getStringExtra("cn.jpush.android.ALERT"));
        assertEquals(MainActivity.class.getName(), under.getComponent().getClassName());
        // The event check is handed to Backend.loopUntil rather than asserted at once, unlike the
        // started-activity checks above.
        Backend.loopUntil(() -> events.contains("ClickPushMessage"));
    }

    @Test
    public void openedWithoutLinkOpensNoticesAndReceivedIsCounted() {
        // A set-up MainActivity means a screen is alive, the opposite of the first test, where
        // countActivity is zeroed.
        Robolectric.buildActivity(MainActivity.class).setup();
        List<String> events = trackedEvents();
        mApp.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}"));
        shadowOf(getMainLooper()).idle();
        Intent notices = shadowOf(mApp).getNextStartedActivity();
        assertEquals(NoticeIndexActivity.class.getName(), notices.getComponent().getClassName());
        assertTrue((notices.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A null here shows that only the notices screen was started, with no MainActivity queued
        // beside it.
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // The received action carries a notification id extra of 7 along with the same alert and
        // empty extra JSON.
        mApp.sendBroadcast(push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{}").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        Backend.loopUntil(() -> events.contains("ReceivePushMessage"));
    }

    /**
     * The extra JSON keeps the page link under key "0". The value "{}" has no such key, which is
     * the no-link case the second test uses.
     */
    private static Intent push(String action, String extra) {
        return new Intent(action)
                .putExtra("cn.jpush.android.ALERT", "会员节开始啦")
                .putExtra("cn.jpush.android.EXTRA", extra);
    }

    /** The names of the analytics events tracked from now on. */
    private static List<String> trackedEvents() {
        // A copy-on-write list lets the callback add names while the test reads them with
        // contains, without any lock.
        List<String> events = new CopyOnWriteArrayList<>();
        SensorsDataAPI.sharedInstance().setTrackEventCallBack((name, properties) -> events.add(name));
        return events;
    }
}
