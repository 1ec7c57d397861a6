/*
 * Collects a phone number and an SMS code, asks the presenter to send the code and then to check
 * it, and on success opens PasswordNewActivity with both values. Text watchers cap the length of
 * each field and keep the next button's look and clickability in step with whether both fields
 * hold text. When a send request fails with one of three specific result codes, a picture-code
 * dialog is shown. Once the user completes it, getPhCode runs again, and isShowPicCode stays true
 * so later requests and the final intent carry randomStr and pcCode. A successful send starts a
 * 60-second countdown on the send button, and the live instance is published through a static weak
 * reference.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.presenter.VerfiyPhoneCodePresenter;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.setting.SettingActivity;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.Utility;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

/**
 * @Description:手机号码验证，生成下一步具体验证码
 */
public class VerfiyPhoneCodeActivity extends MvpActivity<VerfiyPhoneCodePresenter, CodeModel> implements View.OnClickListener {
    private EditText mUserNameET;//手机号
    private EditText mSendCodeEt;// 发送的验证码
    private Button mVerCodeBT;//获取验证码
    private CountDownTimer mCountDownTimer;//验证码倒计时
    private Button delBT, nextBT;
    private Toolbar mToolbar;
    private ImageView reIV;
    /**
     * 1 means opened from settings: the number is prefilled and locked, and back returns to
     * SettingActivity; any other value returns to LoginActivity.
     */
    private int mSourceTab;
    /**
     * Set by getPicCode and never cleared in this class, so once the dialog has appeared every
     * later send request adds the picture-code fields.
     */
    private boolean isShowPicCode = false;
    /**
     * Regenerated in getPicCode and replaced by the dialog's callback value.
     */
    private String randomStr = "";
    /**
     * Emptied each time the dialog opens; an empty value with isShowPicCode set makes the next
     * button reopen the dialog instead of verifying.
     */
    private String pcCode = "";
    /**
     * Assigned only after the UI is built; being weak, it does not keep a destroyed activity
     * alive.
     */
    public static WeakReference<VerfiyPhoneCodeActivity> reference;

    @Override
    protected VerfiyPhoneCodePresenter createPresenter() {
        return new VerfiyPhoneCodePresenter(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_verfiy_phone_code);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hides the default action-bar title so only the toolbar's own views show.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        createUI();
        reference = new WeakReference<>(this);
    }

    private void createUI() {
        // Defaults to 0 when the extra is absent, so only an explicit 1 selects the settings
        // behaviour.
        mSourceTab = getIntent().getIntExtra("source_tab", 0);
        reIV = mToolbar.findViewById(R.id.toolbar_iv_left);
        reIV.setImageResource(R.mipmap.back);
        reIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mSourceTab == 1) {
                    startAnimActivity(SettingActivity.class);
                    finish();
                } else {
                    startAnimActivity(LoginActivity.class);
                    finish();
                }
                // Tracking runs after navigation has been started and finish() has been requested.
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mUserNameET = (EditText) findViewById(R.id.et_vp_username);//手机号
        // Coming from settings, the number is the current user's mobile and cannot be edited.
        if (mSourceTab == 1) {
            MpApplication mpApplication = (MpApplication) getApplication();
            mUserNameET.setText(mpApplication.getUser_2().mobile);
            mUserNameET.setEnabled(false);
        }
        mVerCodeBT = (Button) findViewById(R.id.bt_vp_ph_verify);//获取验证码
        delBT = (Button) findViewById(R.id.iv_vp_username_del);//删除
        mSendCodeEt = (EditText) findViewById(R.id.et_vp_ph_verify);//验证码
        nextBT = (Button) findViewById(R.id.bt_vp_next);//下一步
        mUserNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mUserNameET.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mUserNameET.getSelectionStart();
                int selectionEnd = mUserNameET.getSelectionEnd();
                // Whitespace is stripped before counting, e.g. "138 0013 8000 1" counts as 12
                // digits.
                temp = temp.toString().replaceAll("\\s*", "");
                // Over 11 digits, the character just before the cursor is removed. For a 12th
                // digit typed at the end, the selection is 12..12, so delete(11, 12) drops it, and
                // the cursor moves to the end.
                if (temp.length() > 11) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mUserNameET.setText(s);
                    mUserNameET.setSelection(s.length());
                }
                // Only shows the delete button; hiding it happens in the delete click handler.
                if (s.length() > 0) {
                    delBT.setVisibility(View.VISIBLE);
                }
                onLoginBtFinish();
            }
        });

        mSendCodeEt.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int selectionStart = mSendCodeEt.getSelectionStart();
                int selectionEnd = mSendCodeEt.getSelectionEnd();
                // The code field is capped at 8 characters in the same way, without stripping
                // whitespace.
                if (temp.length() > 8) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mSendCodeEt.setText(s);
                    mSendCodeEt.setSelection(s.length());
                }
                onLoginBtFinish();
            }
        });
    }

    /**
     * Only checks that both fields are non-empty; number format and the picture-code state are
     * checked when the next button is clicked.
     */
    private void onLoginBtFinish() {
        if (!TextUtils.isEmpty(mUserNameET.getText().toString()) && !TextUtils.isEmpty(mSendCodeEt.getText().toString())) {
            nextBT.setBackgroundResource(R.drawable.button_blackwhite_co);
            nextBT.setClickable(true);
            nextBT.setTextColor(getResources().getColor(R.color.white));
        } else {
            nextBT.setBackgroundResource(R.drawable.button_blackdark_ececec);
            nextBT.setClickable(false);
            nextBT.setTextColor(getResources().getColor(R.color.app_A0A0A0));
        }
    }

    /**
     * 手机号验证
     */
    public boolean verfiyPhone() {
        //用户名
        if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
            // Each failed check shows its own toast, so callers only need the boolean.
            toastShow(R.string.login_verfiy_username);
            return false;
        }

        //手机号
        if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
            toastShow(R.string.login_verfiy_mobile);
            return false;
        }

        // True only for a non-empty number accepted by Utility.isChinaPhoneLegal.
        return true;
    }

    //获取验证码
    public void getPhCode() {
        if (verfiyPhone()) {
            LoginRequest req = new LoginRequest();
            // The request identifies the device as well as the number.
            req.setDeviceNo(CommonUtil.getUniqueId(this));
            req.setUserName(mUserNameET.getText().toString());
            // The picture-code pair is sent only after the dialog has been shown at least once.
            if (isShowPicCode) {
                req.setRandomStr(randomStr);
                req.setImageCode(pcCode);
            }
            mvpPresenter.loadPhCode(req);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text refires the watcher, which greys out the next button.
            case R.id.iv_vp_username_del:  //手机号删除
                mUserNameET.setText("");
                delBT.setVisibility(View.INVISIBLE);
                break;
            case R.id.bt_vp_next:  // 下一步
                // Checks run in order (empty number, number format, empty code, pending picture
                // code), and the first failure stops the click.
                if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
                    toastShow(R.string.login_verfiy_username);
                    // Each early return logs the click itself, because the shared tracking call at
                    // the end is skipped.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
                    toastShow(R.string.login_verfiy_mobile);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (TextUtils.isEmpty(mSendCodeEt.getText().toString())) {
                    toastShow(R.string.login_verfiy_ver);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // A picture challenge that has not been answered reopens the dialog instead of
                // verifying.
                if (isShowPicCode && TextUtils.isEmpty(pcCode)) {//显示的图形码是否输入完成
                    getPicCode();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                mvpPresenter.verfiyPhCode(mUserNameET.getText().toString(), mSendCodeEt.getText().toString());//验证验证码
                break;
            case R.id.bt_vp_ph_verify:
                getPhCode();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResponse(CodeModel data) {
        if (null != data) {
            if (data.isSuccess()) {
                toastShow(getResources().getString(R.string.send_sendregcode_success));//发送成功在重新获取
                // Counts down 60000 ms in 1000 ms ticks; with 45500 ms left the label shows 45
                // followed by the unit string.
                mCountDownTimer = new CountDownTimer(60000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        String msg = millisUntilFinished / 1000 + getResources().getString(R.string.miao);//倒计时
                        mVerCodeBT.setText(msg);
                        mVerCodeBT.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        // At the end the button text changes to the resend label and the button is
                        // enabled again.
                        mVerCodeBT.setText(getResources().getString(R.string.send_sendregcode_again));
                        mVerCodeBT.setEnabled(true);
                    }
                }.start();
            } else {
                //图形码验证错误或者过期
                if ("SYS_ERROR_001".equals(data.resultCode)) {
                    // Each of these three result codes shows its own message and opens a fresh
                    // picture-code dialog.
                    onError(getResources().getString(R.string.login_verfi_pc_hint));
                    getPicCode();
                } else if ("SYS_ERROR_002".equals(data.resultCode)) {
                    onError(getResources().getString(R.string.login_error_msg_dt));
                    getPicCode();
                } else if ("SYS_ERROR_003".equals(data.resultCode)) {
                    onError(getResources().getString(R.string.login_error_msg_er));
                    getPicCode();
                } else {
                    // Any other failure shows the server's own message.
                    onError(data.resultMsg);
                }
            }
        } else {
            // A null response is treated as a server error.
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    /**
     * Held in a field so the dialog's callback can check that it is still showing.
     */
    PicCodeDialog picCodeDialog;

    public void getPicCode() {
        // A fresh 10-character random string is made and the old code is dropped before the dialog
        // opens.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {

            @Override
            public void onFinishVerifyCode(String verifyRandomStr, String verifyCode) {
                pcCode = verifyCode;
                randomStr = verifyRandomStr;
                // The send request is retried only while the dialog is still showing, and it uses
                // the values just received.
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                    getPhCode();
                }
            }
        });
        picCodeDialog.show();
        isShowPicCode = true;
    }


    @Override
    public void onError(String errMsg) {
        toastShow(errMsg);
    }

    /**
     * On success this starts PasswordNewActivity without finishing the current screen; on failure
     * it toasts the server message.
     */
    public void onVerfiyfResponse(CodeModel data) {

        if (null != data) {
            if (data.isSuccess()) {
                toastShow(getResources().getString(R.string.reg_verfiy_regcode_success));//验证码验证成功
                Intent intent = new Intent(this, PasswordNewActivity.class);
                // Picture-code values travel under "args" and "sourceFrom" only when that
                // challenge was used.
                if (isShowPicCode) {
                    intent.putExtra("args", randomStr);
                    intent.putExtra("sourceFrom", pcCode);
                }
                // The SMS code goes under "title" and the phone number under the numeric key.
                intent.putExtra("title", mSendCodeEt.getText().toString());
                intent.putExtra("1234567887654321", mUserNameET.getText().toString());
                intent.putExtra("source_tab", mSourceTab);
                startActivity(intent);
            } else {
                toastShow(data.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so its ticks no longer touch this screen's views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }
}
