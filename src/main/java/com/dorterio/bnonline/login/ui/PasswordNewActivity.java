/*
 * Lets the user choose a new password after a reset flow, then submits it together with the phone
 * number, SMS code and optional image code passed in through the launching Intent. onCreate sets
 * up the toolbar and then calls createUI, which reads those extras and attaches watchers to both
 * password fields. Each edit trims the field to 16 characters and calls onLoginBtFinish to enable
 * or grey out the next button. A click on that button runs verfiyPassword and, if it passes, sends
 * a LoginRequest to the presenter's resetPwd. onResponse handles the LoginModel that comes back,
 * and mSourceTab decides whether success logs the user in, returns to the login screen, or does
 * both.
 */
package com.dorterio.bnonline.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.login.model.LoginEvent;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.presenter.PasswordNewPresenter;
import com.dorterio.bnonline.login.view.PicCodeDialog;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.AlertDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 设置新密码的页面
 */
public class PasswordNewActivity extends MvpActivity<PasswordNewPresenter, LoginModel> implements View.OnClickListener {
    private EditText mPasswordET;
    private EditText mConfirmPasswordET;

    private Button nextBT;//下一步按钮
    private ImageView reIV;//左上返回按钮
    private Toolbar mToolbar;
    PicCodeDialog picCodeDialog;//图形校验码拦截dialog

    /**
     * Read from the source_tab extra with a default of 0. onResponse treats 1 and 2 as paths that
     * store the returned session, and any other value, including the default, as a return to
     * LoginActivity.
     */
    private int mSourceTab;//跳转来源
    /**
     * Both start empty, but createUI overwrites them with Intent extras, which are null when
     * absent. onClick only sends the image code when randomStr is non-empty.
     */
    private String randomStr = "";//随机字符
    private String pcCode = "";//图形校验码
    private String phCode;//动态码




    /**
     * Sent as the request's user name.
     */
    private String mobile;


    @Override
    protected PasswordNewPresenter createPresenter() {
        return new PasswordNewPresenter(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(PasswordNewActivity.this,true);
        setContentView(R.layout.activity_password_new);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // getSupportActionBar can return null, so the title is hidden only when an action bar
        // exists.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
        // createUI reads mToolbar, so it must run after the toolbar is found above.
        createUI();
    }

    private void createUI() {
        Intent intent = getIntent();
        mSourceTab = intent.getIntExtra("source_tab", 0);
        randomStr = intent.getStringExtra("args");//图形校验码图片id
        pcCode = intent.getStringExtra("sourceFrom");//图形校验码
        phCode = intent.getStringExtra("title");//动态码




        // The phone number must be stored under this exact literal key by whatever starts the
        // activity.
        mobile = intent.getStringExtra("1234567887654321");//手机号


        reIV = mToolbar.findViewById(R.id.toolbar_iv_left);
        reIV.setImageResource(R.mipmap.back);
        reIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The back icon only finishes this screen, returning to whatever is below it in
                // the back stack.
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mPasswordET = findViewById(R.id.et_vp_username);
        mConfirmPasswordET = findViewById(R.id.et_vp_ph_verify);//确认密码


        nextBT = findViewById(R.id.bt_vp_next);

        // Trims the password to 16 characters. beforeTextChanged keeps the text, and
        // afterTextChanged removes the character just before the cursor when that text is longer
        // than 16. Example: with 16 characters and the cursor at the end, typing a 17th gives
        // selection 17, so delete(16, 17) drops it.
        mPasswordET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mPasswordET.getSelectionStart();
                selectionEnd = mPasswordET.getSelectionEnd();
                if (temp.length() > 16) {
                    s.delete(selectionStart - 1, selectionEnd);
                    // setText runs this watcher again. The text is back to 16 characters by then,
                    // so the nested pass deletes nothing and only refreshes the button.
                    mPasswordET.setText(s);
                    mPasswordET.setSelection(s.length());
                    //设置光标在最后
                }
                // Runs on every edit, so the button always reflects the current state of both
                // fields.
                onLoginBtFinish();
            }

        });

        // Applies the same 16-character trim to the confirmation field. Here the cursor is moved
        // to the end after every change, not only after a trim.
        mConfirmPasswordET.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mConfirmPasswordET.getSelectionStart();
                selectionEnd = mConfirmPasswordET.getSelectionEnd();
                if (temp.length() > 16) {
                    s.delete(selectionStart - 1, selectionEnd);
                    mConfirmPasswordET.setText(s);
                }
                //设置光标在最后
                mConfirmPasswordET.setSelection(s.length());
                onLoginBtFinish();
            }
        });
    }

    /**
     * 判断是否有字母和数字
     */
    public boolean isLetterDigit(String str) {
        // Returns true only when str has at least one digit, at least one letter, and nothing but
        // ASCII letters and digits. "abc12345" gives true, "abcdefgh" fails for lack of a digit,
        // and "abc_1234" fails the regex. A non-ASCII letter sets isLetter but still fails the
        // regex, and an empty string gives false.
        boolean isDigit = false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;//定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++)
        {
            if (Character.isDigit(str.charAt(i)))
            {   //用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            }
            if (Character.isLetter(str.charAt(i)))
            {   //用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }


    private void onLoginBtFinish() {//设置下一步按钮状态
        // Enables the button only when both fields hold at least 8 characters; the isEmpty tests
        // are already covered by the length tests. Example: 8 and 7 characters keep it grey and
        // unclickable. Matching and format are left to verfiyPassword.
        if ((!TextUtils.isEmpty(mPasswordET.getText().toString()) && mPasswordET.getText().toString().length() >= 8 )
        && (((mConfirmPasswordET.getText().toString().length() >= 8) && !TextUtils.isEmpty(mConfirmPasswordET.getText().toString())))) {
            nextBT.setBackgroundResource(R.drawable.button_blackwhite_co);
            nextBT.setClickable(true);
            nextBT.setTextColor(this.getResources().getColor(R.color.white));
        } else {
            nextBT.setBackgroundResource(R.drawable.button_blackdark_ececec);
            nextBT.setClickable(false);
            nextBT.setTextColor(this.getResources().getColor(R.color.app_A0A0A0));
        }
    }

    /**
     * 校验密码
     */
    public boolean verfiyPassword() {
        // Checks run in order and stop at the first failure, each with its own toast: empty
        // password, empty confirmation, mismatch, then format. Only the first field is passed to
        // isLetterDigit, which is enough because both fields must be equal by that point.
        if (TextUtils.isEmpty(mPasswordET.getText().toString())) {
            toastShow(R.string.pn_password_cannot_empty);
            return false;
        }
        if (TextUtils.isEmpty(mConfirmPasswordET.getText().toString())) {
            toastShow(R.string.pn_enter_the_password_again);
            return false;
        }

        if (!mConfirmPasswordET.getText().toString().equals(mPasswordET.getText().toString())) {
            toastShow(R.string.pn_password_inconsistency);
            return false;
        }
        if(!isLetterDigit(mPasswordET.getText().toString())){
            toastShow(R.string.pn_password_format_error);
            return false;

        }
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_vp_next://下一步

                // The request is built only after validation passes, so a rejected password never
                // reaches the presenter.
                if (verfiyPassword()) {
                    LoginRequest request = new LoginRequest();
                    request.setDeviceNo(CommonUtil.getUniqueId(this));//设备编号
                    request.setUserName(mobile);
                    request.setPassword(mPasswordET.getText().toString());
                    // The image code and random string are sent together or not at all. A null or
                    // empty randomStr leaves both unset.
                    if (!TextUtils.isEmpty(randomStr)) {//不为空说明有图形校验码输入
                        request.setImageCode(pcCode);//图形校验码
                        request.setRandomStr(randomStr);//图片上随机码
                    }
                    // The SMS code is always set, even when its extra was null.
                    request.setSmsCode(phCode);//动态码
                    mvpPresenter.resetPwd(request);
                }
                break;

        }
        // The click is tracked for every view id, not only the next button.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }





//    获取图形校验码

    public void getPicCode() {
        // Clears the old image code and generates a new 10-character random string before the
        // dialog opens. The listener then replaces both with the values the dialog reports and
        // dismisses it, so the next submit carries them.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String randomStr, String code) {
//               接口请求时要传的值
                pcCode = code;
                PasswordNewActivity.this.randomStr = randomStr;
//                dialog消失
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                }
            }
        });
        picCodeDialog.show();
    }




    /**
     * 获取重置密码的结果
     */
    @Override
    public void onResponse(LoginModel loginModel) {
        // A null model is routed to onError with the generic server message.
        if (loginModel != null) {
            if (loginModel.isSuccess()) {
                toastShow(R.string.pn_new_password_set_success);
                if (mSourceTab == 1) {
                    // Source 1 closes the phone-code screen through its static reference, then
                    // stores the token and user.
                    VerfiyPhoneCodeActivity.reference.get().finish();
                    MpApplication mpApplication = (MpApplication) getApplication();
                    mpApplication.setToken(loginModel.data);
                    mpApplication.setUser(loginModel.data.vipUser);
                    // Posts LoginEvent(true) on EventBus so subscribers can refresh their login
                    // state.
                    EventBus.getDefault().post(new LoginEvent(true));
                }else if (mSourceTab == 2) {//登陆跳转来
                    MpApplication mpApplication = (MpApplication) getApplication();
                    mpApplication.setToken(loginModel.data);
                    mpApplication.setUser(loginModel.data.vipUser);
                    EventBus.getDefault().post(new LoginEvent(true));
                }else {
                    // Any other source, including the default 0, closes the phone-code screen and
                    // opens LoginActivity without storing a session.
                    VerfiyPhoneCodeActivity.reference.get().finish();
                    startAnimActivity(LoginActivity.class);
                }
                // Every success branch ends by closing this screen.
                finish();

            } else if ("EXTERNALUSER_NOT_EXIST".equals(loginModel.resultCode)){//用户帐号不存在
                new AlertDialog(PasswordNewActivity.this).builder().setPositiveButton(getString(R.string.login_register_now),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                startAnimActivity(RegActivity.class);//跳到注册页面
                                finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }).setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setMsg(getString(R.string.login_dialog_msg1)).
                        setTitle(getString(R.string.login_warm_prompt)).show();

            } else {
                // Any other failure shows the server's own message.
                toastShow(loginModel.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }

    @Override
    public void onError(String msg) {
        // Errors are shown only as a toast, and the screen stays open for another attempt.
        toastShow(msg);
    }

}
