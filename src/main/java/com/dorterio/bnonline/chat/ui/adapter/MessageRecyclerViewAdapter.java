/*
 * Shows a list of NoticeBean messages in a RecyclerView, where every row uses one of three layouts
 * chosen by the type string given at construction. onCreateViewHolder inflates the layout for that
 * type, and the ViewHolder looks up the shared title, content and time views plus the extras of
 * that type. onBindViewHolder then fills them from the bean at that position, rendering content as
 * HTML and loading activity images with Picasso. Clicks on the registered views are forwarded with
 * the row position to the one listener set through setOnItemWidgetClickListener, which is read
 * afresh on each click.
 */
package com.dorterio.bnonline.chat.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.NoticeModel;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.util.DateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and handed back to onCreateViewHolder and the
     * ViewHolder; they decide which layout is inflated and which extra views are looked up.
     */
    private static final int TYPE_NOTICE_MESSAGE_INT = 1;
    private static final int TYPE_ACTIVITY_MESSAGE_INT = 2;
    private static final int TYPE_SERVICE_MESSAGE_INT = 3;
    /**
     * Fixed at construction; getItemViewType maps "01" to the notice layout, "02" to the activity
     * layout and any other value, null included, to the service layout.
     */
    private String mCurrentType;
    private Context mContext;
    /**
     * Held as passed; getItemCount and onBindViewHolder read it directly, so it must not be null.
     */
    private List<NoticeModel.NoticeBean> itemBeanList;
    private Transformation mTransformation;
    private OnItemWidgetClickListener mOnItemWidgetClickListener;


    public MessageRecyclerViewAdapter(Context context, List<NoticeModel.NoticeBean> itemBeanList, String currentType) {
        this.mContext = context;
        this.itemBeanList = itemBeanList;
        // Built once and reused for every Picasso load, so each activity image gets the same
        // corner radius of 30 and no visible border.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadius(30)
                .borderColor(R.color.transparent)
                .borderWidthDp(0)
                .build();
        mCurrentType = currentType;
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Any view type other than 1 or 2 gets the service layout, matching the fallback in
        // getItemViewType.
        if (TYPE_NOTICE_MESSAGE_INT == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_announcement, parent, false);


        } else if (TYPE_ACTIVITY_MESSAGE_INT == viewType) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_hot_activity, parent, false);


        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_recycler_service_message, parent, false);

        }
        // The view type is kept in the holder so that binding and click setup know which
        // type-specific views exist.
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        final NoticeModel.NoticeBean itemBean = itemBeanList.get(i);

        // Holders are recycled, so an empty title is cleared explicitly or the previous row's text
        // would remain.
        if (!TextUtils.isEmpty(itemBean.noticeTitle)) {
            viewHolder.title.setText(itemBean.noticeTitle);
        } else {
            viewHolder.title.setText("");
        }
        viewHolder.chat_time.setText(DateUtils.timeStampHHMMSS2Date(itemBean.postTime));

        if (!TextUtils.isEmpty(itemBean.noticeContent)) {
            // Content is parsed as HTML so that markup in the notice shows as styled text rather
            // than raw tags.
            Spanned htmlSpan = Html.fromHtml(itemBean.noticeContent);
            viewHolder.content.setText(htmlSpan);
        } else {
            viewHolder.content.setText("");
        }

        // Only the holder's own type is checked, because the extra views stay null in holders of
        // other types.
        if (viewHolder.mViewType == TYPE_NOTICE_MESSAGE_INT) {
            // Without a link the divider and the see-details view are hidden; both branches set
            // visibility because a recycled holder may carry the other state.
            if (TextUtils.isEmpty(itemBean.linkUrl)) {
                viewHolder.mView_line.setVisibility(View.GONE);
                viewHolder.mTv_see_details.setVisibility(View.GONE);
            } else {
                viewHolder.mView_line.setVisibility(View.VISIBLE);
                viewHolder.mTv_see_details.setVisibility(View.VISIBLE);
            }

        } else if (viewHolder.mViewType == TYPE_ACTIVITY_MESSAGE_INT) {
            if (TextUtils.isEmpty(itemBean.imageUrl)) {
                viewHolder.iv.setVisibility(View.GONE);
            } else {
                // fit() scales the image to the view's bounds, and the shared transformation
                // rounds its corners before it is shown.
                Picasso.with(mContext).load(itemBean.imageUrl).fit().transform(mTransformation).into(viewHolder.iv);
                viewHolder.iv.setVisibility(View.VISIBLE);
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so every row uses the same type; for example, "02" makes each row
        // an activity row.
        if ("01".equals(mCurrentType)) {  //通知
            return TYPE_NOTICE_MESSAGE_INT;
        } else if ("02".equals(mCurrentType)) {  //活动
            return TYPE_ACTIVITY_MESSAGE_INT;
        } else {  //服务
            return TYPE_SERVICE_MESSAGE_INT;
        }
    }

    @Override
    public int getItemCount() {
        return itemBeanList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int mViewType;

        public TextView title;
        public TextView content, chat_time;
        private LinearLayout chat_content_ll;

        //热点消息
        private View mView_line;
        private TextView mTv_see_details;

        //活动消息
        private ImageView iv;


        /**
         * The four common views exist in all three layouts. Notice holders register title, content
         * and the see-details view for clicks, while activity and service holders register only
         * the content container.
         */
        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            this.mViewType = viewType;

            chat_time = itemView.findViewById(R.id.chat_time);
            chat_content_ll = itemView.findViewById(R.id.chat_content_ll);
            content = itemView.findViewById(R.id.content);
            title = itemView.findViewById(R.id.title);

            if (TYPE_NOTICE_MESSAGE_INT == viewType) {  //热点消息
                mView_line = itemView.findViewById(R.id.view_line);
                mTv_see_details = itemView.findViewById(R.id.tv_see_details);
                title.setOnClickListener(this);
                content.setOnClickListener(this);
                mTv_see_details.setOnClickListener(this);
            } else if (TYPE_ACTIVITY_MESSAGE_INT == viewType) { //活动公告
                iv = itemView.findViewById(R.id.msg_iv);
                chat_content_ll.setOnClickListener(this);
            } else if (TYPE_SERVICE_MESSAGE_INT == viewType) {  //服务消息
                chat_content_ll.setOnClickListener(this);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // All four ids forward the clicked view and the current layout position; the listener
            // tells them apart by view id, and with no listener set the click is only tracked.
            switch (v.getId()) {
                case R.id.title:
                case R.id.content:
                case R.id.chat_content_ll:
                    if (null != mOnItemWidgetClickListener) {
                        mOnItemWidgetClickListener.onItemWidgetClick(v, getLayoutPosition());
                    }
                    break;

                case R.id.tv_see_details:
                    if (null != mOnItemWidgetClickListener) {
                        mOnItemWidgetClickListener.onItemWidgetClick(v, getLayoutPosition());
                    }
                    break;
            }
            // Runs on every click, after forwarding, whether or not a listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    public interface OnItemWidgetClickListener {
        void onItemWidgetClick(View view, int position);
    }


    /**
     * One listener is shared by all holders; passing null stops forwarding.
     */
    public void setOnItemWidgetClickListener(OnItemWidgetClickListener listener) {
        this.mOnItemWidgetClickListener = listener;
    }
}
