package com.dorterio.bnonline.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.R;

/**
 * 提示对话框: title (hidden when unset), message and up to two buttons. A button closes the
 * dialog and then runs its listener.
 */
public class AlertDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private TextView mBtnNeg;
    private TextView mBtnPos;
    private View mDivider;
    private boolean mShowTitle;
    private boolean mShowPosBtn;
    private boolean mShowNegBtn;

    public AlertDialog(Context context) {
        mContext = context;
    }

    /**
     * Inflates the dialog; call before the setters.
     */
    public AlertDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        mTvMsg = (TextView) view.findViewById(R.id.tv_alert_msg);
        mBtnNeg = (TextView) view.findViewById(R.id.btn_alert_neg);
        mBtnPos = (TextView) view.findViewById(R.id.btn_alert_pos);
        mDivider = view.findViewById(R.id.v_alert_divider);
        mTvTitle.setVisibility(View.GONE);
        mBtnNeg.setVisibility(View.GONE);
        mBtnPos.setVisibility(View.GONE);
        mDivider.setVisibility(View.GONE);

        mDialog = new Dialog(mContext, R.style.CustomDialog);
        mDialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        mShowTitle = true;
        mTvTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        mTvMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mShowPosBtn = true;
        mBtnPos.setText(text);
        mBtnPos.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mShowNegBtn = true;
        mBtnNeg.setText(text);
        mBtnNeg.setOnClickListener(v -> {
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public void show() {
        mTvTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
        mBtnPos.setVisibility(mShowPosBtn ? View.VISIBLE : View.GONE);
        mBtnNeg.setVisibility(mShowNegBtn ? View.VISIBLE : View.GONE);
        mDivider.setVisibility(mShowPosBtn && mShowNegBtn ? View.VISIBLE : View.GONE);
        mDialog.show();
    }
}
