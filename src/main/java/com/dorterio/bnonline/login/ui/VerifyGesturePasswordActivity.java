/*
 * Shows a gesture-pattern screen and compares each drawn pattern with the "gesture_password"
 * preference. A match opens MainActivity and closes this screen, and any other pattern is marked
 * as an error on the pattern view. Views are bound by ButterKnife. The fingerprint entry and its
 * divider are hidden unless fingerprints are enrolled and the "is_fingerprint" preference is true.
 * There is no presenter, and the MVP callbacks do nothing.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.LocusPasswordView;

/**
 *  @describe:验证手势密码界面
 */
public class VerifyGesturePasswordActivity extends MvpActivity {

    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.locus_password)
    LocusPasswordView mLocusPassword;
    @BindView(R.id.tv_fingerprint)
    TextView mTvFingerprint;
    @BindView(R.id.view2)
    View mView2;
    @BindView(R.id.tv_account_login)
    TextView mTvAccountLogin;
    @BindView(R.id.tv_forget_password)
    TextView mTvForgetPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏文字暗色
        RomUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_verify_gesture_password);
        // Binding must follow setContentView, and it fills every field used below.
        ButterKnife.bind(this);
        mToolbarTitle.setText(R.string.vgp_gesture_password);
       //判断是否有指纹功能
        isHasFingerprint();
        // A pattern equal to the stored gesture password opens the app; a wrong one is marked.
        mLocusPassword.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // Without a preferences helper the stored value is null, so no pattern can match.
                Object stored = MpApplication.mSharedPreferencesHelper == null ? null
                        : MpApplication.mSharedPreferencesHelper.getSharedPreference("gesture_password", "");
                // An empty pattern never matches: even when the stored default "" comes back, an
                // empty password fails the isEmpty check and is marked as an error.
                if (!TextUtils.isEmpty(password) && password.equals(stored)) {
                    startActivity(new Intent(VerifyGesturePasswordActivity.this, MainActivity.class));
                    finish();
                } else {
                    mLocusPassword.markError();
                }
            }
        });
    }

    /**
     * Hides the fingerprint row when nothing is enrolled, when the helper is null, or when the
     * "is_fingerprint" flag is false.
     */
    private void isHasFingerprint(){
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(this);
        //检测是否已经录入了指纹
        if (manager.hasEnrolledFingerprints()) {
            //未开启指纹时隐藏指纹入口
            if (MpApplication.mSharedPreferencesHelper != null ?
                    !(boolean) MpApplication.mSharedPreferencesHelper.getSharedPreference("is_fingerprint"
                            , false) : true) {

                mTvFingerprint.setVisibility(View.GONE);
                mView2.setVisibility(View.GONE);
            }
        }else {
            mTvFingerprint.setVisibility(View.GONE);
            mView2.setVisibility(View.GONE);

        }
    }


    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created, so this screen makes no requests.
        return null;
    }

    @Override
    public void onResponse(Object data) {

    }

    @Override
    public void onError(String errMsg) {

    }

    /**
     * Only the back arrow acts; the other three clicks are received but do nothing.
     */
    @OnClick({R.id.toolbar_iv_left, R.id.tv_fingerprint, R.id.tv_account_login, R.id.tv_forget_password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.tv_fingerprint:
                break;
            case R.id.tv_account_login:
                break;
            case R.id.tv_forget_password:

                break;
        }
    }
}
