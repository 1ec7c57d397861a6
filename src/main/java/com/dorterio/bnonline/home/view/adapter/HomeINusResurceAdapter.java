/*
 * Lists insurance resource entries in a RecyclerView where the first entry is a large card and the
 * rest are smaller rows. The constructor tags the first model with type 1; getItemViewType reads
 * that tag, onCreateViewHolder picks the matching layout and stores the type in the holder, and
 * onBindViewHolder loads the large or small picture by position. Clicks hand the entry and the
 * holder's type to a listener set through setOnItemClickListener, then report the click to Sensors
 * analytics.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.HomeResourceModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class HomeINusResurceAdapter extends RecyclerView.Adapter<HomeINusResurceAdapter.ViewHolder> {
    private List<HomeResourceModel.ResouceInsuranceModelData> list;
    private Context context;
    /**
     * One rounded-corner transformation shared by every row, built once in the constructor.
     */
    Transformation mTransformation;
    private static final int SERVET_TYPE1 = 1;
    private static final int SERVET_TYPE2 = 2;

    public HomeINusResurceAdapter(Context context, List<HomeResourceModel.ResouceInsuranceModelData> list) {
        this.context = context;
        this.list = list;
        // Marks the first entry so getItemViewType gives it the large-card layout; this writes
        // into the caller's model object, an empty list is left untouched, and the list itself
        // must not be null.
        if (!list.isEmpty()) {
            list.get(0).type = SERVET_TYPE1;
        }
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30)
                .borderColor(R.color.transparent) //边缘线的颜色
                .borderWidthDp(0) //边缘线的宽度
                .build();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        View view;
        ImageView iv_icon;
        TextView name;
        TextView source;
        TextView sum; //阅读量
        int type;

        public ViewHolder(View view, int type) {
            super(view);
            this.view = view;
            this.iv_icon = view.findViewById(R.id.item_pro_iv_icon);
            name = view.findViewById(R.id.item_app_name);
            source = view.findViewById(R.id.item_pro_tv_source);
            sum = view.findViewById(R.id.item_pro_tv_sum);
            this.type = type;
        }
    }

    @NonNull
    @Override
    public HomeINusResurceAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than 1 falls back to type 2 and the smaller row layout.
        int type = SERVET_TYPE2;
        View view;
        if (viewType == SERVET_TYPE1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_resurce_item_frist, parent, false);
            type = SERVET_TYPE1;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_product_item2, parent, false);
        }
        return new HomeINusResurceAdapter.ViewHolder(view, type);
    }

    @Override
    public int getItemViewType(int position) {
        // Only entries whose type field equals 1 get the large layout; every other value maps to
        // 2.
        if (list.get(position).type == SERVET_TYPE1) {
            return SERVET_TYPE1;
        }
        return SERVET_TYPE2;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeINusResurceAdapter.ViewHolder holder, int position) {
        HomeResourceModel.ResouceInsuranceModelData bean = list.get(position);
        if (position == 0) {
            // The top image height is three sevenths of the screen width, multiplied before
            // dividing so integer division loses less; for a 1080-pixel wide screen, 1080 * 3 =
            // 3240 and 3240 / 7 gives 462.
            int top_height = (context.getResources().getDisplayMetrics().widthPixels * 3) / 7;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    top_height); //这里的width和height即为拉伸宽度或高度

            holder.iv_icon.setLayoutParams(params);
            // Without a large picture URL the error drawable is set directly instead of starting a
            // request.
            if (TextUtils.isEmpty(bean.maxPicture)) {
                holder.iv_icon.setImageResource(R.drawable.shape_load_error);
            } else {
                Picasso.with(context)
                        .load(bean.maxPicture)
                        .transform(mTransformation)
                        .placeholder(R.drawable.shape_load_error)
                        .error(R.drawable.shape_load_error)
                        .into(holder.iv_icon);
            }

        } else {
            if (TextUtils.isEmpty(bean.minPicture)) {
                holder.iv_icon.setImageResource(R.drawable.shape_load_error);
            } else {
                // fit() resizes the decoded image to the view's measured size, so the small row's
                // load waits until the view has been laid out.
                Picasso.with(context)
                        .load(bean.minPicture)
                        .fit()
                        .transform(mTransformation)
                        .placeholder(R.drawable.shape_load_error)
                        .error(R.drawable.shape_load_error)
                        .into(holder.iv_icon);
            }
        }

        holder.name.setText(bean.getTitle());
        // An empty author clears the source text, so a recycled row shows none.
        if (!TextUtils.isEmpty(bean.getAuther())) {
            holder.source.setText(bean.getAuther());
        } else {
            holder.source.setText("");
        }
        // The read count is followed directly by its label with no space between them.
        String sumStr = bean.getReadFalseNum() + "阅读量";
        holder.sum.setText(sumStr);

        // The holder's type is copied to a final local so the click listener can pass it on; each
        // bind replaces the previous listener on the row view.
        final int type = holder.type;
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, bean, type);
                }
                // The analytics click is reported after the app callback, whether or not a
                // listener is set.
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
        void onItemClick(View view, HomeResourceModel.ResouceInsuranceModelData bean, int type);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
