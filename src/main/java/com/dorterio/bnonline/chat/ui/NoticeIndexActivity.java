/*
 * Shows one summary row per notice type, with its latest title, unread badge and time since
 * posting, and opens the per-type list when a row is tapped. onResume resolves the user code and
 * asks NoticIndexPresenter for the summaries, so returning from the list triggers a new fetch.
 * Before opening a type, recordReadingTime stores the current UTC time under the user code plus
 * the type code. The presenter reads that same key as the type's last read time. onResponse
 * refills the adapter's list, and onError and an empty result both show the shared overlay with
 * different images.
 */
package com.dorterio.bnonline.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.chat.model.CMSNoticeMessageListModel;
import com.dorterio.bnonline.chat.persenter.NoticIndexPresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.util.CommonUtil;
import com.dorterio.bnonline.util.DateUtils;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.util.SharedPreferencesHelper;
import com.dorterio.bnonline.widget.recyclerview.CommonAdapter;
import com.dorterio.bnonline.widget.recyclerview.ViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class NoticeIndexActivity extends MvpActivity<NoticIndexPresenter, CMSNoticeMessageListModel> {

    /**
     * mErrorView serves both the empty and the error state; btnReload is made visible only in
     * onError.
     */
    private View mErrorView, btnReload;
    private ImageView ivEmptyView;
    private CommonAdapter<CMSNoticeMessageListModel.CMSNoiceMessage> mAdapter;
    private List<CMSNoticeMessageListModel.CMSNoiceMessage> mDatas;
    private SharedPreferencesHelper mSharedPreferencesHelper;
    private RecyclerView mRecyclerView;
    private String mUserCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_index);

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.message_notification);

        mErrorView = findViewById(R.id.rl_empty_view);
        btnReload = findViewById(R.id.btn_reload);
        // Reload hides the overlay before fetching again; a new empty or error result shows it
        // again.
        btnReload.setOnClickListener((v) -> {
            mErrorView.setVisibility(View.GONE);
            mvpPresenter.getNoticIndexMessage(mUserCode);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivEmptyView = (ImageView) findViewById(R.id.iv_empty_view);

        RomUtils.setAndroidNativeLightStatusBar(this, true);
        findViewById(R.id.toolbar_iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        initView();

    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_notice_index_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        initRecyclerView();
    }

    private void initRecyclerView() {
        mDatas = new ArrayList<>();
        mAdapter = new CommonAdapter<CMSNoticeMessageListModel.CMSNoiceMessage>(this, R.layout.item_notice_index, mDatas) {

            @Override
            protected void convert(ViewHolder holder, CMSNoticeMessageListModel.CMSNoiceMessage item, int position) {
                // Rows are recycled, so the badge visibility and time text are set in both
                // branches to clear values left by a previous item.
                if (item == null) return;
                String noticeType = item.noticeType;
                if ("01".equals(noticeType)) {
                    holder.setText(R.id.tv_title, getString(R.string.proclamation));
                    holder.setImageResource(R.id.iv_cover, R.mipmap.msg_notice);
                } else if ("02".equals(noticeType)) {
                    holder.setText(R.id.tv_title, getString(R.string.popular_activities));
                    holder.setImageResource(R.id.iv_cover, R.mipmap.msg_activity);
                } else if ("03".equals(noticeType)) {
                    holder.setText(R.id.tv_title, getString(R.string.service_message));
                    holder.setImageResource(R.id.iv_cover, R.mipmap.msg_service);
                }
                holder.setText(R.id.tv_desc, item.noticeTitle);
                int count = item.count;
                if (count > 0) {
                    holder.setText(R.id.tv_num, count + "");
                    holder.itemView.findViewById(R.id.tv_num).setVisibility(View.VISIBLE);
                } else {
                    holder.itemView.findViewById(R.id.tv_num).setVisibility(View.GONE);
                }
                long postTime = item.postTime;
                // A postTime of zero or less shows no time; otherwise the time is shown relative
                // to the current clock via CommonUtil.getDistanceTime.
                if (postTime > 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    holder.setText(R.id.tv_time, CommonUtil.getDistanceTime(postTime, currentTimeMillis));
                } else {
                    holder.setText(R.id.tv_time, "");
                }

                holder.itemView.setOnClickListener((v) -> {
                    // The read time is stored before the list opens, so the onResume fetch on
                    // return sends the new time for this type and its count can drop.
                    recordReadingTime(item.noticeType);
                    Intent intent = new Intent(NoticeIndexActivity.this, NotfiyMessageActivity.class);
                    intent.putExtra("args", item.noticeType);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }


        };
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The helper is created on the first tap; type codes other than the three known ones store
     * nothing.
     */
    final void recordReadingTime(String noticeType) {
        if (mSharedPreferencesHelper == null) {
            mSharedPreferencesHelper = new SharedPreferencesHelper(getApplicationContext());
        }
        if ("01".equals(noticeType)) {
            //获取格林威治时间
            String dateUTC = DateUtils.getNowDateUTC();
            // With an empty user code the key is just the type code, which matches the key the
            // presenter reads in that case.
            String key = mUserCode + "01";
            mSharedPreferencesHelper.put(key, dateUTC);
        } else if ("02".equals(noticeType)) {
            String dateUTC = DateUtils.getNowDateUTC();
            String key = mUserCode + "02";
            mSharedPreferencesHelper.put(key, dateUTC);
        } else if ("03".equals(noticeType)) {
            String dateUTC = DateUtils.getNowDateUTC();
            String key = mUserCode + "03";
            mSharedPreferencesHelper.put(key, dateUTC);
        }
    }

    @Override
    protected NoticIndexPresenter createPresenter() {
        return new NoticIndexPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the user code and the counts are refreshed each
        // time; with no user the empty string is used.
        PersonModel.User user = ((MpApplication) getApplication()).getUser_2();
        if (user != null) {
            mUserCode = user.userCode;
        } else {
            mUserCode = "";
        }
        mvpPresenter.getNoticIndexMessage(mUserCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in line with the latest launch intent when the activity is reused.
        setIntent(intent);
    }

    @Override
    public void onResponse(CMSNoticeMessageListModel model) {
        List<CMSNoticeMessageListModel.CMSNoiceMessage> list = model.data;
        // A null data list leaves the current rows in place; only a non-null list replaces them,
        // and null entries are skipped.
        if (list != null) {
            mDatas.clear();
            for (CMSNoticeMessageListModel.CMSNoiceMessage item : list) {
                if (item == null) continue;
                mDatas.add(item);
            }
            mAdapter.notifyDataSetChanged();
        }
        // The count is checked after any refill, so an empty reply, or an unchanged empty list,
        // shows the empty image.
        if (mAdapter.getItemCount() == 0) {
            ivEmptyView.setImageResource(R.drawable.bg_notice_empty);
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(String msg) {
        // Errors show the network image and the reload button, while the empty state leaves the
        // button as it was.
        ivEmptyView.setImageResource(R.drawable.bg_network_error);
        btnReload.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
