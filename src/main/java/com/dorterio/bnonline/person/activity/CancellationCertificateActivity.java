/*
 * Cancels the user's real-name certification in two steps: first an SMS code sent to the mobile
 * number from the intent is verified, then the entered ID number must match the one passed in. The
 * verify/unbind button's tag selects the step, and onResponseVerify switches it from verification
 * to cancellation. Requests for the SMS code can be answered with error codes that open a
 * picture-code dialog, and from then on each SMS request also carries the random string and the
 * image code. When cancellation succeeds, onResponse clears the real-name fields of the cached
 * user and shows a success dialog that closes the screen with RESULT_OK.
 */
package com.dorterio.bnonline.person.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.utils.Countdown;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.CancellationCertificatePresenter;
import com.dorterio.bnonline.person.vo.CancelCertificateRequest;
import com.dorterio.bnonline.person.vo.SendSmsRequest;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class CancellationCertificateActivity extends MvpActivity<CancellationCertificatePresenter, BaseModel>{

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.tv_phone_num)
    TextView mTvPhoneNum;
    @BindView(R.id.et_verify_code)
    EditText mEtVerifyCode;
    @BindView(R.id.rl_verify_phone)
    RelativeLayout mRlVerifyPhone;
    @BindView(R.id.et_id_number)
    EditText mEtIdNumber;
    @BindView(R.id.btn_verify_unbind)
    Button mBtnVerifyUnbind;
    @BindView(R.id.btn_get_verify_code)
    Button mBtnGetVerifyCode;
    @BindView(R.id.fl_bottom)
    FrameLayout mFlBottom;

    private String mUserMobile;  //用户手机号
    /**
     * Set by verifyAccount and sent again with the cancellation request, so it must be the code
     * that passed verification.
     */
    private String mSmsCode; //短信授权码

    private String mCardNo; //身份证号
    private String randomStr;   //随机字符串
    private String pcCode;  //图片验证码
    private PicCodeDialog picCodeDialog;   //图片验证码
    /**
     * Set to true once the picture dialog has been shown and never reset here, so all later SMS
     * requests include the picture fields.
     */
    private boolean isShowPicCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_cancellation_certificate);
        ButterKnife.bind(this);
        mToolbarTitle.setText(R.string.cancellation_certificate);
        getIntentInfo();
    }

    @Override
    protected CancellationCertificatePresenter createPresenter() {
        return new CancellationCertificatePresenter(this);
    }

    private void getIntentInfo() {
        Intent intent = getIntent();
        mUserMobile = intent.getStringExtra("user_mobile");
        String format = getString(R.string.cc_phone) + mUserMobile;
        mTvPhoneNum.setText(format);
        mCardNo = intent.getStringExtra("card_no");

    }

    @OnClick({R.id.toolbar_iv_left, R.id.btn_get_verify_code, R.id.btn_verify_unbind})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.btn_get_verify_code:
                getSmsCode();
                break;
            case R.id.btn_verify_unbind:
                // While the tag is "1", the click verifies the SMS code; any other tag, such as
                // the "2" set by onResponseVerify, submits the cancellation.
                if (TextUtils.equals("1",(String)mBtnVerifyUnbind.getTag())){
                    verifyAccount();
                }else {
                    cancelCertificate();
                }
                break;
        }
    }


    //获取短信验证码
    private void getSmsCode() {
        SendSmsRequest request = new SendSmsRequest();
        request.setUserName(mUserMobile);
        if (isShowPicCode) {
            request.setRandomStr(randomStr);
            request.setImageCode(pcCode);
        }
        mvpPresenter.sendSmsCode(request);
    }

    public void getPicCode() {
        pcCode = "";
        // Each time the dialog opens it uses a fresh 10-character random string and clears the old
        // image code, so a stale answer is not sent with the new string.
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, (randomStr, pcCode) -> {
            CancellationCertificateActivity.this.pcCode = pcCode;
            CancellationCertificateActivity.this.randomStr = randomStr;
            // The SMS request is resent only if the dialog is still showing, and the dialog is
            // dismissed first.
            if (picCodeDialog != null && picCodeDialog.isShowing()){
                picCodeDialog.dismiss();
                getSmsCode();
            }
        });
        picCodeDialog.show();
        isShowPicCode = true;
    }

    //注销授权
    private void cancelCertificate() {
        String id = mEtIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(id)) {
            toastShow(R.string.cc_input_identity_card);
        } else {
            // The trimmed input must equal the intent's card number exactly; if that extra was
            // missing, any input is rejected.
            if (TextUtils.equals(id,mCardNo)){
                CancelCertificateRequest cancelCertificateRequest = new CancelCertificateRequest();
                cancelCertificateRequest.setCardNo(id);
                cancelCertificateRequest.setSmsCode(mSmsCode);
                mvpPresenter.cancelCertificate(cancelCertificateRequest);
            }else {
                toastShow(R.string.cc_identity_card_disagree);
            }
        }
    }

    //校验短信验证码
    private void verifyAccount() {
        // The code is stored before the empty check, so the cancellation step later sends exactly
        // what was verified.
        mSmsCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(mSmsCode)) {
            toastShow(R.string.reg_verfiygcode_hint);
        } else {
            mvpPresenter.verifyPhCode(mUserMobile,mSmsCode);
        }
    }

    @Override
    public void onResponse(BaseModel model) {
        MpApplication mpApplication = (MpApplication) getApplication();
        // Only a cached user is changed: name and card fields are cleared, isReal becomes "0", and
        // the object is written back through setUser.
        if(mpApplication.getUser_2() != null) {
            PersonModel.User u = mpApplication.getUser_2();
            u.name = null;
            u.cardNo = null;
            u.cardType = null;
            u.isReal = "0";
            mpApplication.setUser(u);
        }
        unbindSucceedDialog();
    }

    //注销成功弹窗
    private void unbindSucceedDialog() {
        final Dialog dialog = new Dialog(this);
        // Both flags make the confirm text the only way to close the dialog, so setResult and
        // finish always run.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(CancellationCertificateActivity.this);
        View view = inflater.inflate(
                R.layout.dialog_unbind_succeed,
                null);
        view.findViewById(R.id.tv_unbind_notarize)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
    }


    public void onResponseSmsCode(CodeModel model) {
        // A null reply is treated as a failed send.
        if (model == null) {
            toastShow(R.string.cc_send_sms_failure);
        } else {
            if (model.data) {
                toastShow(R.string.send_sendregcode_success);
                // Starts a 60-second countdown on the send button, ticking every 1000 ms.
                new Countdown(60 * 1000L, 1000L, mBtnGetVerifyCode);
            } else if ("SYS_ERROR_001".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_verfi_pc_hint));
                getPicCode();
            } else if ("SYS_ERROR_002".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_error_msg_dt));
                getPicCode();
            } else if ("SYS_ERROR_003".equals(model.resultCode)) {
                onError(getResources().getString(R.string.login_error_msg_er));
                getPicCode();
            } else{
                onError(model.resultMsg);
            }
        }
    }

    public void onResponseVerify() {
        mTvPhoneNum.setVisibility(View.GONE);
        mRlVerifyPhone.setVisibility(View.GONE);
        mEtIdNumber.setVisibility(View.VISIBLE);
        mFlBottom.setBackgroundColor(ContextCompat.getColor(this,R.color.bg_line));
        mEtIdNumber.requestFocus();
        mBtnVerifyUnbind.setText(R.string.cc_unbind);
        // Tag "2" sends the next click on this button to cancelCertificate.
        mBtnVerifyUnbind.setTag("2");
    }
}
