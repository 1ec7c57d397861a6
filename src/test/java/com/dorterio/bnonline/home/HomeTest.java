/*
 * Tests the Home tab in MainActivity. It covers section content and where taps lead, and toolbar
 * actions including the permission-gated scanner. It also covers the privacy notice and the
 * once-per-day activity popup across restarts, and the offline panel on Home and Discover. Each
 * test starts a Main and reads started intents through next() and target(). waitForPrivacy and
 * waitForPopup poll until the privacy DialogFragment or a showing ActivityDialog appears. The
 * popup tests depend on state that outlives one MainActivity, such as the privacy flag and the
 * last-shown date.
 */
package com.dorterio.bnonline.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.view.ActivityDialog;
import com.dorterio.bnonline.home.view.HomeInusProductLinearLayout;
import com.dorterio.bnonline.home.view.HomeInusResueLinearLayout;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.data.PropertiesRepository;
import com.dorterio.bnonline.discover.view.DiscoverFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static com.dorterio.bnonline.home.Screens.next;
import static com.dorterio.bnonline.home.Screens.tap;
import static com.dorterio.bnonline.home.Screens.target;
import static com.dorterio.bnonline.Backend.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: sections, toolbar, start-up popup and privacy notice, offline panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * This is the test server's base URL, on which expected product, activity and gift links are
     * built.
     */
    private static final String BASE = Backend.server().baseUrl();

    @Test
    public void homeSectionsFillAndLeadToTheirScreens() {
        MainActivity main = Screens.main();
        View home = main.findViewById(R.id.sub_content);
        // Polling until every listed text is present covers the ticker, the category entries, the
        // evaluation card, the products and the news, including a read count.
        Backend.loopUntil(() -> texts(home).containsAll(Arrays.asList("系统升级维护公告", "重疾", "人寿", "意外",
                "测一测您的保障缺口", "保险活动特惠", "安心百万医疗险", "明星甄选", "畅行综合意外险",
                "行业资讯", "重疾险和医疗险有什么区别", "1280阅读量")));
        // the notice ticker shows in the colour it names (black)
        assertEquals(Color.BLACK, Screens.withText(home, "系统升级维护公告").getCurrentTextColor());
        // the banner holds the three moduleType 01 images; a tap opens the tapped one's link
        ViewPager banner = Screens.first(Screens.first(home, Banner.class), ViewPager.class);
        assertEquals(3, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        // Which image sits at child 0 of the banner is not fixed, so any of the three links is
        // accepted.
        assertTrue(next(main).getStringExtra("args").matches(".*(Spring\\.html|critical-illness\\.pdf|MemberDay\\.html)"));

        tap(home, "人寿");
        Intent product = next(main);
        assertEquals("ProductActivity", target(product));
        assertEquals("2", product.getStringExtra("args"));
        // The tap is scoped to HomeInusProductLinearLayout so it hits that section's row.
        tap(Screens.first(home, HomeInusProductLinearLayout.class), "安心百万医疗险");
        assertEquals(BASE + "h5/product/Detail.html?product_id=1003", next(main).getStringExtra("args"));
        // The tap is scoped to the section whose 更多 leads to InformationActivity, since a bare
        // text search could match another section's link.
        tap(Screens.first(home, HomeInusResueLinearLayout.class), "更多");
        assertEquals("InformationActivity", target(next(main)));
        tap(home, "重疾险和医疗险有什么区别");
        assertTrue(next(main).getStringExtra("args").endsWith("ArticleDetail.html?article_id=11"));

        // signed in meanwhile: pulling to refresh reloads the evaluation card with the user's score
        Backend.signIn();
        SmartRefreshLayout refresh = home.findViewById(R.id.swipe_refresh_widget);
        // autoRefresh returns true when it starts a refresh; the wait then shows the evaluation
        // card reloaded with the signed-in score.
        assertTrue(refresh.autoRefresh());
        Backend.loopUntil(() -> texts(home).containsAll(Arrays.asList("您的保障得分", "72", "查看报告")));
        // The refresh has to end once the data arrives.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void toolbarOpensSearchMessagesServiceAndScan() {
        ActivityController<MainActivity> controller = Screens.main(Robolectric.buildActivity(MainActivity.class));
        MainActivity main = controller.get();
        // While logged out, the title opens search, the right icon opens login, and the second
        // right icon opens the service web page flagged with is_service.
        main.findViewById(R.id.toolbar_title).performClick();
        assertEquals("SearchActivity", target(next(main)));
        View messages = main.findViewById(R.id.toolbar_iv_right);
        messages.performClick();
        assertEquals("LoginActivity", target(next(main)));
        main.findViewById(R.id.toolbar_iv_right2).performClick();
        Intent service = next(main);
        assertEquals("WebViewActivity", target(service));
        assertTrue(service.getBooleanExtra("is_service", false));

        // scan asks for camera and storage first; the scanner opens once both are granted
        main.findViewById(R.id.toolbar_iv_left).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)));
        // No ScanActivity may start before the permissions are granted.
        assertNotEquals("ScanActivity", target(next(main)));
        // The grant is made on the shadow application and onRequestPermissionsResult is called by
        // hand, because Robolectric records the request but does not answer it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals("ScanActivity", target(next(main)));
        // Exactly one start is recorded, so the scanner opens once after the grant.
        assertNull(shadowOf(main).getNextStartedActivity());

        // a signed-in user coming back to Home gets the unread dot and the notice centre
        Backend.signIn();
        controller.pause().resume();
        // The badge field is read by reflection; it becomes non-null once the unread dot is
        // attached after the resume.
        Backend.loopUntil(() -> ReflectionHelpers.getField(messages, "mBadge") != null);
        messages.performClick();
        assertEquals("NoticeIndexActivity", target(next(main)));
    }

    @Test
    public void privacyNoticeUntilConfirmedThenPopupAndGiftIconAfterLogin() {
        ActivityController<MainActivity> first = Screens.main(Robolectric.buildActivity(MainActivity.class));
        // On a first start the privacy notice shows and the activity popup must not yet be
        // showing.
        DialogFragment privacy = waitForPrivacy(first.get());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActivityDialog);
        privacy.getDialog().findViewById(R.id.btn_privacy_policy_confirm).performClick();
        // The test waits for the fragment to go after the confirmation, then destroys this Main so
        // the next build is a new start.
        Backend.loopUntil(() -> !privacy.isAdded());
        first.pause().stop().destroy();

        // the next start shows the activity popup; its picture opens the activity page
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog popup = waitForPopup();
        // The confirmation persisted, so the new Main adds no privacy fragment.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("privacy_policy"));
        popup.findViewById(R.id.iv_activity_img).performClick();
        assertEquals(BASE + "h5/activity/MemberDay.html", next(main).getStringExtra("args"));

        // a newly registered user logs in from Home: the floating novice-gift icon shows
        String phone = Screens.newUser();
        main.findViewById(R.id.toolbar_iv_right).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(main)).setup().get();
        login.findViewById(R.id.login_rb_s).performClick();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(Screens.NEW_PASSWORD);
        login.findViewById(R.id.bt_login_login).performClick();
        View gift = main.findViewById(R.id.iv_couple_polite);
        // The icon is on Main, which updates after LoginActivity's sign-in completes; polling
        // covers that asynchronous request.
        Backend.loopUntil(() -> gift.getVisibility() == View.VISIBLE);
        gift.performClick();
        assertEquals(BASE + "h5/activity/NoviceGift.html", next(main).getStringExtra("args"));
    }

    @Test
    public void dailyPopupShowsOncePerDay() {
        // privacy notice confirmed on an earlier run; the seed activity has displayFreq 1
        ReflectionHelpers.setStaticField(PropertiesRepository.class, "sInstance", null);
        PropertiesRepository.getInstance().setPrivacyPolicyVisible(false);
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        waitForPopup().dismiss();
        first.pause().stop().destroy();

        // the same day: a new start shows no popup
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the Home fragment in sub_content; its fields are read to know when it has its
        // activity data and has decided to show it.
        Fragment fragment = again.get().getSupportFragmentManager().findFragmentById(R.id.sub_content);
        // The wait makes the following check meaningful, because it runs only after the fragment
        // could have shown the popup.
        Backend.loopUntil(() -> ReflectionHelpers.getField(fragment, "mDataBean") != null
                && (boolean) ReflectionHelpers.getField(fragment, "mIsShowActivity"));
        // An earlier ActivityDialog may still be the latest dialog, so it only counts as a failure
        // when it is showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ActivityDialog && ShadowDialog.getLatestDialog().isShowing());
        again.pause().stop().destroy();

        // last shown on an earlier day: it shows again
        MpApplication.mSharedPreferencesHelper.put("activity_displayFreq", "2000-01-01");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitForPopup();
    }

    @Test
    public void offlinePanelOnHomeAndDiscoverUntilRetry() {
        MainActivity main = Screens.main();
        View home = main.findViewById(R.id.sub_content);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Going offline is simulated by clearing the active network and sending the connectivity
        // broadcast.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        View homePanel = home.findViewById(R.id.ll_no_network);
        Backend.loopUntil(() -> homePanel.getVisibility() == View.VISIBLE);
        // The content list is hidden while the offline panel shows.
        assertEquals(View.GONE, home.findViewById(R.id.swipe_refresh_widget).getVisibility());

        View discover = Screens.tab(main, "发现", DiscoverFragment.class);
        View discoverPanel = discover.findViewById(R.id.ll_no_network);
        Backend.loopUntil(() -> discoverPanel.getVisibility() == View.VISIBLE);
        discover.findViewById(R.id.btn_refresh).performClick();
        // A retry while still offline keeps the panel and shows the settings hint.
        assertEquals("请您进入网络设置后刷新", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, discoverPanel.getVisibility());

        // back online: retry restores the content
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Online again, the same retry hides the panel and shows the list at once, so the
        // assertions need no wait.
        discover.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, discoverPanel.getVisibility());
        assertEquals(View.VISIBLE, discover.findViewById(R.id.swipe_refresh_widget).getVisibility());
        Backend.loopUntil(() -> texts(discover).contains("智能体脂秤"));
        // Back on Home through the bottom bar's 首页, Home's own panel is still up and needs its own
        // retry.
        tap(main.findViewById(R.id.home_bottom_navigation_bar), "首页");
        home.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, homePanel.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.swipe_refresh_widget).getVisibility());
    }

    private static DialogFragment waitForPrivacy(MainActivity main) {
        DialogFragment[] found = new DialogFragment[1];
        // The fragment is assigned inside the condition so it can be returned, and the getDialog
        // check waits until the fragment has created its Dialog.
        Backend.loopUntil(() -> (found[0] = (DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("privacy_policy")) != null && found[0].getDialog() != null);
        return found[0];
    }

    private static Dialog waitForPopup() {
        // isShowing is also required because a dismissed ActivityDialog can remain the latest
        // dialog.
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof ActivityDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }
}
