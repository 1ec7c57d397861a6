/*
 * This is the second step of changing the mobile number. It takes a new number and its code, then
 * submits them with the old number and code handed over by MobileActivity. The send button checks
 * the number, then follows the same countdown and picture-code flow as the first step. The next
 * button checks both fields and calls saveMobile on the presenter with the old and new values plus
 * the user code. A true data reply shows a toast, returns RESULT_OK and closes the screen, which
 * in turn closes MobileActivity.
 */
package com.dorterio.bnonline.person.activity;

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
import com.dorterio.bnonline.person.presenter.ModfiyMobilePresenter;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.Utility;
import com.dorterio.bnonline.widget.CleanImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ModfiyMobileActivity extends MvpActivity<ModfiyMobilePresenter, BOModel> {
    private EditText mobileTV;
    private EditText codeEt;
    private Button codeBT;
    /**
     * Holds the code the first step verified for the old number, read from the args extra. It is
     * null if that extra is missing.
     */
    public String oldCode;
    /**
     * The old number from the sourceFrom extra, sent as oldMobile.
     */
    public String oldMobile;

    @Override
    protected ModfiyMobilePresenter createPresenter() {
        return new ModfiyMobilePresenter(this);
    }

    /**
     * Handled the same way as the first step's send reply: a 60-second countdown on success, the
     * picture-code dialog for the three SYS_ERROR codes, and the server message otherwise.
     */
    public void onResponse(CodeModel model) {
        if (model != null) {
            if (model.isSuccess()) {
                toastShow(getResources().getString(R.string.send_sendregcode_success));
                mTimer = new CountDownTimer(60 * 1000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Example: at millisUntilFinished 7900 the label shows 7 seconds, because
                        // the division truncates.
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
                onError(model.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    public void onResponse(BOModel model) {
        // Both save paths end here. Only data true closes the screen, and the RESULT_OK it sets is
        // what makes MobileActivity finish too.
        if (model.data) {
            toastShow(R.string.save_successfully);
            setResult(RESULT_OK);
            finish();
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
        setContentView(R.layout.activity_person_mobile_modfiy);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.person_modification_mobile);
        // Both extras are read once at creation and are later put into the request in next().
        oldCode = getIntent().getStringExtra("args");
        oldMobile = getIntent().getStringExtra("sourceFrom");
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Finishing without setResult returns RESULT_CANCELED, so MobileActivity stays
                // open for another try.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mobileTV = (EditText) findViewById(R.id.person_mobile_phone);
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

        CleanImageView cleanImageView = (CleanImageView) findViewById(R.id.person_clean_mobile_iv);
        // Each clear icon is bound to its own field. Here the number field is editable, unlike in
        // the first step.
        cleanImageView.setEditText(mobileTV);
        CleanImageView cleanImageView1 = (CleanImageView) findViewById(R.id.person_clean_iv);
        cleanImageView1.setEditText(codeEt);
    }


    private void sendPhoneCode() {
        // The empty and format checks run before any request, so a number they reject never
        // reaches loadPhCode or starts the countdown.
        if (TextUtils.isEmpty(mobileTV.getText().toString())) {
            toastShow(R.string.login_verfiy_username);
            return;
        }
        if (!Utility.isChinaPhoneLegal(mobileTV.getText().toString())) {
            toastShow(R.string.login_verfiy_mobile);
            return;
        }
        LoginRequest request = new LoginRequest();
        request.setDeviceNo(CommonUtil.getUniqueId(this));
        request.setUserName(mobileTV.getText().toString());
        // Same rule as in the first step: once the picture dialog has appeared, every send carries
        // randomStr and pcCode.
        if (isShowPicCode) {
            request.setRandomStr(randomStr);
            request.setImageCode(pcCode);
        }
        mvpPresenter.loadPhCode(request);
    }

    private void saveMobile() {
        PersonRequest request = new PersonRequest();
        if (TextUtils.isEmpty(mobileTV.getText().toString())) {
            toastShow(R.string.person_enter_phone_number);
            return;
        }
        // Unlike next(), this request carries no old number or codes.
        request.mobile = mobileTV.getText().toString();
        MpApplication application = (MpApplication) getApplication();
        // application.user must already be set, because its userCode is read without a null check.
        request.userCode = application.user.userCode;
        mvpPresenter.saveMobile(request);
    }

    PicCodeDialog picCodeDialog;
    // The send button's countdown, cancelled when the screen is destroyed.
    private CountDownTimer mTimer;
    /**
     * Once true, it is never reset, as in the first step.
     */
    boolean isShowPicCode = false;
    String randomStr = "";
    String pcCode = "";

    public void getPicCode() {
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String randomStr, String pcCode) {
                ModfiyMobileActivity.this.pcCode = pcCode;
                ModfiyMobileActivity.this.randomStr = randomStr;
                // A callback that arrives after the dialog closed stores the values without
                // resending.
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                    sendPhoneCode();
                }
            }
        });
        picCodeDialog.show();
        isShowPicCode = true;
    }

    private void next() {
        // An empty code stops the submit first, with its own message, before the number is
        // checked.
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            toastShow(R.string.person_verification_code_cannot_empty);
            return;
        }
        PersonRequest request = new PersonRequest();
        if (TextUtils.isEmpty(mobileTV.getText().toString())) {
            toastShow(R.string.person_enter_phone_number);
            return;
        }
        if (TextUtils.isEmpty(codeEt.getText().toString())) {
            toastShow(R.string.person_enter_verification_code);
            return;
        }
        // The new number and code go into one saveMobile request together with the old pair from
        // the intent and the user code.
        request.newMobile = mobileTV.getText().toString();
        request.newMobileCode = codeEt.getText().toString();
        request.oldMobile = oldMobile;
        request.oldMobileCode = oldCode;
        MpApplication application = (MpApplication) getApplication();
        request.userCode = application.user.userCode;
        mvpPresenter.saveMobile(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its ticks no longer update the button after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void onVerfiyfResponse(CodeModel model) {
        if (model != null) {
            if (model.isSuccess()) {
                // A successful check submits through saveMobile, which sends only the new number
                // and the user code.
                saveMobile();
            } else {
                toastShow(model.resultMsg);
            }
        } else {
            // A null model means there was no usable reply, and the generic server error is shown.
            onError(getResources().getString(R.string.error_server_msg));
        }
    }
}
