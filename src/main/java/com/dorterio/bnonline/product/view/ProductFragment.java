/*
 * Shows one category's products as a paged list with load-more, plus optional head items handed
 * over by the hosting activity. The category arrives through the "args" argument and through
 * setType. initData asks the presenter for the current page, and onResponse appends the results,
 * adds a title row before the first page and decides when load-more stops. Head items are added at
 * most once: immediately if the list adapter exists, otherwise they are kept until initData. The
 * inflated view is cached, so the adapter and its rows survive view re-creation.
 */
package com.dorterio.bnonline.product.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.dorterio.bnonline.product.model.ItemBean;
import com.dorterio.bnonline.product.model.ProductModel;
import com.dorterio.bnonline.product.presenter.ProductPresenter;
import com.dorterio.bnonline.product.view.adapter.ProductRecyclerViewAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class ProductFragment extends MvpFragment<ProductPresenter, ProductModel> {

    private ProductRecyclerViewAdapter mProductRecyclerViewAdapter;
    private ImageView mEmptyView;
    private View mView;

    /**
     * isHeadLoad makes head items go in only once; isLoad turns true only after a non-empty
     * response and stops onResume from requesting again.
     */
    private boolean isHeadLoad = false;
    private boolean isLoad = false;

    /**
     * Set both by setType and, from the arguments, by initData; getType reads it.
     */
    private CategoryInfoTitleModel type;

    /**
     * Holds head items that arrived before createUI built the adapter.
     */
    private List<ItemBean> headItemBeanList;



    private SmartRefreshLayout mSmartRefreshLayout;

    /**
     * The category is stored as a Serializable argument so that initData can read it back from
     * getArguments.
     */
    public static ProductFragment newInstance(CategoryInfoTitleModel arg){
        ProductFragment productFragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("args",arg);
        productFragment.setArguments(bundle);
        return productFragment;
    }

    @Override
    protected ProductPresenter createPresenter() {
        return new ProductPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only once keeps the same RecyclerView, adapter and rows when the pager
        // destroys and re-creates this fragment's view.
        if(mView == null){
            mView = inflater.inflate(R.layout.fragment_product,container,false);
            createUI(mView);
        }
        return mView;
    }

    private View btnReload;

    private void createUI(View view){

        mEmptyView = view.findViewById(R.id.iv_empty_view);
        btnReload = view.findViewById(R.id.btn_reload);
        btnReload.setOnClickListener((v)->{
            btnReload.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            initData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.fragment_product_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        mProductRecyclerViewAdapter = new ProductRecyclerViewAdapter(getActivity(),new ArrayList<ItemBean>());

        mSmartRefreshLayout = view.findViewById(R.id.fragment_product_srefreshlayout);
        mSmartRefreshLayout.setEnableLoadMore(true);
        // Only load-more is enabled; there is no pull-to-refresh path back to page 1.
        mSmartRefreshLayout.setEnableRefresh(false);

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // page is advanced before the request, so onResponse sees the new page number;
                // nothing is sent while type is null.
                page++;

                if(type!=null)mvpPresenter.loadProduct(type.getValue(),page,pageSize);
            }
        });

        recyclerView.setAdapter(mProductRecyclerViewAdapter);

    }

    public void setType(CategoryInfoTitleModel type) {
        this.type = type;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until a non-empty page has loaded, every resume builds a fresh presenter and requests
        // the current page again.
        if(!isLoad){
            mvpPresenter = createPresenter();
            initData();
        }

    }

    private void initData(){
        if(getArguments()!=null && getArguments().getSerializable("args")!=null) {
            // type is read from the arguments here, overriding any value passed to setType.
            type = (CategoryInfoTitleModel) getArguments().getSerializable("args");
            mvpPresenter.loadProduct(type.getValue(),page,pageSize);
            // Head items held back by addHeadProduct are added now, because the adapter exists
            // once createUI has run.
            if (headItemBeanList != null && !isHeadLoad) {
                isHeadLoad = true;
                mProductRecyclerViewAdapter.addHeadItemBeanList(headItemBeanList);
            }



        }

    }



    /**
     * Returns an empty string while no category is set, so callers get a usable map key instead of
     * null.
     */
    public String getType() {
        if(type!=null) {
            return type.getValue();
        }else {
            return "";
        }
    }

    /**
     * Once an adapter exists, only the first call has any effect. While the adapter is missing, a
     * later non-empty list replaces an earlier stored one, and an empty list is not stored.
     */
    public void addHeadProduct(List<ItemBean> itemBeans){
        if(!isHeadLoad) {
            if(mProductRecyclerViewAdapter!=null) {
                isHeadLoad = true;
                mProductRecyclerViewAdapter.addHeadItemBeanList(itemBeans);
            }else{
                // View not created yet: keep the head items until initData
                if(!itemBeans.isEmpty())
                    headItemBeanList = itemBeans;
            }
        }
    }

    /**
     * page starts at 1 and is the page number sent to loadProduct; pageSize is the item count
     * asked for per request.
     */
    private int pageSize = 10;
    private int page = 1;

    @Override
    public void onResponse(ProductModel productModel) {
        // A missing or empty page ends load-more but keeps the rows already shown.
        if(productModel.data==null || productModel.data.isEmpty()) {
            mSmartRefreshLayout.setNoMoreData(true);
        }else {
            isLoad = true;
            // On the first page, a title row is inserted ahead of the products in the same list
            // that is handed to the adapter.
            if(page==1){
                productModel.data.add(0,new ItemBean(ProductRecyclerViewAdapter.PRODUCT_LIST_TITLE,getActivity().getString(R.string.product_jinxunbaozhang),"","","",1000.0,0));
                mProductRecyclerViewAdapter.addItemBeanList(productModel.data);
            }else {
                mProductRecyclerViewAdapter.addItemBeanList(productModel.data);
            }
            // The size check counts the title row on page 1. For example, 9 products plus the
            // title make 10, which is not below pageSize, so load-more stays enabled, while 8
            // products make 9 and end it.
            if(productModel.data.size()<pageSize){
                mSmartRefreshLayout.setNoMoreData(true);
            }
        }

        // The empty image depends on the adapter's total item count, not just on the last
        // response.
        if(mProductRecyclerViewAdapter.getItemCount() == 0){
            mEmptyView.setVisibility(View.VISIBLE);
            // These category values get a different placeholder image than all others.
            if(TextUtils.equals("3",type.value) || TextUtils.equals("4",type.value) || TextUtils.equals("5",type.value)){
                mEmptyView.setImageResource(R.mipmap.bg_coming_soon);
            }else {
                mEmptyView.setImageResource(R.drawable.bg_product_null);
            }
        }else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String err) {
        // 展示无网络界面
        mEmptyView.setImageResource(R.drawable.bg_network_error);
        mEmptyView.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
        // A failed first page clears the list, but isHeadLoad stays true, so head items are not
        // added again on reload. A failed load-more keeps what is shown; reload asks for that page.
        if(page==1)mProductRecyclerViewAdapter.removeAll();
    }

    @Override
    public void onDestroyView() {

        // The refresh layout is only set by createUI, so it is null-checked; finishing load-more
        // ends any running load-more state before the view goes away.
        if(mSmartRefreshLayout != null){
            mSmartRefreshLayout.finishLoadMore();;
        }
        super.onDestroyView();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }



    /**
     * Ends the load-more state of the refresh layout; createUI must have run first, because the
     * layout is not null-checked here.
     */
    public void onRefresh() {
        mSmartRefreshLayout.finishLoadMore();
    }
}
