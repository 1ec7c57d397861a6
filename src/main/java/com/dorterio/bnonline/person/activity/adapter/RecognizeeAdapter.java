/*
 * Binds insured-person entries to RecyclerView rows that show a name, a certificate type and a
 * masked certificate number. Each row holder listens on its delete and edit buttons. It reports a
 * tap through OnItemElementClickListener with RECOGNIZEE_DELETE or RECOGNIZEE_EDITOR and the row's
 * layout position, and leaves the actual delete or edit to the listener. Taps do nothing until a
 * listener is set with setOnItemElementClickListener.
 */
package com.dorterio.bnonline.person.activity.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.model.InsuredModel;
import com.dorterio.bnonline.util.InfoDesensitization;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class RecognizeeAdapter extends RecyclerView.Adapter<RecognizeeAdapter.RecognizeeViewHolder> {
    private Context mContext;
    private List<InsuredModel.DataBean> mList;
    /**
     * The listener tells the two button taps apart by these flag values.
     */
    public final static int RECOGNIZEE_EDITOR = 200;
    public final static int RECOGNIZEE_DELETE = 500;

    public RecognizeeAdapter(Context context, List<InsuredModel.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @NonNull
    @Override
    public RecognizeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_recognizee, parent, false);
        return new RecognizeeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecognizeeViewHolder holder, int position) {
        InsuredModel.DataBean dataBean = mList.get(position);
        holder.mTv_recognizee_name.setText(dataBean.getName());
        // Card type "0" shows the identity-card label. Any other type, including null, shows an
        // empty label, which also clears text left over from an earlier bind.
        if (TextUtils.equals(dataBean.getCardType(), "0")) {
            holder.mTv_certificate.setText(R.string.identity_card);
        } else {
            holder.mTv_certificate.setText("");
        }
        String cardNo = dataBean.getCardNo();
        // Only the output of IdNumDesensitization is put on the view; the raw card number is never
        // shown.
        String IdNumDesensitization = InfoDesensitization.IdNumDesensitization(cardNo);
        holder.mTv_certificate_num.setText(IdNumDesensitization);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    class RecognizeeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTv_recognizee_name;
        private TextView mTv_certificate;
        private TextView mTv_certificate_num;
        private TextView mTv_delete;
        private TextView mTv_editor;

        RecognizeeViewHolder(View convertView) {
            super(convertView);
            mTv_recognizee_name = convertView.findViewById(R.id.tv_recognizee_name);
            mTv_certificate = convertView.findViewById(R.id.tv_certificate);
            mTv_certificate_num = convertView.findViewById(R.id.tv_certificate_num);
            mTv_delete = convertView.findViewById(R.id.tv_delete);
            mTv_editor = convertView.findViewById(R.id.tv_editor);
            // The holder itself handles both buttons, so one listener per holder serves every
            // rebind.
            mTv_delete.setOnClickListener(this);
            mTv_editor.setOnClickListener(this);
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_delete:
                    // getLayoutPosition is read when the tap happens, so the position reflects
                    // where the row sits now rather than where it was when it was bound.
                    if (mOnItemElementClickListener != null)
                        mOnItemElementClickListener.onItemElementClick(v, RECOGNIZEE_DELETE, getLayoutPosition());
                    break;
                case R.id.tv_editor:
                    if (mOnItemElementClickListener != null)
                        mOnItemElementClickListener.onItemElementClick(v, RECOGNIZEE_EDITOR, getLayoutPosition());
                    break;
            }
            // Tracking runs on every click, even when no listener is set.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private OnItemElementClickListener mOnItemElementClickListener;


    public void setOnItemElementClickListener(OnItemElementClickListener onItemElementClickListener) {
        mOnItemElementClickListener = onItemElementClickListener;
    }

    public interface OnItemElementClickListener {

        /**
         * flag is RECOGNIZEE_DELETE or RECOGNIZEE_EDITOR, and position is the row's layout
         * position at the time of the tap.
         */
        void onItemElementClick(View view, int flag, int position);

    }
}
