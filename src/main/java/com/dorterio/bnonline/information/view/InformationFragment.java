/*
 * Article list for one category, shown as one page of the information screen. The category arrives
 * as a serialized argument. The fragment loads page 1 once when its view is first built and the
 * next page on each load-more, appending the records to the adapter. A page shorter than the page
 * size ends paging, and an error rolls the page number back. The empty or error image appears only
 * while the list holds nothing. The presenter reports back through onResponse, onError and
 * onRefresh.
 */
package com.dorterio.bnonline.information.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.information.model.InfoModel;
import com.dorterio.bnonline.information.presenter.InfoItemPresenter;
import com.dorterio.bnonline.information.view.adapter.InformationRecyclerViewAdapter;
import com.dorterio.bnonline.mvp.other.MvpFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

/**
 * Description : 资讯列表Fragment
 */
public class InformationFragment extends MvpFragment<InfoItemPresenter, InfoModel> {

    private CategoryInfoTitleModel type;
    private SmartRefreshLayout mSmartRefreshLayout;
    private InformationRecyclerViewAdapter mInformationRecyclerViewAdapter;
    /**
     * Page size sent with every request, and also the threshold used to spot the last page.
     */
    private int pageSize = 10;
    /**
     * One-based number of the last page requested; load-more raises it and onError lowers it.
     */
    private int page = 1;
    View mView;
    private ImageView mEmptyView;
    private View btnReload;

    /**
     * Stores the category under "args"; initData reads it back under the same key.
     */
    public static InformationFragment newInstance(CategoryInfoTitleModel type) {
        InformationFragment fragment = new InformationFragment();
        Bundle args = new Bundle();
        args.putSerializable("args", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and runs createUI; later calls return the same view. So the
        // first page is requested once per fragment instance, not each time the view is rebuilt.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_infomation, container, false);
            createUI(mView);
        }

        return mView;
    }

    private void createUI(View view) {
        btnReload = view.findViewById(R.id.btn_reload);
        // Retry hides the error views and requests the current page again, which after a
        // first-page failure is page 1.
        btnReload.setOnClickListener(v -> {
            btnReload.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
            initData();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mEmptyView = (ImageView) view.findViewById(R.id.iv_empty_view);
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_infomation_srefreshlayout);
        RecyclerView listview = (RecyclerView) view.findViewById(R.id.fragment_infomation_rv);
        listview.setLayoutManager(new LinearLayoutManager(listview.getContext()));
        mInformationRecyclerViewAdapter = new InformationRecyclerViewAdapter(getActivity(), new ArrayList<>());
        listview.setAdapter(mInformationRecyclerViewAdapter);
        // Pull-to-refresh is off; only load-more at the bottom fetches further pages.
        mSmartRefreshLayout.setEnableRefresh(false);
        listview.setNestedScrollingEnabled(false);
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The page number is raised before the request, so each load-more asks for the
                // next page. onError lowers it again, so a failed page is asked for once more.
                page++;
                mvpPresenter.loadInfosBean(type, page, pageSize, InformationFragment.this);
            }
        });
        initData();
    }

    private void initData() {
        // Without a category argument no request is made and the list stays empty.
        if (getArguments().getSerializable("args") != null) {
            type = (CategoryInfoTitleModel) getArguments().getSerializable("args");
            mvpPresenter.loadInfosBean(type, page, pageSize, this);
        }
    }

    @Override
    protected InfoItemPresenter createPresenter() {
        return new InfoItemPresenter(this);
    }

    @Override
    public void onResponse(InfoModel model) {
        if (model.data != null && model.data.records != null) {
            mInformationRecyclerViewAdapter.addItemBeanList(model.data.records);
            // A short page ends paging: 7 records with a page size of 10 marks no more data, while
            // a full page of 10 leaves load-more on.
            if (model.data.records.size() < pageSize) {
                mSmartRefreshLayout.setNoMoreData(true);
            }
        } else {
            mSmartRefreshLayout.setNoMoreData(true);
        }

        // Checked after appending, so an empty later page does not bring back the empty image
        // while earlier articles are shown.
        if (mInformationRecyclerViewAdapter.getItemCount() == 0) {
            mEmptyView.setImageResource(R.drawable.bg_information_empty);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Finishes any running load-more so the footer does not stay in its loading state after
        // the view is torn down.
        if (mSmartRefreshLayout != null)
            mSmartRefreshLayout.finishLoadMore();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onError(String msg) {
        toastShow(msg);
        // For example, a failed request for page 3 sets page back to 2, while page 1 stays at 1.
        if (page > 1) {
            page--;
        }
        // Articles already loaded stay in view; the error image and reload button show only on an
        // empty list.
        if (mInformationRecyclerViewAdapter.getItemCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mEmptyView.setImageResource(R.drawable.bg_network_error);
            btnReload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the presenter's finish step to close the load-more footer.
     */
    public void onRefresh() {
        mSmartRefreshLayout.finishLoadMore();
    }
}
