/*
 * Feeds a RecyclerView from a list of ItemBean whose type field picks one of three row kinds: a
 * section title, a large hot-style product image, or a handpicked product with name, description,
 * amount and image. getItemViewType returns that type, onCreateViewHolder inflates the matching
 * layout, the ViewHolder looks up only that layout's views, and onBindViewHolder fills them. An
 * item's type must therefore stay one of the three constants. Product rows load images through
 * Picasso with one shared rounded-corner transformation and open WebViewActivity on click after an
 * analytics call. The list methods change the backing list in place and redraw every row.
 */
package com.dorterio.bnonline.product.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorterio.bnonline.product.model.ItemBean;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class ProductRecyclerViewAdapter extends RecyclerView.Adapter<ProductRecyclerViewAdapter.ViewHolder> {


    /**
     * The list passed to the constructor is stored as is, not copied, so the caller and the add
     * and clear methods below all work on the same list object.
     */
    public List<ItemBean> itemBeanList;
    private Context mContext;
    Transformation mTransformation;
    /**
     * These values serve both as ItemBean.type and as RecyclerView view types, which lets
     * getItemViewType return the field directly.
     */
    public static final int PRODUCT_HOT_STYLE = 1;
    public static final int PRODUCT_LIST_HANDPICK = 2;
    public static final int PRODUCT_LIST_TITLE = 0;

    public ProductRecyclerViewAdapter(Context context, List<ItemBean> itemBeanList) {
        mContext = context;
        this.itemBeanList = itemBeanList;
        // Built once and reused for every image load, giving each loaded image rounded corners of
        // radius 30 and a zero-width border.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30f)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == PRODUCT_LIST_TITLE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_fragmet_product_item_title, parent, false);
        } else if (viewType == PRODUCT_HOT_STYLE) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_fragmet_product_item_first, parent, false);
        } else if (viewType == PRODUCT_LIST_HANDPICK) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_fragmet_product_item, parent, false);
        }
        return new ProductRecyclerViewAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final ItemBean itemBean = itemBeanList.get(position);
        // Branching on the item's type matches the view type the holder was built for, so only the
        // fields that holder looked up are touched.
        if (itemBean.type == PRODUCT_LIST_TITLE) {
            holder.titleTv.setText(itemBean.title);
        } else if (itemBean.type == PRODUCT_HOT_STYLE) {
            // With no large image URL the error shape is set directly; otherwise Picasso shows it
            // while loading and again if loading fails. Either way, any image left from a recycled
            // row is replaced.
            if (TextUtils.isEmpty(itemBean.maxImage)) {
                holder.proIv.setImageResource(R.drawable.shape_load_error);
            } else {
                Picasso.with(mContext)
                        .load(itemBean.maxImage)
                        .transform(mTransformation)
                        .placeholder(R.drawable.shape_load_error)
                        .error(R.drawable.shape_load_error)
                        .into(holder.proIv);
            }
            // A new listener is set on each bind, replacing the one from whatever item this
            // recycled holder showed before; it captures this position's itemBean.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("args", itemBean.linkUrl);
                    intent.putExtra("title", itemBean.title);
                    SensorsAnalyticsUtil.clickProduct(intent, mContext.getString(R.string.sensors_product));
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else if (itemBean.type == PRODUCT_LIST_HANDPICK) {
            holder.proTitileTv.setText(itemBean.name);
            holder.proDescTv.setText(itemBean.description);
            // android.icu's DecimalFormat exists only from API 24 (N), so older devices use
            // java.text.DecimalFormat. The pattern "#" keeps no fraction digits, so a money value
            // of 1999.6 shows as "2000".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.amountTv.setText("" + new DecimalFormat("#").format(itemBean.money));
            } else {
                holder.amountTv.setText("" + new java.text.DecimalFormat("#").format(itemBean.money));
            }
            if (TextUtils.isEmpty(itemBean.midImage)) {
                holder.proIv.setImageResource(R.drawable.shape_load_error);
            } else {
                Picasso.with(mContext)
                        .load(itemBean.midImage)
                        .transform(mTransformation)
                        .placeholder(R.drawable.shape_load_error)
                        .error(R.drawable.shape_load_error)
                        .into(holder.proIv);
            }
            // Unlike hot-style rows, this target URL is built from the item's id rather than taken
            // from linkUrl.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    String url = "https://shop.example/product/Detail.html?product_id=" + itemBean.id;
                    intent.putExtra("args", url);
                    intent.putExtra("title", itemBean.title);
                    SensorsAnalyticsUtil.clickProduct(intent, mContext.getString(R.string.sensors_product));
                    mContext.startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return itemBeanList.get(position).type;
    }

    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }

    public void removeAll() {
        // Clears the shared list itself; notifyDataSetChanged is needed so the RecyclerView drops
        // rows whose positions no longer exist.
        itemBeanList.clear();
        notifyDataSetChanged();
    }
    public void addHeadItemBeanList(List<ItemBean> ads) {
        // Ads go in front of the current items first, then the title goes in front of the ads.
        // With items [a, b] and ads [x, y] the list becomes [x, y, a, b], then [T, x, y, a, b].
        // Each call inserts one more title row.
        itemBeanList.addAll(0, ads);
        //添加标题
        itemBeanList.add(0, new ItemBean(PRODUCT_LIST_TITLE,mContext.getString( R.string.product_baokuantuijian) , "", "", "", 1000d, PRODUCT_LIST_TITLE));
        notifyDataSetChanged();
    }

    public void addItemBeanList(List<ItemBean> ads) {
        itemBeanList.addAll(ads);
        notifyDataSetChanged();
    }

    /**
     * Holds the row root plus the child views its type uses; fields for the other types stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public ImageView proIv;
        public TextView proTitileTv;
        public TextView proDescTv;
        public TextView amountTv;
        public TextView titleTv;
        public ViewHolder(final View view, int viewType) {
            super(view);
            mView = view;
            if (viewType == PRODUCT_LIST_TITLE) {
                // The title and handpicked layouts both use the item_product_name id, but for
                // different fields.
                titleTv = (TextView) view.findViewById(R.id.item_product_name);
            } else if (viewType == PRODUCT_HOT_STYLE) {
                proIv = (ImageView) view.findViewById(R.id.item_product_iv_pic);
            } else if (viewType == PRODUCT_LIST_HANDPICK) {
                proTitileTv = (TextView) view.findViewById(R.id.item_product_name);
                proDescTv = (TextView) view.findViewById(R.id.item_product_desc);
                amountTv = (TextView) view.findViewById(R.id.item_product_amount);
                proIv = (ImageView) view.findViewById(R.id.item_product_iv_pic);
            }
        }
    }
}
