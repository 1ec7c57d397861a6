/*
 * Checks the policy details screen under Robolectric against the test backend, opened two ways:
 * from a row of My policies through the intent its tap starts, and from makeIntent. Each screen is
 * awaited until its status label reads the expected text. Then its sections, texts and the
 * multifunction button's target are compared for each status. The cancel test confirms the dialog
 * and expects the cancellation web page of that policy.
 */
package com.dorterio.bnonline.policy;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.policy.ui.PolicyDetailsActivity;
import com.dorterio.bnonline.policy.vo.PolicyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import static com.dorterio.bnonline.policy.MyPolicyTest.H5;
import static com.dorterio.bnonline.policy.Screens.assertWeb;
import static com.dorterio.bnonline.policy.Screens.tap;
import static com.dorterio.bnonline.policy.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Policy details: the sections each status shows, the multifunction button, the cancel path. */
@RunWith(RobolectricTestRunner.class)
public class PolicyDetailsTest {

    /** Taps the row of prtNo in My policies and waits for its details to show the status label. */
    static PolicyDetailsActivity details(MyPolicyActivity a, RecyclerView all, String prtNo, String status) {
        // Rows are found by proposal number, so the list must already hold them.
        Intent intent = tap(a, MyPolicyTest.row(all, prtNo));
        // The activity is built from the tap's intent and read only once its status label matches.
        return loaded(Robolectric.buildActivity(PolicyDetailsActivity.class, intent).setup().get(), status);
    }

    static PolicyDetailsActivity loaded(PolicyDetailsActivity d, String status) {
        // Polls the status label until it equals status; the other fields are read only after
        // that.
        Backend.loopUntil(() -> status.equals(text(d.getWindow().getDecorView(), R.id.tv_policy_status)));
        return d;
    }

    static boolean shown(PolicyDetailsActivity d, int id) {
        // isShown is false if the view or any of its ancestors is hidden, so a section inside a
        // hidden parent counts as not shown.
        return d.findViewById(id).isShown();
    }

    @Test
    public void detailsShowTheSectionsOfEachStatusAndTheButtonActs() {
        MyPolicyActivity a = MyPolicyTest.myPolicies(Backend.PHONE).get();
        RecyclerView all = MyPolicyTest.rows(a, 0, 11);

        // An unpaid order: product, amounts, insured person with a masked ID card, and the 24-hour
        // payment reminder.
        PolicyDetailsActivity pay = details(a, all, "T2024000002", "自核成功");
        List<String> texts = Backend.texts(pay.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("畅行综合意外险", "500000", "¥60", "1年", "张明", "男",
                "1990-03-07", "110 *** **** **** 1233", "13800138000", "请在24小时内完成支付")));
        // Unpaid, it has no policy number, payment section or social-security row yet.
        assertFalse(shown(pay, R.id.tv_policy_no));
        assertFalse(shown(pay, R.id.rl_payment_info));
        assertFalse(shown(pay, R.id.tv_insurance));
        Intent payPage = tap(pay, pay.findViewById(R.id.btn_multifunction));
        assertWeb(H5 + "product/AgainOrderPayment.html?orderNo=O2024000002", payPage);
        // source_tab is 100, as when paying from the list.
        assertEquals(100, payPage.getIntExtra("source_tab", 0));

        // Medical (riskType 3) with documents under review: social security and renewal rows, no button.
        PolicyDetailsActivity review = details(a, all, "T2024000005", "转人工核保成功");
        assertEquals("否", text(review.getWindow().getDecorView(), R.id.tv_insurance_display));
        assertEquals("是", text(review.getWindow().getDecorView(), R.id.tv_renewals_display));
        assertTrue(shown(review, R.id.tv_renewals));
        assertFalse(shown(review, R.id.btn_multifunction));
        assertEquals("证件资料审核中，请耐心等待", text(review.getWindow().getDecorView(), R.id.tv_order_hint));

        // For each remaining status, the button leads to the same page as that row's button in the
        // list.
        assertWeb(H5 + "product/ArtificialConfirm.html?orderNo=O2024000004&prtNo=T2024000004&status=2",
                button(details(a, all, "T2024000004", "自核失败")));
        assertWeb(H5 + "product/AgainOrderPayment.html?frompage=failcash&orderNo=O2024000003",
                button(details(a, all, "T2024000003", "承保失败")));
        assertWeb(H5 + "product/UploadIDcard.html?orderNo=O2024000006&prtNo=T2024000006&status=3",
                button(details(a, all, "T2024000006", "自核成功")));
        assertWeb(H5 + "product/Detail.html?product_id=1005", button(details(a, all, "T2023000007", "已撤单")));
        // A terminated policy's button goes shopping: Main with select_tab 0.
        Intent around = button(details(a, all, "T2022000003", "已终止"));
        assertEquals(MainActivity.class.getName(), around.getComponent().getClassName());
        // The default of -1 tells a missing extra apart from tab 0.
        assertEquals(0, around.getIntExtra("select_tab", -1));
    }

    private static Intent button(PolicyDetailsActivity d) {
        return tap(d, d.findViewById(R.id.btn_multifunction));
    }

    @Test
    public void cancelPolicyOpenedThroughMakeIntentAsksCandoAndConfirmOpensTheCancelPage() {
        MainActivity main = MyPolicyTest.meTab(Backend.PHONE).get();
        // The screen is opened straight from makeIntent with the in-force policy's number, its
        // order number and a third code.
        Intent intent = PolicyDetailsActivity.makeIntent(main, new PolicyRequest("P2024000001", "O2024000001", "BN100001"));
        PolicyDetailsActivity d = loaded(Robolectric.buildActivity(PolicyDetailsActivity.class, intent).setup().get(), "承保成功");
        View root = d.getWindow().getDecorView();
        assertEquals("P2024000001", text(root, R.id.tv_policy_no));
        // The start date is five days before today, so the expected text is worked out at run
        // time.
        assertEquals(LocalDate.now().minusDays(5).toString(), text(root, R.id.tv_validate));
        assertEquals("工商银行", text(root, R.id.tv_bank_name));
        assertTrue(shown(d, R.id.rl_payment_info));
        // In force, the return-visit button shows in place of the multifunction one.
        assertTrue(shown(d, R.id.btn_pay_return_visit));
        assertFalse(shown(d, R.id.btn_multifunction));

        // In force 5 days, inside the cooling-off period: the server says it can be cancelled.
        Screens.shown(root, R.id.btn_cancel_policy).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_pos).performClick();
        // The cancel page gets the contract number.
        assertWeb(H5 + "preservation/cancelpolicy/PolicyCancelDetail.html?contNo=P2024000001", Screens.next(d));
    }
}
