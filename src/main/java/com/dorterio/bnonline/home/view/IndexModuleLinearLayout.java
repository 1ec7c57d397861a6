/*
 * Builds the home page's category grid, a vertical layout holding one five-column grid whose items
 * open the product screen. All three constructors go through init, which styles the layout and the
 * grid, adds the grid, and then calls initData. initData builds a fixed list of five categories
 * and passes it straight to onResponse, so the grid never waits on a presenter request. onResponse
 * binds that list to an adapter and to a click listener that read the same list, so a tapped
 * position maps to an entry's id. Loading calls drive a progress dialog, and errors go to the
 * presenter.
 */
package com.dorterio.bnonline.home.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.HomeIndexModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.home.view.adapter.IndexModelAdapter;
import com.dorterio.bnonline.home.widget.HomeGridView;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.widget.CustomDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * 首页模块.
 *
 */
public class IndexModuleLinearLayout extends LinearLayout implements BaseView<HomeIndexModel> {
    /**
     * Host fragment whose activity is the context for every child view, dialog and launched
     * screen, so the fragment must be attached when a constructor runs.
     */
    HomeFragment mFragment;
    HomePresenter mHomePresenter;
    private HomeGridView homeGridView;
    public CustomDialog progressDialog;

    public IndexModuleLinearLayout(HomeFragment fragment, HomePresenter mHomePresenter) {
        super(fragment.getActivity());
        init(fragment, mHomePresenter);
    }

    public IndexModuleLinearLayout(HomeFragment fragment, AttributeSet attrs, HomePresenter mHomePresenter) {
        super(fragment.getActivity(), attrs);
        init(fragment, mHomePresenter);
    }

    public IndexModuleLinearLayout(HomeFragment fragment, AttributeSet attrs, int defStyleAttr, HomePresenter mHomePresenter) {
        super(fragment.getActivity(), attrs, defStyleAttr);
        init(fragment, mHomePresenter);
    }

    private void init(HomeFragment fragment, HomePresenter mHomePresenter) {
        this.mHomePresenter = mHomePresenter;
        this.mFragment = fragment;
        // Full width, height follows the grid.
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.setOrientation(LinearLayout.VERTICAL);
        // Padding order is left, top, right, bottom, so only the right and bottom edges get 8 dp,
        // each converted through DensityUtil.dip2px.
        this.setPadding(DensityUtil.dip2px(fragment.getActivity(), 0.0f), DensityUtil.dip2px(fragment.getActivity(), 0.0f),
                DensityUtil.dip2px(fragment.getActivity(), 8.0f), DensityUtil.dip2px(fragment.getActivity(), 8.0f));

        homeGridView = new HomeGridView(fragment.getActivity());
        // The same params object is set on the grid and passed to addView, so the grid spans the
        // full width and takes the height of its content.
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        homeGridView.setLayoutParams(lp);
        homeGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        homeGridView.setGravity(Gravity.CENTER);
        // Five columns match the five entries from initData, so they fill exactly one row, and
        // STRETCH_COLUMN_WIDTH shares the spare width among them.
        homeGridView.setNumColumns(5);
        homeGridView.setFastScrollEnabled(false);
        homeGridView.setVerticalScrollBarEnabled(false);
        homeGridView.setHorizontalScrollBarEnabled(false);
        homeGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        homeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        this.addView(homeGridView,lp);
        homeGridView.setSelector(R.color.transparent);
        initData();
    }

    /**
     * Each entry pairs a display name with the id string later sent to the product screen; list
     * order is grid order, so the entry with id "1" sits at position 0.
     */
    public void initData() {
        HomeIndexModel homeModel=new HomeIndexModel();
        homeModel.data = new ArrayList<>();
        HomeIndexModel.IndexModelData IndexModelData0 = new HomeIndexModel.IndexModelData();
        IndexModelData0.setName("重疾");
        IndexModelData0.id="1";
        homeModel.data.add(IndexModelData0);
        HomeIndexModel.IndexModelData IndexModelData1 = new HomeIndexModel.IndexModelData();
        IndexModelData1.setName("人寿");
        IndexModelData1.id="2";
        homeModel.data.add(IndexModelData1);
        HomeIndexModel.IndexModelData IndexModelData2 = new HomeIndexModel.IndexModelData();
        IndexModelData2.setName("医疗");
        IndexModelData2.id="3";
        homeModel.data.add(IndexModelData2);
        HomeIndexModel.IndexModelData IndexModelData3 = new HomeIndexModel.IndexModelData();
        IndexModelData3.setName("年金");
        IndexModelData3.id="4";
        homeModel.data.add(IndexModelData3);
        HomeIndexModel.IndexModelData IndexModelData4 = new HomeIndexModel.IndexModelData();
        IndexModelData4.setName("意外");
        IndexModelData4.id="5";
        homeModel.data.add(IndexModelData4);
        //重疾-"1" ,人寿-"2" ,医疗-"3" ,年金-"4",意外-"5"
        onResponse(homeModel);

    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }
    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }


    /**
     * 显示进度条
     *
     * @return 自定义进度条
     */
    private CustomDialog showProgressDialog() {
        // Each call creates a new dialog and overwrites the field, so dismissProgressDialog can
        // reach only the most recent one.
        progressDialog = new CustomDialog(getContext());
        progressDialog.setMessage("加载中");
        progressDialog.show();
        return progressDialog;
    }
    /**
     * 显示进度条
     *
     * @return 自定义进度条
     */
    private CustomDialog showProgressDialog(CharSequence msg) {
        progressDialog = new CustomDialog(getContext());
        progressDialog.setMessage(msg);
        progressDialog.show();
        return progressDialog;
    }


    private void dismissProgressDialog() {
        // The null check covers hideLoading before any showLoading, and the isShowing check skips
        // a dialog that is already closed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    @Override
    public Activity getBContext() {
        return mFragment.getActivity();
    }

    @Override
    public void onResponse(final HomeIndexModel homeModel) {
        // The adapter and the click listener share homeModel.data, so a position reported by the
        // grid indexes straight into that list.
        IndexModelAdapter adapter = new IndexModelAdapter(mFragment.getActivity(), homeModel.data);
        homeGridView.setAdapter(adapter);
        //重疾-"1" ,人寿-"2" ,医疗-"3" ,年金-"4",意外-"5"
        homeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                Intent mIntent=new Intent(mFragment.getActivity(), ProductActivity.class);
                // For example, tapping the third cell gives position 2, whose id "3" goes to
                // ProductActivity as the "args" extra.
                mIntent.putExtra("args",homeModel.data.get(position).id);
                mFragment.startActivity(mIntent);
                // Reports the item click to the Sensors Data analytics SDK after the product
                // screen has been started.
                SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
            }
        });
    }

    @Override
    public void onError(String errorInfo) {
        // Errors are not shown here; they are handed to the shared presenter.
        mHomePresenter.onError(errorInfo);
    }

    public void reloadData() {

    }
}
