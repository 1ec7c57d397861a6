/*
 * Renders a list of floor groups, each row a title plus a nested three-column grid of that group's
 * services driven by MembersEnjoyServiceAdapter. Taps inside a nested grid reach the listener
 * passed to this adapter's constructor as the tapped service object. The outer rows themselves
 * register no click handler.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.ServiceInfo;

import java.util.List;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {
    private Context mContext;
    private List<ServiceInfo.DataBean.ShopFloorVOListBean> list;

    public ServiceAdapter(Context context, List<ServiceInfo.DataBean.ShopFloorVOListBean> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ServiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sevice_type1, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServiceViewHolder holder, int position) {
        ServiceInfo.DataBean.ShopFloorVOListBean shopFloorVOListBean = list.get(position);

        holder.titleTV.setText(shopFloorVOListBean.getLabel());

        // A null service list is allowed here, since the nested adapter counts it as zero cells.
        List<ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean> shopFloorOutVOS = shopFloorVOListBean.getShopFloorOutVO();
        // A fresh layout manager and nested adapter are made on every bind, so a recycled row
        // drops the previous group's services instead of showing them.
        GridLayoutManager manager = new GridLayoutManager(mContext, 3);
        holder.rvMembersEnjoyService.setLayoutManager(manager);
        MembersEnjoyServiceAdapter adapter = new MembersEnjoyServiceAdapter(mContext, shopFloorOutVOS);
        holder.rvMembersEnjoyService.setAdapter(adapter);
        adapter.setOnItemClickListener(new MembersEnjoyServiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean shopFloorOutVOBean) {
                // Checked at tap time, so a null constructor argument means nested taps do nothing
                // here beyond the nested analytics call.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener(shopFloorOutVOBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null group list counts as empty.
        return list != null ? list.size() : 0;
    }

    class ServiceViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView titleTV;
        private RecyclerView rvMembersEnjoyService;

        /**
         * Both ids must exist in sevice_type1, the only layout this adapter inflates.
         */
        ServiceViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            titleTV = itemView.findViewById(R.id.service_title_tv);
            rvMembersEnjoyService = itemView.findViewById(R.id.rv_members_enjoy_service);
        }

    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(ServiceInfo.DataBean.ShopFloorVOListBean.ShopFloorOutVOBean info);
    }

}
