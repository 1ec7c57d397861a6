/*
 * Builds the home-screen news section: a bold headline row with a "more" link, a 1dp divider and a
 * vertical article list filled from the presenter. The constructor lays out the views, hides the
 * section with INVISIBLE and calls reloadData, which hands this view to
 * HomePresenter.loadHomeInsurResource. onResponse installs a new adapter over the response data,
 * wires item taps to open an article in WebViewActivity and makes the section visible. onError
 * only forwards the message to the presenter. Tapping "more" opens InformationActivity.
 */
package com.dorterio.bnonline.home.view;

import android.annotation.SuppressLint;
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
import com.dorterio.bnonline.home.model.HomeResourceModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.home.view.adapter.HomeINusResurceAdapter;
import com.dorterio.bnonline.information.view.InformationActivity;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@SuppressLint("ViewConstructor")
public class HomeInusResueLinearLayout extends LinearLayout implements BaseView<HomeResourceModel> {
    private Activity context;
    private HomeFragment fragment;
    private HomePresenter homePresenter;
    /**
     * Replaced on each response; the item click listener is attached to whichever instance is
     * current.
     */
    private HomeINusResurceAdapter adapter;
    private RecyclerView homeGridView;
    private TextView titleView;

    public HomeInusResueLinearLayout(HomeFragment fragment, HomePresenter homePresenter) {
        super(fragment.getActivity());
        init(fragment, homePresenter);
    }

    @SuppressLint("ResourceAsColor")
    private void init(HomeFragment fragment, HomePresenter homePresenter) {
        this.fragment = fragment;
        this.context = this.fragment.getActivity();
        this.homePresenter = homePresenter;
        // The container takes focus before its children. Together with the list being
        // non-focusable in touch mode below, this keeps the list from taking focus when it is
        // filled.
        this.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        // INVISIBLE hides the section but keeps its space until the first successful response.
        // onError never changes visibility, so a failed first load leaves an empty gap.
        this.setVisibility(View.INVISIBLE);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout titleLinearLayout = new LinearLayout(context);
        titleLinearLayout.setLayoutParams(layoutParams);
        // The title row starts from the left, and the title's weight pushes the more group to the
        // end.
        titleLinearLayout.setGravity(Gravity.START | Gravity.LEFT);
        titleLinearLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout moreLinearLayOut = new LinearLayout(context);
        // This match_parent params is replaced when the group is added to the title row with
        // moreLayoutParams.
        moreLinearLayOut.setLayoutParams(layoutParams);
        moreLinearLayOut.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        moreLinearLayOut.setOrientation(LinearLayout.HORIZONTAL);
        TextView moreTextView = new TextView(context);
        LinearLayout.LayoutParams moreLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        moreTextView.setLayoutParams(moreLayoutParams);
        // Changed after setLayoutParams yet still effective, because moreTextView holds this same
        // object. The group is also added with it, so both get centre gravity and a 6dp right
        // margin.
        moreLayoutParams.gravity = Gravity.CENTER;
        moreLayoutParams.rightMargin = DensityUtil.dip2px(context, 6f);
        moreTextView.setText(getResources().getString(R.string.home_more));
        moreTextView.setTextColor(getResources().getColor(R.color.black_title_text_9999));
        moreTextView.setTextSize(12);
        moreLinearLayOut.addView(moreTextView);
        ImageView moreImageView = new ImageView(context);
        moreImageView.setImageResource(R.mipmap.right_a);
        moreLinearLayOut.addView(moreImageView);

        titleView = new TextView(context);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.leftMargin = DensityUtil.dip2px(context, 10f);
        layoutParams1.weight = 1;
        titleView.setLayoutParams(layoutParams1);
        titleView.setTextSize(18);
        titleView.setText(getResources().getText(R.string.information_headline));
        titleView.setTextColor(getResources().getColor(R.color.black_light_text));
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleLinearLayout.addView(titleView, layoutParams1);
        titleLinearLayout.addView(moreLinearLayOut, moreLayoutParams);
        addView(titleLinearLayout, layoutParams);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this.getContext(), 1f));
        layoutParams2.topMargin = DensityUtil.dip2px(context, 16f);
        View view = new View(context);
        view.setBackgroundResource(R.color.bg_line);
        addView(view, layoutParams2);
        homeGridView = new RecyclerView(context);
        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Insets the list by 15dp on both sides.
        tabViewParams.leftMargin = tabViewParams.rightMargin = DensityUtil.dip2px(context, 15f);
        homeGridView.setFocusableInTouchMode(false);
        homeGridView.setLayoutParams(tabViewParams);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Lets the list measure its items, so a wrap_content height fits the content.
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        homeGridView.setLayoutManager(mLayoutManager);
        mLayoutManager.setSmoothScrollbarEnabled(true);
        homeGridView.setHasFixedSize(true);
        homeGridView.setVerticalScrollBarEnabled(false);
        homeGridView.setVerticalFadingEdgeEnabled(false);
        // Scrolling is left to any scrolling parent instead of the list.
        homeGridView.setNestedScrollingEnabled(false);
        addView(homeGridView, tabViewParams);
        reloadData();
        moreTextView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(context, InformationActivity.class);
                context.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * Each call issues a new request, and its result replaces the adapter in onResponse.
     */
    public void reloadData() {
        homePresenter.loadHomeInsurResource(this);
    }

    @Override
    public void onResponse(HomeResourceModel response) {
        List<HomeResourceModel.ResouceInsuranceModelData> cms = response.data;
        adapter = new HomeINusResurceAdapter(this.context, cms);
        homeGridView.setAdapter(adapter);
        adapter.setOnItemClickListener(new HomeINusResurceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HomeResourceModel.ResouceInsuranceModelData data, int position) {
                Intent intent = new Intent(context, WebViewActivity.class);
                // Only the article id is passed on, appended as the query value of a fixed
                // article-detail page address. No title extra is set, unlike the product section.
                intent.putExtra("args", "https://insure-portal.example/cms/ArticleDetail.html?article_id=" + data.id);
                // Analytics records the tap with the article title and the prepared intent before
                // the activity starts.
                SensorsAnalyticsUtil.clickNewsFeed(context, intent, data.title);
                context.startActivity(intent);
            }
        });
        // Shown only once data has arrived, in the same call that fills the list.
        setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(String msg) {
        // Unlike the product section, an error leaves visibility and any earlier list untouched.
        homePresenter.onError(msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Activity getBContext() {
        return null;
    }
}
