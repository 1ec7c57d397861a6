/*
 * Binds a list of policy items to one of three row layouts chosen from each item's status string.
 * getItemViewType maps the status to a view type, onCreateViewHolder inflates the matching layout,
 * and PolicyViewHolder looks up only the views that this layout has. onBindViewHolder fills the
 * shared fields, then sets per-status icons, buttons and cue text, and stores an action code in
 * the multifunction button's tag. Clicks go to the two registered listeners with the row's layout
 * position. mSysValue decides whether paid rows offer the return-visit action.
 */
package com.dorterio.bnonline.policy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.dorterio.bnonline.policy.model.PolicyListModel.PolicyListBean.PolicyInfoListBean;
import com.dorterio.bnonline.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

public class PolicyAdapter extends RecyclerView.Adapter<PolicyAdapter.PolicyViewHolder> {
    /**
     * Action codes that binding stores as the multifunction button's tag. PAY_RETURN_VISIT is
     * instead passed straight to the listener by onClick. All the codes have distinct values.
     */
    public final static int UPLOAD_DOCUMENTS = 456;

    public final static int REPURCHASE = 645;

    public final static int PAY_RETURN_VISIT = 123;

    public final static int CHECK_ORDER = 465;

    public final static int GO_AROUND = 654;
    /**
     * View types returned by getItemViewType; the same value is passed to PolicyViewHolder to pick
     * which views to look up.
     */
    private final static int STATUS_INSURE_SUCCESS = 200;
    private final static int STATUS_ELSE_SHOW = 300;
    private final static int STATUS_FAULT_TOLERANT = 500;
    /**
     * Only the value "1" lets status "8" rows show the return-visit action.
     */
    private String mSysValue;
    private OnItemClickListener mOnItemClickListener;
    private OnSingleViewClickListener mOnSingleViewClickListener;
    private Context mContext;
    private List<PolicyInfoListBean> mList;
    private Transformation mTransformation;
    /**
     * Edge length, in pixels, of the square the product image is resized to: 80 dp converted
     * through DensityUtil.
     */
    private int mSize;
    /*支付*/
    public final static int TO_PAY = 321;
    /*继续支付*/
    public final static int CONTINUE_TO_PAY = 231;
    /*转人工核保*/
    public final static int CONVERT_MANUAL_APPROVAL = 546;


    public PolicyAdapter(Context context, List<PolicyInfoListBean> list, String sysValue) {
        this.mContext = context;
        this.mList = list;
        this.mSysValue = sysValue;
        // Built once and reused for every image load: 10 dp rounded corners with no border.
        mTransformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(10f)
                .borderColor(R.color.transparent)
                .borderWidthDp(0f)
                .build();
        mSize = DensityUtil.dip2px(context, 80f);
    }

    @NonNull
    @Override
    public PolicyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (STATUS_INSURE_SUCCESS == viewType) {//承保成功
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_policy1, parent, false);
        } else if (STATUS_ELSE_SHOW == viewType) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_policy2, parent, false);
        } else {//容错状态
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_policy3, parent, false);
        }
        return new PolicyViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Status "8" maps to 200; "2", "3", "5", "6", "9" and "10" map to 300; any other value,
        // null included, maps to 500. For example, "7" gives 500, and its holder has only the four
        // common views.
        String status = mList.get(position).getStatus();
        if (TextUtils.equals("8", status))
            return STATUS_INSURE_SUCCESS;
        if (TextUtils.equals("2", status) || TextUtils.equals("3", status) || TextUtils.equals("5", status) || TextUtils.equals("6", status) || TextUtils.equals("9", status) || TextUtils.equals("10", status))
            return STATUS_ELSE_SHOW;
        return STATUS_FAULT_TOLERANT;
    }

    @Override
    public void onBindViewHolder(@NonNull PolicyViewHolder holder, int position) {
        PolicyInfoListBean listBean = mList.get(position);
        //产品图片
        String prodUrl = listBean.getMinImage();
        // A null or empty URL shows the error shape at once. Otherwise Picasso center-crops the
        // image to an mSize square, rounds it, and shows the error shape while it loads or if the
        // load fails.
        if (TextUtils.isEmpty(prodUrl))
            holder.mIv_product_img.setImageResource(R.drawable.shape_load_error);
        else
            Picasso.with(mContext).load(prodUrl).centerCrop().resize(mSize, mSize).transform(mTransformation).placeholder(R.drawable.shape_load_error).error(R.drawable.shape_load_error).into(holder.mIv_product_img);
        //产品名称
        holder.mTv_policy_name.setText(listBean.getMainRiskName());
        //被保人名称
        holder.mTv_insured_name.setText(listBean.getInsuredName());
        //投保单号
        holder.mTv_insure_no.setText(listBean.getPrtNo());
        //投保单状态
        String policyStatus = listBean.getStatus();
        // Each status branch touches only the views that its row type's holder looked up: "8" uses
        // the type-200 views, and the others use the type-300 views. Statuses that map to type 500
        // match no branch, so their null holder fields are never touched.
        if (TextUtils.equals("2", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_since_nuclear_failure);
            // For rows that are not ONLINE, the whole bottom bar is hidden, so the button and cue
            // text inside it are not rebound.
            if (TextUtils.equals("ONLINE", listBean.getSubSaleMode())) {
                holder.mLlBottom.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setText(R.string.pd_convert_manual_approval);
                holder.mBtn_multifunction.setTag(CONVERT_MANUAL_APPROVAL);
                holder.mTv_cue_words.setVisibility(View.VISIBLE);
                setCueWordsText(holder, listBean, R.string.cue_since_nuclear_failure);
            } else {
                holder.mLlBottom.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("3", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_since_nuclear_success);
            // Status "3" offers payment, routed through the anti-money-laundering check.
            antiMoney(holder, listBean, TO_PAY, R.string.cue_words_since_nuclear_success);
        } else if (TextUtils.equals("5", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_convert_manual_approval_succeed);
            // Status "5" offers order checking through the same check, with its own cue text.
            antiMoney(holder, listBean, CHECK_ORDER, R.string.cue_words_manual_approval);
        } else if (TextUtils.equals("6", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_underwriting_failure);
            if (TextUtils.equals("ONLINE", listBean.getSubSaleMode())) {
                holder.mLlBottom.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setText(R.string.pd_continue_pay);
                holder.mBtn_multifunction.setTag(CONTINUE_TO_PAY);
                holder.mTv_cue_words.setVisibility(View.VISIBLE);
                setCueWordsText(holder, listBean, R.string.cue_words_continue_pay);
            } else {
                holder.mLlBottom.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("8", policyStatus)) {
            String saleMode = listBean.getSubSaleMode();
            // The return-visit label, the "8" tag, the corner mark and the cue text appear only
            // when all three hold: mSysValue is "1", the sale mode is ONLINE and the visit flag is
            // set. The divider view is hidden in that case.
            if (TextUtils.equals("1", mSysValue) && TextUtils.equals("ONLINE", saleMode) && listBean.isVisitFlag()) {
                holder.mBtn_pay_return_visit.setText(R.string.pay_return_visit);
                holder.mBtn_pay_return_visit.setTag("8");
                holder.mView_interval.setVisibility(View.GONE);
                holder.mIv_corner_mark.setVisibility(View.VISIBLE);
                holder.mTv_cue_words.setVisibility(View.VISIBLE);
            } else {
                holder.mBtn_pay_return_visit.setText(R.string.pd_check_order);
                // A recycled return-visit row must not keep its tag, or the button opens the dialog.
                holder.mBtn_pay_return_visit.setTag(null);
                holder.mView_interval.setVisibility(View.VISIBLE);
                holder.mIv_corner_mark.setVisibility(View.GONE);
                holder.mTv_cue_words.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("9", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_already_cancellations);
            if (TextUtils.equals("ONLINE", listBean.getSubSaleMode())) {
                holder.mLlBottom.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                holder.mBtn_multifunction.setText(R.string.pd_repurchase);
                holder.mBtn_multifunction.setTag(REPURCHASE);
                // Repurchase rows show the button but no cue text.
                holder.mTv_cue_words.setVisibility(View.GONE);
            } else {
                holder.mLlBottom.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("10", policyStatus)) {
            holder.mIv_policy_status.setImageResource(R.mipmap.ic_terminated);
            // Unlike the other statuses, status "10" shows the go-around button whatever the sale
            // mode.
            holder.mLlBottom.setVisibility(View.VISIBLE);
            holder.mBtn_multifunction.setVisibility(View.VISIBLE);
            holder.mBtn_multifunction.setText(R.string.pd_go_around);
            holder.mBtn_multifunction.setTag(GO_AROUND);
            holder.mTv_cue_words.setVisibility(View.GONE);
        }
    }

    /*反洗钱*/
    private void antiMoney(@NonNull PolicyViewHolder holder, PolicyInfoListBean listBean, int actionCode, int cueWordsResId) {
        // actionCode is the action code (TO_PAY or CHECK_ORDER) and cueWordsResId is the default
        // cue string. Only "ONLINE" items get the bottom bar.
        if (TextUtils.equals("ONLINE", listBean.getSubSaleMode())) {
            holder.mLlBottom.setVisibility(View.VISIBLE);
            // With the flag "Y", the button follows the review result; without it, the caller's
            // action is offered directly.
            if (TextUtils.equals("Y", listBean.getAntiMoneyFlag())) {//反洗钱标志
                String antiMoneyStatus = listBean.getAntiMoneyResult();//0：未上传、1：审核中、2：合格、3：不合格
                // Results "0" and "3" both lead to the document upload action and differ only in
                // the cue text; "1" hides the button while the review is pending.
                if (TextUtils.equals("0", antiMoneyStatus)) {
                    holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                    holder.mBtn_multifunction.setText(R.string.pd_upload_documents);
                    holder.mBtn_multifunction.setTag(UPLOAD_DOCUMENTS);
                    setCueWordsText(holder, listBean, R.string.cue_words_upload_documents);
                } else if (TextUtils.equals("1", antiMoneyStatus)) {
                    holder.mBtn_multifunction.setVisibility(View.GONE);
                    setCueWordsText(holder, listBean, R.string.cue_words_under_review);
                } else if (TextUtils.equals("2", antiMoneyStatus)) {
                    holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                    // Only TO_PAY gets the pay label, and every other code gets the check-order
                    // label. For example, status "5" passes CHECK_ORDER, giving the check-order
                    // text and the tag 465.
                    if (actionCode == TO_PAY) {
                        holder.mBtn_multifunction.setText(R.string.pd_to_pay);
                    } else {
                        holder.mBtn_multifunction.setText(R.string.pd_check_order);
                    }
                    holder.mBtn_multifunction.setTag(actionCode);
                    setCueWordsText(holder, listBean, cueWordsResId);
                } else if (TextUtils.equals("3", antiMoneyStatus)) {
                    holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                    holder.mBtn_multifunction.setText(R.string.pd_upload_documents);
                    holder.mBtn_multifunction.setTag(UPLOAD_DOCUMENTS);
                    setCueWordsText(holder, listBean, R.string.cue_words_upload_again);
                }
            } else {
                holder.mBtn_multifunction.setVisibility(View.VISIBLE);
                if (actionCode == TO_PAY) {
                    holder.mBtn_multifunction.setText(R.string.pd_to_pay);
                } else {
                    holder.mBtn_multifunction.setText(R.string.pd_check_order);
                }
                holder.mBtn_multifunction.setTag(actionCode);
                setCueWordsText(holder, listBean, cueWordsResId);
            }
            // The cue text is shown for every ONLINE row handled here.
            holder.mTv_cue_words.setVisibility(View.VISIBLE);
        } else {
            holder.mLlBottom.setVisibility(View.GONE);
        }
    }

    private void setCueWordsText(@NonNull PolicyViewHolder holder, @NonNull PolicyInfoListBean listBean, @StringRes int resId) {
        // A non-empty server message replaces the default cue string.
        if (TextUtils.isEmpty(listBean.getOrderPayTimeMsg())) {
            holder.mTv_cue_words.setText(resId);
        } else {
            holder.mTv_cue_words.setText(listBean.getOrderPayTimeMsg());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as an empty one with zero rows.
        return mList == null ? 0 : mList.size();
    }

    public void setOnSingleViewClickListener(OnSingleViewClickListener onSingleViewClickListener) {
        mOnSingleViewClickListener = onSingleViewClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSingleViewClickListener {
        void onSingleViewClick(View view, int actionCode, int position);
    }

    /**
     * Which fields get filled depends on viewType: type 200 fills the return-visit views, type 300
     * fills the status and bottom-bar views, and type 500 fills only the four common views,
     * leaving the rest null.
     */
    class PolicyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mIv_product_img,/*角标*/
                mIv_corner_mark, mIv_policy_status;
        private TextView mTv_policy_name, /*被保人名称*/
                mTv_insured_name, /*投保单号*/
                mTv_insure_no, mTv_cue_words;
        private View mView_interval;
        private Button mBtn_pay_return_visit, mBtn_multifunction;
        private LinearLayout mLlBottom;

        PolicyViewHolder(View itemView, int viewType) {
            super(itemView);
            mIv_product_img = itemView.findViewById(R.id.iv_product_img);
            mTv_policy_name = itemView.findViewById(R.id.tv_policy_name);
            mTv_insured_name = itemView.findViewById(R.id.tv_insured_name);
            mTv_insure_no = itemView.findViewById(R.id.tv_insure_no);
            if (STATUS_INSURE_SUCCESS == viewType) {
                mBtn_pay_return_visit = itemView.findViewById(R.id.btn_pay_return_visit);
                mView_interval = itemView.findViewById(R.id.view_interval);
                mTv_cue_words = itemView.findViewById(R.id.tv_cue_words);
                mIv_corner_mark = itemView.findViewById(R.id.iv_corner_mark);
                mBtn_pay_return_visit.setOnClickListener(this);
            } else if (STATUS_ELSE_SHOW == viewType) {
                mLlBottom = itemView.findViewById(R.id.ll_bottom);
                mIv_policy_status = itemView.findViewById(R.id.iv_policy_status);
                mBtn_multifunction = itemView.findViewById(R.id.btn_multifunction);
                mTv_cue_words = itemView.findViewById(R.id.tv_cue_words);
                mBtn_multifunction.setOnClickListener(this);
            }
            // The whole row is clickable in every layout; onClick tells the button clicks apart
            // from row clicks by view id.
            itemView.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            // The multifunction button reports -1 as its action code, so the code set during
            // binding is only available from the view's tag. The return-visit button reports
            // PAY_RETURN_VISIT. Any other view counts as a row click.
            switch (view.getId()) {
                case R.id.btn_multifunction: {
                    if (mOnSingleViewClickListener != null) {
                        mOnSingleViewClickListener.onSingleViewClick(view, -1, getLayoutPosition());
                    }
                    break;
                }
                case R.id.btn_pay_return_visit:
                    if (mOnSingleViewClickListener != null) {
                        mOnSingleViewClickListener.onSingleViewClick(view, PAY_RETURN_VISIT, getLayoutPosition());
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, getLayoutPosition());
                    }
                    break;

            }
            // Analytics tracking runs after the dispatch for every click, including clicks with no
            // listener set.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);

        }
    }
}
