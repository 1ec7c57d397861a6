/*
 * Exercises the My policies screen under Robolectric against the test backend, reached as a user
 * does: sign in, open Main on the Me tab, tap the policies entry, then build the activity from the
 * intent that tap started. Helpers wait for a tab page's fragment view and for its list to hold an
 * exact count. They find rows by the proposal number shown in them, scrolling each into place.
 * Tests cover the four status tabs and each row's action, the unpaid banner, the empty and
 * not-certified panels, where rows and buttons lead, and the phone return-visit flow with its SMS
 * and picture codes.
 */
package com.dorterio.bnonline.policy;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.person.vo.CertInfoRequest;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.policy.ui.PolicyDetailsActivity;
import com.dorterio.bnonline.policy.ui.ReturnVisitHintDialog;
import com.dorterio.bnonline.policy.ui.UserInfoNotarizeDialog;
import com.dorterio.bnonline.product.view.ProductActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static com.dorterio.bnonline.policy.Screens.assertWeb;
import static com.dorterio.bnonline.policy.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** My policies (Me tab → 我的保单): tabs, rows and their actions, the unpaid count, the panels, the return visit. */
@RunWith(RobolectricTestRunner.class)
public class MyPolicyTest {
    /**
     * Base of the web pages these screens open; assertWeb compares the full URL built on it.
     */
    static final String H5 = "https://portal.example/";

    /** Signs the user in and shows the Me tab of a fresh MainActivity. */
    static ActivityController<MainActivity> meTab(String phone) {
        Screens.signInAs(phone);
        ActivityController<MainActivity> main = Screens.main();
        Screens.tab(main.get(), 2);
        return main;
    }

    /** Opens My policies (我的保单) from the Me tab. */
    static ActivityController<MyPolicyActivity> myPolicies(ActivityController<MainActivity> meTab) {
        MainActivity main = meTab.get();
        // tap clicks the entry and returns the intent Main started. The activity is then built
        // from that intent, since Robolectric only records started activities and does not launch
        // them.
        Intent intent = tap(main, Screens.shown(main.findViewById(R.id.sub_content), R.id.person_baodan_bt));
        // setup takes the activity through create, start, resume and visible, so its first page
        // can load.
        return Robolectric.buildActivity(MyPolicyActivity.class, intent).setup();
    }

    static ActivityController<MyPolicyActivity> myPolicies(String phone) {
        return myPolicies(meTab(phone));
    }

    static View page(MyPolicyActivity a, int tab) {
        ViewPager vp = a.findViewById(R.id.vp_policy_list);
        View[] v = new View[1];
        // Polls until the fragment the adapter returns for tab has built its view; the array
        // carries it out of the lambda.
        Backend.loopUntil(() -> (v[0] = ((FragmentPagerAdapter) vp.getAdapter()).getItem(tab).getView()) != null);
        return v[0];
    }

    /** The rows of a tab once count policies are in. */
    static RecyclerView rows(MyPolicyActivity a, int tab, int count) {
        RecyclerView rv = page(a, tab).findViewById(R.id.rv_policy);
        // The list must be shown as well as hold count rows, so a list hidden behind the empty or
        // not-certified panel never ends the wait.
        Backend.loopUntil(() -> rv.isShown() && rv.getAdapter().getItemCount() == count);
        return rv;
    }

    /** The row showing the proposal number prtNo. */
    static View row(RecyclerView rv, String prtNo) {
        // Each row is scrolled into place by Screens.row before its proposal number is read,
        // because the recycler binds only rows near the screen.
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = Screens.row(rv, i);
            if (prtNo.equals(Screens.text(row, R.id.tv_insure_no))) return row;
        }
        // The message names the proposal number, so a missing seed policy shows at once in the
        // report.
        throw new AssertionError("no row " + prtNo);
    }

    /** The action button of a row, or null when its layout has none. */
    static TextView button(RecyclerView rv, String prtNo) {
        View row = row(rv, prtNo);
        // Rows use one of two layouts, with the action on btn_multifunction or on
        // btn_pay_return_visit; the second id is tried only when the first is absent.
        View b = row.findViewById(R.id.btn_multifunction);
        return (TextView) (b != null ? b : row.findViewById(R.id.btn_pay_return_visit));
    }

    @Test
    public void myPoliciesShowFourTabsAndEachPolicyWithItsAction() {
        MyPolicyActivity a = myPolicies(Backend.PHONE).get();
        TabLayout tabs = a.findViewById(R.id.tl_policy_status);
        // The tabs are all, in force, awaiting payment and lapsed, in that order.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"全部", "保障中", "待支付", "已失效"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabs.getTabAt(i).getText().toString());

        // Tab 0 lists all 11 policies of the first seed user.
        RecyclerView all = rows(a, 0, 11);
        // Each row's action by status (and sale mode, anti-money review); "" = no button shown.
        String[][] actions = {{"T2024000001", "电话回访"}, {"T2023000009", "查看订单"}, {"T2024000002", "去支付"},
                {"T2024000003", "继续支付"}, {"T2024000004", "转人工核保"}, {"T2024000005", ""}, {"T2023000007", "重新购买"},
                {"T2022000003", "去逛逛"}, {"T2023000011", ""}, {"T2024000006", "上传证件"}, {"T2024000008", ""}};
        // The proposal number is the assertion message, so a failure names the row; a missing or
        // hidden button compares as "".
        for (String[] action : actions) {
            TextView b = button(all, action[0]);
            assertEquals(action[0], action[1], b != null && b.isShown() ? b.getText().toString() : "");
        }
        // The row under document review has no button, but it still shows the product, the insured
        // name and the review hint.
        assertTrue(Backend.texts(row(all, "T2024000005")).containsAll(
                Arrays.asList("安心百万医疗险", "李华", "证件资料审核中，请耐心等待")));

        tabs.getTabAt(3).select();
        // Selecting a tab builds or shows its page before its rows are awaited: 3 lapsed policies
        // on tab 3, 2 in force on tab 1.
        rows(a, 3, 3);
        tabs.getTabAt(1).select();
        rows(a, 1, 2);
    }

    @Test
    public void unpaidCountTakesOnlineStatus3AndEveryStatus6AndOpensThePayTab() {
        MyPolicyActivity a = myPolicies(Backend.PHONE).get();
        rows(a, 0, 11);
        TextView unpaid = page(a, 0).findViewById(R.id.tv_did_not_pay_num);
        // ONLINE "3" (T2024000002, T2024000006) and "6" (T2024000003) count; the OFFLINE "3" does not.
        assertTrue(unpaid.isShown());
        assertEquals("您有3笔待支付订单", unpaid.getText().toString());

        // Tapping the banner switches the pager to tab 2, the awaiting-payment list.
        unpaid.performClick();
        assertEquals(2, ((ViewPager) a.findViewById(R.id.vp_policy_list)).getCurrentItem());
        // This tab lists 4 rows although the banner counted 3, so the list does not follow the
        // banner's rule.
        RecyclerView pay = rows(a, 2, 4);
        assertTrue(Backend.texts(row(pay, "T2024000008")).contains("小额门诊医疗险"));
        // The payment tab's own page does not show the banner.
        assertFalse(page(a, 2).findViewById(R.id.tv_did_not_pay_num).isShown());
    }

    @Test
    public void emptyPanelLinksToTheMallAndToThePickingAdvice() {
        // The second seed user has no policies, so the empty panel replaces the list.
        MyPolicyActivity a = myPolicies(Screens.PHONE_2).get();
        View page = page(a, 0);
        View empty = Screens.shown(page, R.id.ll_policy_empty_page);
        assertFalse(page.findViewById(R.id.ll_policy_list).isShown());

        // Pick now opens the product mall as a native screen rather than a web page.
        assertEquals(ProductActivity.class.getName(),
                tap(a, empty.findViewById(R.id.btn_immediate_pick)).getComponent().getClassName());
        assertWeb(H5 + "evaluation/Evaluation.html", tap(a, empty.findViewById(R.id.btn_help_me_pick_security)));
    }

    @Test
    public void notCertifiedPanelOpensCertificationAndThePoliciesShowOnceCertified() {
        // The first seed user is signed in here, so the API calls below can use its token before
        // any screen is built.
        Backend.signIn();
        CertInfoRequest id = new CertInfoRequest();
        id.name = "张明";
        id.cardType = "0";
        id.cardNo = "110101199003071233";
        // Cancelling certification needs the card number and a fresh SMS code, which sms gets from
        // the test server.
        Map<String, String> cancel = new HashMap<>();
        cancel.put("cardNo", id.cardNo);
        cancel.put("smsCode", Screens.sms(Backend.PHONE));
        String token = Screens.bearer();
        // A resultCode of "0" means the server accepted the call.
        assertEquals("0", Screens.api().cancelCertificate(token, Screens.json(cancel)).blockingFirst().resultCode);
        // The finally block certifies the user again with the same details, so later tests find
        // the seed state even when an assertion here fails.
        try {
            ActivityController<MyPolicyActivity> c = myPolicies(Backend.PHONE);
            MyPolicyActivity a = c.get();
            View page = page(a, 0);
            View panel = Screens.shown(page, R.id.ll_not_bound_id_card);
            assertFalse(page.findViewById(R.id.ll_policy_list).isShown());
            // Opening the list without certification also raises this toast.
            assertEquals("您尚未完成实名认证，请先认证身份证", ShadowToast.getTextOfLatestToast());

            Intent cert = tap(a, panel.findViewById(R.id.btn_certification_immediately));
            assertEquals(CertificationActivity.class.getName(), cert.getComponent().getClassName());
            // What the certification page submits; then the user comes back to the list.
            assertEquals("0", Screens.api().vipUserReal(token, Screens.json(id)).blockingFirst().resultCode);
            // Pausing and resuming the screen, as on the way back from certification, is what
            // brings the 11 policies in.
            c.pause().resume();
            rows(a, 0, 11);
            // The panel view kept from before must now be hidden.
            assertFalse(panel.isShown());
        } finally {
            Screens.api().vipUserReal(token, Screens.json(id)).blockingFirst();
        }
    }

    @Test
    public void rowTapsAndActionsOpenTheirPages() {
        // Main's controller is kept, so the go-shopping intent can later be given to the same
        // instance.
        ActivityController<MainActivity> main = meTab(Backend.PHONE);
        MyPolicyActivity a = myPolicies(main).get();
        RecyclerView all = rows(a, 0, 11);

        // Tapping the body of the return-visit row opens its service web page, while the
        // manual-review row opens native details with its order number.
        assertWeb(H5 + "policypreservation/policyservice.html?orderNo=O2024000001", tap(a, row(all, "T2024000001")));
        Intent details = tap(a, row(all, "T2024000004"));
        assertEquals(PolicyDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("O2024000004", details.getStringExtra("order_no"));

        Intent pay = tap(a, button(all, "T2024000002"));
        assertWeb(H5 + "product/AgainOrderPayment.html?orderNo=O2024000002", pay);
        // The pay page also gets source_tab 100, the same value the details screen's pay button
        // passes.
        assertEquals(100, pay.getIntExtra("source_tab", 0));
        // The status-6 order adds frompage=failcash to its payment link.
        assertWeb(H5 + "product/AgainOrderPayment.html?frompage=failcash&orderNo=O2024000003", tap(a, button(all, "T2024000003")));
        assertWeb(H5 + "product/UploadIDcard.html?orderNo=O2024000006&prtNo=T2024000006&status=3", tap(a, button(all, "T2024000006")));
        assertWeb(H5 + "product/ArtificialConfirm.html?orderNo=O2024000004&prtNo=T2024000004&status=2", tap(a, button(all, "T2024000004")));
        assertWeb(H5 + "product/Detail.html?product_id=1005", tap(a, button(all, "T2023000007")));
        // Scrolled back up, this check-order row reuses the holder of the return-visit row.
        assertWeb(H5 + "policypreservation/policyservice.html?orderNo=O2023000009", tap(a, button(all, "T2023000009")));

        // Go shopping targets MainActivity rather than a web page.
        Intent around = tap(a, button(all, "T2022000003"));
        assertEquals(MainActivity.class.getName(), around.getComponent().getClassName());
        // MainActivity is singleTask: the running one gets the intent and goes back to Home.
        BottomNavigationBar bar = main.get().findViewById(R.id.home_bottom_navigation_bar);
        // Main is still on the Me tab, position 2.
        assertEquals(2, bar.getCurrentSelectedPosition());
        // newIntent hands the intent to the running Main, which switches to Home.
        main.newIntent(around);
        assertEquals(0, bar.getCurrentSelectedPosition());
    }

    @Test
    public void returnVisitSendsTheSmsCodeWithAPictureCodeAndOpensTheQuestionnaire() {
        MyPolicyActivity a = myPolicies(Backend.PHONE).get();
        View visit = button(rows(a, 0, 11), "T2024000001");

        // The first click's choice dialog takes the contact-the-user path, which only shows a hint
        // dialog.
        visit.performClick();
        // The latest dialog is read straight after the click, so the choice dialog has to be
        // showing by then.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_contact_user).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint instanceof ReturnVisitHintDialog && hint.isShowing());
        hint.findViewById(R.id.btn_i_see).performClick();
        assertFalse(hint.isShowing());

        // The second click takes the online path, which opens the confirmation dialog with its SMS
        // code field.
        visit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_back_online).performClick();
        Dialog notarize = ShadowDialog.getLatestDialog();
        assertTrue(notarize instanceof UserInfoNotarizeDialog);
        // The code endpoint is called until the server asks for a picture code, so the app's send
        // button has to go through the picture-code dialog.
        askPictureCodeFor(Backend.PHONE);
        notarize.findViewById(R.id.btn_send_code).performClick();
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof PicCodeDialog);
        Dialog pic = ShadowDialog.getLatestDialog();
        // The dialog's private randomStr keys its picture on the server, so reading it lets the
        // test look up the code that was drawn.
        String randomStr = ReflectionHelpers.getField(pic, "randomStr");
        // The code exists only once the dialog has fetched its picture.
        Backend.loopUntil(() -> Backend.server().pictureCode(randomStr) != null);
        ((EditText) pic.findViewById(R.id.dialog_pwdEdit)).setText(Backend.server().pictureCode(randomStr));
        // The dialog is submitted only if it is still showing.
        if (pic.isShowing()) pic.findViewById(R.id.dialog_bt).performClick();

        TextView sentTo = notarize.findViewById(R.id.tv_code_send_to);
        // Once the code is sent, the confirmation shows the masked phone.
        Backend.loopUntil(() -> notarize.isShowing() && sentTo.getText().toString().equals("验证码已发送至138****8000"));
        ((EditText) notarize.findViewById(R.id.et_verification_code)).setText(Backend.server().lastSmsCode(Backend.PHONE));
        // With the code entered, the flow goes on to the questionnaire page, and the confirmation
        // dialog closes.
        assertWeb(H5 + "activity/Investigation.html?orderNo=O2024000001", Screens.next(a));
        assertFalse(notarize.isShowing());
    }

    /** Sends codes to phone until the server wants a picture code, as after many sends. */
    static void askPictureCodeFor(String phone) {
        // Up to 10 code requests are sent for the same device; a SYS_ERROR_001 answer is taken as
        // the server asking for a picture code.
        LoginRequest request = new LoginRequest();
        request.setUserName(phone);
        request.setDeviceNo("test-device");
        for (int i = 0; i < 10; i++) {
            if ("SYS_ERROR_001".equals(Screens.api().getMobileCode(Screens.json(request)).blockingFirst().resultCode)) return;
        }
        // Ten tries without that answer fail the test.
        throw new AssertionError("the server never asked for a picture code");
    }
}
