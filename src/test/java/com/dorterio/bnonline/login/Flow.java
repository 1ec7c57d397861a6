package com.dorterio.bnonline.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Small steps the login and settings tests share: tapping, typing, dialogs, accounts. */
public final class Flow {

    private Flow() {
    }

    public static MpApplication app() {
        return (MpApplication) RuntimeEnvironment.getApplication();
    }

    /** The launcher's main screen, built as the app starts it. */
    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps bottom tab {@code index} of MainActivity (0 Home, 1 Discover, 2 Person). */
    public static void tapTab(MainActivity main, int index) {
        List<View> tabs = new ArrayList<>();
        collect(main.findViewById(R.id.home_bottom_navigation_bar), tabs);
        tabs.get(index).performClick();
    }

    /** The library's tab views (its tab class is not public). */
    private static void collect(View v, List<View> out) {
        if (v.getClass().getName().endsWith("BottomNavigationTab")) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the activity starts another one and answers its intent. */
    public static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        Backend.loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Builds the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent) {
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitToast(String text) {
        Backend.loopUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a shown dialog of the type and answers it. */
    @SuppressWarnings("unchecked")
    public static <D extends Dialog> D waitDialog(Class<D> type) {
        Backend.loopUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return (D) ShadowDialog.getLatestDialog();
    }

    /** Waits for the app's AlertDialog with the message and taps its positive button. */
    public static void confirm(String message) {
        Backend.loopUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.tv_alert_msg) != null
                    && message.equals(((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString());
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
    }

    /** Reads the shown picture code from the server and types it into the dialog. */
    public static void solve(PicCodeDialog dialog, boolean right) {
        String[] code = new String[1];
        Backend.loopUntil(() -> (code[0] = Backend.server().pictureCode(ReflectionHelpers.getField(dialog, "randomStr"))) != null);
        String typed = right ? code[0] : String.format("%04d", (Integer.parseInt(code[0]) + 1) % 10000);
        ((EditText) dialog.findViewById(R.id.dialog_pwdEdit)).setText(typed);
    }

    public static String sms(String phone) {
        Backend.loopUntil(() -> Backend.server().lastSmsCode(phone) != null);
        return Backend.server().lastSmsCode(phone);
    }

    public static ApiStores api() {
        return ApiClient.retrofit().create(ApiStores.class);
    }

    public static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    /** Registers a new account through the app's API (another device did it) and answers its session. */
    public static LoginModel.Token newAccount(String phone, String password) {
        LoginRequest request = new LoginRequest();
        request.setDeviceNo("test-device");
        request.setUserName(phone);
        api().getMobileCode(json(request)).blockingFirst();
        request.setSmsCode(Backend.server().lastSmsCode(phone));
        request.setPassword(password);
        LoginModel model = api().reg(json(request)).blockingFirst();
        assertEquals(model.resultMsg, "0", model.resultCode);
        return model.data;
    }

    /** Keeps a session as the login screens do. */
    public static void keep(LoginModel.Token token) {
        app().setToken(token);
        app().setUser(token.vipUser);
    }
}
