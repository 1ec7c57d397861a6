package com.dorterio.bnonline.update;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.R;

/**
 * 版本更新提示框: shows the new version and its notes; the update button runs the listener the
 * caller sets, the other button only closes the dialog.
 */
public class AppUpdateDialog extends Dialog {

    private UpdateModel.UpdateInfo mUpdateInfo;
    private View.OnClickListener mOnClickListener;

    public AppUpdateDialog(Context context, UpdateModel.UpdateInfo updateInfo) {
        super(context, R.style.CustomDialog);
        mUpdateInfo = updateInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_app_update);
        setCanceledOnTouchOutside(false);

        TextView title = (TextView) findViewById(R.id.tv_update_title);
        TextView content = (TextView) findViewById(R.id.tv_update_content);
        title.setText(getContext().getString(R.string.update_new_version, mUpdateInfo.getVersion()));
        if (!TextUtils.isEmpty(mUpdateInfo.getContent())) {
            content.setText(mUpdateInfo.getContent());
        }

        findViewById(R.id.tv_update_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_update_confirm).setOnClickListener(v -> {
            dismiss();
            mOnClickListener.onClick(v);
        });
    }

    /**
     * Sets what the update button does after the dialog closes.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }
}
