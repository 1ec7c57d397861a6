/*
 * Shows a static screen whose toolbar carries the health-management title and a back arrow that
 * closes it. It sends no requests, so the presenter and both response callbacks are left empty.
 */
package com.dorterio.bnonline.person.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.setting.presenter.SettingPresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 空白页
 */
public class EmptyActivity extends MvpActivity<SettingPresenter, BaseModel> implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar style is set before the layout is inflated, as on the other screens here.
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_empty);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.person_health_management);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
        }
        // Every click is reported to the analytics helper after it is handled, whichever view was
        // tapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected SettingPresenter createPresenter() {
        // No presenter is created, and nothing on this screen calls mvpPresenter.
        return null;
    }

    @Override
    public void onResponse(BaseModel model) {

    }

    @Override
    public void onError(String msg) {

    }
}
