/*
 * Drives phone-number registration with an SMS code, plus WeChat login, on the MVP base activity
 * whose presenter makes the network calls and reports back through the public onResponse,
 * onVerifyfResponse, onResponseWeChatLogin and onError callbacks. Text watchers limit the two
 * input fields and switch the next button between its enabled and disabled looks. Asking for an
 * SMS code goes through getPhCode, and the server can answer with error codes that open a
 * picture-code dialog, whose answer sets isShowPicCode, randomStr and pcCode and then asks for the
 * SMS code again. A successful code check hands the phone, the code and any picture-code values to
 * PasswordSettingActivity.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.presenter.RegPresenter;
import com.dorterio.bnonline.login.utils.Countdown;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.Utility;
import com.dorterio.bnonline.webview.WebViewActivity;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录注册
 */
public class RegActivity extends MvpActivity<RegPresenter, CodeModel> implements View.OnClickListener {

    private EditText mUserNameET;//账号输入框
    private ImageView reIV;//返回箭头
    private Button mVerCodeBT;//验证码按钮
    private Button nextBT;//下一步按钮
    private Button delBT;//用户账号清空按钮
    private EditText mSendCodeEt;//验证码输入框
    private CheckBox mCbUserAgreement;//用户协议
    /*
     * 标题栏
     * */
    private Toolbar mToolbar;


    /**
     * Rebuilt on each getPicCode call; the listener checks it for null before dismissing.
     */
    PicCodeDialog picCodeDialog;//图片验证码
    /**
     * Once true it stays true for the rest of this activity, so every later SMS request and the
     * hand-off to password setting carry randomStr and pcCode.
     */
    private boolean isShowPicCode = false;//是否显示图片验证吗
    /**
     * Starts as a random 10-character string in getPicCode and is then replaced by the value the
     * dialog reports back.
     */
    private String randomStr = "";//图片验证码验证参数1
    /**
     * Cleared to "" each time a new picture code is requested, so the next button knows an answer
     * is still owed.
     */
    private String pcCode = "";//图片验证码验证参数2

    /**
     * Kept from the WeChat authorization result so it can be passed on if the server asks for a
     * phone to be bound.
     */
    private String mOpenid;

    @Override
    protected RegPresenter createPresenter() {
        return new RegPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Light status bar, so status icons are drawn dark over a light screen.
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_reg);
        /*
         * 设置标题栏
         * */
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar's own view shows the back arrow; the default action-bar title is hidden.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        createUI();
    }

    /**
     * Wires the views and watchers; it must run after setContentView and after mToolbar is found,
     * because the back arrow is looked up inside the toolbar.
     */
    private void createUI() {
        reIV = (ImageView) mToolbar.findViewById(R.id.toolbar_iv_left);
        reIV.setImageResource(R.mipmap.back);
        reIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes to LoginActivity and closes this screen rather than returning up the
                // task stack.
                startAnimActivity(LoginActivity.class);
                finish();
            }
        });

        mUserNameET = (EditText) findViewById(R.id.et_vp_username);
        mVerCodeBT = (Button) findViewById(R.id.bt_vp_ph_verify);
        delBT = (Button) findViewById(R.id.iv_vp_username_del);
        delBT.setOnClickListener(this);
        mSendCodeEt = (EditText) findViewById(R.id.et_vp_ph_verify);
        findViewById(R.id.tv_we_chat_login).setOnClickListener(this);
        mCbUserAgreement = (CheckBox) findViewById(R.id.cb_user_agreement);
        nextBT = (Button) findViewById(R.id.bt_vp_next);
        findViewById(R.id.tv_privacy_agreement).setOnClickListener(this);

        // Numeric keyboard for the phone number.
        mUserNameET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mUserNameET.addTextChangedListener(new TextWatcher() {

            // Holds the text as it was before the change; it is read in afterTextChanged to decide
            // whether the limit was passed.
            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mUserNameET.getSelectionStart();
                selectionEnd = mUserNameET.getSelectionEnd();
                // Whitespace is removed before counting, so only the digits count toward the
                // limit.
                temp = temp.toString().replaceAll("\\s*","");
                // Phone numbers are capped at 11 characters. Example: with 11 digits and the
                // cursor at the end (position 12 after typing a 12th), delete(11, 12) removes the
                // new digit and the cursor is moved to the end.
                if (temp.length() > 11) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText starts the watcher again with the shortened text, which by then is
                    // within the limit.
                    mUserNameET.setText(s);
                    mUserNameET.setSelection(s.length());
                }

                // The clear button is shown only while there is text to clear.
                if (s.length() > 0) {
                    delBT.setVisibility(View.VISIBLE);
                } else {
                    delBT.setVisibility(View.GONE);
                }
                // Re-evaluated on every edit so the next button tracks both fields.
                onLoginBtFinish();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        mSendCodeEt.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mSendCodeEt.getSelectionStart();
                selectionEnd = mSendCodeEt.getSelectionEnd();
                // Verification code capped at 8 characters with the same
                // delete-the-last-typed-character approach as the phone field, though without
                // removing spaces.
                if (temp.length() > 8) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mSendCodeEt.setText(s);
                    mSendCodeEt.setSelection(s.length());
                }

                onLoginBtFinish();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        setUserAgreement();
    }

    /**
     * Makes part of the agreement checkbox label a link to the user agreement page in
     * WebViewActivity.
     */
    private void setUserAgreement() {
        SpannableString agreement = new SpannableString(getString(R.string.login_user_agreement));
        ClickableSpan user = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(RegActivity.this, WebViewActivity.class);
                intent.putExtra("args", "https://portal.example/product/UserAgreement.html");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link drawn in the app's accent color without the default underline.
                ds.setColor(ContextCompat.getColor(RegActivity.this, R.color.app_E10312));
                ds.setUnderlineText(false);
            }
        };
        // Only characters 7 to 12 of the string resource are clickable, so the resource text must
        // keep the link words at those positions.
        agreement.setSpan(user, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mCbUserAgreement.setText(agreement);
        // Needed so taps on the span reach ClickableSpan.onClick instead of only toggling the
        // checkbox.
        mCbUserAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the highlight Android draws on a pressed link.
        mCbUserAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Enables the next button only when both phone and code are non-empty; format and agreement
     * checks wait until it is tapped.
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
     * Shows a toast and returns false for an empty number or one rejected by
     * Utility.isChinaPhoneLegal.
     */
    public boolean verfiyPhone() {
        if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
            toastShow(R.string.login_verfiy_username);
            return false;
        } else if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
            toastShow(R.string.login_verfiy_mobile);
            return false;
        }
        return true;
    }

    /**
     * 获取手机验证码
     */
    public void getPhCode() {
        // Sends device id and phone; after a picture code has ever been required, the current
        // randomStr and pcCode are included too.
        if (verfiyPhone()) {
            LoginRequest request = new LoginRequest();
            request.setDeviceNo(CommonUtil.getUniqueId(this));
            request.setUserName(mUserNameET.getText().toString());
            if (isShowPicCode) {
                request.setRandomStr(randomStr);
                request.setImageCode(pcCode);
            }
            mvpPresenter.loadPhCode(request);
        }
    }

    /**
     * Checks in the next-button case run in order, so only the first failing rule is reported.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_vp_ph_verify://验证码
                getPhCode();
                break;
            case R.id.bt_vp_next://下一步
                //验证手机验证码
                if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
                    // 账号为空
                    toastShow(R.string.login_verfiy_username);
                } else if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
                    // 手机格式不正确
                    toastShow(R.string.login_verfiy_mobile);
                } else if (TextUtils.isEmpty(mSendCodeEt.getText().toString())) {
                    // 验证码为空
                    toastShow(R.string.login_verfiy_ver);
                } else if (!mCbUserAgreement.isChecked()) {
                    // 未同意用户协议
                    toastShow(R.string.login_verfiy_word);
                } else {
                    // If the server has required a picture code and none has been entered since
                    // the last request, the dialog is reopened instead of verifying.
                    if (isShowPicCode && TextUtils.isEmpty(pcCode)) {
                        getPicCode();
                    } else {
                        mvpPresenter.verifyPhCode(mUserNameET.getText().toString(), mSendCodeEt.getText().toString());
                    }
                }
                break;
            case R.id.iv_vp_username_del://删除用户账号
                // Clearing the text also makes the watcher hide the button as GONE; INVISIBLE is
                // then set, so the view keeps its space.
                mUserNameET.setText("");
                delBT.setVisibility(View.INVISIBLE);
                break;

            //隐私协议
            case R.id.tv_privacy_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("args", "https://portal.example/product/PrivacyState.html");
                startActivity(intent);
                break;

            //微信登录
            case R.id.tv_we_chat_login:
                weChatLogin();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void weChatLogin() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.setEnableAuthTag(true);
        // Drops any stored WeChat authorization so showUser goes through authorization again.
        platform.removeAccount(true);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // On success the token comes from the platform's stored data and the openid from
                // the result map, and both go to the presenter.
                String token = platform.getDb().getToken();
                mOpenid = (String) hashMap.get("openid");
                LoginRequest request = new LoginRequest();
                request.setAccessToken(token);
                request.setOpenID(mOpenid);
                mvpPresenter.weChatLogin(request);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                toastShow(R.string.login_failure);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                toastShow(R.string.login_cancel);

            }
        });
        // A null account asks for the current authorized user.
        platform.showUser(null);
    }

    /**
     * 微信登录结果
     */
    public void onResponseWeChatLogin(LoginModel model) {
        // resultCode "0" with data means logged in: token and user are stored on the application,
        // a LoginEvent(true) is posted for other screens, and this one closes.
        if (TextUtils.equals("0", model.resultCode) && model.data != null) {
            MpApplication application = (MpApplication) getApplication();
            application.setToken(model.data);
            application.setUser(model.data.vipUser);
            EventBus.getDefault().post(new LoginEvent(true));
            finish();

        } else if (TextUtils.equals("SYS_ERROR_0066", model.resultCode)) {
            // This code sends the user to bind a phone, carrying the WeChat openid under
            // "open_id".
            Intent intent = new Intent(this, BindingPhoneActivity.class);
            intent.putExtra("open_id", mOpenid);
            startActivity(intent);
            finish();
        } else {
            onError(model.resultMsg);
        }
    }

    /**
     * 获取手机验证码结果回调
     */
    @Override
    public void onResponse(CodeModel model) {
        // A null model is treated as a server failure.
        if (model != null) {
            if (model.isSuccess()) {
                // On success a 60-second Countdown with 1-second ticks is attached to the
                // verify-code button.
                toastShow(getResources().getString(R.string.send_sendregcode_success));
                // 倒计时
                new Countdown(60000L, 1000L, mVerCodeBT);
            } else {
                // Each of these three codes shows its own message and then opens the picture-code
                // dialog, so the next SMS request carries a picture code.
                if ("SYS_ERROR_001".equals(model.resultCode)) {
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
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    /**
     * 图片验证码
     */
    public void getPicCode() {
        // Resets the answer and makes a fresh 10-character random string for the dialog before it
        // is shown.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String verifyRandomStr, String verifyCode) {
                // Values from the dialog replace the stored ones; a new SMS request is made only
                // if the dialog was still showing when it answered.
                pcCode = verifyCode;
                randomStr = verifyRandomStr;
                if (picCodeDialog != null) {
                    if (picCodeDialog.isShowing()) {
                        picCodeDialog.dismiss();
                        getPhCode();
                    }
                }
            }
        });
        picCodeDialog.show();
        // Set after show, and never reset, so later requests always include picture-code values.
        isShowPicCode = true;
    }

    /**
     * Shared failure path for the presenter and the result handlers; it only shows a toast.
     */
    @Override
    public void onError(String str_msg) { // 请求失败提示
        toastShow(str_msg);
    }

    /**
     * [校验结果]
     */
    public void onVerifyfResponse(CodeModel model) {
        if (model != null) {
            if (model.isSuccess()) {
                // 验证成功,转下一页
                toastShow(getResources().getString(R.string.reg_verfiy_regcode_success));
                Intent intent = new Intent(this, PasswordSettingActivity.class);
                // Picture-code values are passed under the "args" and "sourceFrom" keys only when
                // a picture code was used.
                if (isShowPicCode) {
                    intent.putExtra("args", randomStr);
                    intent.putExtra("sourceFrom", pcCode);
                }
                // The SMS code travels under the "title" key and the phone under
                // "1234567887654321"; PasswordSettingActivity must read these same keys.
                intent.putExtra("title", mSendCodeEt.getText().toString());
                intent.putExtra("1234567887654321", mUserNameET.getText().toString());
                startActivity(intent);
                // This screen closes, so back from password setting does not return here.
                finish();
            } else {
                // 验证失败
                toastShow(model.resultMsg);
            }
        } else {
            // No response object is reported as a generic server error.
            onError(getResources().getString(R.string.error_server_msg));
        }
    }
}
