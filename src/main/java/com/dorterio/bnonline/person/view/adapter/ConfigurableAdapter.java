/*
 * Feeds a RecyclerView whose first two rows are fixed tiles for identity verification and bank
 * card status, followed by one row per banner from the supplied list. getItemViewType picks the
 * layout by position, onCreateViewHolder inflates it, and the holder looks up only that layout's
 * views, so onBindViewHolder must branch on the same positions. The two public flags decide
 * whether each fixed tile shows its warning label. Every row click is passed to the registered
 * listener with its adapter position.
 */
package com.dorterio.bnonline.person.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.BannerModel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @desc : Banner适配器、两个固定的HolderView（实名认证\银行卡认证）
 */
public class ConfigurableAdapter extends RecyclerView.Adapter<ConfigurableAdapter.ConfigurableViewHolder> {
    /**
     * Only compared with each other, so any two distinct values work: 12 marks the fixed tiles and
     * 11 the banner rows.
     */
    private static final int ITEM_FIXATION = 12;
    private static final int ITEM_CONFIGURATION = 11;

    /**
     * Read only at bind time, so after changing either flag the fixed rows must be rebound (for
     * example with notifyItemChanged) before the label updates.
     */
    public boolean isBound;
    public boolean isVerified;

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Held by reference, not copied; a null list leaves just the two fixed rows.
     */
    private List<BannerModel.BannerData> mList;

    public ConfigurableAdapter(Context context, List<BannerModel.BannerData> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public ConfigurableAdapter.ConfigurableViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view;
        if (viewType == ITEM_FIXATION) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_configuration_fixation, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_configuration, parent, false);
        }
        return new ConfigurableViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ConfigurableViewHolder holder, int position) {
        // Positions 0 and 1 are the fixed tiles; their holders were built with ITEM_FIXATION, so
        // only mIv_label and mTv_icon_title are set on them.
        if (position == 0) {
            // 设置上方图和文字
            Drawable user = ContextCompat.getDrawable(mContext, R.mipmap.ic_identify_label);
            if (user != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without them the icon would not appear.
                user.setBounds(0, 0, user.getMinimumWidth(), user.getMinimumHeight());
            }

            holder.mTv_icon_title.setCompoundDrawables(null, user, null, null);
            holder.mTv_icon_title.setText(R.string.person_shimirezhen);

            if (isVerified) {
                holder.mIv_label.setVisibility(View.GONE);
            } else {
                holder.mIv_label.setVisibility(View.VISIBLE);
                holder.mIv_label.setImageResource(R.mipmap.ic_unverified);
            }
        } else if (position == 1) {
            Drawable user = ContextCompat.getDrawable(mContext, R.mipmap.ic_bank_card);
            if (user != null) {
                user.setBounds(0, 0, user.getMinimumWidth(), user.getMinimumHeight());
            }

            holder.mTv_icon_title.setCompoundDrawables(null, user, null, null);
            holder.mTv_icon_title.setText(R.string.person_bank_info);
            if (isBound) {
                holder.mIv_label.setVisibility(View.GONE);
            } else {
                holder.mIv_label.setVisibility(View.VISIBLE);
                holder.mIv_label.setImageResource(R.mipmap.ic_not_bound);
            }
        } else {
            // Banner rows start after the two fixed tiles, so position 4 reads mList.get(2).
            BannerModel.BannerData banner = this.mList.get(position - 2);
            // With no image URL the error shape is shown directly and no Picasso load is started.
            if (TextUtils.isEmpty(banner.imageUrl)) {
                holder.mIv_icon.setImageResource(R.drawable.shape_load_error_no_corners);
            } else {
                Picasso.with(mContext)
                        .load(banner.imageUrl)
                        .placeholder(R.drawable.shape_load_error_no_corners)
                        .error(R.drawable.shape_load_error_no_corners)
                        .into(holder.mIv_icon);
            }
            holder.mTv_title.setText(banner.title);
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows plus one per banner: a list of 3 gives 5 items.
        return this.mList != null ? 2 + this.mList.size() : 2;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < 2) {
            return ITEM_FIXATION;
        } else {
            return ITEM_CONFIGURATION;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    class ConfigurableViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIv_icon;
        private TextView mTv_title;

        private ImageView mIv_label;
        private TextView mTv_icon_title;

        public ConfigurableViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);

            // Only the views of the inflated layout are looked up and the other pair stays null,
            // so binding code must not touch them for this view type.
            if (viewType == ITEM_FIXATION) {
                this.mIv_label = itemView.findViewById(R.id.iv_label);
                this.mTv_icon_title = itemView.findViewById(R.id.tv_icon_title);
            } else {
                this.mIv_icon = itemView.findViewById(R.id.iv_icon);
                this.mTv_title = itemView.findViewById(R.id.tv_title);
            }

            itemView.setOnClickListener(v -> {
                if (ConfigurableAdapter.this.mOnItemClickListener != null) {
                    // getLayoutPosition counts the two fixed tiles, so a banner's list index is
                    // this position minus 2.
                    ConfigurableAdapter.this.mOnItemClickListener.onItemClick(v, getLayoutPosition());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }
}
