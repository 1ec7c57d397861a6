/*
 * Splash screen that refreshes the saved access token and then opens the app after a delay.
 * onCreate logs the saved user into analytics again and asks for the phone-state permission. Once
 * the permission result arrives, it has WelcomePresenter refresh the token and records install
 * attribution. The presenter replies through onResponse or onError, and both call enterApp, which
 * waits the configured delay and then has mHandler open the next screen and finish this one.
 * onDestroy drops pending delayed work so a closed splash launches nothing.
 */
package com.dorterio.bnonline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.VerifyGesturePasswordActivity;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.push.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.json.JSONObject;

public class WelcomeActivity extends MvpActivity<WelcomePresenter, RefurbishTokenModel> {
    private static final String TAG = "WelcomeActivity";

    /**
     * Launches MainActivity (VerifyGesturePasswordActivity first when a gesture password is
     * stored) and closes this screen; enterApp sends the message after the configured delay.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // a stored gesture password is asked for before the app opens
            boolean gesture = (Boolean) MpApplication.mSharedPreferencesHelper.getSharedPreference("is_gesture_password", false);
            startAnimActivity(gesture ? VerifyGesturePasswordActivity.class : MainActivity.class);
            // Finishing removes the splash from the back stack, so pressing back on the next
            // screen does not return here.
            finish();
        }
    };

    @Override
    protected WelcomePresenter createPresenter() {
        return new WelcomePresenter(this);
    }

    @Override
    public void onResponse(RefurbishTokenModel refurbishTokenModel) {
        MpApplication application = (MpApplication) getApplication();
        // Only a non-empty refreshed token replaces the stored one, and the new Token carries just
        // accessToken; the app is entered either way.
        if (!TextUtils.isEmpty(refurbishTokenModel.data)) {
            LoginModel.Token token = new LoginModel.Token();
            token.accessToken = refurbishTokenModel.data;
            application.setToken(token);
        }
        enterApp();
    }

    @Override
    public void onError(String msg) {
        enterApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //每次启动应用，都尝试进行神策的login，来保证最大程度的关联
        PersonModel.User user = ((MpApplication) getApplication()).getUser_2();
        if (user != null && !TextUtils.isEmpty(user.userCode)) {
            Logger.d(TAG, "onCreate: SensorsDataAPI login");
            SensorsDataAPI.sharedInstance(this).login(user.userCode);
        }
        new RxPermissions(this)
          .request(Manifest.permission.READ_PHONE_STATE)
          .subscribe(granted -> {
              mvpPresenter.refurbishToken(this);
              trackInstallation();
          });

    }

    @Override
    protected void onDestroy() {
        // Clears both the delayed runnable from enterApp and any queued message, so a screen
        // closed early does not open the next one.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void enterApp() {
        int delayMillis = getResources().getInteger(R.integer.welcome_delay_millis);
        // After the delay a runnable sends an empty message, and the navigation itself happens in
        // handleMessage.
        mHandler.postDelayed(() -> {
            Message msg = mHandler.obtainMessage();
            mHandler.sendMessage(msg);
        }, delayMillis);
    }


    //歸因
    private void trackInstallation() {
        try {
            // Reads the download channel from the manifest meta-data; if metaData is absent, the
            // exception is caught and no install event is sent.
            String downloadChannel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("APP_DOWNLOAD_CHANNEL");
            JSONObject properties = new JSONObject();
            properties.put("DownloadChannel", downloadChannel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
