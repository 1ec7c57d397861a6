/*
 * Shows the activity center as a list and opens the tapped activity. onCreate binds the views and
 * asks the presenter for the list. onResponse stores the returned items in mData, fills the
 * ListView through ActivitiesCenterAdapter, and only then registers the item listener. Tapping an
 * item whose link is "sys_sign" opens the sign-in screen, or the login screen when the application
 * holds no token. Any other link opens in WebViewActivity.
 */
package com.dorterio.bnonline.discover.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.dorterio.bnonline.discover.presenter.ActivitiesCenterPresenter;
import com.dorterio.bnonline.discover.view.adapter.ActivitiesCenterAdapter;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 活动中心界面
 */
public class ActivitiesCenterActivity extends MvpActivity<ActivitiesCenterPresenter, DiscoverActivityModel> implements AdapterView.OnItemClickListener {
    @BindView(R.id.toolbar_iv_left)
    ImageView mToolbarIvLeft;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.lv_activities)
    ListView mLvActivities;

    private List<DiscoverActivityModel.DataBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_activities_center);
        // Binding must come before the title is set, because the @BindView fields stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        mToolbarTitle.setText(R.string.activities_center);
        mvpPresenter.getActivityList();
    }

    @Override
    protected ActivitiesCenterPresenter createPresenter() {
        return new ActivitiesCenterPresenter(this);
    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onResponse(DiscoverActivityModel data) {
        mData = data.getData();
        ActivitiesCenterAdapter centerAdapter = new ActivitiesCenterAdapter(this, mData);
        // The adapter and mLvActivities are built from the same mData list, so a list position is
        // also an index into mData.
        mLvActivities.setAdapter(centerAdapter);
        // The item listener is attached only here, after mData is assigned, so onItemClick never
        // runs against a null list.
        mLvActivities.setOnItemClickListener(this);
    }

    @OnClick(R.id.toolbar_iv_left)
    public void onViewClicked() {
        finish();
    }

    @SensorsDataInstrumented
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DiscoverActivityModel.DataBean bean = mData.get(position);
        // The link is compared as an exact string. "sys_sign" needs a token because the sign-in
        // screen's requests all send getToken().
        if (TextUtils.equals("sys_sign", bean.getLinkUrl())) {
            MpApplication mpApplication = (MpApplication) getApplication();
            if (mpApplication.getToken() == null) {
                startActivity(new Intent(ActivitiesCenterActivity.this, LoginActivity.class));
            } else {
                startAnimActivity(SignInActivity.class);
            }
        } else {
            Intent intent = new Intent(this, WebViewActivity.class);
            // The raw link is passed to WebViewActivity under the "args" extra.
            intent.putExtra("args", bean.getLinkUrl());
            startActivity(intent);
        }

        // The analytics call runs after every branch, whichever screen was opened.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
