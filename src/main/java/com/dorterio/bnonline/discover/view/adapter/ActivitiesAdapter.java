/*
 * Binds discover activities to a RecyclerView as picture-only rows and reports taps to an optional
 * listener by adapter position. Pictures load from the network through Picasso with a
 * rounded-corner transformation, except for one reserved value that selects a bundled sign-in
 * icon. The listener is read when a tap happens, so setOnItemClickListener may be called before or
 * after rows are bound.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ActivitiesAdapter extends RecyclerView.Adapter<ActivitiesAdapter.ActivitiesViewHolder> {
    private Context mContext;
    private List<DiscoverActivityModel.DataBean> mList;

    /**
     * Built once in the constructor and shared by every row's Picasso request, so all pictures get
     * the same corner radius of 20.
     */
    private Transformation mTransformation;

    public ActivitiesAdapter(Context context, List<DiscoverActivityModel.DataBean> list) {
        mContext = context;
        mList = list;

        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(20)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();
    }

    @NonNull
    @Override
    public ActivitiesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_activity, parent, false);
        return new ActivitiesViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ActivitiesViewHolder holder, int position) {
        String discoverPicture = mList.get(position).getDiscoverPicture();
        // The reserved value "sys_sign" marks the sign-in entry; TextUtils.equals also accepts a
        // null picture, which goes to the network branch.
        if(TextUtils.equals("sys_sign",discoverPicture)) {
            holder.mIv_activity_pic.setImageResource(R.mipmap.ic_sign_in);
        }else {
            // fit() scales the image to the ImageView's measured size, and the same error drawable
            // serves as the placeholder while loading.
            Picasso.with(mContext).load(discoverPicture).fit().transform(mTransformation).placeholder(R.drawable.shape_load_error).error(R.drawable.shape_load_error).into(holder.mIv_activity_pic);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Without a listener, a tap still records the analytics click below.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    class ActivitiesViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_activity_pic;

        ActivitiesViewHolder(View itemView) {
            super(itemView);
            mIv_activity_pic = itemView.findViewById(R.id.iv_activity_pic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
