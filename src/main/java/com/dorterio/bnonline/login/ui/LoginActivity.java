/*
 * Runs the login screen, where a user signs in by phone number plus password, by phone number plus
 * SMS code, or through WeChat authorization. Text watchers on the inputs call onLoginBtFinish to
 * enable or disable the buttons. A login click goes through verfiyLoginParment, then to the
 * presenter, and results return through the two onResponse overloads, which branch on the server
 * result code. Some codes open an image-code dialog that, once answered, replays the interrupted
 * SMS request or login, using the shared fields currntType, isShowPicCode, randomStr, pcCode and
 * mIsGetCode; mOpenid carries the WeChat identity into phone binding.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.presenter.LoginPresenter;
import com.dorterio.bnonline.login.utils.Countdown;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.util.Utility;
import com.dorterio.bnonline.widget.AlertDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Login screen built on the MVP base activity; it reaches the network only through mvpPresenter
 * and gets results back via onResponse and onError.
 */
public class LoginActivity extends MvpActivity<LoginPresenter, LoginModel>
        implements View.OnClickListener {
    TextView mRegBT, mUnRememPwdTV;
    private RadioButton mFastLoginRB, mPwdLoginRB;
    private EditText mUserNameET;
    private EditText mPwdET;
    private Button mLoginBT;
    private Button mUserDelBt;
    private ImageView mPwdVisibleIv;

    private RelativeLayout phRelativeLayout, pwdRelativeLayout;
    private EditText mPHVerCodeET;
    private Button mPHBT;

    /**
     * Login mode values kept in currntType: 1 shows the password row and 2 shows the SMS code row;
     * no other value is handled by the mode branches below.
     */
    private final int TYPE_PASSEORD = 1;
    private final int TYPE_PHONE = 2;
    /**
     * Starts in password mode; only setPhoneOrPassWordLogin changes it, and onLoginBtFinish,
     * verfiyLoginParment and login all branch on it.
     */
    private int currntType = TYPE_PASSEORD;

    /**
     * 是否获取验证码
     */
    private boolean mIsGetCode;
    /**
     * 图形验证码的dialog
     */
    PicCodeDialog picCodeDialog;
    /**
     * 是否需要添加随机字符串和验证码
     */
    private boolean isShowPicCode = false;
    /**
     * Random string sent beside the image code; getPicCode first sets it to 10 random characters,
     * then the dialog callback replaces it with the string it reports.
     */
    private String randomStr = "";
    /**
     * Image code typed in PicCodeDialog; empty means not yet entered, and while isShowPicCode is
     * true verfiyLoginParment reopens the dialog instead of logging in.
     */
    private String pcCode = "";

    /**
     * 微信登录的openid
     */
    private String mOpenid;

    @Override
    protected LoginPresenter createPresenter() {
        // Supplies the presenter reached through mvpPresenter; it is given this activity so
        // results can come back to the onResponse methods.
        return new LoginPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //修改状态栏字体颜色为黑色
        RomUtils.setAndroidNativeLightStatusBar(this, true);

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar replaces the action bar title, so only its own views show.
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ImageView iv = toolbar.findViewById(R.id.toolbar_iv_left);
        iv.setImageResource(R.mipmap.back);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's left image acts as the back button and simply closes this screen.
                finish();
            }
        });
        createUI();
    }

    private void createUI() {

        phRelativeLayout = (RelativeLayout) findViewById(R.id.rl_login_ph_verify);
        pwdRelativeLayout = (RelativeLayout) findViewById(R.id.rl_login_password);

        mPHVerCodeET = (EditText) findViewById(R.id.et_login_ph_verify);
        mPHBT = (Button) findViewById(R.id.bt_login_ph_verify);

        mPwdVisibleIv = (ImageView) findViewById(R.id.iv_login_password_visible);
        mUserDelBt = (Button) findViewById(R.id.iv_login_username_del);
        mUserDelBt.setOnClickListener(this);
        mPwdVisibleIv.setOnClickListener(this);

        mUserNameET = (EditText) findViewById(R.id.et_login_username);
        mPwdET = (EditText) findViewById(R.id.et_login_password);
        mLoginBT = (Button) findViewById(R.id.bt_login_login);
        // The login button starts unclickable; onLoginBtFinish makes it clickable once the fields
        // for the current mode are filled.
        mLoginBT.setClickable(false);
        //直接微信登录注册
        findViewById(R.id.tv_we_chat_login).setOnClickListener(this);

        mRegBT = (TextView) findViewById(R.id.bt_login_reg);
        mUnRememPwdTV = (TextView) findViewById(R.id.bt_login_unrememberPwd);

        // Number input for the phone field, which verfiyLoginParment and verfiyPhone later check
        // with Utility.isChinaPhoneLegal.
        mUserNameET.setInputType(InputType.TYPE_CLASS_NUMBER);

        mUserNameET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;//光标起始
            private int selectionEnd;//光标结束

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mUserNameET.getSelectionStart();
                selectionEnd = mUserNameET.getSelectionEnd();
                // Length is measured on the text captured in beforeTextChanged with all whitespace
                // removed, so spaces do not count toward the 11-digit limit.
                temp = temp.toString().replaceAll("\\s*", "");
                if (temp.length() > 11) {
                    // Over the limit, the character just before the cursor is removed and the
                    // cursor moved to the end; for example typing a 12th digit at position 12
                    // deletes range 11 to 12, leaving 11 digits.
                    s.delete(selectionStart - 1, selectionEnd);
                    mUserNameET.setText(s);
                    mUserNameET.setSelection(s.length());
                }
                // The clear button shows only while the phone field has text.
                if (s.length() > 0) {
                    mUserDelBt.setVisibility(View.VISIBLE);
                } else {
                    mUserDelBt.setVisibility(View.GONE);
                }
                // Every edit re-runs the button check, so the login and SMS buttons follow the
                // inputs.
                onLoginBtFinish();
            }
        });

        mPHVerCodeET.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;//监听前的文本
            private int selectionStart;//光标起始
            private int selectionEnd;//光标结束

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mPHVerCodeET.getSelectionStart();
                selectionEnd = mPHVerCodeET.getSelectionEnd();
                // Same trimming as the phone field but with an 8-character limit on the SMS code
                // and no whitespace removal.
                if (temp.length() > 8) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mPHVerCodeET.setText(s);
                    mPHVerCodeET.setSelection(s.length());
                }
                onLoginBtFinish();
            }
        });

        mPwdET.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The show-password icon appears only when there is a password to reveal.
                if (s.length() > 0) {
                    mPwdVisibleIv.setVisibility(View.VISIBLE);
                } else {
                    mPwdVisibleIv.setVisibility(View.GONE);
                }
                onLoginBtFinish();
            }
        });

        mFastLoginRB = (RadioButton) findViewById(R.id.login_rb_f);
        mFastLoginRB.setOnClickListener(this);
        mPwdLoginRB = (RadioButton) findViewById(R.id.login_rb_s);
        mPwdLoginRB.setOnClickListener(this);

        // The tag marks the password as hidden ("1"); the visibility toggle in onClick flips it
        // between "1" and "0".
        mPwdET.setTag("1");

        // Applies the starting mode so the visible rows match currntType from the first frame.
        setPhoneOrPassWordLogin(currntType);
    }

    /**
     * 微信登录请求
     */
    private void weChatLogin() {

        // ShareSDK's WeChat platform drives the authorization; results arrive in the listener set
        // below.
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        ShareSDK.setEnableAuthTag(true);
        // Drops any cached WeChat authorization so each attempt asks WeChat again.
        wx.removeAccount(true);

        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // The access token comes from the platform's stored data and the openid from the
                // returned user map; both go to the server in one request.
                String access_token = platform.getDb().getToken();
                // Kept in a field because a later SYS_ERROR_0066 response passes it on to
                // BindingPhoneActivity.
                mOpenid = (String) hashMap.get("openid");

                LoginRequest request = new LoginRequest();
                request.setAccessToken(access_token);
                request.setOpenID(mOpenid);
                // The result comes back through onResponse(LoginModel) like the other login types.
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
        // Starts authorization and user lookup; nothing happens until the listener fires.
        wx.showUser(null);
    }

    /**
     * 配置登录界面
     *
     * @param currntType 当前的登录类型
     */
    private void setPhoneOrPassWordLogin(int currntType) {

        if (TYPE_PHONE == currntType) {
            phRelativeLayout.setVisibility(View.VISIBLE);
            mPwdET.setVisibility(View.GONE);
            pwdRelativeLayout.setVisibility(View.GONE);
            mFastLoginRB.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mPwdLoginRB.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Switching to SMS mode clears the image-code requirement, so the next request is sent
            // without randomStr and pcCode until the server asks again.
            isShowPicCode = false;
            mUnRememPwdTV.setVisibility(View.INVISIBLE);
        } else if (TYPE_PASSEORD == currntType) {
            mPwdET.setVisibility(View.VISIBLE);
            pwdRelativeLayout.setVisibility(View.VISIBLE);
            phRelativeLayout.setVisibility(View.GONE);
            mPwdLoginRB.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            mFastLoginRB.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            // Same reset for password mode; only the forgot-password link differs between the two
            // modes, visible here and invisible for SMS.
            isShowPicCode = false;
            mUnRememPwdTV.setVisibility(View.VISIBLE);
        }
        // Saved last, after the views are set, so later checks read the mode now on screen.
        this.currntType = currntType;
    }

    /**
     * 根据输入内容刷新登录按钮的可用状态
     */
    private void onLoginBtFinish() {

        // Password mode needs both phone and password non-empty before login turns clickable and
        // switches to the active style.
        if (TYPE_PASSEORD == currntType) {
            if (TextUtils.isEmpty(mUserNameET.getText().toString())
                    || TextUtils.isEmpty(mPwdET.getText().toString())) {
                mLoginBT.setBackgroundResource(R.drawable.button_blackdark_ececec);
                mLoginBT.setClickable(false);
                mLoginBT.setTextColor(getResources().getColor(R.color.app_A0A0A0));
            } else {
                mLoginBT.setBackgroundResource(R.drawable.button_blackwhite_co);
                mLoginBT.setClickable(true);
                mLoginBT.setTextColor(getResources().getColor(R.color.white));
            }
        } else if (TYPE_PHONE == currntType) {
            // In SMS mode the send-code button is clickable whenever a phone number is typed; its
            // format is checked later in verfiyPhone.
            if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
                mPHBT.setClickable(false);
            } else {
                mPHBT.setClickable(true);
            }
            // SMS login needs both phone and code; either empty reverts to the grey, unclickable
            // style.
            if (TextUtils.isEmpty(mUserNameET.getText().toString())
                    || TextUtils.isEmpty(mPHVerCodeET.getText().toString())) {
                mLoginBT.setBackgroundResource(R.drawable.button_blackdark_ececec);
                mLoginBT.setClickable(false);
                mLoginBT.setTextColor(getResources().getColor(R.color.app_A0A0A0));
            } else {
                mLoginBT.setBackgroundResource(R.drawable.button_blackwhite_co);
                mLoginBT.setClickable(true);
                mLoginBT.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * 验证登录参数
     */
    private boolean verfiyLoginParment() {
        // Checks run in order (empty phone, empty password or code, missing image code, phone
        // format) and the first failure returns false with a toast or the dialog.
        if (TYPE_PASSEORD == currntType) {
            if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
                toastShow(R.string.login_verfiy_username);
                return false;
            }
            if (TextUtils.isEmpty(mPwdET.getText().toString())) {
                toastShow(R.string.login_verfiy_ver);
                return false;
            }
            // If the server earlier required an image code that has not been entered, this opens
            // the dialog, whose callback calls login again.
            if (isShowPicCode && TextUtils.isEmpty(pcCode)) {
                getPicCode();
                return false;
            }
            // 手机号验证
            if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
                toastShow(R.string.login_verfiy_mobile);
                return false;
            }
        } else if (TYPE_PHONE == currntType) {
            if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
                toastShow(R.string.login_verfiy_username);
                return false;
            }
            if (TextUtils.isEmpty(mPHVerCodeET.getText().toString())) {
                toastShow(R.string.login_verfiy_ver);
                return false;
            }
            if (isShowPicCode && TextUtils.isEmpty(pcCode)) {
                getPicCode();
                return false;
            }
            // 手机号验证
            if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
                toastShow(R.string.login_verfiy_mobile);
                return false;
            }
        }
        return true;
    }

    /**
     * 验证手机号
     */
    public boolean verfiyPhone() {

        // Used before requesting an SMS code: the phone must be non-empty and pass the format
        // check, with the same toasts as login.
        if (TextUtils.isEmpty(mUserNameET.getText().toString())) {
            toastShow(R.string.login_verfiy_username);
            return false;
        }
        // 手机号验证
        if (!Utility.isChinaPhoneLegal(mUserNameET.getText().toString())) {
            toastShow(R.string.login_verfiy_mobile);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // One listener serves the registered views, split by view id.
        switch (view.getId()) {
            case R.id.iv_login_username_del:
                mUserNameET.setText("");
                // setText("") has already fired the watcher, which set the button GONE, so it ends
                // INVISIBLE and keeps its space in the layout.
                mUserDelBt.setVisibility(View.INVISIBLE);
                break;
            case R.id.bt_login_unrememberPwd:
                startAnimActivity(VerfiyPhoneCodeActivity.class);
                // Forgot-password and register both close this screen after opening the next one.
                finish();
                break;
            case R.id.iv_login_password_visible:
                // 显示与隐藏密码
                if (mPwdET.getTag() != null && "1".equals(mPwdET.getTag())) {
                    mPwdET.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//显示密码
                    mPwdET.setTag("0");
                    mPwdVisibleIv.setImageResource(R.mipmap.login_pwd_visible);
                } else {
                    mPwdET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//隐藏密码
                    mPwdET.setTag("1");
                    mPwdVisibleIv.setImageResource(R.mipmap.login_pwd_invisible);
                }
                String password = mPwdET.getText().toString();
                //设置新的光标所在位置
                mPwdET.setSelection(password.length());
                break;
            case R.id.bt_login_login:
                // 执行登录
                login();
                break;

            case R.id.bt_login_reg:
                // Analytics events are sent before the action they record.
                SensorsAnalyticsUtil.clickSignUp(LoginActivity.this, getString(R.string.sensors_register_now));
                startAnimActivity(RegActivity.class);
                finish();
                break;

            case R.id.bt_login_ph_verify:
                SensorsAnalyticsUtil.clickSendVrfCode(LoginActivity.this);
                getPhCode();
                break;

            case R.id.login_rb_f:
                // Radio button "f" selects SMS login and "s" selects password login.
                setPhoneOrPassWordLogin(TYPE_PHONE);
                break;
            case R.id.login_rb_s:
                setPhoneOrPassWordLogin(TYPE_PASSEORD);
                break;

            case R.id.tv_we_chat_login:
                SensorsAnalyticsUtil.clickSignUp(LoginActivity.this, getString(R.string.sensors_wechat_auth));
                weChatLogin();
                break;
            default:
                break;
        }
    }

    /**
     * 执行登录
     */
    private void login() {
        // Nothing is sent unless every check passes; a missing image code has already reopened the
        // dialog.
        if (verfiyLoginParment()) {
            LoginRequest request = new LoginRequest();
            if (TYPE_PASSEORD == currntType) {
                // Both modes send the device id and phone number; only the secret differs: a
                // password here, an SMS code below.
                request.setDeviceNo(CommonUtil.getUniqueId(this));
                request.setPassword(mPwdET.getText().toString());
                request.setUserName(mUserNameET.getText().toString());
                // Image-code fields are added only after the server has asked for them, i.e. after
                // getPicCode set isShowPicCode.
                if (isShowPicCode) {
                    request.setRandomStr(randomStr);
                    request.setImageCode(pcCode);
                }
                mvpPresenter.loadPasswordLogin(request);
            } else if (TYPE_PHONE == currntType) {
                request.setDeviceNo(CommonUtil.getUniqueId(this));
                request.setSmsCode(mPHVerCodeET.getText().toString());
                request.setUserName(mUserNameET.getText().toString());
                if (isShowPicCode) {
                    request.setRandomStr(randomStr);
                    request.setImageCode(pcCode);
                }
                mvpPresenter.loadPhoneLogin(request);
            }
        }
    }

    @Override
    public void onResponse(LoginModel entity) {

        // Success needs result code "0" and a non-null payload; the token and user go on the
        // application, then a LoginEvent tells subscribers before this screen closes.
        if ("0".equals(entity.resultCode) && entity.data != null) {
            MpApplication mpApplication = (MpApplication) getApplication();
            mpApplication.setToken(entity.data);
            mpApplication.setUser(entity.data.vipUser);
            EventBus.getDefault().post(new LoginEvent(true));
            finish();
        } else if ("SYS_ERROR_001".equals(entity.resultCode)) {

            // The three SYS_ERROR_00x codes show their message and open the image-code dialog;
            // mIsGetCode is not set here, so the dialog resumes login.
            onError(getResources().getString(R.string.login_verfi_pc_hint));
            getPicCode();

        } else if ("SYS_ERROR_002".equals(entity.resultCode)) {

            onError(getResources().getString(R.string.login_error_msg_dt));
            getPicCode();

        } else if ("SYS_ERROR_003".equals(entity.resultCode)) {

            onError(getResources().getString(R.string.login_error_msg_er));
            getPicCode();

        } else if ("EXTERNALUSER_NOT_EXIST".equals(entity.resultCode)) {
            // No account exists: the dialog offers registration, which closes this screen, while
            // cancel only dismisses it.
            new AlertDialog(LoginActivity.this).builder()
                    .setPositiveButton(getString(R.string.login_register_now), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startAnimActivity(RegActivity.class);
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setMsg(getString(R.string.login_dialog_msg1))
                    .setTitle(getString(R.string.login_warm_prompt))
                    .show();
        } else if (TextUtils.equals("SYS_ERROR_0037", entity.resultCode)) {
            // On confirm, silentRegistered carries the typed phone and SMS code into the
            // password-setting screen.
            new AlertDialog(LoginActivity.this).builder()
                    .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            silentRegistered();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .setMsg(getString(R.string.login_dialog_msg2))
                    .setTitle(getString(R.string.login_warm_prompt))
                    .show();
        } else if (TextUtils.equals("SYS_ERROR_0066", entity.resultCode)) {
            // Sends the WeChat openid saved in weChatLogin to the phone-binding screen, then
            // closes this one.
            Intent intent = new Intent(this, BindingPhoneActivity.class);
            intent.putExtra("open_id", mOpenid);
            startActivity(intent);
            finish();
        } else {
            // Any other code shows the server's own message.
            onError(entity.resultMsg);
        }
    }

    /**
     * 直接注册
     */
    private void silentRegistered() {
        // Reads the SMS code and phone as typed, so this should run while those fields still hold
        // the values from the failed login.
        String code = mPHVerCodeET.getText().toString();
        String phone = mUserNameET.getText().toString();
        Intent intent = new Intent(LoginActivity.this, PasswordNewActivity.class);
        // The image-code pair is forwarded only if the server required it; the extra keys must
        // match those the target screen reads.
        if (isShowPicCode) {
            intent.putExtra("args", randomStr);
            intent.putExtra("sourceFrom", pcCode);
        }
        // Phone and code go under keys as they stand; the source_tab value 2 marks the
        // direct-registration path.
        intent.putExtra("title", code);
        intent.putExtra("1234567887654321", phone);
        intent.putExtra("source_tab", 2);// 表示直接注册
        startActivity(intent);
        finish();
    }

    /**
     * 获取图形验证码
     */
    public void getPicCode() {
        // Clears the old image code first, so verfiyLoginParment treats it as missing until the
        // dialog returns a new one.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String verifyRandomStr, String verifyCode) {
                // The dialog reports both the code and the random string it used; both replace the
                // fields so the next request sends a matching pair.
                pcCode = verifyCode;
                randomStr = verifyRandomStr;
                // Resumes only while the dialog is still showing, so the interrupted action runs
                // once, at the moment it is dismissed.
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                    // mIsGetCode is set only by the SMS-code error branches and cleared here,
                    // sending the flow back to getPhCode; otherwise it goes back to login.
                    if (mIsGetCode) {
                        mIsGetCode = false;
                        getPhCode();
                    } else {
                        login();
                    }
                }
            }
        });
        picCodeDialog.show();
        // From now on SMS requests and login attach randomStr and pcCode, until a mode switch
        // resets it.
        isShowPicCode = true;
    }

    /**
     * 执行获取验证码
     */
    public void getPhCode() {
        // Only the phone number is validated; the request carries device id and phone, plus the
        // image-code pair when required.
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

    public void onResponse(CodeModel codes) {

        // A null result is treated as a server failure and shown with the generic error message.
        if (null != codes) {

            // On success a 60-second countdown starts on the send-code button, ticking each
            // second.
            if (codes.isSuccess()) {
                toastShow(getResources().getString(R.string.send_sendregcode_success));
                new Countdown(60000L, 1000L, mPHBT);
            } else if ("SYS_ERROR_001".equals(codes.resultCode)) {
                //验证码未填写
                mIsGetCode = true;
                // The three image-code errors set mIsGetCode before opening the dialog, so
                // finishing it requests the SMS code again rather than logging in.
                onError(getResources().getString(R.string.login_verfi_pc_hint));
                getPicCode();

            } else if ("SYS_ERROR_002".equals(codes.resultCode)) {
                //验证码过期
                mIsGetCode = true;
                onError(getResources().getString(R.string.login_error_msg_dt));
                getPicCode();

            } else if ("SYS_ERROR_003".equals(codes.resultCode)) {
                //验证码错误
                mIsGetCode = true;
                onError(getResources().getString(R.string.login_error_msg_er));
                getPicCode();

            } else {
                onError(codes.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    public void onError(String msg) {
        // All error paths in this activity end here as a toast.
        toastShow(msg);
    }
}
