/*
 * Binds a phone number to a WeChat login: the screen collects a phone number and SMS code, asks
 * for the code, checks it, then sends a binding request carrying the open_id from the launching
 * intent. Presenter replies come back through onResponseCode, onResponseCheck and onResponse.
 * Failures with SYS_ERROR_001, 002 or 003 open a picture-code dialog, and its result retries
 * either the code request or the binding, as mIsGetCode selects. Once that dialog has been shown,
 * randomStr and pcCode go into every later request. A successful binding stores the token and user
 * in the application, posts a LoginEvent and closes the screen.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.presenter.BindingPhonePresenter;
import com.dorterio.bnonline.login.utils.Countdown;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.Utility;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信登录绑定
 */
public class BindingPhoneActivity extends MvpActivity<BindingPhonePresenter, LoginModel> {
    @BindView(R.id.et_phone_number)
    EditText mEtPhoneNumber;
    @BindView(R.id.btn_del_phone)
    Button mBtnDelPhone;
    @BindView(R.id.et_verification_code)
    EditText mEtVerificationCode;
    @BindView(R.id.btn_get_verification_code)
    Button mBtnGetVerificationCode;
    @BindView(R.id.tv_agreement)
    TextView mTvAgreement;
    @BindView(R.id.btn_binding)
    Button mBtnBinding;

    /**
     * Chooses what the picture-code dialog retries: true sends the SMS code request again, false
     * resends the binding. It is set only in onResponseCode's failure branch, and it is cleared by
     * onResponse failures and by the dialog before it retries.
     */
    private boolean mIsGetCode;
    /**
     * Captured by checkCaptcha. bindingWeChat reads these fields rather than the inputs, so edits
     * made after pressing bind do not reach the binding request.
     */
    private String mPhoneNumber, mCode;
    private PicCodeDialog picCodeDialog;
    /**
     * Turned on the first time the picture dialog opens and never turned off. After that, both
     * request builders include randomStr and pcCode.
     */
    private boolean isShowPicCode;
    /**
     * A fresh 10-character key is made for each dialog, and the dialog's callback overwrites it
     * with the value it reports.
     */
    private String randomStr;
    private String pcCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_binding_phone);
        // Views must be bound before setUserAgreement and initView use them.
        ButterKnife.bind(this);
        setUserAgreement();
        initView();
    }

    private void initView() {
        mEtPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the phone field has text. INVISIBLE keeps its
                // layout space, so the row does not shift.
                if (s.length() > 0) {
                    mBtnDelPhone.setVisibility(View.VISIBLE);
                } else {
                    mBtnDelPhone.setVisibility(View.INVISIBLE);
                }
                isCanBound();
            }
        });
        mEtVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isCanBound();
            }
        });
    }

    /**
     * Enables the bind button and switches it to the active style only when both fields are
     * non-empty. Whitespace counts as text, so the format checks happen later in checkCaptcha.
     */
    private void isCanBound() {

        if (!TextUtils.isEmpty(mEtPhoneNumber.getText()) && !TextUtils.isEmpty(mEtVerificationCode.getText())) {
            mBtnBinding.setBackgroundResource(R.drawable.button_blackwhite_co);
            mBtnBinding.setEnabled(true);
            mBtnBinding.setTextColor(getResources().getColor(R.color.white));
        } else {
            mBtnBinding.setBackgroundResource(R.drawable.button_blackdark_ececec);
            mBtnBinding.setEnabled(false);
            mBtnBinding.setTextColor(getResources().getColor(R.color.app_A0A0A0));
        }
    }

    /**
     * Turns characters 11 to 16 of the agreement string (end 17 exclusive) into a link that opens
     * the user agreement in WebViewActivity. The link is drawn in the accent colour with no
     * underline. The string must be at least 17 characters long, or setSpan throws.
     */
    private void setUserAgreement() {

        //创建一个 SpannableString对象
        SpannableString sp = new SpannableString(getString(R.string.binding_phone_agreement));
        //设置点击文字颜色，并设置点击事件
        sp.setSpan(new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(BindingPhoneActivity.this, WebViewActivity.class);
                intent.putExtra("args", "https://app.example/product/UserAgreement.html");
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(ContextCompat.getColor(BindingPhoneActivity.this, R.color.app_E10312));
                ds.setUnderlineText(false);
            }
        }, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvAgreement.setText(sp);
        //注意必须为TextView 设置该方法，点击才有效果。
        mTvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        //设置高亮颜色为透明
        mTvAgreement.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    protected BindingPhonePresenter createPresenter() {
        return new BindingPhonePresenter(this);
    }

    @Override
    public void onResponse(LoginModel loginModel) {
        // Success needs resultCode "0" and non-null data. The token and vipUser are stored in the
        // application before LoginEvent(true) is posted and the screen finishes.
        if ("0".equals(loginModel.resultCode) && loginModel.data != null) {
            MpApplication app = (MpApplication) getApplication();
            app.setToken(loginModel.data);
            app.setUser(loginModel.data.vipUser);
            //发送EventMessage
            EventBus.getDefault().post(new LoginEvent(true));
            finish();
        } else {
            // A failed binding is what the picture dialog retries, not the code request.
            mIsGetCode = false;
            requestErrorDispose(loginModel.resultCode, loginModel.resultMsg);
        }
    }

    @Override
    public void onError(String message) {
        toastShow(message);
    }

    /**
     * Handles the three buttons wired by the binding class. Clearing the phone field also fires
     * its watcher, which hides the clear button and refreshes the bind button.
     */
    @OnClick({R.id.btn_del_phone, R.id.btn_get_verification_code, R.id.btn_binding})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_del_phone:
                mEtPhoneNumber.setText("");
                mBtnDelPhone.setVisibility(View.INVISIBLE);
                break;
            case R.id.btn_get_verification_code:
                getVerificationCode();
                break;
            case R.id.btn_binding:
                checkCaptcha();
                break;
        }
    }

    /**
     * 校验验证码
     */
    private void checkCaptcha() {
        // Checks run in order: empty phone, then Utility.isChinaPhoneLegal, then empty code, and
        // only the first failure is shown. Only when all pass is the code sent for checking, and
        // the answer arrives in onResponseCheck.
        mPhoneNumber = mEtPhoneNumber.getText().toString();
        mCode = mEtVerificationCode.getText().toString();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            toastShow(R.string.login_verfiy_username);
        } else if (!Utility.isChinaPhoneLegal(mPhoneNumber)) {
            toastShow(R.string.login_verfiy_mobile);
        } else if (TextUtils.isEmpty(mCode)) {
            toastShow(R.string.login_verfiy_ver);
        } else {
            mvpPresenter.checkCaptcha(mPhoneNumber, mCode);
        }
    }

    /**
     * Second step: a checked code leads to the binding request. Otherwise the server message is
     * shown and nothing is retried.
     */
    public void onResponseCheck(CodeModel codeModel) {
        if (codeModel.isSuccess()) {
            bindingWeChat();
        } else {
            onError(codeModel.resultMsg);
        }
    }

    /**
     * 微信登录绑定
     */
    private void bindingWeChat() {
        // If the launching intent has no open_id, the request carries null.
        String openID = getIntent().getStringExtra("open_id");
        LoginRequest request = new LoginRequest();
        request.setDeviceNo(CommonUtil.getUniqueId(this));
        request.setUserName(mPhoneNumber);
        request.setSmsCode(mCode);
        request.setOpenID(openID);
        if (isShowPicCode) {
            request.setRandomStr(randomStr);
            request.setImageCode(pcCode);
        }
        mvpPresenter.bindingWeChat(request);
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        // Reads the field directly rather than mPhoneNumber, so it works before checkCaptcha has
        // run. It uses the same empty and format checks as checkCaptcha, in the same order.
        String number = mEtPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(number)) {
            toastShow(R.string.login_verfiy_username);
        } else if (Utility.isChinaPhoneLegal(number)) {
            LoginRequest request = new LoginRequest();
            request.setDeviceNo(CommonUtil.getUniqueId(this));
            request.setUserName(number);
            if (isShowPicCode) {
                request.setRandomStr(randomStr);
                request.setImageCode(pcCode);
            }
            mvpPresenter.requestVerificationCode(request);
        } else {
            toastShow(R.string.login_verfiy_mobile);
        }

    }

    public void onResponseCode(CodeModel codeModel) {
        // A null reply is treated as a server error.
        if (codeModel == null) {
            onError(getResources().getString(R.string.error_server_msg));
            return;
        }
        if (codeModel.isSuccess()) {
            toastShow(getResources().getString(R.string.send_sendregcode_success));
            // Countdown is given a 60 000 ms span, 1 000 ms ticks and the code button.
            new Countdown(60 * 1000L, 1000L, mBtnGetVerificationCode);
        } else {
            // True only for the three codes that open the picture dialog, so the dialog's callback
            // asks for the SMS code again. Any other failure leaves it false.
            mIsGetCode = TextUtils.equals("SYS_ERROR_001", codeModel.resultCode) || TextUtils.equals("SYS_ERROR_002", codeModel.resultCode) || TextUtils.equals("SYS_ERROR_003", codeModel.resultCode);
            requestErrorDispose(codeModel.resultCode, codeModel.resultMsg);
        }

    }

    /**
     * 请求错误处理
     */
    private void requestErrorDispose(String resultCode, String resultMsg) {
        // Each SYS_ERROR code shows its own string resource and opens the picture-code dialog; any
        // other code just shows the server message. Both the code-request and binding failure
        // paths call this, each setting mIsGetCode first to choose what is retried.
        if (TextUtils.equals("SYS_ERROR_001", resultCode)) {
            onError(getResources().getString(R.string.login_verfi_pc_hint));
            getGraphValidateCode();
        } else if (TextUtils.equals("SYS_ERROR_002", resultCode)) {
            onError(getResources().getString(R.string.login_error_msg_dt));
            getGraphValidateCode();
        } else if (TextUtils.equals("SYS_ERROR_003", resultCode)) {
            onError(getResources().getString(R.string.login_error_msg_er));
            getGraphValidateCode();
        } else {
            onError(resultMsg);
        }
    }

    /**
     * 获取图形验证码
     */
    private void getGraphValidateCode() {
        // Clears the previous image answer and makes a new 10-character random key before a new
        // dialog is shown.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String randomStr, String pcCode) {
                BindingPhoneActivity.this.pcCode = pcCode;
                BindingPhoneActivity.this.randomStr = randomStr;
                // Acts only while this dialog is showing, so a callback after dismissal does
                // nothing.
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                    // The flag is cleared before the retry. Another code-request failure sets it
                    // again.
                    if (mIsGetCode) {
                        mIsGetCode = false;
                        getVerificationCode();
                    } else {
                        bindingWeChat();
                    }
                }
            }
        });
        picCodeDialog.show();
        isShowPicCode = true;
    }
}
