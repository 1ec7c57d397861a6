/*
 * Shows news items as rows with a title, author, read count and rounded thumbnail, and opens the
 * item's article in the web view screen when a row is tapped. The adapter keeps the caller's list
 * by reference: getItemCount and onBindViewHolder read it directly, and addItemBeanList appends to
 * it and then rebinds everything. One rounded-corner transformation, built in the constructor, is
 * shared by every image load. A tap reports the click to analytics before the screen starts.
 */
package com.dorterio.bnonline.information.view.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorterio.bnonline.information.model.InfoModel;
import com.dorterio.bnonline.util.SensorsAnalyticsUtil;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

/**
 * 首页行业资讯列表适配器
 */
public class InformationRecyclerViewAdapter extends RecyclerView.Adapter<InformationRecyclerViewAdapter.ViewHolder> {

    /**
     * Used to read the read-count suffix, to load images with Picasso and to start the web view
     * screen.
     */
    private Context mContext;
    /**
     * 列表数据资源
     */
    private List<InfoModel.Info> itemBeanList;
    /**
     * 图片加工
     */
    private Transformation mTransformation;

    /**
     * 构造
     *
     * @param context      上下文
     * @param itemBeanList 列表数据
     */
    public InformationRecyclerViewAdapter(Context context, List<InfoModel.Info> itemBeanList) {
        mContext = context;
        this.itemBeanList = itemBeanList;
        // Built once so all rows reuse it: corners rounded with radius 30 and a border of width 0,
        // so no border is drawn.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();

    }

    /**
     * 列表项视图容器
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //视图容器
        public View mView;
        //产品图标
        public ImageView iv_icon;
        /**
         * 产品名称
         */
        private TextView name;
        /**
         * 产品来源
         */
        private TextView source;
        /**
         * 阅读数量
         */
        private TextView sum;

        /**
         * Looks up the four child views once per inflated row, so binding only sets values; the
         * ids must exist in the row layout or the fields stay null.
         */
        public ViewHolder(View view) {
            super(view);
            mView = view;
            iv_icon = (ImageView) mView.findViewById(R.id.item_pro_iv_icon);
            name = (TextView) mView.findViewById(R.id.item_app_name);
            source = (TextView) mView.findViewById(R.id.item_pro_tv_source);
            sum = (TextView) mView.findViewById(R.id.item_pro_tv_sum);
        }
    }

    /**
     * 创建视图
     */
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent supplies the row's layout params, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_product_item4, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 绑定视图数据
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final InfoModel.Info bean = itemBeanList.get(position);

        //获取产品标题
        holder.name.setText(bean.title);
        //产品来源
        holder.source.setText(bean.auther);
        //阅读数量
        String cNum = bean.readFalseNum + mContext.getString(R.string.i_reading_quantity);
        holder.sum.setText(cNum);

        //产品图片
        if (TextUtils.isEmpty(bean.minPicture)) {
            //如果图片链接字符串为空 显示默认图标
            holder.iv_icon.setImageResource(R.drawable.shape_load_error);
        } else {
            //图片URL地址
            Picasso.with(mContext)
                    .load(bean.minPicture)
                    .fit()
                    .transform(mTransformation)
                    .placeholder(R.drawable.shape_load_error)
                    .error(R.drawable.shape_load_error)
                    .into(holder.iv_icon);
        }

        //添加事件监听
        holder.mView.setOnClickListener(new View.OnClickListener() {
            // A new listener is set on every bind, replacing the one from the row's previous item;
            // it captures the final bean, so a tap opens the item bound last.
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The article address is built from the item id and passed under the "args" key.
                intent.putExtra("args", "https://app.example/cms/ArticleDetail.html?article_id=" + bean.id);
                SensorsAnalyticsUtil.clickNewsFeed(mContext, intent, bean.title);
                mContext.startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 获取记录的条数
     */
    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }

    /**
     * 把数据list添加到记录中
     */
    public void addItemBeanList(List<InfoModel.Info> list) {
        // Appends in place, so the list given to the constructor must be mutable and the caller
        // sees the added items too; every row is rebound, not just the new range.
        itemBeanList.addAll(list);
        notifyDataSetChanged();
    }

}
