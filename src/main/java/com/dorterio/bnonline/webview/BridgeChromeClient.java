/*
 * Bridges the page's browser-side requests to native UI. JavaScript alert, confirm and prompt
 * calls become AlertDialogs whose buttons and keys resolve the waiting JsResult. Load progress and
 * page titles go to the BaseView. Storage quotas are granted and geolocation is asked per origin.
 * File-chooser requests from every WebView entry point are stored in one shared UploadMessage and
 * turned into an Intent that ActivityCallBack hands to the host, which later reaches the same
 * UploadMessage through getUploadMessage.
 */
package com.dorterio.bnonline.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.webview.model.WebViewModel;
import com.dorterio.bnonline.webview.uitool.UploadMessage;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class BridgeChromeClient extends WebChromeClient {

    private static final int FILECHOOSER_RESULTCODE = 5173;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Created only in setActivityCallBack and shared with the host through getUploadMessage, so
     * the picked file reaches the callback stored here.
     */
    private UploadMessage mMessage;
    private static final String LOG_TAG = "CordovaChromeClient";
    private Activity mContext;
    private BaseView mBaseView;

    private ActivityCallBack mActivityCallBack;

    private View mVideoProgressView;

    /**
     * Never reset once set, so the loading indicator is shown only for the first progress event
     * this client receives.
     */
    private boolean progressStarted;

    private String TAG = "CordovaLog";

    /**
     * The Activity hosts every dialog built here; the BaseView receives loading state and title
     * updates.
     */
    BridgeChromeClient(Activity context, BaseView baseView) {
        this.mContext = context;
        this.mBaseView = baseView;
        this.progressStarted = false;
    }

    /**
     * Returning true tells the WebView the alert is handled here, so its own dialog is not shown;
     * each path below resolves the JsResult the page's script is waiting on.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            dlg.setMessage(message);
            dlg.setTitle("Alert");
            // Don't let alerts break the back button
            dlg.setCancelable(true);
            // OK confirms the result so the script continues; the tracking call only records the
            // click.
            dlg.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
            dlg.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // Back confirms and returns false, so the key still reaches the dialog's own handling
            // and the cancelable dialog is dismissed. Any other key cancels the result and is
            // consumed.
            dlg.setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.confirm();
                        return false;
                    } else {
                        result.cancel();
                        return true;
                    }
                }
            });
            dlg.create();
            // When the WebView is not on screen no dialog appears, and the result is cancelled at
            // once so the script is not left blocked.
            if (view.isShown()) {
                dlg.show();
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True is returned even when building the dialog threw, so the WebView never falls back to
        // its default alert.
        return true;
    }

    /**
     * For progress 10, 60, 100 the loading view is shown at 10 and hidden at 100. On a later page
     * the flag is already true, so only the hide at 100 happens again.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (!progressStarted) {
            mBaseView.showLoading();
        }
        progressStarted=true;
        if (newProgress == 100) {
            mBaseView.hideLoading();
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (!TextUtils.isEmpty(title) && !title.contains("http://") && !title.contains("https://")) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.code = WebViewModel.TYPE_TITLE;
            webViewModel.data = title;
            mBaseView.onResponse(webViewModel);
        }
    }

    /**
     * Resolved like onJsAlert: OK or back confirms, cancelling the dialog cancels, and a hidden
     * WebView cancels at once.
     */
    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               final JsResult result) {
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            dlg.setMessage(message);
            dlg.setTitle("Alert");
            // Don't let alerts break the back button
            dlg.setCancelable(true);
            dlg.setPositiveButton(android.R.string.ok,
                    new AlertDialog.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    });
            dlg.setOnCancelListener(new AlertDialog.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    result.cancel();
                }
            });
            // Back confirms and lets the dialog handle the key; other keys are consumed without
            // touching the result.
            dlg.setOnKeyListener(new AlertDialog.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        result.confirm();
                        return false;
                    } else
                        return true;
                }
            });
            dlg.create();
            if (view.isShown()) {
                dlg.show();
            } else {
                result.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * The prompt gets an EditText pre-filled with defaultValue when one is given; OK returns the
     * typed text, which is an empty string if the field was cleared.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              final JsPromptResult result) {
        try {
            AlertDialog.Builder dlg = new AlertDialog.Builder(mContext);
            dlg.setMessage(message);

            final EditText input = new EditText(mContext);
            if (defaultValue != null) {
                input.setText(defaultValue);
            }
            dlg.setView(input);
            // Not cancelable, so only the OK or Cancel button can resolve the prompt. Unlike the
            // alert and confirm dialogs, it is shown without checking that the WebView is visible.
            dlg.setCancelable(false);
            dlg.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    String usertext = input.getText().toString();
                    result.confirm(usertext);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            dlg.setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }
            });
            dlg.create();
            dlg.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifer, long currentQuota,
                                        long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // Always grant a fixed 100 MB quota
        long maxSize = 100 * 1024 * 1024L;
        quotaUpdater.updateQuota(maxSize);
    }

    // Legacy console messages are only forwarded on API level 7
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.ECLAIR_MR1) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }
    }

    /**
     * A message is passed on to the default handling only when its text is non-null; otherwise
     * false is returned.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.message() != null) {
            return super.onConsoleMessage(consoleMessage);
        }
        return false;
    }

    /**
     * Each button calls invoke with retain set to false, so the choice is not stored and the same
     * origin is asked again next time.
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // the user decides for each origin
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.web_geolocation_ask, origin))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                .show();
    }


    /**
     * Must run before the page opens any file chooser, since both the shared UploadMessage and the
     * host callback are set only here.
     */
    void setActivityCallBack(ActivityCallBack activityCallBack) {
        mMessage = new UploadMessage();
        this.mActivityCallBack = activityCallBack;
    }


    /**
     * Stores the multi-file callback, builds the chooser Intent from the page's accept types and
     * passes it to the host to launch.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mMessage.setUploadMessageAboveL(filePathCallback);
        mActivityCallBack.FileChooserBack(mMessage.openImageChooserActivity(fileChooserParams.getAcceptTypes()));
        // True tells the WebView that filePathCallback will be answered later through the stored
        // UploadMessage.
        return true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mMessage.setUploadMessage(uploadFile);
        mActivityCallBack.FileChooserBack(mMessage.openImageChooserActivity("image/*"));

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        mMessage.setUploadMessage(uploadMsg);
        mActivityCallBack.FileChooserBack(mMessage.openImageChooserActivity(acceptType));

    }

    /**
     * The capture hint is ignored; this behaves like the two-argument form.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        mMessage.setUploadMessage(uploadMsg);
        mActivityCallBack.FileChooserBack(mMessage.openImageChooserActivity(acceptType));
    }

    /**
     * The host calls this after the chooser returns, to hand the picked file to the stored
     * callback.
     */
    UploadMessage getUploadMessage() {
        return mMessage;
    }

    /**
     * Implemented by the host, which receives the chooser Intent to launch.
     */
    public interface ActivityCallBack {
        void FileChooserBack(Intent intent);
    }

    /**
     * Each time the limit is reached the quota doubles, for example 8 MB becomes 16 MB.
     */
    @Override
    public void onReachedMaxAppCacheSize(long max, long size, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota(max * 2);
    }
}
