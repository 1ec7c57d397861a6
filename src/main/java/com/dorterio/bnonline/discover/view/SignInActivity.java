/*
 * Runs the daily sign-in screen. It shows the total score, the running sign-in count and a
 * horizontal strip of calendar days, and it lets the user sign in for today. onCreate sets up the
 * strip and asks the presenter for the status. onResponse refills the strip and works out whether
 * today is already signed. Tapping the button disables it and requests the sign-in; success shows
 * a dialog and reloads the status, while failure re-enables the button. The strip's last cell
 * opens a dialog with the full calendar.
 */
package com.dorterio.bnonline.discover.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.SignInInfoModel;
import com.dorterio.bnonline.discover.model.SignSucceedModel;
import com.dorterio.bnonline.discover.presenter.SignInPresenter;
import com.dorterio.bnonline.discover.view.adapter.SignInSituationAdapter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.util.DateUtils;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到界面
 */
public class SignInActivity extends MvpActivity<SignInPresenter, SignInInfoModel> implements View.OnClickListener, SignInSituationAdapter.OnItemClickListener {

    private TextView mTvSum;
    private TextView mTvSignInDay;
    private RecyclerView mRvSignInSituation;
    private Button mBtnSignIn;
    private TextView mTvExplain;
    /**
     * Holds today's isSign value from the last response; "1" means signed. It is not reset between
     * responses.
     */
    private String mIsSign;
    private boolean mIsSeventh;
    private List<SignInInfoModel.DataBean.CalendarBean> mCalendarList;
    private SignInSituationAdapter mSignInSituationAdapter;
    private int mDay;
    private int mSignScore;
    /**
     * Stays at -1 until the first response arrives. onClick sends the analytics event only once
     * the value is 0 or more.
     */
    private int mSignCount = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        ImageView backIv = findViewById(R.id.iv_back);
        mTvSum = findViewById(R.id.tv_sum);
        TextView tvBeanDetails = findViewById(R.id.tv_bean_details);
        mTvSignInDay = findViewById(R.id.tv_sign_in_day);
        mRvSignInSituation = findViewById(R.id.rv_sign_in_situation);
        mBtnSignIn = findViewById(R.id.btn_sign_in);
        mTvExplain = findViewById(R.id.tv_explain);
        backIv.setOnClickListener(this);
        tvBeanDetails.setOnClickListener(this);
        mBtnSignIn.setOnClickListener(this);
        initRecyclerView();
        mvpPresenter.getSeventh();
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSignInSituation.setLayoutManager(manager);
        mCalendarList = new ArrayList<>();
        // onResponse refills mCalendarList in place and calls notifyDataSetChanged on this adapter
        // instead of building a new one.
        mSignInSituationAdapter = new SignInSituationAdapter(this, mCalendarList);
        mRvSignInSituation.setAdapter(mSignInSituationAdapter);
        mSignInSituationAdapter.setOnItemClickListener(this);
    }

    @Override
    protected SignInPresenter createPresenter() {
        return new SignInPresenter(this);
    }

    @Override
    public void onResponse(SignInInfoModel bean) {
        SignInInfoModel.DataBean data = bean.getData();
        List<SignInInfoModel.DataBean.CalendarBean> calendar = data.getCalendar();
        String sum = String.valueOf(data.getTotalScore());
        mTvSum.setText(sum);
        mSignCount = data.getSignCount();
        String day = String.format(getString(R.string.sign_in_day), mSignCount);
        mTvSignInDay.setText(day);
        mSignScore = data.getSignScore();
        mCalendarList.clear();
        mCalendarList.addAll(calendar);
        // A placeholder cell with integral -1 is appended after the real days. It is always the
        // last item, which onItemClick relies on to open the full calendar.
        SignInInfoModel.DataBean.CalendarBean iconBean = new SignInInfoModel.DataBean.CalendarBean();
        iconBean.setIntegral(-1);
        mCalendarList.add(iconBean);
        mSignInSituationAdapter.notifyDataSetChanged();
        isTodaySignIn();
    }

    /**
     * 是否已签到
     */
    private void isTodaySignIn() {
        long currentTime = System.currentTimeMillis();
        String today = DateUtils.stampToString(currentTime, "MM/dd");
        // Days are matched on month and day only, and the first match wins. For example, if today
        // is 03/15, it matches an entry whose signTime formats to 03/15. If no entry matches,
        // mIsSign keeps its value from an earlier response, which is null on the first.
        for (int i = 0; i < mCalendarList.size(); i++) {
            SignInInfoModel.DataBean.CalendarBean calendarBean = mCalendarList.get(i);
            String signDate = DateUtils.stampToString(calendarBean.getSignTime(), "MM/dd");
            if (TextUtils.equals(today, signDate)) {
                mIsSign = calendarBean.getIsSign();
                break;
            }
        }
        if (TextUtils.equals("1", mIsSign)) {//已签到
            signInSucceed();
        } else {
            String text = String.format(getString(R.string.sign_in_for_parka_beans_today), mSignScore);
            mTvExplain.setText(text);
        }
    }

    //签到成功的UI
    private void signInSucceed() {
        // Disables the button and changes its look and text. No success path enables it again;
        // only onSignError does.
        mBtnSignIn.setBackgroundResource(R.mipmap.btn_sign_in_norm);
        mBtnSignIn.setEnabled(false);
        mBtnSignIn.setText(R.string.signed);
        String text = String.format(getString(R.string.sign_in_for_parka_beans_tomorrow), mSignScore);
        mTvExplain.setText(text);
    }

    @Override
    public void onError(String message) {
        toastShow(message);
    }


    public void onSignError(String message) {
        toastShow(message);
        // Re-enables the button that onClick disabled before calling getIntegral, so the user can
        // retry.
        mBtnSignIn.setEnabled(true);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.btn_sign_in:
                // The event carries whether any sign-ins were counted (mSignCount > 0) together
                // with the count. It is skipped while the count is still -1.
                if (mSignCount >= 0) {
                    SensorsAnalyticsUtil.clickEventSignInButton(this, mSignCount > 0, mSignCount);
                }
                // The button is disabled before the request so repeated taps cannot send more
                // sign-ins while this one runs.
                mBtnSignIn.setEnabled(false);
                mvpPresenter.getIntegral();
                break;
            case R.id.tv_bean_details:
                startAnimActivity(PointDetailActivity.class);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onResponseSignSucceed(SignSucceedModel signSucceedModel) {
        signInSucceedDialog(signSucceedModel.getData());
        // Reloading the status lets isTodaySignIn re-check today's entry against fresh data.
        mvpPresenter.getSeventh();
    }

    //签到成功对话框
    private void signInSucceedDialog(int integral) {
        final Dialog dialog = new Dialog(this, R.style.ActivityDialog);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_sign_succeed, null);
        final TextView tvBean = view.findViewById(R.id.tv_sign_bean);
        tvBean.setText(String.format(getString(R.string.sign_in_for_parka_beans_you), integral));
        view.findViewById(R.id.iv_sign_cancel).setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The dialog closes on a touch outside it as well as through the cancel icon.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        dialog.show();
    }


    @Override
    public void onItemClick(View view, int position) {
        // Only the trailing placeholder cell added in onResponse loads the full calendar; taps on
        // real days do nothing.
        if (position == mCalendarList.size() - 1) {
            mvpPresenter.getCalendar();
        }
    }

    public void onResponseCalendar(SignInInfoModel signInInfoModel) {
        List<SignInInfoModel.DataBean.CalendarBean> calendar = signInInfoModel.getData().getCalendar();
        // An empty calendar shows no dialog.
        if (calendar.size() > 0) {
            new SignInCalendarDialog(this, calendar).show();
        }
    }
}
