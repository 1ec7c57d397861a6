/*
 * This is the first step of changing the account's mobile number. It shows the current number from
 * the application's stored user, requests a verification code for it and checks the code the user
 * types. Sending goes through loadPhCode. A success starts a 60-second countdown on the send
 * button, while the three SYS_ERROR codes open a picture-code dialog whose result is attached to
 * later sends. When the code checks out, onVerfiyfResponse opens ModfiyMobileActivity, and a
 * RESULT_OK from that screen finishes this one with RESULT_OK too.
 */
package com.dorterio.bnonline.person.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.MobilePresenter;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.CleanImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class MobileActivity extends MvpActivity<MobilePresenter, BOModel> {
    private TextView mobileTV;
    private EditText codeEt;
    private Button codeBT;


    @Override
    protected MobilePresenter createPresenter() {
        return new MobilePresenter(this);
    }

    /**
     * Handles the reply to loadPhCode. It is an overload next to onResponse(BOModel), so which one
     * runs depends on the static type of the model the caller passes.
     */
    public void onResponse(CodeModel model) {
        if (model != null) {
            if (model.isSuccess()) {
                toastShow(getResources().getString(R.string.send_sendregcode_success));
                // Runs 60000 ms with 1000 ms ticks. Example: at millisUntilFinished 42300 the
                // label reads the prefix, 42 and the seconds suffix, because the integer division
                // drops the fraction. The button stays disabled until onFinish enables it again.
                mTimer = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        String msg = getString(R.string.send_sendregcode_success_after) + millisUntilFinished / 1000 + getString(R.string.miao);
                        codeBT.setText(msg);
                        codeBT.setEnabled(false);
                    }

                    public void onFinish() {
                        codeBT.setText(getResources().getString(R.string.send_sendregcode_again));
                        codeBT.setEnabled(true);
                    }
                };
                mTimer.start();
            } else if ("SYS_ERROR_001".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_verfi_pc_hint));
                getPicCode();
            } else if ("SYS_ERROR_002".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_error_msg_dt));
                getPicCode();
            } else if ("SYS_ERROR_003".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_error_msg_er));
                getPicCode();
            } else {
                // Any other failure only shows the server's message, and no picture code is
                // requested.
                onError(model.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    public void onResponse(BOModel model) {
        // data true shows the saved message, and anything else shows the server's resultMsg. The
        // screen stays open either way.
        if (model.data) {
            toastShow(R.string.save_successfully);
        } else {
            toastShow(model.resultMsg);
        }
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_person_mobile);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.person_modification_mobile);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Backing out reports RESULT_CANCELED, so the caller can tell it apart from a
                // completed change.
                setResult(RESULT_CANCELED);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mobileTV = (TextView) findViewById(R.id.person_mobile_phone);
        codeEt = (EditText) findViewById(R.id.person_mobile_code);
        codeBT = (Button) findViewById(R.id.person_send_mobile_bt);
        Button nextBT = (Button) findViewById(R.id.person_phone_next_bt);

        codeBT.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                sendPhoneCode();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        nextBT.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                next();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        CleanImageView cleanImageView = (CleanImageView) findViewById(R.id.person_clean_iv);
        cleanImageView.setEditText(codeEt);
        initData();
    }

    private void initData() {
        MpApplication application = (MpApplication) getApplication();
        // If no user or no mobile is stored, the number field keeps whatever text the layout gives
        // it, and sendPhoneCode will send that text.
        if (application.getUser_2() != null) {
            PersonModel.User user = application.getUser_2();
            if (!TextUtils.isEmpty(user.mobile)) {
                mobileTV.setText(user.mobile);
            }
        }
    }


    private void sendPhoneCode() {
        LoginRequest request = new LoginRequest();
        request.setDeviceNo(CommonUtil.getUniqueId(this));
        // The number comes from the display field that initData filled from the stored user, not
        // from anything the user types.
        request.setUserName(mobileTV.getText().toString());
        // Once the picture dialog has been shown, every later send carries randomStr and pcCode,
        // even while pcCode is still empty.
        if (isShowPicCode) {
            request.setRandomStr(randomStr);
            request.setImageCode(pcCode);
        }
        mvpPresenter.loadPhCode(request);
    }

    private void next() {
        // Only checks that a code was typed. Nothing here checks its format.
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            toastShow(R.string.person_verification_code_cannot_empty);
            return;
        }
        mvpPresenter.verfiyPhCode(mobileTV.getText().toString(), codeEt.getText().toString());
    }

    PicCodeDialog picCodeDialog;
    // The send button's countdown, cancelled when the screen is destroyed.
    private CountDownTimer mTimer;
    /**
     * Set by getPicCode and never cleared in this class. It switches sendPhoneCode into
     * picture-code mode.
     */
    boolean isShowPicCode = false;
    String randomStr = "";
    String pcCode = "";

    public void getPicCode() {
        pcCode = "";
        // Both values are reset for each dialog, and onFinishVerifyCode then overwrites them with
        // what the dialog reports.
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String randomStr, String pcCode) {
                MobileActivity.this.pcCode = pcCode;
                MobileActivity.this.randomStr = randomStr;
                // The resend happens only while the dialog is still showing. A callback after
                // dismissal updates the fields but sends nothing.
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                    sendPhoneCode();
                }
            }
        });
        picCodeDialog.show();
        isShowPicCode = true;
    }

    public void onVerfiyfResponse(CodeModel model) {
        if (model != null) {
            if (model.isSuccess()) {
                // The verified code goes as args and the current number as sourceFrom.
                // ModfiyMobileActivity submits them as the old mobile and its code.
                Intent intent = new Intent(this, ModfiyMobileActivity.class);
                intent.putExtra("args", codeEt.getText().toString());
                intent.putExtra("sourceFrom", mobileTV.getText().toString());
                startActivityForResult(intent, 11000);
            } else {
                toastShow(model.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so the ticks stop updating codeBT once the screen is gone. The timer is null
        // if no send ever succeeded.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A completed change on the next screen finishes this one with RESULT_OK; backing out of
        // it returns here.
        if (requestCode == 11000 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
