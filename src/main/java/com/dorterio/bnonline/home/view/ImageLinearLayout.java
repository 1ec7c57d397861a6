/*
 * Shows two equal-width home cards side by side, both inflated from the same layout: a
 * self-evaluation card and a coverage-strategy card. The constructor only builds the cards, so
 * requestData must be called to fill the evaluation card. requestData either reuses the assessment
 * cached on MpApplication or asks HomePresenter, and onResponse caches a fresh result. initData
 * and onError switch the card between a score-with-report state and a prompt-to-evaluate state.
 * They store the evaluation id or -1 in the card's tag, which the click handler reads to pick a
 * page. Both cards share one two-second click debounce.
 */
package com.dorterio.bnonline.home.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.home.presenter.HomePresenter;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.util.DensityUtil;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ImageLinearLayout extends LinearLayout implements BaseView<AssessmentModel> {
    private View mAppraisalView;
    HomePresenter mHomePresenter;
    private Activity activity;
    private TextView mTvAppraisalInfo;
    private TextView mTvCardScore;
    private TextView mTvAppraisal;
    private HomeFragment fragment;
    /**
     * Set once the evaluation card has been opened and never cleared here. From then on, every
     * requestData fetches from the presenter instead of using the cache.
     */
    private boolean isAssessment = false;
    /**
     * Shared by both cards: an accepted tap on either card blocks taps on both for two seconds.
     */
    private long mClickTime;//最后点击时间
    MpApplication mpApplication;

    public ImageLinearLayout(HomeFragment fragment, HomePresenter homePresenter) {
        super(fragment.getActivity());
        initView(fragment, homePresenter);
    }

    private void initView(HomeFragment fragment, HomePresenter homePresenter) {
        mHomePresenter = homePresenter;
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        mpApplication = (MpApplication) activity.getApplication();
        // Added first, so the evaluation card sits at the start and the strategy card at the end.
        // No orientation is set, so LinearLayout's default horizontal orientation puts them in one
        // row.
        appraisal();
        securityStrategy();
    }

    private void securityStrategy() {
        View strategyView = LayoutInflater.from(activity).inflate(R.layout.item_home_appraisal_strategy, null);
        int height = DensityUtil.dip2px(activity, 113);
        // Width 0 with weight 1 gives each of the two cards half the row, at a fixed height of
        // 113dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
        //名字
        TextView caseTitleTv = strategyView.findViewById(R.id.tv_card_name);
        String title = activity.getString(R.string.security_strategy);
        Spannable spannable = new SpannableString(title);
        // Colours the characters at indexes 2 and 3; the title string must be at least four
        // characters long or setSpan throws.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#258FEA")), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        caseTitleTv.setText(spannable);
        // Only this card turns on the "new" badge.
        strategyView.findViewById(R.id.iv_card_new).setVisibility(View.VISIBLE);
        //提示
        TextView caseInfoTv = strategyView.findViewById(R.id.tv_card_info);
        caseInfoTv.setText(R.string.strategy_explain);
        //背景
        ImageView bgIv = strategyView.findViewById(R.id.iv_card_bottom_bg);
        bgIv.setImageResource(R.mipmap.ic_strategy);
        //图标
        ImageView iconIv = strategyView.findViewById(R.id.iv_card_icon);
        iconIv.setImageResource(R.mipmap.ic_strategy_identify);


        TextView appraisalTv = strategyView.findViewById(R.id.tv_card_button);
        appraisalTv.setText(R.string.immediately_check);
        appraisalTv.setBackgroundResource(R.mipmap.btn_bg_strategy);
        strategyView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long mCurrentTime = System.currentTimeMillis();//当前系统时间
                // Example: after an accepted tap at t=10000 ms, a tap at 11500 is ignored (1500 <
                // 2000) and does not move mClickTime, while a tap at 12100 goes through.
                // mClickTime starts at 0, so the first tap always passes.
                if (mCurrentTime - mClickTime < 2000) {
                    // The tap is reported to analytics even when it is ignored.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    mClickTime = mCurrentTime;
                }

                // getBContext returns the same activity that starts the intent.
                Intent intent = new Intent(getBContext(), WebViewActivity.class);
                intent.putExtra("args", "https://insure-portal.example/cms/prodStrategy/Strategy.html");
                SensorsAnalyticsUtil.clickInsuranceTactics(getContext(), getResources().getString(R.string.sensors_home_tab));
                activity.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(strategyView, params);
    }

    private void appraisal() {
        mAppraisalView = LayoutInflater.from(activity).inflate(R.layout.item_home_appraisal_strategy, null);
        int height = DensityUtil.dip2px(activity, 113);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, height, 1);
        TextView caseTitleTv = mAppraisalView.findViewById(R.id.tv_card_name);
        String title = activity.getString(R.string.intelligent_measurement);
        Spannable spannable = new SpannableString(title);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#18BDCB")), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        caseTitleTv.setText(spannable);
        ImageView bgIv = mAppraisalView.findViewById(R.id.iv_card_bottom_bg);
        bgIv.setImageResource(R.mipmap.ic_appraisal);
        mTvAppraisalInfo = mAppraisalView.findViewById(R.id.tv_card_info);
        mTvCardScore = mAppraisalView.findViewById(R.id.tv_card_score);
        mTvAppraisal = mAppraisalView.findViewById(R.id.tv_card_button);
        mAppraisalView.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                long mCurrentTime = System.currentTimeMillis();//当前系统时间
                if (mCurrentTime - mClickTime < 2000) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                } else {
                    mClickTime = mCurrentTime;
                }

                // The tag stays null until requestData leads to initData or onError, so taps
                // before that only get tracked.
                Object tag = mAppraisalView.getTag();
                if (tag == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                isAssessment = true;
                // -1 means no evaluation yet: open the evaluation, otherwise the report
                int id = (int) tag;
                if (id == -1) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("args", "https://insure-portal.example/evaluation/Evaluation.html");
                    SensorsAnalyticsUtil.clickAssessment(mpApplication, intent, getResources().getString(R.string.sensors_home));
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("args", "https://insure-portal.example/evaluation/Report.html");
                    SensorsAnalyticsUtil.clickAssessment(mpApplication, intent, getResources().getString(R.string.sensors_home));
                    activity.startActivity(intent);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        addView(mAppraisalView, params);
    }

    /**
     * Without a token, the card goes straight to the prompt state. With a token, the cached
     * assessment is shown unless none is cached or the card has been opened; in those cases the
     * presenter is asked.
     */
    public void requestData() {
        if (mpApplication.getToken() != null) {
            if (mpApplication.getAssessment() == null || isAssessment) {
                mHomePresenter.getCurrentUserAssmentModel(this);
            } else {
                initData(mpApplication.getAssessment());
            }
        } else {
            onError("");
        }
    }

    @Override
    public Activity getBContext() {
        return activity;
    }

    @Override
    public void onResponse(AssessmentModel response) {
        // A response without data, or without an evaluation, is treated as no evaluation and shows
        // the prompt state.
        if (response.data == null || response.data.vipUserEvaluation == null) {
            onError("");
        } else {
            initData(response.data);
            // Cached on the application after display, so later requestData calls can reuse it
            // until the card is opened.
            mpApplication.setAssessment(response.data);
        }
    }

    private void initData(AssessmentModel.Assessment data) {
        // Checks again because a cached value from requestData arrives here without passing
        // through onResponse's check.
        if (data != null && data.vipUserEvaluation != null) {
            mTvAppraisalInfo.setText(R.string.your_guaranteed_score);
            mTvCardScore.setText(String.valueOf(data.vipUserEvaluation.score));
            mTvAppraisal.setText(R.string.view_report);
            // The evaluation id becomes the tag; any value other than -1 makes a tap open the
            // report page.
            mAppraisalView.setTag(data.vipUserEvaluation.id);
        } else {
            onError("");
        }
    }

    @Override
    public void onError(String msg) {
        // Resets the card to the prompt state and ignores the message; the tag of -1 makes a tap
        // open the evaluation page.
        mTvAppraisalInfo.setText(R.string.measure_security_gaps);
        mTvCardScore.setText("");
        mTvAppraisal.setText(R.string.measurement_immediately);
        mAppraisalView.setTag(-1);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
