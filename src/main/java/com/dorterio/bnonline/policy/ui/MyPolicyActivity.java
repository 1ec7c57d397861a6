/*
 * Shows the user's policies as tabs over a swipeable pager, one page per entry the presenter
 * returns. onCreate sets up the toolbar, reads the SYS_IS_SHOW_HUIFANG value from the application
 * config into mSysValue, then asks the presenter for tab info. The result arrives in onResponse,
 * which builds each tab and its PolicyFragment from the same entry and hands both lists to one
 * adapter. setViewPagerItem lets other code switch pages once that adapter exists.
 */
package com.dorterio.bnonline.policy.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.GlobalConfigModel;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.policy.adapter.PolicyFragmentAdapter;
import com.dorterio.bnonline.policy.model.FragmentInfoModel;
import com.dorterio.bnonline.policy.presenter.MyPolicyPresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class MyPolicyActivity extends MvpActivity<MyPolicyPresenter,FragmentInfoModel> implements View.OnClickListener{

    private TabLayout mTlPolicyStatus;
    private ViewPager mVpPolicyList;
    /**
     * Set from the application config before the presenter request is made; stays null when no
     * entry has the SYS_IS_SHOW_HUIFANG key.
     */
    public String mSysValue;
    /**
     * All tab and page building happens here, so the tab bar and pager stay empty until the
     * presenter responds.
     */
    @Override
    public void onResponse(FragmentInfoModel fragmentInfoModel) {
        intTabLayoutViewPage(fragmentInfoModel);
    }

    /**
     * A failed request leaves the tab bar and pager empty.
     */
    @Override
    public void onError(String msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_my_policy);
        ImageView ivLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        TextView titleTv = (TextView) findViewById(R.id.toolbar_title);
        mTlPolicyStatus = (TabLayout) findViewById(R.id.tl_policy_status);
        mVpPolicyList = (ViewPager) findViewById(R.id.vp_policy_list);

        titleTv.setText(R.string.my_policy);
        ivLeft.setOnClickListener(this);
        // Runs synchronously before the request below, so mSysValue is already filled when the
        // request is made.
        getSystemConfig();
        //获取fragmentInfo
        mvpPresenter.getFragmentInfo();
    }

    /**
     * A null or empty config list leaves mSysValue unchanged; TextUtils.equals accepts a null key
     * without throwing, and when several entries share the key the last one wins.
     */
    private void getSystemConfig() {
        MpApplication application = (MpApplication) getApplication();
        List<GlobalConfigModel.DataBean> configModelList = application.getSystemConfig();
        if (configModelList != null && configModelList.size() > 0){
            for (GlobalConfigModel.DataBean model : configModelList) {
                if (TextUtils.equals("SYS_IS_SHOW_HUIFANG",model.getSysKey())){
                    mSysValue = model.getSysValue();
                }
            }
        }
    }

    /**
     * Tab i and fragment i come from entry i, so tab order, fragment order and the list given to
     * the adapter line up by index; three entries give tabs 0 to 2, each backed by the fragment
     * made from that entry's status.
     */
    private void intTabLayoutViewPage(FragmentInfoModel fragmentInfoModel) {
        List<FragmentInfoModel.DataBean> fragmentInfoList = fragmentInfoModel.getData();
        List<PolicyFragment> fragments = new ArrayList<>();

        for (int i = 0;i <fragmentInfoList.size();i++) {
            FragmentInfoModel.DataBean fragmentInfo = fragmentInfoList.get(i);
            TabLayout.Tab tabItem = mTlPolicyStatus.newTab();
            tabItem.setText(fragmentInfo.getTitle());
            mTlPolicyStatus.addTab(tabItem);
            //创建fragment
            fragments.add(PolicyFragment.newInstance(fragmentInfo.getStatus()));
        }

        //fragment适配器
        PolicyFragmentAdapter policyFragmentAdapter = new PolicyFragmentAdapter(getSupportFragmentManager(), fragments,fragmentInfoList);
        mVpPolicyList.setAdapter(policyFragmentAdapter);
        // Ties tab taps and pager swipes together; setupWithViewPager also repopulates the tabs
        // from the adapter's page titles, replacing the tabs added in the loop.
        mTlPolicyStatus.setupWithViewPager(mVpPolicyList);
        mTlPolicyStatus.setTabsFromPagerAdapter(policyFragmentAdapter);

    }

    @Override
    protected MyPolicyPresenter createPresenter() {
        return new MyPolicyPresenter(this);
    }

    /**
     * Only the back icon registers this listener, so every click closes the screen; the analytics
     * helper is told of the click after finish().
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Before onResponse the pager has no adapter and this call does nothing; afterwards the
     * position is clamped to the page range and the move is animated.
     */
    public void setViewPagerItem(int position){
       mVpPolicyList.setCurrentItem(position,true);
    }
}
