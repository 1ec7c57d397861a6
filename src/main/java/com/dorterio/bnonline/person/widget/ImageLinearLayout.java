/*
 * Custom LinearLayout on the person page that shows either a prompt to take an assessment or the
 * user's result card, and serves as the view for the presenter's assessment request. init must be
 * called first: it stores the presenter, the host activity and the application object that caches
 * the last result, then shows the prompt. requestData picks the cached result, a network request
 * answered through onResponse, or the prompt when there is no token. Each switch removes all
 * children before inflating the new layout. Taps on either layout open a web page and set
 * isAssessment, so the next refresh fetches the result again instead of using the cache.
 */
package com.dorterio.bnonline.person.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.home.widget.HomeGridView;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.person.presenter.PersonPresenter;
import com.dorterio.bnonline.person.view.PersonFragment;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 此布局为包含  == 图片+样式+数字 ==  的自定义布局
 */
public class ImageLinearLayout extends LinearLayout implements BaseView<AssessmentModel> {
    MpApplication mpApplication;

    PersonPresenter presenter;

    /**
     * Time of the last accepted tap, shared by the listeners of both layouts for the 2000 ms
     * double-tap guard.
     */
    private long mClickTime;

    private Activity activity;

    public ImageLinearLayout(Context context) {
        super(context);

    }

    public ImageLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void init(PersonFragment personFragment, PersonPresenter presenter) {
        initView(personFragment, presenter);
    }

    /**
     * personFragment must already be attached, because its activity supplies the inflater context
     * and the application object cast to MpApplication.
     */
    private void initView(PersonFragment personFragment, PersonPresenter presenter) {
        this.presenter = presenter;
        activity = personFragment.getActivity();
        mpApplication = (MpApplication) activity.getApplication();
        getDefaultLayout();
    }

    /**
     * Set once a tap opens an assessment page; the next requestData then skips the cached result
     * and refetches, and clears the flag.
     */
    private boolean isAssessment = false;
    /**
     * Only adds a child; callers that switch layouts remove the existing children first so layouts
     * do not stack.
     */
    public void getDefaultLayout() {
        View linearLayout = LayoutInflater.from(activity).inflate(R.layout.item_no_assessment_cepian, null);
        addView(linearLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        );
        Button bt = (Button) linearLayout.findViewById(R.id.item_no_assessment_bt);
        bt.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                long nowTime = System.currentTimeMillis();
                // Drops taps within 2000 ms of the last accepted one: with mClickTime at 10000, a
                // tap at 11500 is ignored and one at 12001 goes through. The first tap always
                // passes because mClickTime starts at 0.
                if (nowTime - mClickTime > 2000L) {
                    mClickTime = nowTime;
                    final Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("args", ("https://assessment.example"+"/evaluation/Evaluation.html"));
                    SensorsAnalyticsUtil.clickAssessment(getContext(), intent, getResources().getString(R.string.sensors_person));
                    activity.startActivity(intent);
                    isAssessment = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    /**
     * assessment.vipUserEvaluation must be non-null; initData checks this before calling.
     */
    public void getLayout(AssessmentModel.Assessment assessment) {
        View linearLayout = LayoutInflater.from(activity).inflate(R.layout.item_home_cepian, null);
        addView(linearLayout, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        );
        TextView score = (TextView) linearLayout.findViewById(R.id.item_assessment_score_tv);
        score.setText(String.valueOf(assessment.vipUserEvaluation.score));

        TextView desc = (TextView) linearLayout.findViewById(R.id.item_assessment_desction_tv);
        desc.setText(assessment.description);

        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                long nowTime = System.currentTimeMillis();
                // Same 2000 ms guard and shared timestamp as the prompt button.
                if (nowTime - mClickTime > 2000L) {
                    mClickTime = nowTime;
                    final Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("args", ("https://assessment.example"+"/evaluation/Report.html"));
                    SensorsAnalyticsUtil.clickAssessment(getContext(), intent, getResources().getString(R.string.sensors_person));
                    activity.startActivity(intent);
                    isAssessment = true;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        HomeGridView homeGridView = (HomeGridView) linearLayout.findViewById(R.id.item_assessment_tag_hgv);
        homeGridView.setVerticalScrollBarEnabled(false);
        homeGridView.setHorizontalScrollBarEnabled(false);
        //设置充满整个容器
        homeGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        //设置竖排间隔
        homeGridView.setVerticalSpacing((int) getResources().getDimension(R.dimen.person_item_padding));
        //设置横排间隔
        homeGridView.setHorizontalSpacing((int) getResources().getDimension(R.dimen.person_item_padding));
        //设置GridView默认的选择器透明
        homeGridView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        homeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Null tags leave the grid with no adapter. Otherwise the fixed tag is inserted at index 0
        // unless it is already first, so drawing the same object again does not add it twice: [A]
        // becomes [fixed, A] and stays that way. The list is edited in place, including the object
        // cached in mpApplication when it came from there.
        if(assessment.tags != null) {
            if (assessment.tags.isEmpty() || !TextUtils.equals(assessment.tags.get(0), "缺乏保障")) {
                assessment.tags.add(0, "缺乏保障");
            }
            //设置适配器
            homeGridView.setAdapter(new TagAdapter(assessment.tags));
        }
    }

    /**
     * Without a token the prompt is shown. With a token, the cached result is drawn unless it is
     * missing or isAssessment is set; otherwise a request is sent and the reply arrives in
     * onResponse.
     */
    public void requestData() {
        if (mpApplication.getToken() != null) {
            if (mpApplication.getAssessment() != null && !isAssessment) {
                initData(mpApplication.getAssessment());
            } else {
                //请求网络
                presenter.getCurrentUserAssmentModel(this);
                // Cleared right after sending, so each tap forces only one refetch.
                isAssessment = false;
            }
        } else {
            removeAllViews();
            getDefaultLayout();
        }


    }

    @Override
    public Activity getBContext() {
        return activity;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(String msg) {

    }

    /**
     * A reply without a result or without its evaluation falls back to the prompt; a full reply is
     * drawn and cached for later requestData calls.
     */
    @Override
    public void onResponse(AssessmentModel data) {
        if (data.data != null && data.data.vipUserEvaluation != null) {
            initData(data.data);
            mpApplication.setAssessment(data.data);
        } else {
            removeAllViews();
            getDefaultLayout();
        }
    }

    /**
     * A null assessment, or one without an evaluation, leaves the current layout unchanged.
     */
    private void initData(AssessmentModel.Assessment assessment) {
        if (assessment != null && assessment.vipUserEvaluation != null) {
            //如果有数据删除之前的布局 为了刷新数据
            removeAllViews();
            getLayout(assessment);
        }
    }

    public class TagAdapter extends BaseAdapter {
        List<String> tags;

        public TagAdapter(List<String> tags) {
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Object getItem(int i) {
            return tags.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reuses convertView and its tagged holder when one is given, so findViewById runs only
         * when a row is first inflated.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolderItem holder;
            if (convertView != null) {
                holder = (ViewHolderItem) convertView.getTag();
            } else {
                holder = new ViewHolderItem();
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_asserssment_tag_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            }

            holder.textView.setText(tags.get(i));

            return convertView;
        }

        class ViewHolderItem {
            TextView textView;
        }
    }
}
