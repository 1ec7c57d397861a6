/*
 * Robolectric tests for MainActivity that use the helpers in Backend. They tap bottom tabs through
 * tapTab, follow started intents into LoginActivity and WebViewActivity, and wait on the main
 * looper with loopUntil. Then they read fields and views of the activity and its fragments. They
 * cover the Person tab's login gate, what start-up stores and reports, the update dialog, the exit
 * dialog, the no-network panel, and the version comparison rule.
 */
package com.dorterio.bnonline;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.update.AppUpdateDialog;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.VersionInfo;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab host: login-gated Person tab, start-up sync and update offer, exit, offline panel. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * With no session, tapping Person starts LoginActivity and leaves Discover selected and shown.
     * After the seed user logs in, Person becomes the selected and shown tab. A new intent for tab
     * 1 then switches back to Discover.
     */
    @Test
    public void personTabAsksLoginKeepsLastTabThenShowsAfterLogin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        tapTab(main, 1);
        tapTab(main, 2);
        // getNextStartedActivity removes the intent it returns, so the login intent is read only
        // once here.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, main.mBottomNavigationBar.getCurrentSelectedPosition());
        assertTrue(shown(main.mDiscoverFragment));

        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) page.findViewById(R.id.et_login_username)).setText(Backend.PHONE);
        ((EditText) page.findViewById(R.id.et_login_password)).setText(Backend.PASSWORD);
        page.findViewById(R.id.bt_login_login).performClick();
        // The looper has to keep running for the login result to arrive; MainActivity then
        // switches to Person without another tap.
        Backend.loopUntil(page::isFinishing);
        Backend.loopUntil(() -> shown(main.mPersonFragment));
        assertEquals(2, main.mBottomNavigationBar.getCurrentSelectedPosition());

        // Delivers the intent as a running activity receives a new one, not as a fresh start.
        controller.newIntent(MainActivity.makeIntent(main, 1));
        Backend.loopUntil(() -> shown(main.mDiscoverFragment));
        assertEquals(1, main.mBottomNavigationBar.getCurrentSelectedPosition());
    }

    @Test
    public void startupKeepsUserAndConfigReportsDeviceAndOffersNewerVersion() {
        Backend.signIn();
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        // Drops both the in-memory and the saved user, so a user seen later must have been fetched
        // during start-up.
        app.user = null;
        MpApplication.mSharedPreferencesHelper.remove("user");
        StubServer server = Backend.server();
        String published = server.publishedVersion();
        // 1.1.10 is newer than the installed 1.1.4, which makes start-up offer the update. The
        // server lasts for the whole JVM, so the old version is put back in the finally block for
        // later tests.
        server.publishVersion("1.1.10");
        MainActivity main;
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Start-up results may come in any order, so one wait covers all four: the update
            // dialog, the fetched user, the system config and the device report stored for this
            // anonymous id.
            Backend.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpdateDialog
                    && app.getUser_2() != null && app.getSystemConfig() != null
                    && server.deviceInfo(SensorsAnalyticsUtil.getAnonymousId()) != null);
        } finally {
            server.publishVersion(published);
        }
        assertEquals("BN100001", app.getUser_2().userCode);
        ReflectionHelpers.setField(app, "mSystemConfigList", null); // read back as the policy screens do
        // Becomes true if any entry has key SYS_IS_SHOW_HUIFANG with value 1; the |= keeps it true
        // once set.
        boolean huifang = false;
        for (GlobalConfigModel.DataBean c : app.getSystemConfig()) {
            huifang |= "SYS_IS_SHOW_HUIFANG".equals(c.getSysKey()) && "1".equals(c.getSysValue());
        }
        assertTrue(huifang);
        assertTrue(server.deviceInfo(SensorsAnalyticsUtil.getAnonymousId()).contains("\"sysType\":\"Android\""));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_update_title)).getText().toString().contains("1.1.10"));
        assertEquals("修复已知问题，优化使用体验", ((TextView) dialog.findViewById(R.id.tv_update_content)).getText().toString());
        // Confirming the update must open WebViewActivity on the apk URL. A download started there
        // must be handed on as a VIEW intent for that same URL.
        dialog.findViewById(R.id.tv_update_confirm).performClick();
        WebViewActivity page = Backend.follow(main);
        String apk = server.baseUrl() + "files/bnonline-1.1.4.apk";
        BridgeWebView web = page.findViewById(R.id.web_view);
        assertEquals(apk, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        Intent view = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(apk, view.getDataString());
    }

    @Test
    public void backAsksToExitAndConfirmFinishes() {
        // The negative button keeps the activity and the positive one finishes it. The looper is
        // idled after each click so posted work runs before the check.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void offlineBroadcastSwapsInTheNoNetworkPanel() {
        // The active network is set to a disconnected Wi-Fi network and the connectivity broadcast
        // is sent. Home must show its no-network panel, and so must Discover, opened afterwards. A
        // connected network plus another broadcast must hide the panel again.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.loopUntil(() -> noNetwork(main.mHomeFragment) == View.VISIBLE);
        tapTab(main, 1);
        Backend.loopUntil(() -> noNetwork(main.mDiscoverFragment) == View.VISIBLE);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.loopUntil(() -> noNetwork(main.mDiscoverFragment) == View.GONE);
    }

    /** VersionInfo's rule as MainActivity.onUpdate applies it: installed version against the server's. */
    @Test
    public void versionRuleComparesDottedNumbers() {
        String installed = VersionInfo.getVersionName();
        assertEquals("1.1.4", installed);
        // 1.1.4 against 1.1.10 is not latest, because 4 < 10 when compared as numbers, though "4"
        // > "1" as text. 1.1 and 1.0.99 count as not newer, and an empty server version also
        // counts as latest.
        assertFalse(VersionInfo.isLatestVersion(installed, "1.1.10"));
        assertFalse(VersionInfo.isLatestVersion(installed, "2.0"));
        assertTrue(VersionInfo.isLatestVersion(installed, "1.1.4"));
        assertTrue(VersionInfo.isLatestVersion(installed, "1.1"));
        assertTrue(VersionInfo.isLatestVersion(installed, "1.0.99"));
        assertTrue(VersionInfo.isLatestVersion(installed, ""));
    }

    private static int noNetwork(Fragment f) {
        // Returns -1 while the fragment or its view does not exist yet, so loopUntil keeps polling
        // instead of throwing.
        return f == null || f.getView() == null ? -1 : f.getView().findViewById(R.id.ll_no_network).getVisibility();
    }

    private static boolean shown(Fragment f) {
        // A fragment that is added but hidden counts as not shown.
        return f != null && f.isAdded() && !f.isHidden();
    }

    /** Taps bottom tab {@code index} (0 Home, 1 Discover, 2 Person). */
    static void tapTab(MainActivity main, int index) {
        // Tabs are collected in view-tree order, which sets what each index means. The looper is
        // idled after the click so the fragment switch happens before the caller checks.
        List<View> tabs = new ArrayList<>();
        collectTabs(main.findViewById(R.id.home_bottom_navigation_bar), tabs);
        tabs.get(index).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void collectTabs(View v, List<View> out) {
        // Tabs are matched by the end of their class name, and the walk goes on into each match's
        // own children.
        if (v.getClass().getName().endsWith("BottomNavigationTab")) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTabs(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
