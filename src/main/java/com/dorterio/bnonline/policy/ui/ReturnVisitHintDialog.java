/*
 * Shows a return-visit hint layout as a dialog in the ActivityDialog style; a tap outside it or on
 * btn_i_see dismisses it.
 */
package com.dorterio.bnonline.policy.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.dorterio.bnonline.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ReturnVisitHintDialog extends Dialog {
    public ReturnVisitHintDialog(@NonNull Context context) {
        super(context, R.style.ActivityDialog);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_return_visit_hint);

        setCanceledOnTouchOutside(true);
        // The button dismisses the dialog first and then reports the click to the analytics
        // auto-tracker.
        findViewById(R.id.btn_i_see).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

}
