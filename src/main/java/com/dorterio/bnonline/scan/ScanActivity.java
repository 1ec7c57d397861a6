/*
 * Shows a QR code scanner screen built on ZBarView, which reports results back to this activity
 * through QRCodeView.Delegate. The camera and spotting start in onStart, the camera stops in
 * onStop, and the view is released in onDestroy. On a successful scan the phone vibrates and
 * spotting stops; a result that starts with "http" is opened in WebViewActivity under the extra
 * "args". When the camera reports a dark scene, a flash hint is appended to the scan box tip, and
 * it is removed again when the scene is bright. The MVP presenter is null and the MVP callbacks do
 * nothing.
 */
package com.dorterio.bnonline.scan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ScanActivity extends MvpActivity implements QRCodeView.Delegate {

    private static final String TAG = ScanActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_scan);
        mZBarView = (ZBarView) findViewById(R.id.zbarview);
        // Registering this activity routes scan results, camera errors and brightness changes to
        // the callbacks below.
        mZBarView.setDelegate(this);
        ImageView toolbarIvLeft = (ImageView) findViewById(R.id.toolbar_iv_left);
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.scan_qr_code);
        toolbarIvLeft.setOnClickListener(v -> {
            finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The scan rect is hidden at creation; startSpotAndShowRect in onStart shows it again once
        // scanning begins.
        mZBarView.hiddenScanRect();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZBarView.startCamera();
        // Runs each time the activity becomes visible, so scanning resumes after returning from
        // WebViewActivity.
        mZBarView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZBarView.stopCamera();
        super.onStop();
    }


    @Override
    protected void onDestroy() {
        mZBarView.onDestroy();
        super.onDestroy();
    }

    private ZBarView mZBarView;

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();
        // Spotting stays stopped after any result; for a result that does not start with "http",
        // the scanner stays idle until onStart runs again.
        mZBarView.stopSpot();
        // The prefix check accepts both "http" and "https" results.
        if (!TextUtils.isEmpty(result) && result.startsWith("http")) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("args", result);
            startActivity(intent);
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        String tipText = mZBarView.getScanBoxView().getTipText();
        String ambientBrightnessTip = getString(R.string.scan_turn_flash);
        if (isDark) {
            // The contains check keeps the hint from being appended twice on repeated dark
            // reports.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZBarView.getScanBoxView().setTipText(tipText + ambientBrightnessTip);
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Cuts the tip at the first occurrence of the hint, restoring the text as it was
                // before the hint was appended.
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
                mZBarView.getScanBoxView().setTipText(tipText);
            }
        }
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        Log.e(TAG, "打开相机出错");
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is created for this screen.
        return null;
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onResponse(Object response) {
    }

}
