/*
 * Draws a search result list holding four kinds of rows: section titles, products, articles and
 * functions. Each ItemBeanVo carries its kind in type, and getItemViewType hands that value to the
 * RecyclerView. onCreateViewHolder inflates the matching layout, ViewHolder looks up only the
 * views that layout has, and onBindViewHolder fills them for the same kind. Non-title rows forward
 * taps to the single OnItemClickListener. The list is supplied by the caller and swapped whole by
 * addItemDataBean.
 */
package com.dorterio.bnonline.search.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.icu.text.DecimalFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.search.vo.ItemBeanVo;
import com.dorterio.bnonline.util.DateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.ViewHolder> {
    /**
     * These values serve as both the item type and the RecyclerView view type, so every item must
     * carry one of them. With any other value, onCreateViewHolder has no layout to inflate.
     */
    public static final int SEARCHERCYCLERVIEWADAPTER_TITLE = 0;
    public static final int SEARCHERCYCLERVIEWADAPTER_HEIMAGE = 1;
    public static final int SEARCHERCYCLERVIEWADAPTER_IMAGE = 2;
    public static final int SEARCHERCYCLERVIEWADAPTER_FUNCTION = 3;

    /**
     * Context handed to Picasso for every image load.
     */
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * One rounded-corner transformation, built once here and shared by all image loads.
     */
    private Transformation mTransformation;
    private List<ItemBeanVo> itemBeanList;

    /**
     * The list is kept as given, not copied, until addItemDataBean replaces it.
     */
    public SearchRecyclerViewAdapter(Context context,List<ItemBeanVo> itemBeanList) {
        this.mContext = context;
        this.itemBeanList = itemBeanList;
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = null;
        if (viewType == SEARCHERCYCLERVIEWADAPTER_TITLE) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_data_item_title, viewGroup, false);
        } else if(viewType == SEARCHERCYCLERVIEWADAPTER_HEIMAGE){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_product_item, viewGroup, false);
        }else if(viewType == SEARCHERCYCLERVIEWADAPTER_IMAGE){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_artice_item, viewGroup, false);
        }else if(viewType == SEARCHERCYCLERVIEWADAPTER_FUNCTION){
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_search_function_item, viewGroup, false);
        }
        // viewType is passed on so the holder looks up only the views of this layout.
        return new ViewHolder(itemView,viewType);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // viewType and the item type come from the same field, so the holder here always has the
        // views this branch uses.
        final ItemBeanVo itemBean=itemBeanList.get(i);
        if(itemBean.type==SEARCHERCYCLERVIEWADAPTER_TITLE){
            viewHolder.titleTv.setText(itemBean.title);
        }else if(itemBean.type==SEARCHERCYCLERVIEWADAPTER_HEIMAGE){
            viewHolder.proTitileTv.setText(itemBean.searchRecords.title);
            viewHolder.proDescTv.setText(itemBean.searchRecords.content);
            // The amount is parsed as a float and printed with the "#" pattern, which keeps no
            // decimals: "128.0" shows as "128". A non-numeric string throws NumberFormatException,
            // and an empty one leaves the amount text untouched.
            if (!TextUtils.isEmpty(itemBean.searchRecords.money)) {
                float moneyF = Float.valueOf(itemBean.searchRecords.money);
                // android.icu.text.DecimalFormat exists only from API 24 (N), so older devices
                // fall back to java.text.DecimalFormat with the same pattern.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String amount = new DecimalFormat("#").format(moneyF);
                    viewHolder.amountTv.setText("" + amount);
                } else {
                    String amount = new java.text.DecimalFormat("#").format(moneyF);
                    viewHolder.amountTv.setText("" + amount);
                }
            }
            // With no image link, the loading picture itself is drawn. Otherwise the remote image
            // is scaled to fill the view and cropped to its centre before rounding.
            if (TextUtils.isEmpty(itemBean.searchRecords.maxImage)) {
                Picasso.with(mContext)
                        .load(R.drawable.loading)
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            } else {
                Picasso.with(mContext)
                        .load(itemBean.searchRecords.maxImage)
                        .fit()
                        .centerCrop()
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            }
            itemClick(viewHolder, itemBean);
        }else if(itemBean.type==SEARCHERCYCLERVIEWADAPTER_IMAGE){
            viewHolder.proTitileTv.setText(itemBean.searchRecords.title);
            // Article rows show the post time turned into a date in place of a description.
            viewHolder.proDescTv.setText(DateUtils.timeStamp2Date(itemBean.searchRecords.postTime));
            if (TextUtils.isEmpty(itemBean.searchRecords.maxImage)) {
                Picasso.with(mContext)
                        .load(R.drawable.loading)
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            } else {
                // Unlike product rows, article images are loaded without fit or centerCrop, so
                // they keep their own size.
                Picasso.with(mContext)
                        .load(itemBean.searchRecords.maxImage)
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            }
            itemClick(viewHolder, itemBean);
        }else if(itemBean.type==SEARCHERCYCLERVIEWADAPTER_FUNCTION){
            viewHolder.proTitileTv.setText(itemBean.searchRecords.title);
            // Function rows use the small image field, minImage, and have no description or
            // amount.
            if(TextUtils.isEmpty(itemBean.searchRecords.minImage)){
                Picasso.with(mContext)
                        .load(R.drawable.loading)
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            }else{
                Picasso.with(mContext)
                        .load(itemBean.searchRecords.minImage)
                        .transform(mTransformation)
                        .placeholder(R.drawable.loading) // 可选
                        .error(R.drawable.loading) // 可选
                        .into(viewHolder.proIv);
            }
            itemClick(viewHolder, itemBean);
        }
    }
    /**
     * A new listener is set on each bind and captures the item just bound, so a recycled row
     * reports its current item rather than an earlier one. Title rows never reach here and stay
     * unclickable.
     */
    private void itemClick(ViewHolder viewHolder,final ItemBeanVo itemBeanVo){
        viewHolder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // With no listener set, the tap is still recorded by the tracking helper.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,itemBeanVo);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type, the value onCreateViewHolder and ViewHolder branch on.
        return itemBeanList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }

    /**
     * item 数据绑定
     */
    public void addItemDataBean(List<ItemBeanVo> itemBeanList){
        // The new list replaces the old one rather than being appended, and notifyDataSetChanged
        // redraws every row.
        this.itemBeanList=itemBeanList;
        this.notifyDataSetChanged();
    }

    /**
     * 点击监听
     */
    public static interface OnItemClickListener{
        public void onItemClick(View view,ItemBeanVo itemBeanVo);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.mOnItemClickListener=onItemClickListener;
    }

    /**
     * Only the views of the layout for viewType are looked up; the rest stay null. A holder must
     * therefore be bound only to items of the type it was created for. The title layout and the
     * other layouts share the item_search_name id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public View mView;
        private TextView titleTv;
        private TextView proTitileTv;
        private TextView proDescTv;
        private TextView amountTv;
        private ImageView proIv;
        public ViewHolder(View view, int viewType) {
            super(view);
            mView=view;
            if (viewType == SEARCHERCYCLERVIEWADAPTER_TITLE) {
                titleTv = view.findViewById(R.id.item_search_name);
            } else if (viewType == SEARCHERCYCLERVIEWADAPTER_HEIMAGE) {
                proTitileTv = view.findViewById(R.id.item_search_name);
                proDescTv = view.findViewById(R.id.item_search_desc);
                amountTv = view.findViewById(R.id.item_search_amount);
                proIv = view.findViewById(R.id.item_search_iv_pic);
            }else if (viewType == SEARCHERCYCLERVIEWADAPTER_IMAGE){
                proTitileTv = view.findViewById(R.id.item_search_name);
                proDescTv=view.findViewById(R.id.item_search_date_tv);
                proIv = view.findViewById(R.id.item_search_iv_pic);
            }else if(viewType==SEARCHERCYCLERVIEWADAPTER_FUNCTION){
                proTitileTv=view.findViewById(R.id.item_search_name);
                proIv=view.findViewById(R.id.item_search_iv_pic);
            }
        }
    }
}
