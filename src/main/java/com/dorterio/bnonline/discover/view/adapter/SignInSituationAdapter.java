/*
 * Binds a list of sign-in calendar entries into RecyclerView rows, where each row has a points
 * badge (tv_award), a date label (tv_date) and a full-attendance image (iv_all). onBindViewHolder
 * picks the row's style from the entry's integral value, its sign time and its isSign flag. A
 * negative integral makes a full-attendance row. Any other value gets a date or "today" label and
 * a styled points badge. Row clicks go to an optional OnItemClickListener that can be set at any
 * time, and then to the analytics click tracker.
 */
package com.dorterio.bnonline.discover.view.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.dorterio.bnonline.discover.model.SignInInfoModel;
import com.dorterio.bnonline.util.DateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * 描述: 签到情况适配器
 */

public class SignInSituationAdapter extends RecyclerView.Adapter<SignInSituationAdapter.SignInSituationViewHolder> {
    /**
     * Used both to inflate rows and to resolve colors and strings while binding.
     */
    private Context                                          mContext;
    /**
     * Kept by reference, not copied; a null list shows as zero rows.
     */
    private List<SignInInfoModel.DataBean.CalendarBean>      mList;
    /**
     * Read at click time, so a listener set after the rows are bound still receives clicks.
     */
    private OnItemClickListener                              mOnItemClickListener;

    public SignInSituationAdapter(Context context, List<SignInInfoModel.DataBean.CalendarBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    @NonNull
    @Override
    public SignInSituationAdapter.SignInSituationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row's layout params come from the
        // RecyclerView while leaving the attaching to it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_sign_in_situation, parent, false);
        return new SignInSituationViewHolder(view);
    }

    /**
     * Holders are reused, so every branch sets visibility, background and text color itself; a
     * value left unset would carry over from the row the holder last showed.
     */
    @Override
    public void onBindViewHolder(@NonNull SignInSituationAdapter.SignInSituationViewHolder holder, int position) {
        SignInInfoModel.DataBean.CalendarBean bean = mList.get(position);
        int award = bean.getIntegral();//积分
        // A negative integral marks the full-attendance cell: gray circle, empty badge, the
        // full-attendance image and the s_all label instead of a date.
        if (award < 0) {
            holder.mTv_award.setBackgroundResource(R.mipmap.bg_circle_gray);
            // Clears any points text left over from a reused holder.
            holder.mTv_award.setText("");
            //设置为“全勤”
            holder.mIv_all.setVisibility(View.VISIBLE);
            holder.mTv_date.setText(R.string.s_all);
            holder.mTv_date.setTextColor(ContextCompat.getColor(mContext, R.color.black_title_text_333));
        } else {
            // Hides the full-attendance image that a reused holder may still show.
            holder.mIv_all.setVisibility(View.GONE);
            //当前时间
            String dateToday = DateUtils.stampToString(System.currentTimeMillis(), "MM/dd");
            //签到日期返回的格式为时间戳，需把时间戳转换为“月/日”格式
            String dateSign = DateUtils.stampToString(bean.getSignTime(), "MM/dd");
            // Only month and day are compared, so the year plays no part; for example, a sign time
            // on 03/15 matches a current date of 03/15.
            if (TextUtils.equals(dateToday, dateSign)) {
                holder.mTv_date.setText(R.string.s_today);
                holder.mTv_date.setTextColor(ContextCompat.getColor(mContext, R.color.app_EE634D));//设置字体为红色
            } else { //非今天日期显示日期
                holder.mTv_date.setText(dateSign);
                holder.mTv_date.setTextColor(ContextCompat.getColor(mContext, R.color.black_title_text_333));
            }
            //积分总数为0，值为0值背景为灰色
            if (award == 0) {
                // Zero points always get the gray circle, whatever the isSign value is.
                holder.mTv_award.setBackgroundResource(R.mipmap.bg_circle_gray);
                holder.mTv_award.setTextColor(ContextCompat.getColor(mContext, R.color.white));//设置字体为白色
            } else {
                if (TextUtils.equals("0", bean.getIsSign())) { //isSign为"0"时显示圆环样式
                    holder.mTv_award.setBackgroundResource(R.mipmap.bg_circular_ring);
                    holder.mTv_award.setTextColor(ContextCompat.getColor(mContext, R.color.app_F58C7B));//设置字体为粉色
                } else {
                    holder.mTv_award.setBackgroundResource(R.mipmap.bg_circle_red);
                    holder.mTv_award.setTextColor(ContextCompat.getColor(mContext, R.color.white));//设置字体为白色
                }
            }
            // The unit string is appended to the number, so for example 15 points with a
            // one-character unit give a three-character string.
            String s = award + mContext.getString(R.string.unit);
            int index = s.length();
            SpannableString spannableString = new SpannableString(s);
            // The size is 10 in dip, because the second argument is true.
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(10, true);
            // Only the last character is shrunk: for a length of 3, the span covers index 2 to 3,
            // which is the whole unit only when the unit string is one character long.
            spannableString.setSpan(span, index - 1, index, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.mTv_award.setText(spannableString);
        }
    }

    @Override
    public int getItemCount() {
        // Guards against a null list, which the constructor accepts.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Inner (non-static) class, so the click handler can read the adapter's current listener.
     */
    class SignInSituationViewHolder extends RecyclerView.ViewHolder {
        private TextView mTv_award, mTv_date;
        private ImageView mIv_all;

        SignInSituationViewHolder(View itemView) {
            super(itemView);
            mTv_award = itemView.findViewById(R.id.tv_award);
            mIv_all = itemView.findViewById(R.id.iv_all);
            mTv_date = itemView.findViewById(R.id.tv_date);
            // One listener per holder, set once when the row is created rather than on every bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // getLayoutPosition gives the position as currently laid out, which can
                        // differ from the adapter position while changes are pending.
                        mOnItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                    // Runs after the listener and even when no listener is set, so every row click
                    // is tracked.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
    }

    /**
     * Passing null turns off click callbacks; the tracking call still runs.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);//方式为view的点击事件
    }
}
