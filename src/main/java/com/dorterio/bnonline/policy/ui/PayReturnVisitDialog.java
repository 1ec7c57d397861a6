/*
 * Offers two follow-ups for a paid order's return visit and always closes itself on a click. The
 * back-online button opens a UserInfoNotarizeDialog with the same context, presenter and order
 * number given to the constructor; the contact-user button opens a ReturnVisitHintDialog on the
 * same context. The stored values are only passed on to those dialogs.
 */
package com.dorterio.bnonline.policy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class PayReturnVisitDialog extends Dialog implements View.OnClickListener {

    private BasePresenter mPresenter;
    private String mOrderNo;
    private Context mContext;

    /**
     * The context is kept because the follow-up dialogs are built on it after this one has been
     * dismissed.
     */
    public PayReturnVisitDialog(@NonNull Context context, BasePresenter presenter,String orderNo) {
        super(context, R.style.ActivityDialog);
        this.mContext = context;
        this.mPresenter = presenter;
        this.mOrderNo = orderNo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_return_visit);
        //设置点击dialog 以外区域dialog消失
        setCanceledOnTouchOutside(true);
        // Both buttons share this listener, which branches on the clicked view's id.
        findViewById(R.id.btn_back_online).setOnClickListener(this);
        findViewById(R.id.btn_contact_user).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId){
            case R.id.btn_back_online:
                // Dismissing first means only the follow-up dialog stays on screen.
                dismiss();
                UserInfoNotarizeDialog infoNotarizeDialog = new UserInfoNotarizeDialog(mContext,mPresenter, mOrderNo);
                infoNotarizeDialog.show();
                break;
            case R.id.btn_contact_user:
                dismiss();
                ReturnVisitHintDialog returnVisitHintDialog = new ReturnVisitHintDialog(mContext);
                returnVisitHintDialog.show();
                break;
            // Any other id just closes the dialog.
            default:
                dismiss();
                break;
        }
        // Every branch reaches this analytics report, after the dialogs are swapped.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
