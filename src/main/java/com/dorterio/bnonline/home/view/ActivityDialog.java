/*
 * Shows a pop-up with a single activity picture that opens the activity's link in WebViewActivity
 * when tapped. The picture is loaded with Picasso in init, and the close button stays hidden until
 * that load ends, whether it succeeds or fails. show() then narrows the window to four fifths of
 * the screen width.
 */
package com.dorterio.bnonline.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.home.model.ActivityModel;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ActivityDialog extends Dialog {


    private Context mContext;
    private ActivityModel.DataBean mDataBean;
    private ImageView mActivityImg;
    private ImageView mActivityCancel;

    /**
     * dataBean supplies both the picture URL and the link; init dereferences it, so it must be
     * non-null by the time onCreate runs.
     */
    public ActivityDialog(@NonNull Context context, ActivityModel.DataBean dataBean) {
        super(context, R.style.ActivityDialog);
        mContext = context;
        mDataBean = dataBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_activity);
        mActivityImg = findViewById(R.id.iv_activity_img);
        mActivityCancel = findViewById(R.id.iv_activity_cancel);

        // Hidden at first so the button cannot close the dialog before the image load ends;
        // tapping outside still closes it.
        mActivityCancel.setVisibility(View.GONE);
        init();
    }


    private void init() {

        RequestCreator load = Picasso.with(mContext).load(mDataBean.getPicture()).error(R.mipmap.ic_activity);
        load.into(mActivityImg);
        // A second request built from the same RequestCreator. Its callback, not the into call
        // above, decides when the close button appears, and it shows the button on error as well
        // as on success.
        load.fetch(new Callback() {
            @Override
            public void onSuccess() {
                mActivityCancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                mActivityCancel.setVisibility(View.VISIBLE);
            }
        });

        mActivityImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses first, then starts the web page with the link under the "args" extra,
                // the same key the banner uses.
                dismiss();

                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("args", mDataBean.getLinkUrl());
                mContext.startActivity(intent);
            }
        });

        mActivityCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        Window window = this.getWindow();

        if (window != null) {
            WindowManager manager = window.getWindowManager();
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            WindowManager.LayoutParams params = window.getAttributes();

            // Integer math, e.g. a 1080 px wide display gives 1080 * 4 / 5 = 864 px; only the
            // width is changed.
            params.width = width * 4 / 5;

            window.setAttributes(params);

        }
    }
}
