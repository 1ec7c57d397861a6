/*
 * Edits the user's detailed address. onCreate binds the field and toolbar buttons, then initData
 * prefills the cached address. The save button checks that the field is non-empty and sends it
 * with the user's code through the presenter, and onResponse closes the screen with RESULT_OK on
 * success or toasts the server message otherwise.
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
import com.dorterio.bnonline.person.presenter.DetailAddressPresenter;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.CleanImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DetailAddressActivity extends MvpActivity<DetailAddressPresenter, BOModel> {

    private EditText addressTV;

    @Override
    protected DetailAddressPresenter createPresenter() {
        return new DetailAddressPresenter(this);
    }

    @Override
    public void onResponse(BOModel model) {
        // data is the save call's success flag; on failure the screen stays open with the typed
        // text intact.
        if (model.data) {
            toastShow(R.string.save_successfully);
            // RESULT_OK lets the caller refresh the address.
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
        setContentView(R.layout.activity_person_address);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.set_address);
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
                saveAddress();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addressTV = findViewById(R.id.person_detail_address);
        ((CleanImageView)findViewById(R.id.person_detail_address_clean_iv)).setEditText(addressTV);
        initData();
    }

    private void initData() {
        MpApplication mpApplication = ((MpApplication) getApplication());
        if (mpApplication.getUser_2() != null) {
            String address = mpApplication.getUser_2().detailAddress;
            if (!TextUtils.isEmpty(address)) {
                addressTV.setText(address);
                // The cursor goes to the end of the prefilled text so typing continues after it.
                addressTV.setSelection(address.length());
            }
        }
    }

    /**
     * Only zero-length input is rejected, so an all-space address is sent. userCode comes from
     * MpApplication.user, while initData reads the cached user through getUser_2().
     */
    private void saveAddress() {
        PersonRequest request = new PersonRequest();
        if (!TextUtils.isEmpty(addressTV.getText().toString())) {
            request.detailAddress = addressTV.getText().toString();
        } else {
            toastShow(R.string.input_detailed_address);
            return;
        }
        request.userCode = ((MpApplication)getApplication()).user.userCode;
        mvpPresenter.saveDetailedAddress(request);
    }

}
