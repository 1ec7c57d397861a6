/*
 * Edits the user's email. The field is prefilled from the cached user when an email is stored. The
 * save button checks it is non-empty and sends it with the user's code through the presenter, and
 * onResponse closes the screen with RESULT_OK on success or toasts the server message and stays
 * open otherwise.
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
import com.dorterio.bnonline.person.presenter.EmailPresenter;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.CleanImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EmailActivity extends MvpActivity<EmailPresenter, BOModel> {

    private EditText emailTV;

    @Override
    protected EmailPresenter createPresenter() {
        return new EmailPresenter(this);
    }

    @Override
    public void onResponse(BOModel model) {
        // data is the success flag; RESULT_OK tells the caller the email was saved.
        if (model.data) {
            toastShow(R.string.save_successfully);
            setResult(RESULT_OK);
            finish();
        } else {
            toastShow(model.resultMsg);
        }
    }

    @Override
    public void onError(String error) {
        toastShow(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_person_email);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.set_mail);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.toolbar_iv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                saveEmail();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The email field is bound to the layout id person_nick_name.
        emailTV = findViewById(R.id.person_nick_name);
        ((CleanImageView)findViewById(R.id.person_email_clean_iv)).setEditText(emailTV);
        initData();
    }

    private void initData() {
        MpApplication mpApplication = ((MpApplication) getApplication());
        if (mpApplication.getUser_2() != null) {
            PersonModel.User userLocal = mpApplication.getUser_2();
            if (!TextUtils.isEmpty(userLocal.email)) {
                emailTV.setText(userLocal.email);
            }
        }
    }

    /**
     * Only emptiness is checked, so the text is sent as typed, with no format check and spaces
     * kept. userCode comes from MpApplication.user rather than the getUser_2() value that initData
     * reads.
     */
    private void saveEmail() {
        PersonRequest request = new PersonRequest();
        if (!TextUtils.isEmpty(emailTV.getText().toString())) {
            request.email = emailTV.getText().toString();
        } else {
            toastShow(R.string.input_mail);
            return;
        }
        request.userCode = ((MpApplication)getApplication()).user.userCode;
        mvpPresenter.saveEmail(request);
    }
}
