package com.dorterio.bnonline.policy;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the policy, member, point and message tests: sign-in, Main's tabs, rows, texts. */
public final class Screens {
    /** The second seed user: certified, no policies, 13 points records, 12 service messages. */
    public static final String PHONE_2 = "13900139000";

    private Screens() {
    }

    public static ApiStores api() {
        return ApiClient.retrofit().create(ApiStores.class);
    }

    /** Logs a seed user in through the app's API and keeps the session as LoginActivity does. */
    public static void signInAs(String phone) {
        if (Backend.PHONE.equals(phone)) {
            Backend.signIn();
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setPassword(Backend.PASSWORD);
        request.setDeviceNo("test-device");
        LoginModel model = api().loginByPwd(json(request)).blockingFirst();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        app.setToken(model.data);
        app.setUser(model.data.vipUser);
    }

    /** "Bearer …" of the signed-in user, for calls made outside the app's screens. */
    public static String bearer() {
        return "Bearer " + ((MpApplication) RuntimeEnvironment.getApplication()).getToken().accessToken;
    }

    public static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    /** Asks the server for an SMS code for phone (answering the picture code when it asks) and returns it. */
    public static String sms(String phone) {
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setDeviceNo("test-device");
        CodeModel answer = api().getMobileCode(json(request)).blockingFirst();
        if (!"0".equals(answer.resultCode)) {
            String randomStr = "t" + System.nanoTime();
            request.setRandomStr(randomStr);
            request.setImageCode(pictureCode(randomStr));
            answer = api().getMobileCode(json(request)).blockingFirst();
        }
        if (!"0".equals(answer.resultCode)) throw new AssertionError(answer.resultMsg);
        return Backend.server().lastSmsCode(phone);
    }

    /** Fetches the picture at /api/code/{randomStr} as PicCodeDialog does and returns the code the server drew. */
    public static String pictureCode(String randomStr) {
        try {
            new OkHttpClient().newCall(new Request.Builder()
                    .url("http://127.0.0.1:" + Backend.server().port() + "/api/code/" + randomStr).build()).execute().close();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return Backend.server().pictureCode(randomStr);
    }

    /** MainActivity as the launcher leaves it, once the system config (read by the policy screens) is in. */
    public static ActivityController<MainActivity> main() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MpApplication app = (MpApplication) main.get().getApplication();
        Backend.loopUntil(() -> app.getSystemConfig() != null && !app.getSystemConfig().isEmpty());
        return main;
    }

    /** Taps the bottom tab at position (0 Home, 1 Discover, 2 Me) as a user does. */
    public static void tab(MainActivity main, int position) {
        List<View> tabs = new ArrayList<>();
        collect(main.findViewById(com.dorterio.bnonline.R.id.home_bottom_navigation_bar), tabs);
        tabs.get(position).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void collect(View v, List<View> out) {
        if (v.getClass().getSimpleName().endsWith("BottomNavigationTab")) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Waits until the view with id is found under root and shown, then returns it. */
    public static View shown(View root, int id) {
        View[] v = new View[1];
        Backend.loopUntil(() -> (v[0] = root.findViewById(id)) != null && v[0].isShown());
        return v[0];
    }

    /** Taps the view and builds the activity it starts. */
    public static <A extends Activity> A open(Activity from, View tap) {
        tap.performClick();
        return Backend.follow(from);
    }

    /** Taps the view and returns the intent of the activity it starts. */
    public static Intent tap(Activity from, View v) {
        v.performClick();
        return next(from);
    }

    /** Asserts that the intent opens the web page url. */
    public static void assertWeb(String url, Intent intent) {
        org.junit.Assert.assertEquals("com.dorterio.bnonline.webview.WebViewActivity", intent.getComponent().getClassName());
        org.junit.Assert.assertEquals(url, intent.getStringExtra("args"));
    }

    /** Waits for the next activity the given one starts and returns its intent. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Backend.loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        // Lets the frame end, as between two taps of a user (ButterKnife ignores a second tap within one).
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return next[0];
    }

    /** The row view at position, scrolled into place and laid out. */
    public static View row(RecyclerView rv, int position) {
        rv.scrollToPosition(position);
        RecyclerView.ViewHolder[] h = new RecyclerView.ViewHolder[1];
        Backend.loopUntil(() -> (h[0] = rv.findViewHolderForAdapterPosition(position)) != null);
        return h[0].itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
