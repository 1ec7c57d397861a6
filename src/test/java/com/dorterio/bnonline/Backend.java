package com.dorterio.bnonline;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: the stand-in server once per JVM (the app pointed at it), and main-looper driving. */
public final class Backend {
    /** The seed user of stubs/server/stubserver/seed.json. */
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "abc12345";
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

    /**
     * Logs the seed user in through the app's own API and keeps the session as LoginActivity does
     * (token and user in MpApplication), for tests that start logged in.
     */
    public static void signIn() {
        LoginRequest request = new LoginRequest();
        request.setUserName(PHONE);
        request.setPassword(PASSWORD);
        request.setDeviceNo("test-device");
        LoginModel model = ApiClient.retrofit().create(ApiStores.class).loginByPwd(RequestBody.create(
                MediaType.parse("application/json"), new Gson().toJson(request))).blockingFirst();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        app.setToken(model.data);
        app.setUser(model.data.vipUser);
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

    /** The texts of the visible views under v. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v == null || v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
