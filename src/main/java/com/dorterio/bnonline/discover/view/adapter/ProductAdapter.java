/*
 * Binds goods to RecyclerView rows that show a picture, a name and a bean price. The first
 * position gets its own layout through getItemViewType and onCreateViewHolder, and every later
 * position shares a second layout; binding is the same for both. Taps pass the GoodsInfo at the
 * bound position to the listener given to the constructor.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.GoodsInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {
    private Context mContext;
    private List<GoodsInfo> list;

    /**
     * View types returned by getItemViewType: 1 only for position 0, and 2 for every other
     * position.
     */
    public static final int SERVET_TYPE1 = 1;
    public static final int SERVET_TYPE2 = 2;

    public ProductAdapter(Context context, List<GoodsInfo> list, OnItemClickListener onItemClickListener) {
        this.list = list;
        this.mContext = context;
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ProductViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case SERVET_TYPE1:
                view = LayoutInflater.from(mContext).inflate(R.layout.goods_first, parent, false);
                break;
            case SERVET_TYPE2: {
                view = LayoutInflater.from(mContext).inflate(R.layout.goods_seced, parent, false);
            }
            break;
            // getItemViewType returns only the two constants, so this adapter's own view types
            // never reach this branch.
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.goods_seced, parent, false);
                viewType = SERVET_TYPE1;
                break;
        }
        return new ProductViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ProductViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String url = list.get(position).imageUrl;
        // An empty or null URL skips loading and shows the error drawable.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url).placeholder(R.drawable.shape_load_error)
                    .error(R.drawable.shape_load_error)
                    .into(holder.iv_icons);
        } else {
            holder.iv_icons.setImageResource(R.drawable.shape_load_error);
        }
        // Appends a one-character unit after the bean count; for example, a count of 250 becomes a
        // four-character string.
        String textStr = list.get(position).aeonBeans + "豆";
        SpannableString span1 = new SpannableString(textStr);
        // Only the last character, the unit, shrinks to 10dp, because the second argument marks
        // the size as device-independent; for 250 plus the unit, the span covers indexes 3 to 4.
        span1.setSpan(new AbsoluteSizeSpan(10, true), span1.length() - 1, span1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.goodsAmout.setText(span1);

        holder.goodsName.setText(list.get(position).name);
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The item is looked up in the list when the tap happens, using the position
                    // captured at bind time.
                    mOnItemClickListener.onItemClickListener(list.get(position));
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return SERVET_TYPE1;
        } else {
            return SERVET_TYPE2;
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        private View mView;
        private TextView goodsAmout, goodsName;
        private ImageView iv_icons;

        /**
         * Both layouts are read through the same three ids, so each must contain goods_amout,
         * goods_name and goods_iv, or binding fails on a null view.
         */
        ProductViewHolder(View itemView, int type) {
            super(itemView);
            goodsAmout = itemView.findViewById(R.id.goods_amout);
            goodsName = itemView.findViewById(R.id.goods_name);
            iv_icons = itemView.findViewById(R.id.goods_iv);
            mView = itemView;
        }

    }

    /**
     * Set only through the constructor; with a null listener, a tap only makes the analytics call.
     */
    OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClickListener(GoodsInfo info);
    }
}
