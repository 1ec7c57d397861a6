/*
 * Builds a modal dialog from the dialog_custom layout in the CustomDialog style. The message view
 * is found once in the constructor, so setMessage only sets text. A touch outside the dialog does
 * not dismiss it.
 */
package com.dorterio.bnonline.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.R;

/**
 * 加载框: a spinner with a message.
 */
public class CustomDialog extends Dialog {

    private TextView mTvMessage;

    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
        mTvMessage = (TextView) view.findViewById(R.id.tv_loading_msg);
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(CharSequence message) {
        mTvMessage.setText(message);
    }
}
