/*
 * Shows the home screen's rotating ad banner and serves as the view that
 * HomePresenter.loadHomeBanner reports to. Creating it inflates the banner layout, configures the
 * banner widget and at once requests banner data. onResponse fills the widget and starts it, and
 * onError passes messages up through the presenter to the fragment. Tapping a slide opens its link
 * in WebViewActivity and records analytics events.
 */
package com.dorterio.bnonline.home.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.home.view.adapter.BannerImageLoader;
import com.dorterio.bnonline.home.vo.HomeRequest;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 轮播广告</p>
 */
public class BannerRelativeLayout extends LinearLayout implements BaseView<BannerModel> {

    private Activity mContext;
    private HomePresenter mPresenter;
    private Banner mBanner;

    /**
     * The presenter must already be usable, since init ends by sending the banner request.
     */
    public BannerRelativeLayout(Activity context, HomePresenter presenter) {
        super(context);
        init(context, presenter);
    }

    private void init(Activity context, HomePresenter presenter) {
        this.mContext = context;
        this.mPresenter = presenter;

        View inflate = LayoutInflater.from(mContext).inflate(R.layout.banndr, this, false);
        mBanner = inflate.findViewById(R.id.banner);
        // Inflated with attachToRoot false and then added explicitly, so the inflated layout is
        // this view's only child.
        addView(inflate);

        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new BannerImageLoader());

        initData();
    }

    public void initData() {
        HomeRequest homeRequest = new HomeRequest();
        // TYPE_BANNER selects the banner content from the getContentImage endpoint that other home
        // views share.
        homeRequest.setSearch(HomeRequest.TYPE_BANNER);
        mPresenter.loadHomeBanner(homeRequest, this);
    }

    @Override
    public Activity getBContext() {
        return mContext;
    }

    @Override
    public void onResponse(final BannerModel homeModel) {
        // Titles and images are built as parallel lists in the reply's order, so slide position n
        // maps back to homeModel.data.get(n) in the click handler.
        List<String> listtitle = new ArrayList<>();
        List<String> listImg = new ArrayList<>();
        for (BannerModel.BannerData data : homeModel.data) {
            listtitle.add(data.getTitle());
            listImg.add(data.getImageUrl());
        }
        //设置图片集合
        mBanner.setImages(listImg);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.DepthPage);
        //设置标题集合（当banner样式有显示title时）
        mBanner.setBannerTitles(listtitle);
        //设置自动轮播，默认为true
        if (listtitle.size() > 1) {
            // With a single slide auto play stays off; two or more slides rotate every 5000 ms.
            mBanner.isAutoPlay(true);
        } else {
            mBanner.isAutoPlay(false);
        }
        //设置轮播时间
        mBanner.setDelayTime(5000);
        // 图片点击事件
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                BannerModel.BannerData bannerData = homeModel.data.get(position);
                String linkUrl = bannerData.getLinkUrl();
                // Slides without a link do nothing and record no analytics.
                if (TextUtils.isEmpty(linkUrl)) {
                    return;
                }
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("args", linkUrl);
                // One specific strategy page gets an extra analytics event before the general
                // banner click event.
                if ("https://portal.example/cms/prodStrategy/Strategy.html".equals(linkUrl)) {
                    //上报投保策略
                    SensorsAnalyticsUtil.clickInsuranceTactics(getContext(), getResources().getString(R.string.sensors_banner));
                }
                //上报点击广告事件神策统计
                SensorsAnalyticsUtil.clickBanner(getContext(), bannerData.getId(), getResources().getString(R.string.sensors_home), bannerData.getTitle(), getResources().getString(R.string.sensors_banner_image), position, linkUrl);
                mContext.startActivity(intent);
            }
        });
        //start()必须在所有方法调用完毕时最后调用
        mBanner.start();
    }

    @Override
    public void onError(String error) {
        // Errors are not shown here; they go to the presenter, which forwards them to the
        // fragment.
        mPresenter.onError(error);
    }

    /**
     * Repeats the banner request; each successful reply rebuilds the lists and calls start()
     * again.
     */
    public void reloadData() {
        initData();
    }


    /**
     * Left empty because loadHomeBanner never calls showLoading or hideLoading on this view.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }
}
