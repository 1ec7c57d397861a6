/*
 * Signs up a new user, opens the bank-card list from the Me tab's configurable grid and adds two
 * cards. The first card gets a typed number and a bank picked from a list. The second gets its
 * number and bank filled in from a picked photo of the card. After each save the test waits for
 * the list to show the bank, the card kind and the last four digits. Tapping a listed card opens a
 * confirm dialog; accepting it removes that card and leaves the other.
 */
package com.dorterio.bnonline.person;

import android.app.Activity;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.activity.BankListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import static com.dorterio.bnonline.person.Screens.closed;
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
import static org.junit.Assert.assertTrue;

/** Bank cards (BankListActivity from the Me tab's grid, AddBankInfoActivity from its add button). */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Test
    public void cardsAreAddedByNumberAndBankOrByScanListedAndDeleted() throws Exception {
        Screens.signUpFreshUser();
        MainActivity main = meTab();
        View grid = tab(main).getView().findViewById(R.id.rv_configurable);
        // The grid fills in later, so the test waits for the bank-card label before tapping it.
        Backend.loopUntil(() -> texts(grid).contains("银行卡"));
        tap(grid, "银行卡");
        BankListActivity list = open(main);
        View screen = list.getWindow().getDecorView();

        // typed number, bank from the picker
        tap(screen, R.id.person_banklist_add_bt);
        Activity add = open(list);
        type(add, R.id.bank_card_et, "6225880100112233");
        tap(add.getWindow().getDecorView(), R.id.bank_card_type);
        // Picks the entry at position 6 of the bank picker; the next line checks which bank name
        // that fills in.
        pick(6);
        assertEquals("招商银行", text(add, R.id.bank_card_type));
        tap(add.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(add);
        // The list shows the typed number's last four digits, 2233, and the card kind, not the
        // full number.
        Backend.loopUntil(() -> texts(screen).containsAll(List.of("招商银行", "储蓄卡", "2233")));

        // number and bank read from a photo of the card
        tap(screen, R.id.person_banklist_add_bt);
        Activity scan = open(list);
        // Permissions are granted before tapping the scan icon so that the tap can go on to pick a
        // photo.
        Screens.grantPhotoPermissions();
        tap(scan.getWindow().getDecorView(), R.id.bank_xi_iv);
        File photo = Screens.pickPhoto(scan);
        Backend.loopUntil(() -> text(scan, R.id.bank_card_et).equals("6222020200112233445"));
        Screens.untouched(photo);
        assertEquals("工商银行", text(scan, R.id.bank_card_type));
        tap(scan.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("保存成功");
        closed(scan);
        // Both cards are listed now, the second one by 3445, the last four digits of the
        // recognized number.
        Backend.loopUntil(() -> texts(screen).containsAll(List.of("招商银行", "2233", "工商银行", "3445")));

        // tapping a card asks before deleting it
        tap(screen, "2233");
        // The confirm dialog is built after the tap, so the test waits until its positive button
        // exists.
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos) != null);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.btn_alert_pos);
        Backend.loopUntil(() -> !texts(screen).contains("2233"));
        // The deleted card's bank name disappears along with it, so that name appeared only on the
        // deleted card's row.
        assertFalse(texts(screen).contains("招商银行"));
        assertTrue(texts(screen).contains("3445"));
    }
}
