package com.dorterio.bnonline.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.data.PropertiesRepository;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.robolectric.Shadows.shadowOf;

/** Small shared steps of the Home/Discover/Information/Search/Product tests. */
public final class Screens {

    /** The password of the accounts {@link #newUser()} registers. */
    public static final String NEW_PASSWORD = "abc12345";

    private Screens() {
    }

    /**
     * Opens MainActivity as the launcher does after Welcome (Home tab first). The privacy-notice
     * repository is a process singleton holding the previous test's preferences: it is dropped first.
     */
    public static MainActivity main() {
        return main(Robolectric.buildActivity(MainActivity.class)).get();
    }

    /** Sets up the given MainActivity controller, as {@link #main()}. */
    public static ActivityController<MainActivity> main(ActivityController<MainActivity> controller) {
        ReflectionHelpers.setStaticField(PropertiesRepository.class, "sInstance", null);
        return controller.setup();
    }

    /** Registers a new account through the app's API (SMS code from the stand-in); answers its phone. */
    public static String newUser() {
        String phone = String.format("137%08d", new Random().nextInt(100_000_000));
        ApiStores api = ApiClient.retrofit().create(ApiStores.class);
        LoginRequest code = new LoginRequest();
        code.setUserName(phone);
        api.getMobileCode(json(code)).blockingFirst();
        LoginRequest reg = new LoginRequest();
        reg.setUserName(phone);
        reg.setSmsCode(Backend.server().lastSmsCode(phone));
        reg.setPassword(NEW_PASSWORD);
        reg.setDeviceNo("test-device");
        LoginModel model = api.reg(json(reg)).blockingFirst();
        if (model.data == null) throw new AssertionError("registration refused: " + model.resultMsg);
        return phone;
    }

    /** A new account, logged in as LoginActivity keeps a session (for tests that change the user's state). */
    public static void signInNewUser() {
        String phone = newUser();
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setPassword(NEW_PASSWORD);
        request.setDeviceNo("test-device");
        LoginModel model = ApiClient.retrofit().create(ApiStores.class).loginByPwd(json(request)).blockingFirst();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        app.setToken(model.data);
        app.setUser(model.data.vipUser);
    }

    private static RequestBody json(Object body) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(body));
    }

    /** The first visible TextView under root showing exactly text, or null. */
    public static TextView withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view under root of the given class, or null. */
    public static <V extends View> V first(View root, Class<V> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps what shows text (waits until it shows): the nearest clickable view or list item holding it. */
    public static void tap(View root, String text) {
        TextView[] found = new TextView[1];
        Backend.loopUntil(() -> (found[0] = withText(root, text)) != null);
        View v = found[0];
        while (!v.hasOnClickListeners()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the bottom tab named name and answers the view of the fragment it shows. */
    public static View tab(MainActivity main, String name, Class<? extends Fragment> type) {
        tap(main.findViewById(R.id.home_bottom_navigation_bar), name);
        Fragment[] shown = new Fragment[1];
        Backend.loopUntil(() -> (shown[0] = main.getSupportFragmentManager().findFragmentByTag(type.getName())) != null
                && shown[0].getView() != null);
        return shown[0].getView();
    }

    /** Waits until the activity starts another one and answers that intent. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Backend.loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The short class name the intent starts. */
    public static String target(Intent intent) {
        if (intent.getComponent() == null) return String.valueOf(intent.getAction());
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
