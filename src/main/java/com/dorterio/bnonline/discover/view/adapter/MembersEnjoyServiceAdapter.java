/*
 * Binds the services of one floor group to cells showing an icon, a name, a description and a
 * membership-grade corner mark. The layout manager comes from the caller; ServiceAdapter uses
 * three columns. Taps hand the whole service object, not a position, to an optional listener,
 * which ServiceAdapter registers to pass taps on to its own listener.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.ServiceInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MembersEnjoyServiceAdapter extends RecyclerView.Adapter<MembersEnjoyServiceAdapter.MembersEnjoyServiceViewHolder> {
    private Context mContext;
    /**
     * Held by reference as passed in; this class only reads it through get and size.
     */
    private List<ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean> mList;

    public MembersEnjoyServiceAdapter(Context context, List<ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public MembersEnjoyServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_members_enjoy, parent, false);
        return new MembersEnjoyServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MembersEnjoyServiceViewHolder holder, int position) {
        ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean shopFloorOutVOBean = mList.get(position);
        // The placeholder and the failure image are both the circular load-error shape, so the
        // icon slot shows that shape while loading and if loading fails.
        Picasso.with(mContext).load(shopFloorOutVOBean.getImageUrl()).placeholder(R.drawable.shape_load_error_circle).error(R.drawable.shape_load_error_circle).into(holder.mIv_service_type);
        holder.mTv_service_type.setText(shopFloorOutVOBean.getModuleName());
        holder.mTv_service_explain.setText(shopFloorOutVOBean.getDescription());

        // Grades "1" to "5" show the matching vip string. "0" and any other grade, including
        // null, hide the corner mark.
        if (TextUtils.equals("0", shopFloorOutVOBean.getGrade())) {
            holder.mTv_corner_mark.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", shopFloorOutVOBean.getGrade())) {
            // Every branch sets visibility, not just text, because holders are recycled: a cell
            // hidden for grade "0" must be made visible again when it is rebound to a graded
            // service.
            holder.mTv_corner_mark.setVisibility(View.VISIBLE);
            holder.mTv_corner_mark.setText(R.string.vip_1);
        } else if (TextUtils.equals("2", shopFloorOutVOBean.getGrade())) {
            holder.mTv_corner_mark.setVisibility(View.VISIBLE);
            holder.mTv_corner_mark.setText(R.string.vip_2);
        } else if (TextUtils.equals("3", shopFloorOutVOBean.getGrade())) {
            holder.mTv_corner_mark.setVisibility(View.VISIBLE);
            holder.mTv_corner_mark.setText(R.string.vip_3);
        } else if (TextUtils.equals("4", shopFloorOutVOBean.getGrade())) {
            holder.mTv_corner_mark.setVisibility(View.VISIBLE);
            holder.mTv_corner_mark.setText(R.string.vip_4);
        } else if (TextUtils.equals("5", shopFloorOutVOBean.getGrade())) {
            holder.mTv_corner_mark.setVisibility(View.VISIBLE);
            holder.mTv_corner_mark.setText(R.string.vip_5);
        } else {
            holder.mTv_corner_mark.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    // The bean captured at bind time is passed directly, so the listener needs no
                    // access to the list.
                    mOnItemClickListener.onItemClickListener(shopFloorOutVOBean);
                }
                // The analytics click is recorded whether or not a listener is set.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero cells, so onBindViewHolder is never called against it.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Looks up the four views once per inflated cell, so each bind only sets their content.
     */
    class MembersEnjoyServiceViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_service_type;
        private TextView mTv_service_type;
        private TextView mTv_corner_mark;
        private TextView mTv_service_explain;

        MembersEnjoyServiceViewHolder(View itemView) {
            super(itemView);
            mIv_service_type = itemView.findViewById(R.id.iv_service_type);
            mTv_corner_mark = itemView.findViewById(R.id.tv_corner_mark);
            mTv_service_type = itemView.findViewById(R.id.tv_service_type);
            mTv_service_explain = itemView.findViewById(R.id.tv_service_explain);
        }
    }

    public interface OnItemClickListener{
        void onItemClickListener(ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean shopFloorOutVOBean);
    }

    /**
     * Read at tap time, so a listener set after binding still receives taps.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
