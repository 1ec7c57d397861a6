/*
 * Shows a closable dialog with two actions: a web view opened in service mode, or the phone dialer
 * with a fixed number filled in. Any button closes the dialog before acting, and each click is
 * then reported to analytics.
 */
package com.dorterio.bnonline.person.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class IdCardBoundDialog extends Dialog implements View.OnClickListener {
    private String mobile;
    private String mUrl;
    private Context mContext;


    public IdCardBoundDialog(@NonNull Context context) {
        super(context, R.style.ActivityDialog);
        // The context is kept so onClick can start activities after the dialog itself is
        // dismissed.
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_id_bound);
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_baixiaoda).setOnClickListener(this);
        findViewById(R.id.tv_dial).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every button dismisses first. The close icon has no case below, so this line alone
        // handles it.
        dismiss();
        switch (v.getId()) {
            case R.id.tv_baixiaoda:
                //百小答
                Intent intent=new Intent(mContext, WebViewActivity.class);
                intent.putExtra("is_service",true);
                mContext.startActivity(intent);
                break;
            case R.id.tv_dial:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:5550100"));
                mContext.startActivity(intent2);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setUrl(String url) {
        mUrl=url;
    }
}
