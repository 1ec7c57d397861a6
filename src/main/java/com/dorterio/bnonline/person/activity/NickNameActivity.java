/*
 * Lets the user edit their nickname: onCreate wires the toolbar and input, initData prefills the
 * field from the application's cached user, and the save button runs saveNickNameInfo, which
 * validates the text and hands a PersonRequest to the presenter. The presenter reports back
 * through onResponse or onError. A true data flag closes the screen with RESULT_OK, while the
 * toolbar's left button closes it with RESULT_CANCELED. Length is measured by getTextLength, which
 * counts characters above 255 as two.
 */
package com.dorterio.bnonline.person.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.presenter.NickNamePresenter;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.CleanImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 昵称
 */
public class NickNameActivity extends MvpActivity<NickNamePresenter, BOModel> {

    private TextView saveTV;
    private EditText nicknameTV;
    private CleanImageView mCleanImageView;

    @Override
    protected NickNamePresenter createPresenter() {
        return new NickNamePresenter(this);
    }

    @Override
    public void onResponse(BOModel boModel) {
        // data is the server's success flag; when it is false the server's resultMsg is shown and
        // the screen stays open so the user can try again.
        if (boModel.data) {
            toastShow(R.string.save_successfully);
            setResult(RESULT_OK);
            finish();
        } else {
            toastShow(boModel.resultMsg);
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
        setContentView(R.layout.activity_person_nickname);
        ((TextView) findViewById(R.id.toolbar_title)).setText(getString(R.string.nn_set_nick_name));
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        saveTV = (TextView) findViewById(R.id.toolbar_iv_right);
        saveTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveNickNameInfo();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        nicknameTV = (EditText) findViewById(R.id.person_nick_name);
        mCleanImageView = (CleanImageView) findViewById(R.id.person_clean_iv);
        // The clear widget is bound to the nickname field here, after the field has been looked
        // up.
        mCleanImageView.setEditText(nicknameTV);
        initData();
    }

    private void initData() {
        MpApplication application = (MpApplication) this.getApplication();

        // The field is prefilled only when a cached user exists and has a non-empty nickname;
        // otherwise it keeps what the layout gives it.
        if(null != application.getUser_2()){
            PersonModel.User user = application.getUser_2();
            if(!TextUtils.isEmpty(user.nickName)){
                nicknameTV.setText(user.nickName);
            }
        }

    }


    private void saveNickNameInfo() {
        PersonRequest personRequest = new PersonRequest();
        String nickName = nicknameTV.getText().toString();
        // Empty input is rejected first, so getTextLength never has to measure an empty name.
        if (TextUtils.isEmpty(nickName)) {
            toastShow(R.string.nn_please_enter_nickname);
            return;
        }
        // The limit is 16 weighted units: 16 ASCII letters pass, 8 Chinese characters at 2 each
        // make 16 and pass, and 9 make 18 and are rejected.
        if (getTextLength(nickName) > 16) {
            toastShow(R.string.nn_nickname_word_limit);
            return;
        }

        personRequest.nickName = nicknameTV.getText().toString();
        // userCode is read from the application's user field, and the presenter gets the finished
        // request.
        personRequest.userCode = ((MpApplication) this.getApplication()).user.userCode;
        mvpPresenter.saveNickName(personRequest);
    }

    /**
     * A new SimpleDateFormat is built on each call, so callers share no formatter state.
     */
    public static String dateToString(Date time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(time);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 返回字符串实际长度
     */
    public static int getTextLength(String s) {
        // Adds 1 for each UTF-16 char from 0 to 255 and 2 for each char above, so "ab中" gives
        // 1+1+2 = 4. A character outside the BMP is two surrogate chars, both above 255, so it
        // counts 4.
        int valueLength = 0;
        for (int i = 0; i < s.length(); i++) {
            // 获取一个字符
            char temp = s.charAt(i);
            // 判断是否为中文字符
            if (temp > 255) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

}
