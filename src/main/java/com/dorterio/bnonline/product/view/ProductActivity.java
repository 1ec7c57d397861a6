/*
 * Shows a product screen whose tabs come from a category list. onCreate asks the presenter for
 * category titles, and onResponse turns a non-empty list into one ProductFragment per category
 * inside a ViewPager. After that, hot-style banner items are requested, and onResponseHeader
 * spreads them over the fragments by matching each banner's risk type against a fragment's type
 * value. A tab can be preselected through the "args" string extra of the launching intent. A
 * failure shows a network error image with a reload button that repeats the category request.
 */
package com.dorterio.bnonline.product.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.product.model.ItemBean;
import com.dorterio.bnonline.product.presenter.ProductCategoryPresenter;
import com.dorterio.bnonline.product.view.adapter.FragmentAdapter;
import com.dorterio.bnonline.product.view.adapter.ProductRecyclerViewAdapter;
import com.dorterio.bnonline.util.RomUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProductActivity extends MvpActivity<ProductCategoryPresenter, CategoryBean> {

    /**
     * One fragment per category, in the same order as the tabs and adapter pages; null until
     * initViewPager runs.
     */
    private List<ProductFragment> fragments;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * The error image and reload button are shown together by onError and hidden together by the
     * reload click.
     */
    private ImageView mEmptyView;
    private View btnReload;

    @Override
    protected ProductCategoryPresenter createPresenter() {
        return new ProductCategoryPresenter(this);
    }

    @Override
    public void onError(String err) {
        mEmptyView.setImageResource(R.drawable.bg_network_error);
        mEmptyView.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_product);

        mEmptyView = findViewById(R.id.iv_empty_view);
        btnReload = findViewById(R.id.btn_reload);
        // Hiding the error views before the retry means they only come back if the new request
        // fails again and onError runs.
        btnReload.setOnClickListener((v)-> {
               mEmptyView.setVisibility(View.GONE);
               btnReload.setVisibility(View.GONE);
               mvpPresenter.loadCategoryInfoTitle();
               SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        ImageView btnLeft = toolbar.findViewById(R.id.toolbar_iv_left);
        TextView title = toolbar.findViewById(R.id.toolbar_title);

        mTabLayout = findViewById(R.id.tabs);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        title.setText(R.string.product_baoxinshangchang);
        mViewPager = findViewById(R.id.viewpager);
        // Tabs and pages are not built here; they are built only when the category response
        // arrives in onResponse.
        mvpPresenter.loadCategoryInfoTitle();
    }

    private void initViewPager(List<CategoryInfoTitleModel> tabName) {

        // The "args" extra is compared with each category's value to pick the tab to open; without
        // a match, no tab is chosen here.
        String args = getIntent()
                .getStringExtra("args");
        int pos = -1;
        // If several categories match, each matching tab is added as selected, so the last one
        // added stays selected.
        for (int i = 0; i < tabName.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setText(tabName.get(i).label);
            if (TextUtils.equals(args, tabName.get(i).value)) {
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab);
            }
        }
        fragments = new ArrayList<>();
        // pos keeps the index of the last category matching args, or -1 when none does.
        for (int i = 0; i < tabName.size(); i++) {
            ProductFragment productFragment = ProductFragment.newInstance(tabName.get(i));
            productFragment.setType(tabName.get(i));
            fragments.add(productFragment);
            if (TextUtils.equals(args, tabName.get(i).value)) {
                pos = i;
            }
        }
        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(),fragments,tabName);
        mViewPager.setAdapter(adapter);

        // setupWithViewPager and setTabsFromPagerAdapter refill the TabLayout from the adapter,
        // replacing the tabs added in the first loop, so the selection made there does not
        // survive.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);



        // Selecting by pos after the tabs were rebuilt moves the pager to the requested category;
        // an empty args skips this even if some category has an empty value.
        if (!TextUtils.isEmpty(args) && pos != -1) {
            TabLayout.Tab targetTab = mTabLayout.getTabAt(pos);
            if (targetTab != null) {
                targetTab.select();
            }
        }

        // Hot-style items are requested only once fragments has been filled; onResponseHeader
        // loops over that list.
        mvpPresenter.loadHotStyleProducts("04");
    }



    public void onResponseHeader(List<BannerModel.BannerData> datas){
        // Banners without a risk type go to every tab, the others only to the tab of their type
        Map<String,List<ItemBean>> map = new HashMap<>();
        // For fragments of types a and b, a banner X with no risk type and a banner Y with risk
        // type b give a → [X] and b → [X, Y]; the same ItemBean instance is shared between lists.
        for(BannerModel.BannerData data:datas){
            ItemBean itemBean = new ItemBean();
            itemBean.type = ProductRecyclerViewAdapter.PRODUCT_HOT_STYLE;
            itemBean.riskType = data.getRiskType();
            itemBean.linkUrl = data.linkUrl;
            itemBean.maxImage = data.imageUrl;
            itemBean.title = data.title;
            if(TextUtils.isEmpty(itemBean.riskType)){
                for(ProductFragment productFragment:fragments){
                    if(map.containsKey(productFragment.getType())){
                        map.get(productFragment.getType()).add(itemBean);
                    }else{
                        map.put(productFragment.getType(),new ArrayList<>());
                        map.get(productFragment.getType()).add(itemBean);
                    }
                }
            }else{
                if(map.containsKey(itemBean.riskType)){
                    map.get(itemBean.riskType).add(itemBean);
                }else{
                    map.put(itemBean.riskType,new ArrayList<>());
                    map.get(itemBean.riskType).add(itemBean);
                }
            }

        }

        // Map keys that match no fragment type are dropped, and fragments whose type has no key
        // receive nothing.
        if(fragments!=null) {
            for (ProductFragment productFragment : fragments) {
                if(map.containsKey(productFragment.getType())){
                    productFragment.addHeadProduct(map.get(productFragment.getType()));
                }
            }
        }
    }

    @Override
    public void onResponse(CategoryBean categoryBean) {
        // A null or empty category list leaves the screen with no tabs and no error image.
        if(categoryBean.data==null || categoryBean.data.isEmpty())
            return;

        initViewPager(categoryBean.data);
    }


}
