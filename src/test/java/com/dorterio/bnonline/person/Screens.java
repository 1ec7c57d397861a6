package com.dorterio.bnonline.person;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.person.view.PersonFragment;
import com.dorterio.bnonline.person.widget.JobPickerDialog;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the person tests: the Me tab, moving between screens, picked photos, fresh users. */
final class Screens {

    private static final Random RANDOM = new Random();
    /** Each opened screen → its opener and the intent it was started with, to hand back its result. */
    private static final Map<Activity, Object[]> OPENED = new WeakHashMap<>();

    private Screens() {
    }

    /** MainActivity with its Me tab ("我的") tapped and shown. */
    static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(com.dorterio.bnonline.R.id.home_bottom_navigation_bar), "我的");
        Backend.loopUntil(() -> tab(main) != null && tab(main).getView() != null);
        return main;
    }

    static PersonFragment tab(MainActivity main) {
        return (PersonFragment) main.getSupportFragmentManager().findFragmentByTag(PersonFragment.class.getName());
    }

    /** The profile screen, reached from the Me tab's header. */
    static Activity profile() {
        MainActivity main = meTab();
        tap(tab(main).getView(), com.dorterio.bnonline.R.id.ll_person_info);
        Activity profile = open(main);
        // filled from the bank list and the user the server sends
        Backend.loopUntil(() -> !text(profile, com.dorterio.bnonline.R.id.person_bank_info).isEmpty()
                && !text(profile, com.dorterio.bnonline.R.id.tv_bind_wechant).isEmpty());
        return profile;
    }

    /** Waits for {@code from} to start a screen, then builds that screen as Android would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A open(Activity from) {
        Intent[] next = new Intent[1];
        Backend.loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            Class<A> type = (Class<A>) Class.forName(next[0].getComponent().getClassName());
            A a = Robolectric.buildActivity(type, next[0]).setup().get();
            OPENED.put(a, new Object[]{from, next[0]});
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The intent {@code from} started next (not built), waiting for it. */
    static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        Backend.loopUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until {@code screen} finishes, then hands its result to the screen that opened it. */
    static void closed(Activity screen) {
        Backend.loopUntil(screen::isFinishing);
        Object[] opener = OPENED.remove(screen);
        shadowOf((Activity) opener[0]).receiveResult((Intent) opener[1], shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    /** Clicks the view with this id, or its nearest clickable parent. */
    static void tap(View root, int id) {
        click(root.findViewById(id));
    }

    /** Clicks the visible view showing exactly {@code text}, or its nearest clickable parent. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" in " + texts(root));
        click(v);
    }

    private static void click(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Taps the row of the list showing {@code text}. */
    static void tapRow(ListView list, String text) {
        Backend.loopUntil(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 4000);
            return find(list, text) != null;
        });
        View row = find(list, text);
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Visible texts under v, laid out first so lists show their rows. */
    static List<String> texts(View v) {
        if (v.getRootView() == v || v.getParent() == null) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
            v.layout(0, 0, 1080, Math.max(v.getMeasuredHeight(), 1920));
        }
        return Backend.texts(v);
    }

    /** Waits for the toast {@code text}. */
    static void toast(String text) {
        Backend.loopUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the latest dialog to be one of {@code type}. */
    static <D extends Dialog> D dialog(Class<D> type) {
        Backend.loopUntil(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** Turns the wheels of the shown option picker to these rows, as a user scrolls them, and confirms. */
    static void pick(int... rows) {
        Dialog picker = dialog(Dialog.class);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        for (int i = 0; i < rows.length; i++) {
            ReflectionHelpers.callInstanceMethod(wheels.get(i), "setValueInternal",
                    ReflectionHelpers.ClassParameter.from(int.class, rows[i]),
                    ReflectionHelpers.ClassParameter.from(boolean.class, true));
        }
        tap(picker.getWindow().getDecorView(), "确定");
        assertTrue(!picker.isShowing());
    }

    private static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker && v.getVisibility() == View.VISIBLE) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Walks the shown occupation picker down these rows. */
    static void chooseJob(String... labels) {
        JobPickerDialog picker = dialog(JobPickerDialog.class);
        for (String label : labels) {
            tapRow(picker.findViewById(com.dorterio.bnonline.R.id.lv_job), label);
        }
        assertTrue(!picker.isShowing());
    }

    static void grantPhotoPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The photo picker: grants the permissions, taps the gallery row, answers the gallery with an image file (returned). */
    static File pickPhoto(Activity screen) throws IOException {
        grantPhotoPermissions();
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.dorterio.bnonline.R.id.btn_choose_img) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), com.dorterio.bnonline.R.id.btn_choose_img);
        Intent pick = started(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = photo();
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }

    /** Asserts that a picked photo still holds what {@link #photo()} wrote: the screen left the original as it was. */
    static void untouched(File picked) throws IOException {
        assertArrayEquals(Files.readAllBytes(photo().toPath()), Files.readAllBytes(picked.toPath()));
    }

    /** A fresh 64x48 PNG file, as a photo on the device. */
    static File photo() throws IOException {
        File f = File.createTempFile("photo", ".png");
        int w = 64, h = 48;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (x * 4);
                raw[i++] = (byte) (y * 5);
                raw[i++] = (byte) 0x80;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        byte[] z = new byte[raw.length + 64];
        int zl = d.deflate(z);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", java.util.Arrays.copyOf(z, zl));
            chunk(out, "IEND", new byte[0]);
        }
        return f;
    }

    private static void chunk(FileOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c});
    }

    /**
     * Registers a new account on the stand-in server and keeps its session as LoginActivity does, for
     * tests that change the account (the seed user stays as other tests expect it). Returns the phone.
     */
    static String signUpFreshUser() {
        String phone = "177" + String.format("%08d", RANDOM.nextInt(100_000_000));
        ApiStores api = ApiClient.retrofit().create(ApiStores.class);
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setDeviceNo("test-device");
        assertTrue(api.getMobileCode(json(request)).blockingFirst().data);
        request.setSmsCode(Backend.server().lastSmsCode(phone));
        request.setPassword(Backend.PASSWORD);
        LoginModel model = api.reg(json(request)).blockingFirst();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        app.setToken(model.data);
        app.setUser(model.data.vipUser);
        return phone;
    }

    /** Asks the server for SMS codes to {@code phone} until it wants a picture code with the next one. */
    static void useUpSmsSends(String phone) {
        ApiStores api = ApiClient.retrofit().create(ApiStores.class);
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setDeviceNo("test-device");
        while (api.getMobileCode(json(request)).blockingFirst().data) {
            // the server counts the sends of the last minutes
        }
    }

    /** Answers the shown picture-code dialog with the code the server drew for it. */
    static void answerPictureCode() {
        PicCodeDialog dialog = dialog(PicCodeDialog.class);
        String[] code = new String[1];
        Backend.loopUntil(() -> (code[0] = Backend.server().pictureCode(ReflectionHelpers.getField(dialog, "randomStr"))) != null);
        ShadowToast.reset();
        ((TextView) dialog.findViewById(com.dorterio.bnonline.R.id.dialog_pwdEdit)).setText(code[0]);
        if (dialog.isShowing()) tap(dialog.getWindow().getDecorView(), com.dorterio.bnonline.R.id.dialog_bt);
        assertTrue(!dialog.isShowing());
    }

    static RequestBody json(Object o) {
        return RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(o));
    }

    /** A valid 18-character mainland ID number no one holds yet. */
    static String newIdNumber() {
        String body = "110101" + (1970 + RANDOM.nextInt(30)) + String.format("%02d%02d%03d",
                1 + RANDOM.nextInt(12), 1 + RANDOM.nextInt(28), RANDOM.nextInt(1000));
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (body.charAt(i) - '0') * w[i];
        return body + "10X98765432".charAt(sum % 11);
    }
}
