/*
 * Dialog that confirms the signed-in user by an SMS code before it opens a web questionnaire for
 * one order. The send button calls getSmsCode, which passes a LoginRequest to the presenter; the
 * presenter answers through onResponseSuccess. Typing the full code calls verifyMsmCode, whose
 * answer arrives in onVerifyfResponse. For three result codes, getPicCode hides this dialog and
 * shows an image-code dialog. That dialog stores randomStr and pcCode, sets isShowPicCode, and
 * resends the SMS request with them.
 */
package com.dorterio.bnonline.policy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.utils.Countdown;
import com.dorterio.bnonline.login.view.PayPsdInputView;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.policy.presenter.PolicyDetailsPresenter;
import com.dorterio.bnonline.policy.presenter.PolicyListPresenter;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.InfoDesensitization;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.ToastUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class UserInfoNotarizeDialog extends Dialog {
    private Context mContext;
    private Activity mActivity;
    private TextView mTvCodeSendTo;
    /**
     * Code entry view; it reports through inputFinished once the whole code has been typed.
     */
    private PayPsdInputView mEtVerificationCode;
    private Button mBtnSendCode;
    private PicCodeDialog mPicCodeDialog;
    private BasePresenter mPresenter;
    /**
     * When true, getSmsCode attaches randomStr and pcCode to the request. The dismiss listener of
     * the image-code dialog also reads it.
     */
    private boolean isShowPicCode;
    private String pcCode;
    private String randomStr;
    /**
     * Cached masked-phone text, so the "code sent to" label is filled only on the first successful
     * send.
     */
    private String mCodeSentToPhone;
    /**
     * Taken from the application's user in init; it stays null when the context is not an Activity
     * or there is no user.
     */
    private String mMobile;
    private String mOrderNo;

    /**
     * The presenter must be a PolicyListPresenter or a PolicyDetailsPresenter; for any other type
     * both requests silently do nothing.
     */
    public UserInfoNotarizeDialog(@NonNull Context context, BasePresenter presenter, String orderNo) {
        super(context, R.style.ActivityDialog);
        mContext = context;
        mPresenter = presenter;
        mOrderNo  = orderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_info_notarize);
        setCanceledOnTouchOutside(true);
        mTvCodeSendTo = (TextView) findViewById(R.id.tv_code_send_to);
        mEtVerificationCode = (PayPsdInputView) findViewById(R.id.et_verification_code);
        // Must run after mEtVerificationCode is looked up, because init registers the input
        // listener on it.
        init();
        mBtnSendCode = (Button) findViewById(R.id.btn_send_code);
        mBtnSendCode.setOnClickListener(v -> {
            getSmsCode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    private void init() {
        // mActivity is set only here; getPicCode hands it to PicCodeDialog.
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
            PersonModel.User user = ((MpApplication) mActivity.getApplication()).getUser_2();
            if (user != null) {
                mMobile = user.mobile;
            }
        }
        // Only inputFinished acts, by sending the typed code for verification; the compare
        // callbacks are left empty.
        mEtVerificationCode.setComparePassword(new PayPsdInputView.onPasswordListener() {
            @Override
            public void inputFinished(String inputPsd) {
                verifyMsmCode(inputPsd);
            }

            @Override
            public void onDifference(String oldPsd, String newPsd) {
            }

            @Override
            public void onEqual(String psd) {
            }
        });
    }

    private void verifyMsmCode(String phCode) {
        // Forwards this dialog as the callback target, so the answer returns to onVerifyfResponse.
        if (mPresenter instanceof PolicyListPresenter) {
            ((PolicyListPresenter) mPresenter).verifyPhCode(this, mMobile, phCode);
        } else if (mPresenter instanceof PolicyDetailsPresenter) {
            ((PolicyDetailsPresenter) mPresenter).verifyPhCode(this, mMobile, phCode);
        }
    }

    private void getSmsCode() {
        LoginRequest loginRequest = new LoginRequest();
        // The device id is sent together with the mobile number on every request.
        loginRequest.setDeviceNo(CommonUtil.getUniqueId(mContext));
        loginRequest.setUserName(mMobile);
        // The image-code fields are added only after the user has completed the image-code dialog.
        if (isShowPicCode) {
            loginRequest.setRandomStr(randomStr);
            loginRequest.setImageCode(pcCode);
        }
        // With either presenter the result comes back to onResponseSuccess.
        if (mPresenter instanceof PolicyListPresenter) {
            ((PolicyListPresenter) mPresenter).getSmsCode(this, loginRequest);
        } else if (mPresenter instanceof PolicyDetailsPresenter) {
            ((PolicyDetailsPresenter) mPresenter).getSmsCode(this, loginRequest);
        }
    }

    public void onResponseSuccess(CodeModel response) {
        if (response != null) {
            if (response.isSuccess()) {
                // Locks the send button for 60 000 ms, ticking every 1000 ms, that is 60
                // one-second steps.
                new Countdown(60 * 1000, 1000, mBtnSendCode);
                if (TextUtils.isEmpty(mCodeSentToPhone)) {
                    String phone = InfoDesensitization.phoneNumDes(mMobile);
                    mCodeSentToPhone = String.format(mContext.getString(R.string.dialog_verification_code_sent_to), phone);
                    mTvCodeSendTo.setText(mCodeSentToPhone);
                }
            } else if ("SYS_ERROR_001".equals(response.resultCode)) {
                onError(mContext.getString(R.string.login_verfi_pc_hint));
                getPicCode();
            } else if ("SYS_ERROR_002".equals(response.resultCode)) {
                onError(mContext.getString(R.string.login_error_msg_dt));
                getPicCode();
            } else if ("SYS_ERROR_003".equals(response.resultCode)) {
                onError(mContext.getString(R.string.login_error_msg_er));
                getPicCode();
            } else {
                // Any other failure shows the server's resultMsg.
                onError(response.resultMsg);
            }
        } else {
            onError(mContext.getString(R.string.error_server_msg));
        }
    }

    private void getPicCode() {
        // Clears the earlier image code and creates a new 10-character random string before the
        // image-code dialog is built.
        isShowPicCode = false;
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        // On completion the callback stores the new values and sets the flag before it dismisses
        // the image dialog, so the dismiss listener leaves this dialog open. It then clears the
        // typed digits, resends the SMS request and shows this dialog again.
        mPicCodeDialog = new PicCodeDialog(mActivity, (randomStr, pcCode) -> {
            this.pcCode = pcCode;
            this.randomStr = randomStr;
            isShowPicCode = true;
            if (mPicCodeDialog != null && mPicCodeDialog.isShowing()) {
                mPicCodeDialog.dismiss();
            }
            mEtVerificationCode.cleanPsd();
            getSmsCode();
            show();
        });

        // hide keeps this dialog and its fields, so show() in the callback can bring it back.
        this.hide();//隐藏输入短信验证码框
        mPicCodeDialog.show();
        mPicCodeDialog.setOnDismissListener(dialog -> {
            // Closing the image dialog without completing it leaves the flag false, so this hidden
            // dialog is dismissed as well.
            if (!isShowPicCode) {
                dismiss();
            }
        });
    }

    public void onVerifyfResponse(CodeModel response) {
        if (response == null) {
            onError(mContext.getString(R.string.error_server_msg));
        } else {
            // On success the dialog closes and a WebViewActivity opens a fixed questionnaire page.
            // mOrderNo is appended as the orderNo query parameter and the address is passed in the
            // "args" extra.
            if (response.isSuccess()) {
                dismiss();
                String url = "https://portal.example/activity/Investigation.html?orderNo=" + mOrderNo;
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("args", url);
                // The analytics helper is given the intent before it is started.
                SensorsAnalyticsUtil.clickAfterSaleQuestionnaire(intent, mContext.getString(R.string.sensors_my_policy));
                mContext.startActivity(intent);
            } else {
                onError(response.resultMsg);
            }
        }
    }

    public void onError(String message) {
        ToastUtil.toastShow(mContext, message);
    }
}
