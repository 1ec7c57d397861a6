/*
 * Bottom dialog for choosing an occupation through nested levels: a horizontal trail of level
 * labels sits above a list of the options at the current level. setData must run before the dialog
 * is first shown, because onCreate hands the lists it builds to the two adapters. Tapping an
 * option with no children reports it through the callback and closes the dialog. Tapping one with
 * children relabels the trail and swaps the list for the child options, editing the same lists the
 * adapters hold so notifyDataSetChanged shows the change.
 */
package com.dorterio.bnonline.person.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.model.JobModel;
import com.dorterio.bnonline.person.model.JobPickerModel;
import com.dorterio.bnonline.person.widget.adapter.JobPickerAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc : 职业类型选择
 */
public class JobPickerDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private RecyclerView mRv_option;
    private ListView mLv_job;

    private List<JobPickerModel> mJobPicker;
    /**
     * Options at the current level, kept in the same order as mJobData, so one list position
     * indexes both.
     */
    private List<JobModel.OptionsBean> mOptions;
    private ArrayList<String> mJobData;

    private JobPickerAdapter mJobPickerAdapter;
    private ArrayAdapter<String> mArrayAdapter;

    private OnResultCallBack mOnResultCallBack;
    /**
     * The last trail entry, the one marked as current.
     */
    private JobPickerModel mJobPickerModel;

    public JobPickerDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_job_picker);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        findViewById(R.id.tv_cancel).setOnClickListener(this);

        mRv_option = findViewById(R.id.rv_option);
        mLv_job = findViewById(R.id.lv_job);

        initListView();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRv_option.setLayoutManager(linearLayoutManager);
        mJobPickerAdapter = new JobPickerAdapter(mContext, mJobPicker);
        mRv_option.setAdapter(mJobPickerAdapter);
    }

    /**
     * A null model is ignored and the lists stay unset. Otherwise the list gets the top-level
     * labels, and the trail starts with one current entry labelled by the model.
     */
    public void setData(JobModel jobModel) {
        if (jobModel == null) {
            return;
        }
        this.mOptions = jobModel.getOptions();
        this.mJobData = new ArrayList<>();
        for (JobModel.OptionsBean optionsBean : mOptions) {
            mJobData.add(optionsBean.getLabel());
        }
        this.mJobPicker = new ArrayList<>();
        this.mJobPickerModel = new JobPickerModel();
        this.mJobPickerModel.setLabel(jobModel.getLabel());
        this.mJobPickerModel.setOption(true);
        this.mJobPicker.add(mJobPickerModel);
    }

    private void initListView() {
        mArrayAdapter = new ArrayAdapter<>(mContext,
                android.R.layout.simple_list_item_1, mJobData);
        mLv_job.setAdapter(mArrayAdapter);
        mLv_job.setOnItemClickListener((parent, view, position, id) -> {
            // Ignores a position past the end of the current options.
            if (mOptions.size() > position) {
                JobModel.OptionsBean optionsBeans = mOptions.get(position);
                JobModel.OptionsBean.ChildrenBean children = optionsBeans.getChildren();
                String label = optionsBeans.getLabel();
                if (children == null) {
                    if (mOnResultCallBack != null) {
                        mOnResultCallBack.onResult(optionsBeans);
                    }
                    // Dismisses even when no callback is set, in which case the choice is dropped.
                    dismiss();
                } else {
                    refreshData(label, children);
                }
            }
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        });
    }

    /**
     * With a non-empty child label, every trail entry is unmarked, the last one takes the tapped
     * label, and a new current entry with the child label is appended: trail [Jobs] after tapping
     * Office with child label Clerk becomes [Office, Clerk]. With an empty child label only the
     * last entry is relabelled and no level is added.
     */
    private void refreshData(String str, JobModel.OptionsBean.ChildrenBean childrenBean) {
        if (!TextUtils.isEmpty(childrenBean.getLabel())) {
            for (int i = 0; i < mJobPicker.size(); i++) {
                JobPickerModel jobPickerModel = mJobPicker.get(i);
                if (i == mJobPicker.size() - 1) {
                    jobPickerModel.setLabel(str);
                }
                jobPickerModel.setOption(false);
            }

            this.mJobPickerModel = new JobPickerModel();
            this.mJobPickerModel.setLabel(childrenBean.getLabel());
            this.mJobPickerModel.setOption(true);
            this.mJobPicker.add(mJobPickerModel);
        } else {
            JobPickerModel jobPickerModel = mJobPicker.get(mJobPicker.size() - 1);
            jobPickerModel.setLabel(str);
        }
        // The trail adapter was built on mJobPicker, so this redraw shows the edits above.
        mJobPickerAdapter.notifyDataSetChanged();

        // 设置Listview的数据，并刷新
        this.mOptions = childrenBean.getOptions();
        // mJobData is cleared and refilled rather than replaced, because the ArrayAdapter holds
        // this same list object.
        mJobData.clear();
        for (JobModel.OptionsBean optionsBeans : mOptions) {
            mJobData.add(optionsBeans.getLabel());
        }
        mArrayAdapter.notifyDataSetChanged();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            dismiss();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public interface OnResultCallBack {
        void onResult(JobModel.OptionsBean optionsBean);
    }

    public void setOnResultCallBack(OnResultCallBack mOnResultCallBack) {
        this.mOnResultCallBack = mOnResultCallBack;
    }
}
