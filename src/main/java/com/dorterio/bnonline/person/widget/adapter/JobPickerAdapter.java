/*
 * This RecyclerView adapter lists job labels in a picker. An item whose isOption() is true gets
 * the red text color and a visible indicator view, and any other item gets dark text and no
 * indicator. The tv_next view is hidden only on the last item. Both states are set on every bind,
 * so recycled holders never carry the look of an earlier item.
 */
package com.dorterio.bnonline.person.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.model.JobPickerModel;

import java.util.List;

public class JobPickerAdapter extends RecyclerView.Adapter<JobPickerAdapter.JobPickerViewHolder> {

    private Context mContext;
    private List<JobPickerModel> mList;

    public JobPickerAdapter(Context context, List<JobPickerModel> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public JobPickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_job, parent, false);
        return new JobPickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull JobPickerViewHolder holder, int position) {
        // The model is read by position on every bind, so a change to an item's option flag shows
        // once the adapter is notified.
        JobPickerModel model = mList.get(position);
        if (model.isOption()) {
            holder.mTv_job.setTextColor(ContextCompat.getColor(mContext, R.color.app_E10312));
            holder.mView.setVisibility(View.VISIBLE);
        } else {
            holder.mTv_job.setTextColor(ContextCompat.getColor(mContext, R.color.black_title_text_333));
            holder.mView.setVisibility(View.GONE);
        }

        // tv_next is hidden only on the last position. With three items, position 2 hides it,
        // while positions 0 and 1 show it.
        if (mList.size() - 1 == position) {
            holder.mTv_next.setVisibility(View.GONE);
        } else {
            holder.mTv_next.setVisibility(View.VISIBLE);
        }
        holder.mTv_job.setText(model.getLabel());
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so onBindViewHolder never reads it.
        return mList == null ? 0 : mList.size();
    }

    class JobPickerViewHolder extends RecyclerView.ViewHolder {

        private TextView mTv_job, mTv_next;
        private View mView;

        /**
         * The three child views are found once per holder and reused on every bind.
         */
        JobPickerViewHolder(@NonNull View itemView) {
            super(itemView);
            mTv_job = itemView.findViewById(R.id.tv_job);
            mTv_next = itemView.findViewById(R.id.tv_next);
            mView = itemView.findViewById(R.id.view);
        }
    }

}
