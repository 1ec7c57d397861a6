/*
 * Shows the user's points balance and a paged list of points records. onCreate wires the views and
 * the list adapter first, then asks the presenter for the balance and for page 1. Results come
 * back through onPointsInfoResponse, onResponse and onError. The record list mDataList and the
 * page counter are shared state: onResponse appends to the list and advances the counter, and the
 * load-more listener requests whatever page the counter holds.
 */
package com.dorterio.bnonline.point.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.point.model.PointsInfoModel;
import com.dorterio.bnonline.point.model.PointsRecordItem;
import com.dorterio.bnonline.point.model.PointsRecordModel;
import com.dorterio.bnonline.point.presenter.PointDetailPresenter;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.widget.recyclerview.CommonAdapter;
import com.dorterio.bnonline.widget.recyclerview.ViewHolder;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * description: 积分流水
 */
public class PointDetailActivity extends MvpActivity<PointDetailPresenter, PointsRecordModel> {


    private TextView tvPointAvailable;
    private TextView tvBeAboutToExpire;
    private TextView tvFreezing;
    private RecyclerView rvPointsRecord;

    /**
     * Used both as the request size and as the end-of-data test, since a page holding fewer than
     * 10 records means nothing is left.
     */
    private static final int PAGE_SIZE = 10;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * The adapter keeps this same list instance, so it must only be changed in place, never
     * reassigned.
     */
    private List<PointsRecordItem> mDataList = new ArrayList<>();
    /**
     * Holds the next page to request. It starts at 1 and advances only when a response carries a
     * non-null record list, so a failed load is retried with the same page number.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_detail);
        // Must run before initData, because the response callbacks use smartRefreshLayout and the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initData() {
        mvpPresenter.loadPointInfo();
        mvpPresenter.loadPointsRecord(page, PAGE_SIZE);
    }

    @Override
    protected PointDetailPresenter createPresenter() {
        return new PointDetailPresenter(this);
    }

    private void initView() {
        RomUtils.setAndroidNativeLightStatusBar(this, false);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(R.string.integral_subsidiary);
        tvPointAvailable = (TextView) findViewById(R.id.tv_points);
        tvFreezing = (TextView) findViewById(R.id.tv_freezing);
        tvBeAboutToExpire = (TextView) findViewById(R.id.tv_be_about_to_expire);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(v -> {
            this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findViewById(R.id.toolbar_tv_explain).setOnClickListener(v -> {
            Intent intent = new Intent(PointDetailActivity.this, WebViewActivity.class);
            intent.putExtra("args", "https://app.example/vipUser/Describle.html");
            PointDetailActivity.this.startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rvPointsRecord = (RecyclerView) findViewById(R.id.rv_point_record);
        rvPointsRecord.setLayoutManager(new LinearLayoutManager(getBContext()));

        rvPointsRecord.setAdapter(new CommonAdapter<PointsRecordItem>(this, R.layout.item_points_record, mDataList) {
            @Override
            protected void convert(ViewHolder holder, PointsRecordItem record, int position) {
                holder.setText(R.id.tv_title, record.getDescription());
                holder.setText(R.id.tv_date, formatDate(record.getUpdateTime()));
                // A positive frozen amount takes precedence: the row then shows the frozen tag and
                // that amount instead of addScore.
                int addFrozenScore = record.getAddFrozenScore();
                if (addFrozenScore > 0) {
                    holder.setVisible(R.id.tv_frozen, true);
                    holder.setText(R.id.tv_points, String.format("+%s", addFrozenScore).replace("+-", "-"));
                } else {
                    holder.setVisible(R.id.tv_frozen, false);
                    // Negative values are prefixed too, then repaired: -5 formats as "+-5", and
                    // the replace turns that into "-5", while 5 stays "+5".
                    holder.setText(R.id.tv_points, String.format("+%s", record.getAddScore()).replace("+-", "-"));

                }

            }

            private String formatDate(long updateTime) {

                try {
                    // updateTime is taken as epoch milliseconds and formatted in the device's
                    // default time zone; any failure yields an empty date.
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(updateTime));
                } catch (Exception e) {
                    return "";
                }
            }
        });
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.sr_points_record);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        smartRefreshLayout.setEnableAutoLoadMore(true);
        smartRefreshLayout.setEnableLoadMore(true);
        // Only load-more is enabled; with auto load-more, scrolling to the bottom fires the
        // listener below with the current page.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout ->
                mvpPresenter.loadPointsRecord(page, PAGE_SIZE));

    }

    @Override
    public void onError(String errMsg) {
        // Ends the load-more spinner; page is left unchanged, so the next load-more asks for the
        // same page again.
        smartRefreshLayout.finishLoadMore();
        toastShow(errMsg);
    }

    @Override
    public void onResponse(PointsRecordModel model) {
        smartRefreshLayout.finishLoadMore();
        List<PointsRecordItem> records = model.getRecords();
        if (records != null) {
            // For example, a first response with 10 records moves page to 2 and keeps loading
            // enabled; a later response with 4 records moves page to 3 and setNoMoreData(true)
            // stops further loads.
            page++;
            smartRefreshLayout.setNoMoreData(records.size() < PAGE_SIZE);
            mDataList.addAll(model.getRecords());
            RecyclerView.Adapter adapter = rvPointsRecord.getAdapter();
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void onPointsInfoResponse(PointsInfoModel model) {
        tvPointAvailable.setText(String.valueOf(model.getTotalScore()));

        int expireSoonScore = model.getExpireSoonScore();
        // The expiring and frozen labels are only rewritten for positive amounts; with zero they
        // keep whatever text they already hold.
        if (expireSoonScore > 0) {
            String format = String.format(getString(R.string.be_about_to_expire), expireSoonScore);
            tvBeAboutToExpire.setText(format);
        }
        int frozenScore = model.getFrozenScore();
        if (frozenScore > 0) {
            String format = String.format(getString(R.string.freezing_num), frozenScore);
            tvFreezing.setText(format);
        }
    }

}
