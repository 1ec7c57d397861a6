/*
 * Hosts an H5 page in a bridge WebView and keeps one screen state for it. onCreate wires the
 * toolbar and the error view, configures the WebView, registers the JS handlers, subscribes to
 * EventBus and then loads the page. Load results arrive in onResponse as WebViewModel codes that
 * set the title, show the page or switch to the error view. mLoadFailed stops a finished event
 * from hiding an error. Handlers that answer later park their bridge callback in a field (share,
 * upPhoto) or in the pending-step queue, and the matching result path answers it once and clears
 * it. onDestroy removes the EventBus subscription and the step listener.
 */
package com.dorterio.bnonline.webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.dorterio.bnonline.MainActivity;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.mvp.other.MvpActivity;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.dorterio.bnonline.util.FileUtils;
import com.dorterio.bnonline.util.RomUtils;
import com.dorterio.bnonline.webview.model.ServiceModel;
import com.dorterio.bnonline.webview.model.ShareEvent;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.dorterio.bnonline.webview.model.WebViewModel;
import com.dorterio.bnonline.webview.presenter.WebViewPresenter;
import com.dorterio.bnonline.webview.uitool.MeterStepFunction;
import com.dorterio.bnonline.webview.uitool.ShareDialog;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 page host: a BridgeWebView with a toolbar (back + page title) and an error view.
 * Extras: "args" the URL; "title" a fixed toolbar/share title; "is_service" opens the customer
 * service bot instead; "source_tab" 100 marks a payment page, whose links stay in this page so
 * that its end pages (isBackHome) can lead back to MainActivity.
 *
 * JS handlers the pages call (data is JSON, answers go back through the handler's callback):
 * <ul>
 * <li>"share" {id, url, title, text, imageUrl}: share sheet, share counted for id; answers
 * {shareTo, success, failReason} when the share ends.</li>
 * <li>"upPhoto": picks an image and uploads it; answers the file's URL ("" on cancel/failure).</li>
 * <li>"previewImage" {imgList: [url...], index}: opens PreviewImageActivity at index.</li>
 * <li>"getSteps": answers the step count since boot.</li>
 * <li>"donateStep" {lastStepTime, lastStepNum}: answers the steps still to donate.</li>
 * </ul>
 */
public class WebViewActivity extends MvpActivity<WebViewPresenter, Object> {

    private static final String TAG = "WebViewActivity";

    /**
     * The request codes tell the two pickers apart in onActivityResult. A "source_tab" of 100 is
     * the payment-page marker that onCreate compares against.
     */
    private static final int REQUEST_FILE_CHOOSER = 5173;
    private static final int REQUEST_UP_PHOTO = 5174;
    private static final int SOURCE_TAB_PAYMENT = 100;

    private BridgeWebView mWebView;
    private TextView mTvTitle;
    private View mErrorView;
    private TextView mTvErrorMsg;
    /**
     * The client is kept because goBack reads its isBackHome. The chrome client is kept because
     * onActivityResult hands the file-chooser result to its upload message.
     */
    private BridgeWebViewClient mWebViewClient;
    private BridgeChromeClient mChromeClient;

    /**
     * Title given by the caller; when set, page titles don't replace it.
     */
    private String mTitle;
    /**
     * Last URL that finished loading.
     */
    private String mUrl;
    /**
     * Set when the current load reported an error, so a later finished event leaves the error view
     * up. Cleared whenever a load, a reload or a back navigation starts.
     */
    private boolean mLoadFailed;

    /**
     * Bridge callbacks waiting for an answer. Each is answered at most once and then nulled. A new
     * share or upload replaces the pending one.
     */
    private CallBackFunction mShareCallBack;
    private CallBackFunction mUpPhotoCallBack;

    /**
     * True once this activity has attached its listener to the step function. It prevents
     * attaching twice and tells onDestroy to detach.
     */
    private boolean mStepCounting;
    /**
     * Latest step count from the sensor, -1 until the first reading.
     */
    private int mStepCount = -1;
    /**
     * Step requests that arrived before the first sensor reading. The counter listener runs them
     * in arrival order.
     */
    private final List<Runnable> mPendingStepRequests = new ArrayList<>();

    /**
     * Only the URL is set, so the toolbar shows page titles and "source_tab" defaults to 0, which
     * is the non-payment link handling.
     */
    public static Intent makeIntent(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("args", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RomUtils.setAndroidNativeLightStatusBar(this, true);
        setContentView(R.layout.activity_web_view);

        mTvTitle = findViewById(R.id.toolbar_title);
        // The toolbar back arrow runs the same goBack as the system back key, so an isBackHome
        // page leads to MainActivity from either one.
        findViewById(R.id.toolbar_iv_left).setOnClickListener(v -> {
            goBack();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mErrorView = findViewById(R.id.ll_web_error);
        mTvErrorMsg = findViewById(R.id.tv_web_error_msg);
        findViewById(R.id.tv_web_reload).setOnClickListener(v -> {
            reload();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mWebView = findViewById(R.id.web_view);

        Intent intent = getIntent();
        // A non-empty title is shown now. Because mTitle stays set, onResponse never replaces it
        // with page titles.
        mTitle = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(mTitle);
        }
        // reOver is false only for the payment page ("source_tab" 100). Any other value, including
        // a missing extra, gives true.
        initWebView(intent.getIntExtra("source_tab", 0) != SOURCE_TAB_PAYMENT);
        registerHandlers();
        // The subscription is needed for onShareEvent and is removed in onDestroy.
        EventBus.getDefault().register(this);
        load();
    }

    @Override
    protected WebViewPresenter createPresenter() {
        return new WebViewPresenter(this);
    }

    private void initWebView(boolean reOver) {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are needed for the H5 pages and for the JS bridge to work.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits the page's width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        mWebViewClient = new BridgeWebViewClient(this, mWebView, reOver);
        mWebView.setWebViewClient(mWebViewClient);
        mChromeClient = new BridgeChromeClient(this, this);
        // The chrome client builds the chooser intent. Starting it with REQUEST_FILE_CHOOSER
        // routes the result back to its upload message in onActivityResult.
        mChromeClient.setActivityCallBack(chooser -> startActivityForResult(chooser, REQUEST_FILE_CHOOSER));
        mWebView.setWebChromeClient(mChromeClient);
        // Downloads (e.g. the update's APK) go to whatever app handles the URL
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> openExternal(url));
    }

    /**
     * Loads the caller's page, or asks for the service config first for the customer service bot.
     */
    private void load() {
        // Clears the failure flag so that this load's finished event can show the page.
        mLoadFailed = false;
        if (getIntent().getBooleanExtra("is_service", false)) {
            // For the service bot, no page loads until the config reaches onResponseService. If
            // onError comes first, the WebView URL is still empty, so it shows the error view.
            mvpPresenter.getServiceConfig();
            return;
        }
        String url = getIntent().getStringExtra("args");
        if (TextUtils.isEmpty(url)) {
            // With no URL to load, the error view appears without a message line.
            showError(null);
        } else {
            mWebView.loadUrl(url);
        }
    }

    private void reload() {
        mLoadFailed = false;
        // The WebView is shown again before loading so the error view doesn't stay over a
        // successful reload.
        showPage();
        // The URL is empty when nothing ever loaded (for example, empty "args" or no service
        // config), so the page starts over through load. Otherwise the current page reloads.
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            load();
        } else {
            mWebView.reload();
        }
    }

    private void registerHandlers() {
        mWebView.registerHandler("share", (data, function) -> {
            try {
                JSONObject json = new JSONObject(data);
                // The title falls back to the caller's title, then to the toolbar text, which may
                // be a page title. The text falls back to the title, and the url falls back to the
                // last finished URL.
                String title = optText(json, "title", TextUtils.isEmpty(mTitle) ? mTvTitle.getText().toString() : mTitle);
                ShareDialog dialog = new ShareDialog(this, R.style.BottomDialog, R.layout.dialog_share);
                dialog.setShareContent(optText(json, "url", mUrl), title, optText(json, "text", title),
                        optText(json, "imageUrl", null));
                dialog.show();
                // Stored after the dialog opens, and answered by onShareEvent when the share ends.
                // Malformed JSON stores nothing, so the page gets no answer.
                mShareCallBack = function;
                // The share is counted only when the page sends a non-empty id.
                String id = optText(json, "id", null);
                if (id != null) {
                    mvpPresenter.articleShareRecord(id);
                }
            } catch (JSONException e) {
                Log.e(TAG, "share: " + data, e);
            }
        });
        mWebView.registerHandler("upPhoto", (data, function) -> {
            // Saved before the permission request so that a denial, a cancelled pick or a later
            // upload result all answer this same callback.
            mUpPhotoCallBack = function;
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_UP_PHOTO);
                } else {
                    toastShow(R.string.permissions_allow_read_write);
                    // A denied permission answers at once with an empty string.
                    answerUpPhoto("");
                }
            });
        });
        mWebView.registerHandler("previewImage", (data, function) -> {
            try {
                JSONObject json = new JSONObject(data);
                // imgList is required; without it getJSONArray throws and no preview opens. index
                // defaults to 0.
                JSONArray images = json.getJSONArray("imgList");
                ArrayList<String> imgList = new ArrayList<>();
                for (int i = 0; i < images.length(); i++) {
                    imgList.add(images.getString(i));
                }
                Intent intent = new Intent(this, PreviewImageActivity.class);
                intent.putStringArrayListExtra("img_list", imgList);
                intent.putExtra("page_item", json.optInt("index", 0));
                startActivity(intent);
            } catch (JSONException e) {
                Log.e(TAG, "previewImage: " + data, e);
            }
        });
        // Both step handlers wait for the first sensor reading. getSteps reports -1 as 0, which
        // happens when there is no step sensor.
        mWebView.registerHandler("getSteps", (data, function) ->
                whenStepsKnown(() -> function.onCallBack(String.valueOf(Math.max(mStepCount, 0)))));
        // donateStep passes the page's raw JSON to the step function and answers with its result
        // as text.
        mWebView.registerHandler("donateStep", (data, function) ->
                whenStepsKnown(() -> function.onCallBack(String.valueOf(getStepFunction().donateStep(data)))));
    }

    /**
     * The value of key, or fallback when it is missing, null or empty.
     */
    private static String optText(JSONObject json, String key, String fallback) {
        // A missing key, JSON null and "" all give the fallback. For example, {"title":""} yields
        // the fallback title.
        if (json.isNull(key) || TextUtils.isEmpty(json.optString(key))) {
            return fallback;
        }
        return json.optString(key);
    }

    private MeterStepFunction getStepFunction() {
        return MeterStepFunction.getInstance(getApplicationContext());
    }

    /**
     * Runs the request once the step counter has given a count; at once without a step sensor.
     */
    private void whenStepsKnown(Runnable request) {
        // Without a step counter sensor no reading would ever arrive, so the request runs at once
        // with the current count.
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == null) {
            request.run();
            return;
        }
        // The listener is attached once per activity. Each reading stores the new count and drains
        // the queue.
        if (!mStepCounting) {
            mStepCounting = true;
            MeterStepFunction stepFunction = getStepFunction();
            stepFunction.setStepCounterListener(totalStep -> {
                mStepCount = totalStep;
                // The queue is copied and cleared before running, so the list isn't changed while
                // it is being iterated.
                List<Runnable> requests = new ArrayList<>(mPendingStepRequests);
                mPendingStepRequests.clear();
                for (Runnable r : requests) {
                    r.run();
                }
            });
            stepFunction.addStepCounterListener();
        }
        // Once any reading has arrived, requests run immediately with the stored count; before
        // that they wait in the queue.
        if (mStepCount >= 0) {
            request.run();
        } else {
            mPendingStepRequests.add(request);
        }
    }

    /**
     * Hands the URL to another app. When no app can open it, the failure is only logged.
     */
    private void openExternal(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no app for " + url, e);
        }
    }

    /**
     * Answers and clears the pending upload callback, so later calls do nothing until the next
     * upPhoto. Cancel, denial, failure and onError therefore answer at most once between them.
     */
    private void answerUpPhoto(String url) {
        if (mUpPhotoCallBack != null) {
            mUpPhotoCallBack.onCallBack(url);
            mUpPhotoCallBack = null;
        }
    }

    /**
     * Share results are delivered on the main thread and ignored when no share from this page is
     * pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        if (mShareCallBack == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("shareTo", event.getShareTo());
            json.put("success", event.isSuccess());
            json.put("failReason", event.getFailReason());
            mShareCallBack.onCallBack(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "onShareEvent", e);
        }
        // Cleared even when building the JSON failed, so that result is never answered later.
        mShareCallBack = null;
    }

    @Override
    public void onResponse(Object result) {
        if (result instanceof WebViewModel) {
            WebViewModel model = (WebViewModel) result;
            // A page title replaces the toolbar text only when the caller gave none.
            if (model.code == WebViewModel.TYPE_TITLE) {
                if (TextUtils.isEmpty(mTitle)) {
                    mTvTitle.setText(model.data);
                }
            } else if (model.code == WebViewModel.TYPE_FINISHED) {
                // Remembers the finished URL as the default share link. The error view stays if
                // this load failed.
                mUrl = model.url;
                if (!mLoadFailed) {
                    showPage();
                }
            } else if (model.code == WebViewModel.TYPE_ERROR || model.code == WebViewModel.TYPE_HTTP_ERROR) {
                // Both error kinds set the flag first, so a finished event that may follow doesn't
                // show the page over the error.
                mLoadFailed = true;
                showError(model.data);
            }
        } else if (result instanceof UpImageModel) {
            UpImageModel model = (UpImageModel) result;
            // An upload needs success and a non-empty URL. Otherwise the server message, or the
            // presenter's default message, is toasted and the page gets "".
            if (model.isSuccess() && !TextUtils.isEmpty(model.data)) {
                answerUpPhoto(model.data);
            } else {
                toastShow(TextUtils.isEmpty(model.resultMsg) ? mvpPresenter.getErrorMessage() : model.resultMsg);
                answerUpPhoto("");
            }
        }
    }

    /**
     * Customer service bot: the service URL with this config's group and the user as params.
     */
    public void onResponseService(ServiceModel serviceModel) {
        // Rebuilds the configured URL in its own parameter order, setting only parameters it
        // already has. groupId takes the config's group when that is non-empty, params takes the
        // user JSON, and the rest are copied. For example, "?groupId=1&params=x" with group 7
        // becomes groupId=7&params={…}.
        Uri base = Uri.parse(ApiStores.URL_BAIXIAODA);
        // The query is cleared first because appending onto the existing query would duplicate
        // every parameter.
        Uri.Builder builder = base.buildUpon().clearQuery();
        for (String name : base.getQueryParameterNames()) {
            String value = base.getQueryParameter(name);
            if ("groupId".equals(name) && !TextUtils.isEmpty(serviceModel.getServiceGroupId())) {
                value = serviceModel.getServiceGroupId();
            } else if ("params".equals(name)) {
                value = serviceParams();
            }
            builder.appendQueryParameter(name, value);
        }
        mWebView.loadUrl(builder.build().toString());
    }

    /**
     * The logged-in user for the service bot as JSON, empty when logged out.
     */
    private String serviceParams() {
        // A null user gives an empty params value.
        PersonModel.User user = ((MpApplication) getApplication()).getUser_2();
        if (user == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("userCode", user.userCode);
            json.put("name", user.getName());
            json.put("mobile", user.getMobile());
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            toastShow(errorMsg);
        }
        // Any error also answers a pending upload with "", so the page isn't left waiting.
        answerUpPhoto("");
        if (TextUtils.isEmpty(mWebView.getUrl())) {
            // nothing loaded yet (service config failed)
            showError(errorMsg);
        }
    }

    private void showPage() {
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    private void showError(String message) {
        mTvErrorMsg.setText(message);
        // The message line hides when the message is empty, leaving only the error view and its
        // reload button.
        mTvErrorMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_CHOOSER) {
            // The upload message answers its callback even on cancel, which keeps the page's file
            // input from staying blocked.
            mChromeClient.getUploadMessage().onActivityResult(resultCode, data);
        } else if (requestCode == REQUEST_UP_PHOTO) {
            String path = null;
            // A cancel, missing data or an unresolvable path answers "" at once. Only a real path
            // goes on to the presenter.
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                path = FileUtils.getPath(this, data.getData());
            }
            if (TextUtils.isEmpty(path)) {
                answerUpPhoto("");
            } else {
                mvpPresenter.upPhoto(path, requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Back: to MainActivity from an isBackHome page, else through the page history, else close.
     */
    private void goBack() {
        // Once an end page sets isBackHome, back opens MainActivity with CLEAR_TOP, which drops
        // the activities above it, and closes this page.
        if (mWebViewClient.isBackHome) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if (mWebView.canGoBack()) {
            // Going back in history clears the error state so the earlier page shows.
            mLoadFailed = false;
            showPage();
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Detaches only if this activity attached. The listener is cleared first so that no
        // reading reaches a destroyed activity.
        if (mStepCounting) {
            getStepFunction().setStepCounterListener(null);
            getStepFunction().unregisterListener();
        }
        mWebView.destroy();
        super.onDestroy();
    }
}
