/*
 * Builds a dialog from the progress layout that the user cannot cancel, and keeps its bar and
 * percentage label. setProgress clamps the value and updates both views; the constructor calls it
 * with 0, so the dialog opens showing 0%.
 */
package com.dorterio.bnonline.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorterio.bnonline.R;

/**
 * 下载进度框: a horizontal bar with the percentage, for the APK download.
 */
public class CommonProgressDialog extends Dialog {

    private ProgressBar mProgressBar;
    private TextView mTvProgress;

    public CommonProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_progress, null);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_download);
        mTvProgress = (TextView) view.findViewById(R.id.tv_download_progress);
        setContentView(view);
        setCancelable(false);
        setProgress(0);
    }

    /**
     * @param progress 0..100
     */
    public void setProgress(int progress) {
        // Clamping keeps the bar and the label in agreement: 150 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, progress));
        mProgressBar.setProgress(value);
        mTvProgress.setText(value + "%");
    }
}
