/*
 * Runs a paged keyword search and shows the results as one list grouped under section headers.
 * onCreate reads the query from the "args" extra, and createUI asks the presenter for page 1; each
 * load-more swipe asks for the next page. Every SearchDataBean reaching onResponse is sorted by
 * record type into three lists kept across pages, and the whole grouped list is rebuilt and handed
 * to the adapter each time. A row click goes through startRelevantPage, which opens a screen or a
 * web view, or asks the presenter for a link that comes back through onResponseInfoDetail.
 */
package com.dorterio.bnonline.search.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.discover.view.SignInActivity;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.member.ui.MemberBenefitsActivity;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.activity.PersonInformationActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.search.model.SearchDataBean;
import com.dorterio.bnonline.search.presenter.SearchDataPresenter;
import com.dorterio.bnonline.search.ui.adapter.SearchRecyclerViewAdapter;
import com.dorterio.bnonline.search.vo.ItemBeanVo;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the adapter's click listener, so row taps are reported back here.
 */
public class SearchDataActivity extends MvpActivity<SearchDataPresenter, SearchDataBean> implements SearchRecyclerViewAdapter.OnItemClickListener {
    SmartRefreshLayout mSmartRefreshLayout;
    SearchRecyclerViewAdapter mSearchRecyclerViewAdapter;
    RecyclerView mRecyclerView;
    TextView mTitleTV;
    private ImageView mEmptyView;
    private Button btnReload;
    /**
     * One-based number of the last page requested. Load-more raises it before the request is
     * answered, and it is not lowered when that page fails.
     */
    public int currentPage = 1;
    /**
     * Records asked for per page, passed unchanged on every search call.
     */
    public int size = 10;
    /**
     * Search query read from the "args" extra; every request reuses it, retries included.
     */
    public String key;
    private TextView mTvSearchResultNum;

    /**
     * These three lists hold the results of every page fetched so far, one list per record type
     * ("1", "2", "3"). They are cleared only when a first page arrives.
     */
    List<ItemBeanVo> productRecords = new ArrayList<>();
    List<ItemBeanVo> sourcesRecords = new ArrayList<>();
    List<ItemBeanVo> functionRecords = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_search);
        mEmptyView = findViewById(R.id.iv_empty_view);
        btnReload = findViewById(R.id.btn_reload);
        mTvSearchResultNum = findViewById(R.id.tv_search_result_num);
        // The retry hides the error state and repeats the request for currentPage. After a failed
        // load-more, currentPage already holds the failed page, so that same page is asked for
        // again.
        btnReload.setOnClickListener(v -> {
            mEmptyView.setVisibility(View.GONE);
            btnReload.setVisibility(View.GONE);
            mvpPresenter.onSearch(key, currentPage, size);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Read before createUI, because createUI sends the first request with this key.
        key = getIntent().getStringExtra("args");

        mRecyclerView = (RecyclerView) findViewById(R.id.search_data_rv);

        mTitleTV = (TextView) findViewById(R.id.toolbar_title);
        mTitleTV.setText(R.string.search);
        mSmartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.search_data_sr);

        createUI();

    }

    private void createUI() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mSearchRecyclerViewAdapter = new SearchRecyclerViewAdapter(this, new ArrayList<>());
        // Only load-more is on; pull-to-refresh is off.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mSmartRefreshLayout.setEnableRefresh(false);
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // This asks for the page after currentPage and advances currentPage to it; the
                // field page keeps that number.
                page = ++currentPage;
                mvpPresenter.onSearch(key, page, size);
            }
        });
        mRecyclerView.setAdapter(mSearchRecyclerViewAdapter);
        mSearchRecyclerViewAdapter.setOnItemClickListener(this);

        // The first request goes out here with currentPage still 1.
        mvpPresenter.onSearch(key, currentPage, size);
    }

    int page;

    @Override
    protected SearchDataPresenter createPresenter() {
        return new SearchDataPresenter(this);
    }

    @Override
    public void onResponse(SearchDataBean t) {
        // Ends the load-more spinner whether or not the page carried records.
        mSmartRefreshLayout.finishLoadMore();
        List<ItemBeanVo> itemBeanList = new ArrayList<>();
        // A page number below 2 marks a fresh search, so the lists from earlier pages are dropped
        // before this page is added. Later pages add on to them.
        if (t.data != null && t.data.current < 2) {
            productRecords.clear();
            sourcesRecords.clear();
            functionRecords.clear();
        }

        // The result count is updated only when this page has records. An empty or missing page
        // instead tells the layout there is no more to load.
        if (t.data != null && t.data.records != null && !t.data.records.isEmpty()) {
            int searchResultNum = t.data.total;
            String searchResult = String.format(getString(R.string.search_result), searchResultNum);
            mTvSearchResultNum.setText(searchResult);

            // Records whose type is not "1", "2" or "3" are skipped and never shown.
            for (SearchDataBean.SearchRecords searchRecords : t.data.records) {
                ItemBeanVo itemBeanVo = new ItemBeanVo();
                itemBeanVo.searchRecords = searchRecords;
                itemBeanVo.title = searchRecords.title;
                if (TextUtils.equals("1", searchRecords.type)) {
                    itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_HEIMAGE;
                    productRecords.add(itemBeanVo);

                } else if (TextUtils.equals("2", searchRecords.type)) {
                    itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_IMAGE;
                    sourcesRecords.add(itemBeanVo);

                } else if (TextUtils.equals("3", searchRecords.type)) {
                    itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_FUNCTION;
                    functionRecords.add(itemBeanVo);
                }
            }
        } else {
            mSmartRefreshLayout.setNoMoreData(true);
        }

        // The full list is rebuilt from the accumulated lists in a fixed order: function records
        // first, then product, then article, each group behind a title row. Example: page 1 with
        // two type "1" records and one type "3" record gives title, function, title, product,
        // product (5 rows). If page 2 adds one type "2" record, the list becomes those 5 rows plus
        // title, article (7 rows).
        if (functionRecords.size() > 0) {
            ItemBeanVo itemBeanVo = new ItemBeanVo();
            itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_TITLE;
            itemBeanVo.title = "功能";
            itemBeanList.add(0, itemBeanVo);
            itemBeanList.addAll(functionRecords);
        }
        if (productRecords.size() > 0) {
            ItemBeanVo itemBeanVo = new ItemBeanVo();
            itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_TITLE;
            itemBeanVo.title = "保险";
            itemBeanList.add(itemBeanVo);
            itemBeanList.addAll(productRecords);
        }
        if (sourcesRecords.size() > 0) {
            ItemBeanVo itemBeanVo = new ItemBeanVo();
            itemBeanVo.type = SearchRecyclerViewAdapter.SEARCHERCYCLERVIEWADAPTER_TITLE;
            itemBeanVo.title = "文章";
            itemBeanList.add(itemBeanVo);
            itemBeanList.addAll(sourcesRecords);
        }
        // The adapter takes this new list in place of its old one. Rows from earlier pages
        // therefore survive only through the accumulated lists, not through the adapter.
        mSearchRecyclerViewAdapter.addItemDataBean(itemBeanList);
        // The empty picture shows only when no page so far has produced a shown record.
        if (mSearchRecyclerViewAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyView.setImageResource(R.drawable.bg_search_empty);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String t) {
        // Stops the spinner and shows the network-error picture with the retry button; rows
        // already listed are left in place.
        mSmartRefreshLayout.finishLoadMore();
        mEmptyView.setImageResource(R.drawable.bg_network_error);
        mEmptyView.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(View view, ItemBeanVo itemBeanVo) {
        // Title rows never get a click listener in the adapter, so searchRecords here always
        // belongs to a record row.
        String url = itemBeanVo.searchRecords.url;
        startRelevantPage(url, itemBeanVo.title);
    }

    /**
     * urlKey is either a short code for an in-app destination or, for any other value, a link.
     * Codes "1", "3", "6" and "7" open the login screen instead when the application holds no
     * user, and "4" opens without that check. Codes "2" and "5" ask the presenter for a link and
     * return; the page then opens in onResponseInfoDetail. An empty key does nothing.
     */
    private void startRelevantPage(String urlKey, String title) {
        if (TextUtils.isEmpty(urlKey)) {
            return;
        }
        Intent intent = null;
        PersonModel.User user = ((MpApplication) getApplication()).getUser_2();
        if (TextUtils.equals(urlKey, "1")) {
//            我的->我的主页
            intent = user == null ? new Intent(this, LoginActivity.class) : new Intent(this, PersonInformationActivity.class);
        } else if (TextUtils.equals(urlKey, "2")) {
//           我的->客服
            String prodUrl = TextUtils.equals("https://app.insurer.example", "https://app.insurer.example") ? "https://service.partner.example/m/customer" : "https://test-service.partner.example/m/customer";
            mvpPresenter.getToDetail(prodUrl);
            return;
        } else if (TextUtils.equals(urlKey, "3")) {
            intent = user == null ? new Intent(this, LoginActivity.class) : new Intent(this, SignInActivity.class);
        } else if (TextUtils.equals(urlKey, "4")) {
            intent = new Intent(this, MemberBenefitsActivity.class);
        } else if (TextUtils.equals(urlKey, "5")) {
            String prodUrl = "";
            mvpPresenter.getToDetail(prodUrl);
            return;
        } else if (TextUtils.equals(urlKey, "6")) {
//          积分明细
            intent = user == null ? new Intent(this, LoginActivity.class) : new Intent(this, PointDetailActivity.class);
        } else if (TextUtils.equals(urlKey, "7")) {
//          我的保单
            intent = user == null ? new Intent(this, LoginActivity.class) : new Intent(this, MyPolicyActivity.class);
        } else {
            // Any other key is loaded as a page in the web view, with the row title as its title.
            intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("args", urlKey);
            intent.putExtra("title", title);
        }
        startActivity(intent);
    }

    /**
     * Receives the link asked for by getToDetail and opens it in the web view under the "args"
     * extra.
     */
    public void onResponseInfoDetail(GoodsInfoDetail detail) {
        hideLoading();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("args", detail.data);
        startActivity(intent);
    }
}
