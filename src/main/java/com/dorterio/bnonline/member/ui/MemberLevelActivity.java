/*
 * Shows the user's member level: a header image chosen by rank, a name, upgrade, monthly and
 * frozen values from a MemberLevel, and a progress bar animated toward the level's end value.
 * onCreate looks up the views, then asks MemberLevelPresenter for data once; onResponse fills
 * every view from the result. A tap on the first points entry opens ProductActivity.
 */
package com.dorterio.bnonline.member.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.member.model.MemberLevel;
import com.dorterio.bnonline.member.presenter.MemberLevelPresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.CustomHorizontalProgress;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class MemberLevelActivity extends MvpActivity<MemberLevelPresenter, MemberLevel> {
    private TextView tvTitle;
    private TextView tvLevelName;
    private TextView tvUpgradeScore;
    private TextView tvGrowthThisMonth;
    private TextView mTvFrozenGrowthValue;
    private CustomHorizontalProgress progressBar;

    /**
     * Header backgrounds for ranks 1 to 5, looked up at rank minus one.
     */
    private int[] headerBgArr = {
            R.drawable.bg_member_level_h1,
            R.drawable.bg_member_level_h2,
            R.drawable.bg_member_level_h3,
            R.drawable.bg_member_level_h4,
            R.drawable.bg_member_level_h5,

    };

    private ImageView ivHeadBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_level);

        RomUtils.setAndroidNativeLightStatusBar(this, true);

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.member_level);

        findViewById(R.id.toolbar_iv_left).setOnClickListener(v -> {
            MemberLevelActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // initView runs before initData so the views are looked up before a response can fill
        // them.
        initView();
        initData();
    }

    private void initView() {
        progressBar = findViewById(R.id.progress_level);
        tvLevelName = findViewById(R.id.tv_level_name);
        tvUpgradeScore = findViewById(R.id.tv_upgrade_score);
        tvGrowthThisMonth = findViewById(R.id.tv_growth_this_month);

        mTvFrozenGrowthValue = findViewById(R.id.tv_frozen_growth_value);

        ivHeadBg = findViewById(R.id.iv_header_bg);

        findViewById(R.id.rl_point_get_item_1).setOnClickListener(v -> {
            Intent intent = new Intent(MemberLevelActivity.this, ProductActivity.class);
            intent.putExtra("args", "1");
            startActivity(intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    protected MemberLevelPresenter createPresenter() {
        return new MemberLevelPresenter(this);
    }

    private void initData() {
        // Loaded once in onCreate, so unlike the benefits screen it does not refresh on resume.
        mvpPresenter.loadMemberLevel();
    }

    @Override
    public void onResponse(MemberLevel response) {
        try {
            progressBar.setMax(response.getRankEndReach());
            ValueAnimator animator = ValueAnimator.ofInt(0, response.getReachValue()).setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int i = (int) animation.getAnimatedValue();
                    progressBar.setProgress(i);
                }
            });

            animator.start();

            tvLevelName.setText(response.getDescription());
            tvUpgradeScore.setText(String.valueOf(response.getNextLessReach()));
            tvGrowthThisMonth.setText(String.valueOf(response.getMonthReachValue()));
            // Rank is 1-based: rank 1 picks the first header. A rank outside 1 to 5 throws, is
            // caught below, and leaves the frozen value unset since it is set after this line.
            ivHeadBg.setImageResource(headerBgArr[response.getRank() - 1]);
            mTvFrozenGrowthValue.setText(String.valueOf(response.getFrozenReachValue()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {

    }
}
