/*
 * Checks the Me tab of MainActivity in three states: for a fresh account, for the seed user from
 * Backend.signIn, and with no one signed in. It covers what the header, entry grid, banner, menu
 * rows and assessment card show, and which screen or web page each tap starts. Started screens are
 * not built. Screens.started waits for and takes the next intent the activity started, so each
 * assertion reads the intent of the tap just before it, and taps must be checked in that order.
 * Grid badges, dialog rows and card texts are read from laid-out views after polling until the
 * data has loaded.
 */
package com.dorterio.bnonline.person;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.person.activity.BankListActivity;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.person.activity.EmptyActivity;
import com.dorterio.bnonline.person.activity.FrequentlyUseRecognizeeActivity;
import com.dorterio.bnonline.person.widget.ContactUsDialog;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.setting.SettingActivity;
import com.dorterio.bnonline.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.dorterio.bnonline.person.Screens.meTab;
import static com.dorterio.bnonline.person.Screens.started;
import static com.dorterio.bnonline.person.Screens.tab;
import static com.dorterio.bnonline.person.Screens.tap;
import static com.dorterio.bnonline.person.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab (PersonFragment in MainActivity): header, grid, banner, menu rows, assessment card. */
@RunWith(RobolectricTestRunner.class)
public class PersonTabTest {

    @Test
    public void meTabShowsTheUserAndEachEntryOpensItsScreen() {
        // a new user is neither certified nor has a card: both badges show
        Screens.signUpFreshUser();
        // The grid holds three entries; positions 0 and 1 carry the badges checked here.
        RecyclerView freshGrid = tab(meTab()).getView().findViewById(R.id.rv_configurable);
        // Polled because the grid fills only after the account's data comes back.
        Backend.loopUntil(() -> freshGrid.getChildCount() == 3
                && freshGrid.getChildAt(0).findViewById(R.id.iv_label).getVisibility() == View.VISIBLE
                && freshGrid.getChildAt(1).findViewById(R.id.iv_label).getVisibility() == View.VISIBLE);

        // Signing in replaces the fresh session, and the next meTab builds a new MainActivity that
        // shows the seed user.
        Backend.signIn();
        MainActivity main = meTab();
        View tab = tab(main).getView();
        // The phone number appears masked, with its middle four digits hidden.
        Backend.loopUntil(() -> texts(tab).containsAll(List.of("明明", "138****8000", "实名认证", "银行卡", "邀请好友")));
        RecyclerView grid = tab.findViewById(R.id.rv_configurable);
        // the seed user is certified and has a card: no badge
        Backend.loopUntil(() -> grid.getChildCount() == 3 && grid.getChildAt(0).findViewById(R.id.iv_label).getVisibility() == View.GONE
                && grid.getChildAt(1).findViewById(R.id.iv_label).getVisibility() == View.GONE);

        // Position 0 opens certification, 1 the bank list and 2 an invitation web page whose
        // address travels in the args extra.
        grid.getChildAt(0).performClick();
        assertEquals(CertificationActivity.class.getName(), started(main).getComponent().getClassName());
        grid.getChildAt(1).performClick();
        assertEquals(BankListActivity.class.getName(), started(main).getComponent().getClassName());
        grid.getChildAt(2).performClick();
        assertTrue(started(main).getStringExtra("args").endsWith("/h5/activity/Invitation.html"));
        // The banner is tapped only after its image has loaded; it opens the evaluation page.
        Backend.loopUntil(() -> ((android.widget.ImageView) tab.findViewById(R.id.iv_banner)).getDrawable() != null);
        tap(tab, R.id.iv_banner);
        assertTrue(started(main).getStringExtra("args").endsWith("/h5/evaluation/Evaluation.html"));

        tap(tab, "健康管理");
        assertEquals(EmptyActivity.class.getName(), started(main).getComponent().getClassName());
        tap(tab, "常用被保人");
        assertEquals(FrequentlyUseRecognizeeActivity.class.getName(), started(main).getComponent().getClassName());
        tap(tab, "商城订单");
        Intent mall = started(main);
        assertEquals(WebViewActivity.class.getName(), mall.getComponent().getClassName());
        // The mall address carries the session ticket as a query parameter; on failure the message
        // shows the full args.
        assertTrue(mall.getStringExtra("args"), mall.getStringExtra("args").contains("/h5/mall/index.html?ticket="));
        tap(tab, "资讯收藏");
        // The collections and about-us rows pass plain web addresses, checked whole.
        assertEquals("https://app.example/cms/ArticleListCollection.html", started(main).getStringExtra("args"));
        tap(tab, "关于我们");
        assertEquals("https://app.example/cms/About.html", started(main).getStringExtra("args"));
        tap(tab, R.id.person_setting);
        // Settings is checked through the shadow's for-result record, unlike the other entries.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(tab, R.id.person_baodan_bt);
        assertEquals(MyPolicyActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void contactUsOffersTheServiceChatAndThePhone() {
        Backend.signIn();
        MainActivity main = meTab();
        View tab = tab(main).getView();
        tap(tab, "联系我们");
        ContactUsDialog dialog = Screens.dialog(ContactUsDialog.class);
        ListView ways = dialog.findViewById(R.id.lv_contact_way);
        // Choosing online service starts the chat web screen flagged with is_service and dismisses
        // the dialog. The rows stay readable afterwards.
        Screens.tapRow(ways, "在线客服");
        assertTrue(texts(ways).containsAll(List.of("客服热线", "工作日 9:00-18:00", "7x24小时")));
        Intent service = started(main);
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        assertTrue(service.getBooleanExtra("is_service", false));
        assertFalse(dialog.isShowing());

        // The dialog closed after the first choice, so it is opened again for the hotline row.
        tap(tab, "联系我们");
        Screens.tapRow(Screens.dialog(ContactUsDialog.class).findViewById(R.id.lv_contact_way), "客服热线");
        Intent dial = started(main);
        // ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008200000", dial.getDataString());
    }

    @Test
    public void loggedOutMeTabOpensLogin() {
        // No sign-in happens in this test, so the Me tab cannot be shown.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.home_bottom_navigation_bar), "我的");
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        // The person fragment is never added when login is required instead.
        assertNull(tab(main));
    }

    @Test
    public void assessmentCardShowsTheResultOrOffersTheEvaluation() {
        // a new user has no result: the card offers the evaluation
        Screens.signUpFreshUser();
        MainActivity fresh = meTab();
        tap(tab(fresh).getView(), R.id.item_no_assessment_bt);
        assertTrue(started(fresh).getStringExtra("args").endsWith("/evaluation/Evaluation.html"));

        Backend.signIn();
        MainActivity main = meTab();
        View card = tab(main).getView().findViewById(R.id.person_assessment_ill);
        // The seed user's score is 72. The summary and tags are checked only once the score shows.
        Backend.loopUntil(() -> texts(card).contains("72"));
        assertTrue(texts(card).contains("您的保障还有缺口，建议补充重疾和医疗保障"));
        GridView tags = card.findViewById(R.id.item_assessment_tag_hgv);
        // Tags come from the grid's adapter, checked in order and as exactly three.
        assertEquals(List.of("缺乏保障", "重疾缺口", "医疗保障不足"),
                List.of(tags.getAdapter().getItem(0), tags.getAdapter().getItem(1), tags.getAdapter().getItem(2)));
        assertEquals(3, tags.getAdapter().getCount());
        // Tapping the score opens the full report page.
        tap(card, R.id.item_assessment_score_tv);
        assertTrue(started(main).getStringExtra("args").endsWith("/evaluation/Report.html"));
    }
}
