/*
 * Builds a home-screen section with a bold title row, a "more" link and a vertical product list,
 * and fills the list from the presenter. The constructor lays out the views and then calls
 * reloadData. That method picks the search type from num and hands this view to
 * HomePresenter.loadHomeProductModel as the callback. A response reaches onResponse, which
 * installs a new adapter and shows the section; onError forwards the message to the presenter and
 * removes the section with GONE. Tapping "more" opens ProductActivity, and tapping an item opens
 * WebViewActivity on the item's link.
 */
package com.dorterio.bnonline.home.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.home.view.adapter.InusProductAdapter;
import com.dorterio.bnonline.home.vo.HomeRequest;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HomeInusProductLinearLayout extends LinearLayout implements BaseView<BannerModel> {

    private LinearLayout titleLinearLayout;
    HomeFragment fragment;
    HomePresenter homePresenter;
    Activity mContext;
    RecyclerView homeGridView;
    /**
     * Section selector: 1 chooses the TYPE_MXI request and the star-selection analytics label; any
     * other value chooses the TYPE_PLARMFOM request and the insurance label.
     */
    int num = 0;
    TextView titleView;

    public HomeInusProductLinearLayout(HomeFragment fragment, HomePresenter homePresenter, int num, String title) {
        super(fragment.getActivity());
        init(fragment, homePresenter, num, title);
    }

    /**
     * Runs from the constructor, so the fragment must already have an activity, because every
     * child view is created from it. The final reloadData call starts loading before this view has
     * been added to any parent.
     */
    private void init(HomeFragment fragment, HomePresenter homePresenter, int num, String title) {
        this.mContext = fragment.getActivity();
        this.fragment = fragment;
        this.homePresenter = homePresenter;
        // Stored before reloadData runs at the end of init, because reloadData reads it to choose
        // the request.
        this.num = num;
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titlelayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        titleLinearLayout = new LinearLayout(mContext);
        titleLinearLayout.setLayoutParams(titlelayoutParam);
        // End gravity, together with the title's weight of 1, pushes the more group to the right
        // edge while the title fills the rest of the row.
        titleLinearLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        titleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout moreLinearLayOut = new LinearLayout(mContext);
        moreLinearLayOut.setLayoutParams(titlelayoutParam);
        moreLinearLayOut.setGravity(Gravity.CENTER_VERTICAL);
        moreLinearLayOut.setOrientation(LinearLayout.HORIZONTAL);
        TextView moreTextView = new TextView(mContext);
        LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This params object is reused when the more group is added to the title row, so the
        // right/end gravity and the 6dp right margin apply to both the text and the group.
        moreLayoutParams.gravity = Gravity.RIGHT | Gravity.END;
        moreTextView.setLayoutParams(moreLayoutParams);
        moreTextView.setText(getResources().getString(R.string.home_more));
        moreTextView.setTextColor(getResources().getColor(R.color.black_title_text_9999));
        moreTextView.setTextSize(12);
        // Set after setLayoutParams but still takes effect, because the same object is passed
        // again to addView on the next line.
        moreLayoutParams.rightMargin = DensityUtil.dip2px(mContext, 6f);
        moreLinearLayOut.addView(moreTextView, moreLayoutParams);

        ImageView moreImageView = new ImageView(mContext);
        moreImageView.setImageResource(R.mipmap.right_a);
        moreLinearLayOut.addView(moreImageView);

        titleView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 gives the title all the width left over after the more group.
        layoutParams.weight = 1;
        layoutParams.leftMargin = DensityUtil.dip2px(mContext, 10f);
        titleView.setLayoutParams(layoutParams);
        titleView.setTextColor(getResources().getColor(R.color.black_light_text));
        titleView.setTextSize(18);
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLinearLayout.addView(titleView, layoutParams);
        titleLinearLayout.addView(moreLinearLayOut, moreLayoutParams);
        addView(titleLinearLayout, titlelayoutParam);

        homeGridView = new RecyclerView(mContext);
        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 16dp gap between the title row and the list.
        tabViewParams.topMargin = DensityUtil.dip2px(mContext, 16f);
        homeGridView.setLayoutParams(tabViewParams);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        homeGridView.setLayoutManager(mLayoutManager);

        mLayoutManager.setSmoothScrollbarEnabled(true);
        homeGridView.setHasFixedSize(true);
        homeGridView.setVerticalScrollBarEnabled(false);
        homeGridView.setVerticalFadingEdgeEnabled(false);
        // Nested scrolling is off, so the list does not scroll by itself and scrolling is left to
        // any scrolling parent.
        homeGridView.setNestedScrollingEnabled(false);
        addView(homeGridView, tabViewParams);
        reloadData();
        // The listener is on the text only, so tapping the arrow icon does not open the product
        // screen.
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ProductActivity.class);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public Activity getBContext() {
        return mContext;
    }

    @Override
    public void onResponse(BannerModel response) {
        // A new adapter is built for every response, so a reload replaces the whole list instead
        // of updating it.
        InusProductAdapter adapter = new InusProductAdapter(mContext, response.data, new InusProductAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion, BannerModel.BannerData data) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The WebView screen gets the item's link under "args" and its title under
                // "title".
                intent.putExtra("args", data.linkUrl);
                intent.putExtra("title", data.title);
                SensorsAnalyticsUtil.clickProduct(intent, getResources().getString(R.string.sensors_home_business));
                // The analytics label depends on num: 1 gives the star-selection label, and
                // anything else gives the insurance label. postion is the tapped index as passed
                // by the adapter.
                SensorsAnalyticsUtil.clickBanner(getContext(), data.getId(), getResources().getString(R.string.sensors_home), data.getTitle(), num == 1 ? getResources().getString(R.string.sensors_star_selection) : getResources().getString(R.string.sensors_insur), postion, data.getLinkUrl());
                mContext.startActivity(intent);
            }
        });
        homeGridView.setAdapter(adapter);
        // Restores visibility in case an earlier onError set the section to GONE.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        homePresenter.onError(msg);
        // GONE rather than INVISIBLE, so a failed section takes no space until a later reload
        // succeeds.
        setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Public so callers can refresh the section; each call builds a fresh request, and the
     * response replaces the adapter.
     */
    public void reloadData() {
        HomeRequest request = new HomeRequest();
        // num 1 loads the "03" product list, anything else the "02" list
        if (num == 1) {
            request.setSearch(HomeRequest.TYPE_MXI);
        } else {
            request.setSearch(HomeRequest.TYPE_PLARMFOM);
        }
        hideLoading();
        homePresenter.loadHomeProductModel(request, this);
    }
}
