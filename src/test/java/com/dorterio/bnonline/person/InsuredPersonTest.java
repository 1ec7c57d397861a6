/*
 * Drives the insured-person screens end to end through Robolectric. A freshly signed-up user opens
 * the list from the Me tab, and the tests add, edit and delete a person and check each field's
 * validation message. Navigation goes through the shared Screens steps: open records which screen
 * started the next one, and closed hands the finished screen's result back to it. So every open
 * must be matched by a closed before the list is checked again. Messages come from the latest
 * toast and rows from the laid-out view texts, polled with Backend.loopUntil until they appear.
 */
package com.dorterio.bnonline.person;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.util.IdCardVerification;
import com.dorterio.bnonline.util.InfoDesensitization;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static com.dorterio.bnonline.person.Screens.chooseJob;
import static com.dorterio.bnonline.person.Screens.closed;
import static com.dorterio.bnonline.person.Screens.dialog;
import static com.dorterio.bnonline.person.Screens.meTab;
import static com.dorterio.bnonline.person.Screens.open;
import static com.dorterio.bnonline.person.Screens.pick;
import static com.dorterio.bnonline.person.Screens.tab;
import static com.dorterio.bnonline.person.Screens.tap;
import static com.dorterio.bnonline.person.Screens.text;
import static com.dorterio.bnonline.person.Screens.texts;
import static com.dorterio.bnonline.person.Screens.toast;
import static com.dorterio.bnonline.person.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Insured persons (FrequentlyUseRecognizeeActivity from the Me tab's menu, NewlyIncreasedRecognizeeActivity to add or edit). */
@RunWith(RobolectricTestRunner.class)
public class InsuredPersonTest {

    /**
     * The ID number the add screen is expected to fill in by itself once a photo is picked through
     * the fast-entry button. The rule cases also use it as a number that passes.
     */
    private static final String OCR_ID = "440304200008157898";

    @Test
    public void insuredPersonsAreAddedEditedAndDeleted() throws Exception {
        Activity list = insuredList();
        // Kept from the list, so later waits see its rows change after each editor closes and
        // returns its result.
        View screen = list.getWindow().getDecorView();
        tap(screen, "新增");
        Activity add = open(list);
        type(add, R.id.et_recognizee_name, "李雷");
        tap(add.getWindow().getDecorView(), R.id.iv_fast_entry);
        // Answering the gallery leaves the screen to read the ID number from the image; the wait
        // below polls the ID field until it matches.
        File photo = Screens.pickPhoto(add);
        Backend.loopUntil(() -> text(add, R.id.et_cert_card_number).equals(OCR_ID));
        // The picked file must still equal a freshly written photo byte for byte, so reading the
        // ID left it unchanged.
        Screens.untouched(photo);
        type(add, R.id.et_recognizee_phone, "13912345678");
        type(add, R.id.et_recognizee_mail, "lilei@example.com");
        tap(add.getWindow().getDecorView(), R.id.tv_provinces);
        // Rows of the province, city and district wheels, counted from zero.
        pick(0, 0, 1);
        assertEquals("北京市-北京市-西城区", text(add, R.id.tv_provinces));
        tap(add.getWindow().getDecorView(), R.id.tv_insurer_job);
        chooseJob("一般职业", "教师");
        tap(add.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        // closed comes after the toast: it waits for the editor to finish, then passes its result
        // to the list so the list can refresh.
        closed(add);
        // The list shows the ID number only in the masked form InfoDesensitization produces.
        Backend.loopUntil(() -> texts(screen).containsAll(List.of("李雷", "身份证", InfoDesensitization.IdNumDesensitization(OCR_ID))));

        // the editor opens with the person's data
        RecyclerView rows = list.findViewById(R.id.rv_recognizee);
        // The new user has just this one person, so the first row is theirs.
        tap(rows.getChildAt(0), R.id.tv_editor);
        Activity edit = open(list);
        // Region and occupation arrive later than the plain fields, so the wait covers them before
        // the other fields are read.
        Backend.loopUntil(() -> text(edit, R.id.tv_provinces).equals("北京市-北京市-西城区") && text(edit, R.id.tv_insurer_job).equals("教师"));
        assertEquals(OCR_ID, text(edit, R.id.et_cert_card_number));
        assertEquals("lilei@example.com", text(edit, R.id.et_recognizee_mail));
        type(edit, R.id.et_recognizee_name, "韩梅梅");
        tap(edit.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(edit);
        Backend.loopUntil(() -> texts(screen).contains("韩梅梅") && !texts(screen).contains("李雷"));

        tap(rows.getChildAt(0), R.id.tv_delete);
        // Deleting asks first; only the positive button removes the row.
        dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.loopUntil(() -> !texts(screen).contains("韩梅梅"));
    }

    @Test
    public void insuredPersonFieldsFollowTheirRules() throws Exception {
        Activity list = insuredList();
        tap(list.getWindow().getDecorView(), "新增");
        Activity add = open(list);
        String badId = "110101199003071234";
        // Each row fills all four fields, so nothing from the previous case leaks into the next;
        // the last column is the toast expected on saving. The invalid-ID message is whatever
        // IDCardValidate returns for badId.
        String[][] cases = {
                // name, ID number, phone, email → the message shown
                {"", OCR_ID, "", "", "请输入姓名"},
                {"Li Lei", OCR_ID, "", "", "姓名只能包含中文或英文字母"},
                {"李雷2", OCR_ID, "", "", "姓名只能包含中文或英文字母"},
                {"李雷", "", "", "", "请输入证件号码"},
                {"李雷", badId, "", "", IdCardVerification.IDCardValidate(badId)},
                {"李雷", OCR_ID, "12912345678", "", "请输入正确的手机号"},
                {"李雷", OCR_ID, "1391234567", "", "请输入正确的手机号"},
                {"李雷", OCR_ID, "13912345678", "lilei@", "请输入正确的邮箱"},
                {"李雷", OCR_ID, "", "li lei@example.com", "请输入正确的邮箱"},
        };
        for (String[] c : cases) {
            // Without the reset, an identical toast from the previous case would satisfy the wait
            // at once.
            ShadowToast.reset();
            type(add, R.id.et_recognizee_name, c[0]);
            type(add, R.id.et_cert_card_number, c[1]);
            type(add, R.id.et_recognizee_phone, c[2]);
            type(add, R.id.et_recognizee_mail, c[3]);
            tap(add.getWindow().getDecorView(), R.id.toolbar_iv_right);
            toast(c[4]);
            // A rejected save must keep the screen open.
            assertFalse(add.isFinishing());
        }
        // phone and email may stay empty; English names pass
        type(add, R.id.et_recognizee_name, "LiLei");
        type(add, R.id.et_recognizee_mail, "");
        tap(add.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(add);
        Backend.loopUntil(() -> texts(list.getWindow().getDecorView()).contains("LiLei"));
    }

    /** The insured-person list of a new user, from the Me tab's "常用被保人" row. */
    private static Activity insuredList() {
        // A fresh account, so the list starts empty and the seed user stays unchanged.
        Screens.signUpFreshUser();
        MainActivity main = meTab();
        tap(tab(main).getView(), "常用被保人");
        return open(main);
    }
}
