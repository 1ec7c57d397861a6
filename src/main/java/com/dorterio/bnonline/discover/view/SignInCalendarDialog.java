/*
 * Shows a sign-in calendar in a dialog. The constructor keeps the calendar entries, and onCreate
 * inflates the layout and hands those entries to a SignInSituationAdapter laid out in a
 * seven-column grid. The confirm button closes the dialog. show() then widens the window to nine
 * tenths of the screen width, which can only be done once the window exists.
 */
package com.dorterio.bnonline.discover.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.discover.model.SignInInfoModel;
import com.dorterio.bnonline.discover.view.adapter.SignInSituationAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SignInCalendarDialog extends Dialog {
    private Context mContext;
    private RecyclerView mRl_calendar;
    private Button mBtn_notarize;
    /**
     * Passed unchanged to the grid adapter; each entry takes one cell, filling rows of seven in
     * list order.
     */
    private List<SignInInfoModel.DataBean.CalendarBean> mList;

    public SignInCalendarDialog(@NonNull Context context, List<SignInInfoModel.DataBean.CalendarBean> list) {
        super(context, R.style.ActivityDialog);
        mContext = context;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touching outside the dialog closes it, as the confirm button does.
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_sign_in_calendar);
        mRl_calendar = findViewById(R.id.rl_calendar);
        mBtn_notarize = findViewById(R.id.btn_notarize);
        // Runs after both findViewById calls, so init never sees a null view field from this
        // class.
        init();
    }

    private void init() {
        GridLayoutManager manager = new GridLayoutManager(mContext, 7);
        mRl_calendar.setLayoutManager(manager);

        SignInSituationAdapter adapter = new SignInSituationAdapter(mContext, mList);
        mRl_calendar.setAdapter(adapter);

        mBtn_notarize.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show() has already created the content by this point, so the width set below
        // applies to the finished window.
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            WindowManager windowManager = dialogWindow.getWindowManager();
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Multiplies before dividing so integer math loses as little as possible: a
            // 1080-pixel-wide screen gives 9720 / 10 = 972 pixels.
            lp.width = 9 * width / 10;
            dialogWindow.setAttributes(lp);
        }
    }
}
