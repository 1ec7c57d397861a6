package com.dorterio.bnonline;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server once per JVM (the app pointed at it), and main-looper driving. */
public final class Backend {
    private static StubServer sServer;

    private Backend() {
    }

    /** Starts the server on a free port and sets the setting the app reads; call before any app class. */
    public static synchronized StubServer server() {
        if (sServer == null) {
            sServer = StubServer.start(0);
            System.setProperty("bnonline.server", "http://127.0.0.1:" + sServer.port());
        }
        return sServer;
    }

    /** Drives the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void loopUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the activity to start another one, then builds that one as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A follow(Activity from) {
        Intent[] next = new Intent[1];
        loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<A> type = (Class<A>) Class.forName(next[0].getComponent().getClassName());
            return Robolectric.buildActivity(type, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
