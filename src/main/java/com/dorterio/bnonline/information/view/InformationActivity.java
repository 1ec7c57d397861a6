/*
 * Information home screen. On creation it asks the presenter for the article categories, then
 * builds one tab and one list fragment per category inside a ViewPager. A failure, or an empty
 * category list, shows a network-error image and a reload button; the button hides them and asks
 * again. The toolbar's left icon closes the screen. The right icon opens a fixed article-list page
 * in a web view, or the login screen when no token is stored.
 */
package com.dorterio.bnonline.information.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.information.presenter.InfomationPresenter;
import com.dorterio.bnonline.information.view.adapter.FragmentAdapter;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 资讯首页
 */
public class InformationActivity extends MvpActivity<InfomationPresenter, CategoryBean> implements View.OnClickListener {


    private ViewPager mViewPager;
    private ImageView mEmptyView;

    @Override
    protected InfomationPresenter createPresenter() {
        return new InfomationPresenter(this);
    }


    @Override
    public void onResponse(CategoryBean model) {
        // A missing or empty category list goes through onError, so the user gets the same error
        // image and reload button as on a failed request.
        if (model.data != null && !model.data.isEmpty()) {
            initViewPager(model.data);
        } else {
            onError(getString(R.string.i_not_found_article_type));
        }
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
        // The error image and reload button stay up until the reload button is pressed.
        mEmptyView.setImageResource(R.drawable.bg_network_error);
        mEmptyView.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
    }

    private TabLayout mTabLayout;
    private View btnReload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this,true);
        setContentView(R.layout.activity_infomtion);
        mEmptyView = (ImageView) findViewById(R.id.iv_empty_view);
        btnReload = findViewById(R.id.btn_reload);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        toolbar.findViewById(R.id.toolbar_iv_left).setOnClickListener(this);
        toolbar.findViewById(R.id.toolbar_iv_right).setOnClickListener(this);
        btnReload.setOnClickListener(this);
        titleView.setText(R.string.information_headline);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The request starts only after all views are found, because onResponse and onError use
        // mTabLayout, mViewPager, mEmptyView and btnReload.
        mvpPresenter.loadCategoryInfoTitle();
    }

    /**
     * Tabs and fragments are built in the same order as the categories, so tab i matches page i.
     */
    private void initViewPager(List<CategoryInfoTitleModel> categories) {
        for (int i = 0; i < categories.size(); i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(categories.get(i).label));
        }
        List<InformationFragment> fragments = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            fragments.add(InformationFragment.newInstance(categories.get(i)));
        }
        FragmentAdapter mInfoAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments, categories);

        mViewPager.setAdapter(mInfoAdapter);
        // setupWithViewPager rebuilds the tabs from the adapter's page titles, replacing those
        // added in the loop above; setTabsFromPagerAdapter then fills them again from the same
        // adapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(mInfoAdapter);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_iv_left:
                finish();
                break;
            case R.id.toolbar_iv_right:
                // With no stored token, the login screen opens instead of the web page.
                if (((MpApplication) getApplication()).getToken() == null) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // The page address is passed to the web view under the "args" extra.
                    intent.putExtra("args", "https://insurer.example/cms/ArticleListCollection.html");
                    startActivity(intent);
                }
                break;
            case R.id.btn_reload:
                // Hides the error view before retrying; a fresh failure shows it again through
                // onError.
                mEmptyView.setVisibility(View.GONE);
                btnReload.setVisibility(View.GONE);
                mvpPresenter.loadCategoryInfoTitle();
                break;
        }
        // Every click, whatever the view, is reported to the analytics helper after it is handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
