/*
 * Shows a bottom-anchored, full-width dialog that lists contact methods from the given list, with
 * a cancel button. Tapping an entry dismisses the dialog and then acts on its contact type. Type
 * "0" opens the in-app web page with the service flag set, and type "1" opens the phone dialer
 * with the entry's contact value filled in. Any other type only closes the dialog.
 */
package com.dorterio.bnonline.person.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.model.ContactServiceModel;
import com.dorterio.bnonline.person.widget.adapter.ContactWayAdapter;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * @desc : 联系我们、联系客服
 */
public class ContactUsDialog extends Dialog implements AdapterView.OnItemClickListener {
    private Context mContext;
    private List<ContactServiceModel.DataBean> mList;

    /**
     * The list is held by reference and shared with the adapter, so click positions index it
     * directly.
     */
    public ContactUsDialog(@NonNull Context context, List<ContactServiceModel.DataBean> list) {
        super(context, R.style.BottomDialog);
        this.mContext = context;
        this.mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_contact_us);
        // Window attributes are applied after setContentView so the dialog spans the screen width,
        // sits at the bottom and is only as tall as its content.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
        }
        initView();
    }

    private void initView() {
        ListView mLv_contact_way = findViewById(R.id.lv_contact_way);
        ContactWayAdapter mContactWayAdapter = new ContactWayAdapter(mContext, mList);
        mLv_contact_way.setAdapter(mContactWayAdapter);
        mLv_contact_way.setOnItemClickListener(this);

        findViewById(R.id.tv_dialog_cancel).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first means the dialog closes even when the type matches neither branch.
        dismiss();
        ContactServiceModel.DataBean data = mList.get(position);

        if (TextUtils.equals("0", data.getContactType())) {
            Intent intent = new Intent(mContext, WebViewActivity.class);
            intent.putExtra("is_service", true);
            mContext.startActivity(intent);
        } else if (TextUtils.equals("1", data.getContactType())) {
            // ACTION_DIAL only opens the dialer with the number filled in and the user still
            // places the call, so no call permission is needed.
            Uri dataUri = Uri.parse("tel:" + data.getContactWay());
            Intent intent = new Intent(Intent.ACTION_DIAL, dataUri);
            mContext.startActivity(intent);
        }
        // Tracking runs on every tap, after any activity has been started.
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
