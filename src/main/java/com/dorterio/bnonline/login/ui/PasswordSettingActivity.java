/*
 * Lets a new user choose a password during registration and, when the server accepts it, stores
 * the returned session so the user is logged in at once. onCreate reads the phone number, SMS code
 * and optional image-code values from the Intent and sets up the toolbar. createUI then wires the
 * back icon and a watcher on the single password field. That watcher trims input to 16 characters
 * and enables the next button only from 8 characters up. A click validates the password and sends
 * a LoginRequest to the presenter's reg. onResponse either logs the user in through
 * landingDirectly, offers login for an existing customer, or shows the server message.
 */
package com.dorterio.bnonline.login.ui;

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
import com.dorterio.bnonline.login.presenter.PasswordSettingPresenter;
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
 * Description: 注册时设置密码的页面，注册成功后直接更新登陆状态。
 */
public class PasswordSettingActivity extends MvpActivity<PasswordSettingPresenter, LoginModel> implements View.OnClickListener {
    private EditText mPasswordET;

    private Button nextBT;//下一步按钮
    private ImageView reIV;//左上返回按钮
    private Toolbar mToolbar;
    PicCodeDialog picCodeDialog;//图形校验码拦截dialog




    /**
     * Replaced in onCreate by the args extra, so it may be null. It is sent only when non-empty.
     */
    private String randomStr = "";//随机字符
    private String pcCode = "";//图形校验码
    private String phCode;//动态码
    private String mobile;
    /**
     * Holds the password exactly as submitted, written only when a request is built.
     */
    private String mPwd;


    @Override
    protected PasswordSettingPresenter createPresenter() {
        return new PasswordSettingPresenter(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(PasswordSettingActivity.this,true);
        setContentView(R.layout.activity_password_setting);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The extras are read before createUI, under the same keys PasswordNewActivity uses,
        // including the literal key for the phone number.
        randomStr = getIntent().getStringExtra("args");//图形校验码图片id
        pcCode = getIntent().getStringExtra("sourceFrom");//图形校验码
        phCode = getIntent().getStringExtra("title");//动态码
        mobile = getIntent().getStringExtra("1234567887654321");//手机号
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
        createUI();
    }

    private void createUI() {
        reIV = mToolbar.findViewById(R.id.toolbar_iv_left);
        reIV.setImageResource(R.mipmap.back);
        reIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Back opens LoginActivity before closing this screen, rather than only finishing
                // it.
                startAnimActivity(LoginActivity.class);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mPasswordET = findViewById(R.id.et_vp_username);


        nextBT = findViewById(R.id.bt_vp_next);

        // Trims the password to 16 characters by deleting the character before the cursor once the
        // text is longer than 16, and shows a toast when it does. Example: a 17th character typed
        // at the end gives delete(16, 17).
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
                    // setText runs this watcher again. By then the text is 16 characters long, so
                    // the nested pass neither trims nor toasts.
                    mPasswordET.setText(s);
                    //设置光标在最后
                    mPasswordET.setSelection(s.length());
                    toastShow(R.string.ps_passwords_cannot_exceed_16_bits);
                }
                // Refreshes the button after every edit, trimmed or not.
                onLoginBtFinish();
            }

        });

    }

    /**
     * 判断是否有字母和数字
     */
    public boolean isLetterDigit(String str) {
        // Same rule as the reset screen: at least one digit, at least one letter, and only ASCII
        // letters and digits. "pass1234" passes, "12345678" fails, and an empty string fails.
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
        // With one field, the button is enabled from 8 characters. Example: 7 characters keep it
        // grey and unclickable.
        if (!TextUtils.isEmpty(mPasswordET.getText().toString()) && mPasswordET.getText().toString().length() >= 8 ) {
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
        // There is no confirmation field, so only emptiness and format are checked, stopping at
        // the first failure.
        if (TextUtils.isEmpty(mPasswordET.getText().toString())) {
            toastShow(R.string.pn_password_cannot_empty);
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

                // The request is built only after validation passes.
                if (verfiyPassword()) {
                    LoginRequest request = new LoginRequest();
                    request.setDeviceNo(CommonUtil.getUniqueId(this));//设备编号
                    request.setUserName(mobile);
                    mPwd = mPasswordET.getText().toString();
                    request.setPassword(mPwd);
                    // The image code and random string are sent as a pair, only when randomStr is
                    // non-empty.
                    if (!TextUtils.isEmpty(randomStr)) {//不为空说明有图形校验码输入
                        request.setImageCode(pcCode);//图形校验码
                        request.setRandomStr(randomStr);//图片上随机码
                    }
                    request.setSmsCode(phCode);//动态码
                    // reg is used here, where the reset screen calls resetPwd.
                    mvpPresenter.reg(request);
                }
                break;

        }
        // The click is tracked for every view id.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }





//    获取图形校验码

    public void getPicCode() {
        // Clears the image code and generates a fresh 10-character random string. The dialog's
        // listener then overwrites both and dismisses itself.
        pcCode = "";
        randomStr = CommonUtil.getRandomString(10);
        picCodeDialog = new PicCodeDialog(this, new PicCodeDialog.DialogCodeVerifyListener() {
            @Override
            public void onFinishVerifyCode(String randomStr, String code) {
//               接口请求时要传的值
                pcCode = code;
                PasswordSettingActivity.this.randomStr = randomStr;
//                dialog消失
                if (picCodeDialog != null && picCodeDialog.isShowing()) {
                    picCodeDialog.dismiss();
                }
            }
        });
        picCodeDialog.show();
    }



    /**
     * 获取注册响应，成功后直接登陆
     */
    @Override
    public void onResponse(LoginModel loginModel) {
        // A null model is routed to onError with the generic server message.
        if (loginModel != null) {
            if (loginModel.isSuccess()) {
                toastShow(R.string.ps_registered_success);
                // The success toast is shown before landingDirectly decides whether the session
                // can be stored.
                landingDirectly(loginModel);
            } else if ("ZX_CUSTOMER_EXIST".equals(loginModel.resultCode)){
                new AlertDialog(PasswordSettingActivity.this).builder().setPositiveButton(getString(R.string.ps_login_immediately),
                        new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View view) {
                                startAnimActivity(LoginActivity.class);//跳到登陆页面
                                finish();
                                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            }
                        }).setNegativeButton(getString(R.string.ps_resume_load), new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View view) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }
                }).setMsg(loginModel.resultMsg).
                        show();
            } else {
                // Any other failure shows the server's own message.
                toastShow(loginModel.resultMsg);
            }
        } else {
            onError(getResources().getString(R.string.error_server_msg));
        }
    }
    /**
     * 注册成功后更新登陆状态
     */
    private void landingDirectly(LoginModel result){
        //刷新登陆状态，更新信息
        if("0".equals(result.resultCode)&&result.data!=null){
            // Reached only when resultCode is "0" and data is non-null. Otherwise a success reply
            // leaves the session unstored and the screen open.
            MpApplication mpApplication = (MpApplication) getApplication();
            mpApplication.setToken(result.data);
            mpApplication.setUser(result.data.vipUser);
            // Posts LoginEvent(true) so subscribers can refresh their login state.
            EventBus.getDefault().post(new LoginEvent(true));
            this.finish();
        }


    }

    @Override
    public void onError(String msg) {
        // Errors are shown only as a toast, and the screen stays open.
        toastShow(msg);
    }

}
