/*
 * Edits a fresh account's profile screen, reached through the Me tab, and checks what the server
 * keeps. The fields covered are region, tax residency, occupation, nickname, email, address,
 * avatar and WeChat binding. Pickers are driven through Screens.pick and chooseJob. Row editors
 * open through Screens.open and must be finished with closed so the profile gets their result.
 * Values are confirmed by a save toast and then by reading the same or a newly opened profile
 * screen, whose fields are filled from the server's reply.
 */
package com.dorterio.bnonline.person;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import cn.sharesdk.framework.Platform;

import static com.dorterio.bnonline.person.Screens.chooseJob;
import static com.dorterio.bnonline.person.Screens.closed;
import static com.dorterio.bnonline.person.Screens.open;
import static com.dorterio.bnonline.person.Screens.pick;
import static com.dorterio.bnonline.person.Screens.profile;
import static com.dorterio.bnonline.person.Screens.started;
import static com.dorterio.bnonline.person.Screens.tap;
import static com.dorterio.bnonline.person.Screens.text;
import static com.dorterio.bnonline.person.Screens.toast;
import static com.dorterio.bnonline.person.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (PersonInformationActivity, from the Me tab's header) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void regionTaxTypeAndOccupationAreSavedAndShown() {
        Screens.signUpFreshUser();
        Activity profile = profile();
        tap(profile.getWindow().getDecorView(), R.id.person_province);
        // Rows of the province, city and district wheels, from zero. The region shows no toast
        // here and is read back from the row instead.
        pick(2, 1, 1);
        Backend.loopUntil(() -> text(profile, R.id.person_province).equals("广东省-深圳市-南山区"));
        tap(profile.getWindow().getDecorView(), R.id.person_re);
        // The tax-type picker has a single wheel; row 2 gives the residency text checked later.
        pick(2);
        toast("保存成功");
        tap(profile.getWindow().getDecorView(), R.id.tv_person_job);
        // chooseJob taps the category first, then the occupation within it.
        chooseJob("医疗卫生", "护士");
        toast("保存成功");

        // a new visit shows what the server kept
        Activity again = profile();
        // All three fields are polled together, since the new screen fills them from the server.
        Backend.loopUntil(() -> text(again, R.id.person_province).equals("广东省-深圳市-南山区")
                && text(again, R.id.person_re).equals("中国大陆及其他辖区税收居民") && text(again, R.id.tv_person_job).equals("护士"));
    }

    @Test
    public void aPickedPhotoIsCroppedUploadedAndBecomesTheAvatar() throws Exception {
        Screens.signUpFreshUser();
        Activity profile = profile();
        tap(profile.getWindow().getDecorView(), R.id.person_head_image);
        Screens.pickPhoto(profile);
        // After the gallery answer the profile starts a crop request; its EXTRA_OUTPUT names the
        // file the cropped image must go to.
        Intent crop = started(profile);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes a photo to that file, as a crop screen would, before reporting success.
        Files.copy(Screens.photo().toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        toast("头像修改成功");
        MpApplication app = (MpApplication) profile.getApplication();
        // The upload succeeded once the application's user holds an avatar address under
        // /files/upload/.
        Backend.loopUntil(() -> app.getUser_2().avator != null && app.getUser_2().avator.contains("/files/upload/"));
    }

    @Test
    public void nicknameEmailAndAddressAreSavedAndShown() {
        Screens.signUpFreshUser();
        Activity profile = profile();
        edit(profile, R.id.person_nike, R.id.person_nick_name, "小明同学");
        // The email editor uses the same field id as the nickname editor.
        edit(profile, R.id.person_email, R.id.person_nick_name, "xiaoming@example.com");
        edit(profile, R.id.person_detail_address, R.id.person_detail_address, "南山区科技园1号");
        Backend.loopUntil(() -> text(profile, R.id.person_nike).equals("小明同学")
                && text(profile, R.id.person_email).equals("xiaoming@example.com")
                && text(profile, R.id.person_detail_address).equals("南山区科技园1号"));
    }

    /** Opens the row's editor, types the value, saves, and returns to the profile. */
    private static void edit(Activity profile, int row, int field, String value) {
        // The row tap starts the editor. open builds it, and closed returns its result so the
        // profile row updates.
        tap(profile.getWindow().getDecorView(), row);
        Activity editor = open(profile);
        type(editor, field, value);
        tap(editor.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(editor);
    }

    @Test
    public void nicknameIsAtMostSixteenWideWithChineseCountingTwo() {
        Screens.signUpFreshUser();
        Activity profile = profile();
        tap(profile.getWindow().getDecorView(), R.id.person_nike);
        Activity editor = open(profile);
        // Chinese characters count two and others one, against a width of 16. Nine Chinese
        // characters make 18, seventeen letters 17, and eight Chinese plus a letter 17, so each is
        // too wide.
        for (String tooWide : new String[]{"一二三四五六七八九", "abcdefghijklmnopq", "一二三四五六七八a"}) {
            // Without the reset, the same toast from the previous try would satisfy the wait at
            // once.
            ShadowToast.reset();
            type(editor, R.id.person_nick_name, tooWide);
            tap(editor.getWindow().getDecorView(), R.id.toolbar_iv_right);
            toast("昵称最多8个汉字或16个字符");
            assertFalse(editor.isFinishing());
        }
        // Eight Chinese characters make exactly 16 and are accepted.
        type(editor, R.id.person_nick_name, "一二三四五六七八");
        tap(editor.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(editor);
        Backend.loopUntil(() -> text(profile, R.id.person_nike).equals("一二三四五六七八"));
    }

    @Test
    public void weChatIsBoundFromTheProfile() {
        Screens.signUpFreshUser();
        // The binding reads its id from this system property; the time-based suffix gives a
        // different id on each run.
        System.setProperty(Platform.PROP_OPENID, "wx-openid-person-" + System.nanoTime());
        try {
            Activity profile = profile();
            // A new account starts unbound.
            assertEquals("未绑定", text(profile, R.id.tv_bind_wechant));
            tap(profile.getWindow().getDecorView(), R.id.tv_bind_wechant);
            Backend.loopUntil(() -> text(profile, R.id.tv_bind_wechant).equals("已绑定"));
            // Once bound, the row no longer responds to taps.
            assertFalse(profile.findViewById(R.id.tv_bind_wechant).isClickable());
            assertTrue(((MpApplication) profile.getApplication()).getUser_2().getWxId().startsWith("wx-openid-person-"));
        } finally {
            // Cleared so the id does not reach later tests.
            System.clearProperty(Platform.PROP_OPENID);
        }
    }
}
