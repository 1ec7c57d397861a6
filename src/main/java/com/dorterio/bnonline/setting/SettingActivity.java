/*
 * Settings screen that shows cache size and app version and manages the gesture password and
 * fingerprint switches. It also offers cache clearing, a password change and logout. Logout goes
 * through SettingPresenter, and on a successful BaseModel onResponse clears app state and session
 * cookies, posts a logged-out LoginEvent and closes. Turning the gesture switch on opens
 * DrawGesturePasswordActivity for a result. onActivityResult then stores the enabled flag, or
 * turns the switch back off after setting mNotSetGesture so the switch listener skips wiping
 * stored data. The fingerprint row is hidden on devices without fingerprint hardware.
 */
package com.dorterio.bnonline.setting;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.ui.VerfiyPhoneCodeActivity;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.setting.presenter.SettingPresenter;
import com.dorterio.bnonline.setting.util.CacheManager;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置界面
 */
public class SettingActivity extends MvpActivity<SettingPresenter, BaseModel> implements View.OnClickListener {

    /**
     * 退出是否需要刷新
     */
    private boolean result = false;

    /**
     * 缓存大小
     */
    private TextView mCacheSize;

    /**
     * 版本
     */
    private TextView mVersionName;

    /**
     * 手势开关
     */
    private Switch mSwitchGesturePassword;

    /**
     * 不设置手势密码
     */
    private boolean mNotSetGesture;

    /**
     * 修改手势密码
     */
    private TextView mTvAmendGesturePassword;

    /**
     * 指纹布局
     */
    private RelativeLayout mRlFingerPrint;

    /**
     * 指纹开关
     */
    private Switch mSwitchFingerPrint;

    /**
     * 脸部识别布局
     */
    private RelativeLayout mRlFaceUnlock;

    /**
     * 脸部识别开关
     */
    private Switch mSwitchFaceUnlock;

    /**
     * 手势
     */
    public static final int RQ_DRAW_GESTURE_PASSWORD = 850;

    @Override
    protected SettingPresenter createPresenter() {
        return new SettingPresenter(this);
    }

    @Override
    public void onResponse(BaseModel baseModel) {
        // A null or unsuccessful response is ignored, and the screen stays open without a message.
        if (null != baseModel && baseModel.isSuccess()) {
            MpApplication app = (MpApplication) getApplication();
            app.clear();
            app.setAssessment(null);
            // 版本不低于5.0时调用此方法清除cookie
            CookieManager cookie = CookieManager.getInstance();
            // removeSessionCookies with a callback exists from API 21; older versions fall back to
            // the synchronous removeSessionCookie.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookie.removeSessionCookies(value -> {
                });
            } else {
                cookie.removeSessionCookie();
            }

            // setResult must precede finish to reach the caller; RESULT_OK is sent only when the
            // screen was opened with args "sourceFrom".
            if (result) {
                setResult(RESULT_OK);
            }
            // 登出发送EventBus消息
            EventBus.getDefault().post(new LoginEvent(false));
            finish();
            toastShow(R.string.setting_quit_success);
        }

    }

    @Override
    public void onError(String errorMessage) {
        // Shows the error text exactly as received.
        toastShow(errorMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_setting);

        mCacheSize = (TextView) findViewById(R.id.tv_cache_size);
        mVersionName = (TextView) findViewById(R.id.tv_version_name);

        mSwitchGesturePassword = (Switch) findViewById(R.id.switch_gesture_password);
        mTvAmendGesturePassword = (TextView) findViewById(R.id.tv_amend_gesture_password);

        mRlFingerPrint = (RelativeLayout) findViewById(R.id.rl_finger_print);
        mSwitchFingerPrint = (Switch) findViewById(R.id.switch_finger_print);

        mRlFaceUnlock = (RelativeLayout) findViewById(R.id.rl_face_unlock);
        mSwitchFaceUnlock = (Switch) findViewById(R.id.switch_face_unlock);

        String sign = getIntent().getStringExtra("args");
        // Any other or missing args value leaves result false, so a logout then returns no
        // explicit result code.
        if ("sourceFrom".equals(sign)) {
            result = true;
        }

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.system_setup);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(this);
        findViewById(R.id.setting_outlogin).setOnClickListener(this);
        findViewById(R.id.setting_cach).setOnClickListener(this);
        findViewById(R.id.setting_change_password).setOnClickListener(this);
        mTvAmendGesturePassword.setOnClickListener(this);

        getCacheSize();
        setVersionName();
        gesturePassword();
        fingerPrint();
    }

    private void fingerPrint() {
        FingerprintManagerCompat fmc = FingerprintManagerCompat.from(this);
        // With hardware but no enrolled fingerprints the switch is forced off; otherwise its state
        // is left as laid out. Without hardware the whole row is hidden.
        if (fmc.isHardwareDetected()) {
            if (!fmc.hasEnrolledFingerprints()) {
                mSwitchFingerPrint.setChecked(false);
            }
        } else {
            mRlFingerPrint.setVisibility(View.GONE);
        }
    }

    private void gesturePassword() {
        // Defaults to off when the preferences helper is null.
        boolean gesturePassword = false;
        if (MpApplication.mSharedPreferencesHelper != null) {
            gesturePassword = (Boolean) MpApplication.mSharedPreferencesHelper.getSharedPreference("is_gesture_password", false);
        }

        // The saved state is restored before the listener is attached, so checking the switch here
        // does not open the draw screen.
        if (gesturePassword) {
            mSwitchGesturePassword.setChecked(true);
            mTvAmendGesturePassword.setVisibility(View.VISIBLE);
        }

        mSwitchGesturePassword.setOnCheckedChangeListener((compoundButton, b) -> {
            // Switching on saves nothing yet; the flag is written in onActivityResult only after
            // the draw screen returns RESULT_OK.
            if (b) {
                Intent intent = new Intent(this, DrawGesturePasswordActivity.class);
                intent.putExtra("sourceFrom", "setting");
                startActivityForResult(intent, RQ_DRAW_GESTURE_PASSWORD);
            } else {
                // Set by onActivityResult when drawing was cancelled. That programmatic uncheck
                // lands here, clears the flag and returns early, leaving preferences and the amend
                // link untouched. Tracking is called here because the return skips the call at the
                // end.
                if (mNotSetGesture) {
                    mNotSetGesture = false;
                    SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
                    return;
                } else if (MpApplication.mSharedPreferencesHelper != null) {
                    MpApplication.mSharedPreferencesHelper.put("is_gesture_password", false);
                    MpApplication.mSharedPreferencesHelper.remove("gesture_password");
                }

                mTvAmendGesturePassword.setVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(compoundButton);
        });
    }

    /**
     * 设置版本号
     */
    private void setVersionName() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Builds "V" plus the package versionName, for example 1.2.0 gives V1.2.0. If the
            // package lookup fails, the version label keeps its layout text.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("V");
            stringBuilder.append(versionName);
            if (TextUtils.equals("https://uat.insurer.example", "https://www.insurer.example")) {
                stringBuilder.append("_uat");
            } else if (TextUtils.equals("https://sit.insurer.example", "https://www.insurer.example")) {
                stringBuilder.append("_sit");
            }
            mVersionName.setText(stringBuilder);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    private void cleanCache() {
        CacheManager.clearAllCache(this);
        // The label is set to the zero string instead of re-measuring the cache after clearing.
        mCacheSize.setText(R.string.setting_zero);
        toastShow(R.string.setting_clear_up);
    }

    private void getCacheSize() {
        try {
            // Any exception while measuring falls back to the zero label rather than leaving the
            // field blank.
            String cache = CacheManager.getTotalCacheSize(this);
            mCacheSize.setText(cache);
        } catch (Exception e) {
            e.printStackTrace();
            mCacheSize.setText(R.string.setting_zero);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.setting_change_password:
                // Opens phone verification with source_tab 1 and closes this screen, so going back
                // from there does not return here.
                Intent intent = new Intent(SettingActivity.this, VerfiyPhoneCodeActivity.class);
                intent.putExtra("source_tab", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.setting_cach:
                cleanCache();
                break;
            case R.id.setting_outlogin:
                mvpPresenter.logout();
                break;
            case R.id.tv_amend_gesture_password:
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only passed to super.
        if (requestCode == RQ_DRAW_GESTURE_PASSWORD) {
            if (resultCode == RESULT_OK) {
                if (MpApplication.mSharedPreferencesHelper != null) {
                    MpApplication.mSharedPreferencesHelper.put("is_gesture_password", true);
                }
                mTvAmendGesturePassword.setVisibility(View.VISIBLE);
            } else {
                // The flag must be set before setChecked(false), because that call fires the
                // switch listener, which would otherwise remove the stored gesture data. Any
                // result other than RESULT_OK, including a cancel, ends here.
                mNotSetGesture = true;
                mSwitchGesturePassword.setChecked(false);
            }
        }
    }
}
