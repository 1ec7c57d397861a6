/*
 * Shows a paged list of notices for one type code, "01", "02" or "03", read from the "args" extra.
 * When an item is tapped, it opens a target screen. onCreate sets the title for the type, wires
 * the list and the load-more listener, and requests the first page through ChatPresenter. The
 * presenter's callbacks return to onResponse, onError and onResponseMostBenefitsUrl. Pages are
 * appended to a single list: page holds the page requested and currentPage the last one that
 * loaded. Taps are routed by type, and for type "03" by the exact notice title.
 */
package com.dorterio.bnonline.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.persenter.ChatPresenter;
import com.dorterio.bnonline.chat.ui.adapter.MessageRecyclerViewAdapter;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.home.model.NoticeModel;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.policy.ui.MyPolicyActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NotfiyMessageActivity extends MvpActivity<ChatPresenter, NoticeModel>
        implements MessageRecyclerViewAdapter.OnItemWidgetClickListener {
    private TextView titleTV;
    private RecyclerView mRecyclerView;
    private ImageView backIV;
    private List<NoticeModel.NoticeBean> mNoticeBeans;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private MessageRecyclerViewAdapter messageRecyclerViewAdapter;
    /**
     * Page number of the request in flight; it is committed to currentPage only when that page
     * arrives.
     */
    private int page = 1;
    private int pagSize = 10;
    /**
     * Last page successfully appended; after a failed load-more it stays unchanged, so the next
     * load-more asks for the same page again.
     */
    private int currentPage = 1;
    private String currentType;

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_notify_message);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIV = (ImageView) toolbar.findViewById(R.id.toolbar_iv_left);
        titleTV = (TextView) toolbar.findViewById(R.id.toolbar_title);
        currentType = getIntent().getStringExtra("args");

        if ("01".equals(currentType)) {
            titleTV.setText(R.string.proclamation);
        } else if ("02".equals(currentType)) {
            titleTV.setText(R.string.popular_activities);
        } else if ("03".equals(currentType)) {
            titleTV.setText(R.string.service_message);
        }

        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.notify_rv);
        mSwipeRefreshLayout = (SmartRefreshLayout) findViewById(R.id.notify_swipe_refresh_widget);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mNoticeBeans = new ArrayList<>();
        messageRecyclerViewAdapter = new MessageRecyclerViewAdapter(this, mNoticeBeans, currentType);
        mRecyclerView.setAdapter(messageRecyclerViewAdapter);
        messageRecyclerViewAdapter.setOnItemWidgetClickListener(this);
        // Pull-to-refresh is off; only load-more drives later requests, and the first page comes
        // from initData.
        mSwipeRefreshLayout.setEnableRefresh(false);
        mSwipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page = currentPage + 1;
                mvpPresenter.loadMessageList(page, pagSize, currentType);
            }
        });
        initData();
    }

    private void initData() {
        mvpPresenter.loadMessageList(page, pagSize, currentType);
    }

    @Override
    public void onResponse(final NoticeModel noticeModel) {
        // The update is posted to the UI thread because it touches views and the list the adapter
        // displays.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.finishLoadMore();
                // A missing record list ends paging without clearing the rows already shown.
                if (messageRecyclerViewAdapter == null || noticeModel.data.records == null) {
                    mSwipeRefreshLayout.setNoMoreData(true);
                } else {
                    currentPage = page;
                    mNoticeBeans.addAll(noticeModel.data.records);
                    messageRecyclerViewAdapter.notifyDataSetChanged();
                    // Example with pagSize 10: after page 1 loads, load-more asks for page 2; if
                    // it returns 7 records they are appended, currentPage becomes 2, and since 7 <
                    // 10 no further load-more is offered.
                    if (noticeModel.data.records.size() < pagSize) {
                        mSwipeRefreshLayout.setNoMoreData(true);
                    }
                }
            }
        });
    }

    @Override
    public void onError(String msg) {
        // Ends the load-more spinner so the user can try the same page again.
        mSwipeRefreshLayout.finishLoadMore();
        toastShow(msg);
    }

    @Override
    public void onItemWidgetClick(View view, int position) {
        // position indexes mNoticeBeans, the list given to the adapter, so the two must stay in
        // step.
        NoticeModel.NoticeBean item = mNoticeBeans.get(position);
        if (item == null) return;
        if ("03".equals(currentType)) {
            toCorrespondingPage(item.noticeTitle, item.noticeContent);
        } else if ("02".equals(currentType)) {
            if (!TextUtils.isEmpty(item.linkUrl)) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("args", item.linkUrl);
                startActivity(intent);
            }
        } else if ("01".equals(currentType)) {
            // Tapping the title or content opens a notice page built from the item id, while the
            // see-details control opens the item's own linkUrl.
            String target = null;
            switch (view.getId()) {
                case R.id.content:
                case R.id.title:
                    target = "https://portal.example/cms/notice/EmptyNoticeDetail.html?id=" + item.id;
                    break;
                case R.id.tv_see_details:
                    target = item.linkUrl;
                    break;
            }
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("args", target);
            startActivity(intent);
        }
    }

    private void toCorrespondingPage(String title, String messageDetail) {
        // Type "03" items are routed by an exact match on fixed title strings; a title that
        // matches none of them opens nothing.
        if (TextUtils.isEmpty(title)) return;

        String pointTitle = "百佳豆变动通知";
        if (TextUtils.equals(pointTitle, title)) {
            startActivity(new Intent(NotfiyMessageActivity.this, PointDetailActivity.class));
        } else if (TextUtils.equals("承保成功", title)) {
            startActivity(new Intent(NotfiyMessageActivity.this, MyPolicyActivity.class));
        } else if (TextUtils.equals("积分商城订单变动", title)) {
            // Asynchronous: the page opens later in onResponseMostBenefitsUrl, once the address
            // arrives.
            mvpPresenter.getMostBenefitsLoginUrl();
        } else if (TextUtils.equals("升级礼包可以领取啦", title)) {
            getUpgradePackage(messageDetail);
        } else if (TextUtils.equals("生日礼包可以领取啦", title)) {
            //生日礼包可以领取啦
            Intent intent = new Intent(NotfiyMessageActivity.this, WebViewActivity.class);
            intent.putExtra("args", "https://portal.example/vipUser/Birthday.html");
            startActivity(intent);
        }
    }

    private void getUpgradePackage(String messageDetail) {
        if (TextUtils.isEmpty(messageDetail))return;
        // The detail text is checked for four level keywords in order, and the first match gives a
        // level from 2 to 5; text with none of them returns without opening anything.
        int targetLevel = -1;
        if (messageDetail.contains("健康先锋")) {
            targetLevel = 2;
        } else if (messageDetail.contains("保障达人")) {
            targetLevel = 3;
        } else if (messageDetail.contains("保险专家")) {
            targetLevel = 4;
        } else if (messageDetail.contains("一代宗师")) {
            targetLevel = 5;
        } else {
            return;
        }
        String url = "https://portal.example/vipUser/Vip.html";
        // E.g. a detail matching the second keyword opens the Vip page with the query
        // current_level=3.
        StringBuilder builder = new StringBuilder(url).append("?").append("current_level").append("=").append(targetLevel);

        Intent intent = new Intent(NotfiyMessageActivity.this, WebViewActivity.class);
        intent.putExtra("args", builder.toString());
        startActivity(intent);
    }

    /**
     * Called by ChatPresenter after a successful getMostBenefitsLoginUrl; the returned data field
     * is the address loaded in the web view.
     */
    public void onResponseMostBenefitsUrl(GoodsInfoDetail detail) {
        Intent intent = new Intent(NotfiyMessageActivity.this, WebViewActivity.class);
        intent.putExtra("args", detail.data);
        startActivity(intent);
    }
}
