/*
 * Wraps a Dialog in a chainable builder. The constructor only keeps the context, builder()
 * inflates the layout and creates the dialog, and the setters then fill its views, so every setter
 * must follow builder(). A button with no setter call keeps its layout text and has no click
 * handler.
 */
package com.dorterio.bnonline.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.R;

/**
 * 提示对话框: title (hidden when unset), message and two buttons. A button closes the dialog and
 * then runs its listener.
 */
public class AlertDialog {

    private Context mContext;
    private Dialog mDialog;
    private TextView mTvTitle;
    private TextView mTvMsg;
    private TextView mBtnNeg;
    private TextView mBtnPos;

    public AlertDialog(Context context) {
        mContext = context;
    }

    /**
     * Inflates the dialog; call before the setters.
     */
    public AlertDialog builder() {
        // Inflated without a parent because the view becomes the dialog's content. The title
        // starts hidden, and only setTitle shows it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
        mTvTitle = (TextView) view.findViewById(R.id.tv_alert_title);
        mTvMsg = (TextView) view.findViewById(R.id.tv_alert_msg);
        mBtnNeg = (TextView) view.findViewById(R.id.btn_alert_neg);
        mBtnPos = (TextView) view.findViewById(R.id.btn_alert_pos);
        mTvTitle.setVisibility(View.GONE);

        mDialog = new Dialog(mContext, R.style.CustomDialog);
        mDialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        mTvTitle.setText(title);
        mTvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        mTvMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBtnPos.setText(text);
        // The dialog is dismissed before the listener runs. The listener must be non-null, or the
        // click throws after the dismiss.
        mBtnPos.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        mBtnNeg.setText(text);
        // Same order as the positive button: close first, then run the listener.
        mBtnNeg.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }
}
