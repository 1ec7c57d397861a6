/*
 * Hosts three bottom-navigation tabs (home, discover, person) as fragments swapped inside
 * R.id.sub_content. It drives startup work through MainPresenter, whose asynchronous callbacks
 * (onResponseUser, onUpdate, onSystemConfig) store their results on the MpApplication. The person
 * tab needs a stored token; without one it opens LoginActivity, and a LoginEvent arriving over
 * EventBus later reselects that tab. mCurrentFragment is the state shared by tab switching, login
 * refresh and exit handling. An inner AsyncTask downloads a package file into the app's external
 * downloads directory and opens an installer view on it.
 */
package com.dorterio.bnonline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dorterio.bnonline.discover.view.DiscoverFragment;
import com.dorterio.bnonline.home.view.HomeFragment;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.view.PersonFragment;
import com.dorterio.bnonline.push.Logger;
import com.dorterio.bnonline.push.NetWorkStateReceiver;
import com.dorterio.bnonline.update.AppUpdateDialog;
import com.dorterio.bnonline.update.CommonProgressDialog;
import com.dorterio.bnonline.update.UpdateModel;
import com.dorterio.bnonline.util.VersionInfo;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends MvpActivity<MainPresenter, BaseModel>
        implements BottomNavigationBar.OnTabSelectedListener {
    private static final String TAG = "MainActivity";
    /**
     * DownloadTask writes this file and update() reads it, so both resolve the same path under the
     * app's external downloads directory.
     */
    private static final String DOWNLOAD_NAME = "bnonline.apk";
    BottomNavigationBar mBottomNavigationBar;
    /**
     * Shown, advanced and dismissed only from DownloadTask's UI-thread callbacks.
     */
    private CommonProgressDialog pBar;
    /**
     * Set only by tabs 0 and 1, never 2. When the person tab is refused for lack of a token, the
     * bar is put back to this position.
     */
    private int mTabPosition;
    private NetWorkStateReceiver mNetWorkStateReceiver;
    /**
     * The fragment now visible. commitFragment hides it on the next switch, and login refresh and
     * exit handling forward to it.
     */
    private MvpFragment mCurrentFragment;
    /**
     * Set when the person tab sends the user to log in and cleared in onResume. A LoginEvent
     * therefore reopens the person tab only if it arrives while this activity is still paused
     * behind the login screen.
     */
    private boolean mPresentLogin;

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    /**
     * The layout must be set before createUI looks up the bar. The four presenter requests run
     * asynchronously. Registration with EventBus lasts until onDestroy, so events are received
     * even while this activity is paused.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        createUI();
        setDefaultFragment();
        mvpPresenter.getCurrentUserInfo();
        mvpPresenter.loadUpdate();
        mvpPresenter.getSystemConfig();
        mvpPresenter.saveDeviceInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Reached only when the presenter got a non-null list; the application object keeps it for
     * other screens.
     */
    public void onSystemConfig(List<GlobalConfigModel.DataBean> configs) {
        ((MpApplication) getApplication()).setSystemConfig(configs);
    }

    /**
     * Item order gives positions 0, 1 and 2, which must match the cases in onTabSelected. The
     * listener is attached after initialise(), so the initial selection of position 0 reaches no
     * listener; setDefaultFragment shows the home fragment instead.
     */
    private void createUI() {
        mBottomNavigationBar = (BottomNavigationBar) findViewById(R.id.home_bottom_navigation_bar);
        mBottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        mBottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

        BottomNavigationItem bottomNavigationItem0 = new BottomNavigationItem(R.mipmap.tab_hom_icon_selected,
                getString(R.string.item_home))
                .setInactiveIconResource(R.mipmap.tab_hom_icon_normal)
                .setActiveColorResource(R.color.app_e30513)
                .setInActiveColorResource(R.color.app_a9a9a9);
        BottomNavigationItem bottomNavigationItem1 = new BottomNavigationItem(R.mipmap.tab_find_icon_selected,
                getString(R.string.item_discover))
                .setInactiveIconResource(R.mipmap.tab_find_icon_normal)
                .setActiveColorResource(R.color.app_e30513)
                .setInActiveColorResource(R.color.app_a9a9a9);
        BottomNavigationItem bottomNavigationItem2 = new BottomNavigationItem(R.mipmap.tab_me_icon_selected,
                getString(R.string.item_person))
                .setInactiveIconResource(R.mipmap.tab_me_icon_normal)
                .setActiveColorResource(R.color.app_e30513)
                .setInActiveColorResource(R.color.app_a9a9a9);
        mBottomNavigationBar.addItem(bottomNavigationItem0)
                .addItem(bottomNavigationItem1)
                .addItem(bottomNavigationItem2)
                .setFirstSelectedPosition(0)
                .initialise();
        mBottomNavigationBar.setTabSelectedListener(this);
    }

    /**
     * Selecting through the bar, rather than swapping fragments directly, keeps the highlighted
     * item and the shown fragment in step via onTabSelected.
     */
    public void onSelectBottomNavigationBar(int position) {
        mBottomNavigationBar.selectTab(position);
    }

    /**
     * Uses replace with no tag and no back-stack entry. mCurrentFragment must be set here so the
     * first tab switch has a fragment to hide.
     */
    private void setDefaultFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mHomeFragment = HomeFragment.newInstance(getString(R.string.item_home));
        transaction.replace(R.id.sub_content, mHomeFragment).commit();
        mCurrentFragment = mHomeFragment;
    }

    /**
     * Each tab fragment is created on its first selection and reused afterwards, so a hidden tab
     * keeps its state.
     */
    HomeFragment mHomeFragment;
    DiscoverFragment mDiscoverFragment;
    PersonFragment mPersonFragment;

    @Override public void onTabSelected(int position) {
        switch (position) {
            case 0:
                mTabPosition = 0;
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.newInstance(getString(R.string.item_home));
                }
                commitFragment(mCurrentFragment, mHomeFragment, null);
                break;
            case 1:
                mTabPosition = 1;
                if (mDiscoverFragment == null) {
                    mDiscoverFragment = DiscoverFragment.newInstance(getString(R.string.item_product));
                }
                commitFragment(mCurrentFragment, mDiscoverFragment, null);
                break;
            case 2:
                // A null token means not logged in. The bar is moved back to the last of tabs 0
                // and 1 without notifying the listener, so the shown fragment does not change. The
                // login screen then opens.
                if (((MpApplication) getApplication()).getToken() == null) {//没有登录
                    mPresentLogin = true;
                    mBottomNavigationBar.selectTab(mTabPosition, false);
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                } else {//已经登录
                    if (mPersonFragment == null) {
                        mPersonFragment = PersonFragment.newInstance(getString(R.string.item_person));
                    }
                    commitFragment(mCurrentFragment, mPersonFragment, null);
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Switches the visible fragment. If the target is already added, one transaction hides the
     * current fragment and shows the target, and executePendingTransactions applies it at once.
     * Otherwise a removal of the target is committed first. A second transaction then hides the
     * current fragment and adds the target under its class-name tag with a back-stack entry. For
     * example, the first move from home to discover takes the add path, and returning to home
     * takes the hide/show path.
     */
    private void commitFragment(MvpFragment fromFragment, MvpFragment toFragment, Bundle args) {
        // Updated before committing, because the commits run later. Any caller reading
        // mCurrentFragment already sees the target.
        mCurrentFragment = toFragment;
        if (args != null) {
            toFragment.setArguments(args);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // With no fragment to hide, the target is only added.
        if (fromFragment == null) {
            transaction.remove(toFragment).commitAllowingStateLoss();
            FragmentTransaction addTransaction = fm.beginTransaction();
            addTransaction.add(R.id.sub_content, toFragment, toFragment.getClass().getName());
            addTransaction.addToBackStack(null);
            addTransaction.commitAllowingStateLoss();
            return;
        }
        if (toFragment.isAdded()) {
            transaction.hide(fromFragment).show(toFragment).commitAllowingStateLoss();
            fm.executePendingTransactions();
        } else {
            transaction.remove(toFragment).commitAllowingStateLoss();
            FragmentTransaction addTransaction = fm.beginTransaction();
            addTransaction.hide(fromFragment).add(R.id.sub_content, toFragment, toFragment.getClass().getName());
            addTransaction.addToBackStack(null);
            addTransaction.commitAllowingStateLoss();
        }
    }

    @Override public void onTabUnselected(int position) {

    }

    @Override public void onTabReselected(int position) {

    }

    /**
     * A null user is ignored. Only the visible fragment is told about the login change; hidden
     * tabs are not.
     */
    public void onResponseUser(PersonModel.User user) {
        if (user != null) {
            ((MpApplication) getApplication()).setUser(user);
            if (mCurrentFragment != null) mCurrentFragment.notifyLoginStatusChange();
        }

    }

    public void onResponseUserByPhone(PersonModel.User user) {

    }

    @Override public void onError(String content) {

    }

    @Override public void onResponse(BaseModel bean) {

    }

    /**
     * Compares the installed and server version names. If the target is not the latest, shows an
     * update dialog whose click opens the package URL in WebViewActivity under the "args" extra.
     * If it is the latest, posts the same sticky show_dialog event that the presenter uses as its
     * fallback, so a subscriber that registers later still receives it.
     */
    public void onUpdate(UpdateModel.UpdateInfo bean) {
        String newVersionName = bean.getVersion();
        String curVersionName = VersionInfo.getVersionName();
        Logger.d(TAG, "onUpdate: curVersionName=" + curVersionName + ", newVersionName=" + newVersionName);
        // Stays true if the comparison throws, so an unparsable version counts as up to date and
        // no dialog appears.
        boolean isLatestVersion = true;
        try {
            isLatestVersion = VersionInfo.isLatestVersion(curVersionName, newVersionName);
        } catch (Exception ex) {
            Logger.e(TAG, "onUpdate: ", ex);
        }

        if (!isLatestVersion) {
            AppUpdateDialog dialog = new AppUpdateDialog(this, bean);
            dialog.setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                intent.putExtra("args", bean.getPackageUrl());
                startActivity(intent);
            });
            dialog.show();
        }
        else {
            BaseEvent baseEvent = new BaseEvent("show_dialog");
            baseEvent.setShowDialog(true);
            EventBus.getDefault().postSticky(baseEvent);
        }
    }

    /**
     * Only the discover tab is refreshed, and only once it has been created.
     */
    public void onRefresh() {
        if (mDiscoverFragment != null) mDiscoverFragment.onRefresh();
    }

    private void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_NAME);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Takes the URL as the first argument. doInBackground returns null on success or an error
     * text, and onPostExecute then either shows the text as a toast or calls update(). The context
     * is used for the power service and the toast.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;

        private PowerManager.WakeLock mWakeLock;

        DownloadTask(Context context) {
            this.context = context;
        }

        /**
         * Returns null when the download completes or is cancelled. A status other than 200
         * returns its code and message before the file is opened.
         */
        @Override protected String doInBackground(String... uri) {

            InputStream input = null;

            OutputStream output = null;

            HttpURLConnection connection = null;

            try {

                URL url = new URL(uri[0]);

                connection = (HttpURLConnection) url.openConnection();

                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report

                // instead of the file

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)

                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();

                // this will be useful to display download percentage

                // might be -1: server did not report the length

                int fileLength = connection.getContentLength();

                // download the file

                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), DOWNLOAD_NAME);

                // Parent directories are made only when the file is absent; FileOutputStream then
                // creates or truncates it.
                if (!file.exists() && !file.getParentFile().exists()) {

                    file.getParentFile().mkdirs();

                }

                input = connection.getInputStream();

                output = new FileOutputStream(file);

                byte[] data = new byte[4096];

                // Bytes read so far, kept as a long so that total * 100 cannot overflow int. For
                // example, 250 chunks of 4096 bytes give 1,024,000; with a length of 2,000,000
                // that is 1,024,000 * 100 / 2,000,000 = 51 percent.
                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {

                    // allow canceling with back button

                    if (isCancelled()) {

                        input.close();

                        return null;

                    }

                    total += count;

                    // publishing the progress....

                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);

                }

            } catch (Exception e) {

                // Any failure, such as a malformed URL or an I/O error, becomes the returned text,
                // which the user then sees as a toast.
                return e.toString();

            } finally {

                // Close errors are swallowed so that disconnect still runs.
                try {

                    if (output != null) output.close();

                    if (input != null) input.close();

                } catch (IOException ignored) {

                }

                if (connection != null) connection.disconnect();

            }

            return null;

        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
            // take CPU lock to prevent CPU from going off if the user
            // presses the power button during download
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                mWakeLock = pm.newWakeLock(
                        PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName()
                );
                // The timeout bounds how long the lock can be held even if release is never
                // reached.
                mWakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
            }
            pBar.show();
        }

        @Override protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);

            // progress[0] is the 0 to 100 percentage computed in doInBackground.
            pBar.setProgress(progress[0]);

        }

        /**
         * Runs on the UI thread with doInBackground's return value. AsyncTask does not call it for
         * a cancelled task.
         */
        @Override protected void onPostExecute(String result) {
            mWakeLock.release();
            pBar.dismiss();

            if (result != null) Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            else update();

        }

    }

    /**
     * Handles intents built by makeIntent that arrive at an existing instance; onCreate does not
     * read select_tab. setIntent makes getIntent return this newest intent. The -1 default means
     * no tab change.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int selectTab = intent.getIntExtra("select_tab", -1);
        if (selectTab > -1) {
            mBottomNavigationBar.selectTab(selectTab);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned result with this request code and RESULT_OK sends the bar back to the home
        // tab.
        if (requestCode == 10023 && resultCode == RESULT_OK) {
            mBottomNavigationBar.selectTab(0);
        }
    }

    public static Intent makeIntent(Context context, int selectTab) {
        // The extra name must match the key read in onNewIntent.
        return new Intent(context, MainActivity.class).putExtra("select_tab", selectTab);
    }

    /**
     * Back always asks for confirmation instead of popping the fragment back stack. On confirm,
     * loading indicators are hidden and all sticky EventBus events are cleared so later
     * subscribers do not receive stale ones; then the activity finishes.
     */
    @Override public void onBackPressed() {
        new AlertDialog.Builder(this, R.style.AertDialog)
                .setTitle("确认对话框")
                .setMessage("您真的要退出吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确认", (dialog, which) -> {
                    hideLoading();
                    if (mCurrentFragment != null) mCurrentFragment.hideLoading();
                    EventBus.getDefault().removeAllStickyEvents();
                    MainActivity.this.finish();
                    // Reports the dialog click to the analytics helper.
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
    }

    /**
     * Resetting the flag here closes the window in which a LoginEvent may switch to the person
     * tab. The receiver instance is reused, registered on each resume and unregistered on each
     * pause, so connectivity changes are heard only while this activity is in the foreground.
     */
    @Override protected void onResume() {
        super.onResume();
        mPresentLogin = false;
        if (mNetWorkStateReceiver == null) {
            mNetWorkStateReceiver = new NetWorkStateReceiver();
        }

        IntentFilter filter = new IntentFilter();

        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(mNetWorkStateReceiver, filter);
    }

    @Override protected void onPause() {
        super.onPause();
        unregisterReceiver(mNetWorkStateReceiver);
    }

    /**
     * Multiplies by screen density and adds 0.5 before truncating to round to the nearest pixel;
     * for example, 10dp at density 2.75 gives 27.5 + 0.5, which becomes 28.
     */
    public int dip2px(float dp) {
        final float scale = getApplication()
                .getResources()
                .getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Delivered on the main thread. It acts only when login succeeded and this screen started the
     * login; selectTab(2) then runs onTabSelected, which now finds a token.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        if (event.isLogin() && mPresentLogin) {
            mBottomNavigationBar.selectTab(2);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
