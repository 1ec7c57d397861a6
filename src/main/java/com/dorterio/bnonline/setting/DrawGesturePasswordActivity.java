/*
 * Lets the user set a gesture password by drawing the same pattern twice. The first completed
 * pattern is kept in mFirstPassword and the view is cleared. A matching second pattern is saved
 * under the "gesture_password" preference key and the screen closes. A mismatch marks the pattern
 * as an error and turns the hint red. The sourceFrom extra, read once in onCreate, decides whether
 * a result code is returned when drawing succeeds or the back arrow is pressed.
 */
package com.dorterio.bnonline.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.widget.LocusPasswordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DrawGesturePasswordActivity extends MvpActivity<BasePresenter, BaseModel> implements View.OnClickListener {

    private LocusPasswordView mLocusPassword;
    /**
     * Pattern from the first draw; it stays null until then and is never reset, so every later
     * attempt is compared against it.
     */
    private String mFirstPassword;

    private TextView mTvHint;

    /**
     * Only the value "setting" changes behaviour: it enables the result codes and makes the back
     * arrow close the screen.
     */
    private String mSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_draw_gesture_password);

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.setting_gesture_password);
        mLocusPassword = (LocusPasswordView) findViewById(R.id.locus_password);
        mTvHint = (TextView) findViewById(R.id.tv_hint);

        findViewById(R.id.toolbar_iv_left).setOnClickListener(this);
        findViewById(R.id.tv_skip).setOnClickListener(this);

        Intent intent = getIntent();
        mSource = intent.getStringExtra("sourceFrom");

        // Until this installs the completion listener, a drawn pattern has no effect.
        drawGesturePassword();
    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns no presenter, and onResponse and onError below are left empty.
        return null;
    }

    @Override
    public void onResponse(BaseModel baseModel) {

    }

    @Override
    public void onError(String errorMessage) {

    }

    private void drawGesturePassword() {
        mLocusPassword.setOnCompleteListener(new LocusPasswordView.OnCompleteListener() {
            @Override
            public void onComplete(String password) {
                // TextUtils.isEmpty is true for null, so the first completed pattern takes this
                // branch and the hint asks for a repeat.
                if (TextUtils.isEmpty(mFirstPassword)) {
                    mFirstPassword = password;
                    mLocusPassword.clearPassword(0);
                    mTvHint.setText(R.string.dgp_hint2);
                } else if (mFirstPassword.equals(password)) {
                    // If the preferences helper is null, the pattern is not stored but the screen
                    // still closes as if it had succeeded.
                    if (MpApplication.mSharedPreferencesHelper != null) {
                        MpApplication.mSharedPreferencesHelper.put("gesture_password", mFirstPassword);
                    }

                    // Only the settings flow receives RESULT_OK; any other caller just sees the
                    // screen finish.
                    if (TextUtils.equals(mSource, "setting")) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else {
                    // On a mismatch the first pattern is kept, so the user must redraw that same
                    // pattern rather than start over.
                    mLocusPassword.markError();
                    mTvHint.setText(R.string.dgp_hint3);
                    int color = ContextCompat.getColor(DrawGesturePasswordActivity.this, R.color.app_F6434E);
                    mTvHint.setTextColor(color);
                }
            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_iv_left:
                // When not opened from settings, the back arrow leaves the screen open.
                if (TextUtils.equals(mSource, "setting")) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
            case R.id.tv_skip:
                // Skip only shows a toast and does not close the screen.
                toastShow("跳过");
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
