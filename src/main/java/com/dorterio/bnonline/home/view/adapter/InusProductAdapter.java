/*
 * Shows insurance product entries in a RecyclerView where position 0 uses a distinct first-item
 * layout and picture. getItemViewType maps position 0 to FIRST_ITEM_TYPE and the rest to
 * ITEM_TYPE, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills picture,
 * title, description and price, loading images through Picasso with one of two rounded-corner
 * transformations. The click listener is supplied to the constructor and receives the view, the
 * current adapter position and the entry, after which the click is reported to Sensors analytics.
 */
package com.dorterio.bnonline.home.view.adapter;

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
import com.dorterio.bnonline.home.model.BannerModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class InusProductAdapter extends RecyclerView.Adapter<InusProductAdapter.ViewHolder> {
    private LayoutInflater inflater;
    private List<BannerModel.BannerData> list;
    private Context context;
    /**
     * Used only for the first item: rounds corners 0 and 1 with an 8 dp radius.
     */
    private Transformation mTransformation1;
    /**
     * Used for every other item: rounds corners 0 and 3 with a 6 dp radius.
     */
    private Transformation mTransformation;
    /**
     * These view-type codes only need to differ from each other; getItemViewType returns them and
     * onCreateViewHolder compares against them.
     */
    public static final int FIRST_ITEM_TYPE = 123;
    public static final int ITEM_TYPE = 321;

    public InusProductAdapter(Context context, List<BannerModel.BannerData> list,
                              OnItemClickListener mOnItemClickListener) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        this.mOnItemClickListener = mOnItemClickListener;
        mTransformation1 = new RoundedTransformationBuilder()
                .cornerRadiusDp(0, 8)
                .cornerRadiusDp(1, 8)
                .borderColor(R.color.transparent) //边缘线的颜色
                .borderWidthDp(0) //边缘线的宽度
                .build();
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(0, 6)
                .cornerRadiusDp(3, 6)
                .borderColor(R.color.transparent) //边缘线的颜色
                .borderWidthDp(0) //边缘线的宽度
                .build();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView iv_icon; //图标 图片
        private TextView tv_product_name; //名称
        private TextView tv_product_explain;
        private TextView tv_asking_price;

        public ViewHolder(View view, int itemType) {
            super(view);
            this.view = view;
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_product_name = view.findViewById(R.id.tv_product_name);
            tv_product_explain = view.findViewById(R.id.tv_product_explain);
            tv_asking_price = view.findViewById(R.id.tv_asking_price);

        }
    }

    @NonNull
    @Override
    public InusProductAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == FIRST_ITEM_TYPE) {
            view = inflater.inflate(R.layout.item_home_product_first, parent, false);
        } else {
            view = inflater.inflate(R.layout.item_home_product, parent, false);
        }
        return new InusProductAdapter.ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull final InusProductAdapter.ViewHolder holder, int position) {
        final BannerModel.BannerData bean = list.get(position);
        // The first item loads imageUrl while the others load the mid picture; in both branches an
        // empty URL sets the home1 error drawable directly without a request.
        if (position == 0) {
            if (TextUtils.isEmpty(bean.imageUrl)) {
                holder.iv_icon.setImageResource(R.drawable.shape_load_error_home1);
            } else {
                Picasso.with(context)
                        .load(bean.imageUrl)
                        .transform(mTransformation1)
                        .error(R.drawable.shape_load_error_home1)
                        .into(holder.iv_icon);
            }

        } else {
            if (TextUtils.isEmpty(bean.getMidPicture())) {
                holder.iv_icon.setImageResource(R.drawable.shape_load_error_home1);
            } else {
                // A failed load in later items shows the home error drawable, which differs from
                // the home1 drawable used for an empty URL.
                Picasso.with(context)
                        .load(bean.getMidPicture())
                        .transform(mTransformation)
                        .error(R.drawable.shape_load_error_home)
                        .into(holder.iv_icon);
            }
        }
        holder.tv_product_name.setText(bean.title);
        holder.tv_product_explain.setText(bean.description);
        // intValue drops any fractional part of the minimum price, so a price such as 99.5 is
        // shown as 99.
        int price = bean.minPrice.intValue();
        holder.tv_asking_price.setText(String.valueOf(price));
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time rather than captured at bind, so it
                    // follows later inserts or removals, while bean is still the entry bound here.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition(), bean);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * 创建一个回调接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, BannerModel.BannerData bean);
    }

    /**
     * Set only through the constructor; a null listener just skips the callback.
     */
    private OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the first item, regardless of the entry's data; this has to agree
        // with the position check in onBindViewHolder.
        if (position == 0) {
            return FIRST_ITEM_TYPE;
        }
        return ITEM_TYPE;
    }

}
