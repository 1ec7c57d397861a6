/*
 * Decides where each navigation goes and reports page events to the BaseView. Both
 * shouldOverrideUrlLoading overloads run the same checks in the same order: record the back-home
 * flag, open documents, reopen web links in a new activity, hand payment schemes to other apps,
 * and swallow the app's own scheme. Anything not handled falls to the JS-bridge base class.
 * Finished loads and main-frame errors are sent as WebViewModel objects, and after a load a
 * risk-source pair from the Activity's intent is written once into the page's localStorage.
 */
package com.dorterio.bnonline.webview;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.push.Logger;
import com.dorterio.bnonline.webview.model.WebViewModel;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONObject;

public class BridgeWebViewClient extends com.github.lzyzsd.jsbridge.BridgeWebViewClient {

    private static final String TAG = "BridgeWebViewClient";

    private BaseView mBaseView;

    /**
     * When true, every http link opens in a new WebViewActivity instead of loading in this view.
     */
    private boolean reOver;

    // 添加是否是回到主页
    boolean isBackHome;

    /**
     * The base class gets the BridgeWebView and the BaseView's context.
     */
    BridgeWebViewClient(BaseView baseView, BridgeWebView webView, boolean reOver) {
        super(webView, baseView.getBContext());
        this.mBaseView = baseView;
        this.reOver = reOver;
    }

    /**
     * The version guard here and the inverse one in the String overload split the work, so API 21
     * and up use this overload and older versions use the other. No URL is checked twice.
     */
    @TargetApi(21)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String url = request.getUrl().toString();
            judgeIsBackHome(url);
            if (previewPdf(url))
                return true;
            if (loadPage(url))
                return true;
            if (thirdPartyPayment(url))
                return true;
            // Returning true stops the WebView from trying to load this scheme.
            if (TextUtils.equals("app://bnonline", url))
                return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Recomputed on every intercepted navigation; true only when the URL begins with one of the
     * two prefixes, and false for empty URLs.
     */
    private void judgeIsBackHome(String url) {
        if (TextUtils.isEmpty(url)) {
            isBackHome = false;
            return;
        }
        isBackHome = url.startsWith("https://service.example/appservice/wx/page/policyQuery.html") || url.startsWith("https://service.example/product/Successful.html");
    }

    /**
     * weixin: and alipays: links go to an external app by ACTION_VIEW. True is returned even when
     * no app handles them, so the WebView never tries to load the scheme.
     */
    private boolean thirdPartyPayment(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.startsWith("weixin:") || url.startsWith("alipays:")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startOutsideApp(intent);
            return true;
        }
        return false;
    }

    /**
     * Pre-Lollipop path, with the same order of checks as the request overload.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            judgeIsBackHome(url);
            if (previewPdf(url))
                return true;
            if (loadPage(url))
                return true;
            if (thirdPartyPayment(url))
                return true;
            if (TextUtils.equals("app://bnonline", url))
                return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * In effect, URLs starting with lowercase "http" (which covers https) or uppercase "HTTPS"
     * match. With reOver false this returns false, and the URL loads in place through the base
     * class.
     */
    private boolean loadPage(String url) {
        if (!TextUtils.isEmpty(url) && ((url.startsWith("http") || url.startsWith("https") && url.startsWith("HTTP") || url.startsWith("HTTPS")))) {
            if (reOver) {
                Intent intent = new Intent(mBaseView.getBContext(), WebViewActivity.class);
                intent.putExtra("args", url);
                mBaseView.getBContext().startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * The suffix test is exact and case-sensitive, so "a.pdf?v=1" or "A.PDF" falls through to the
     * later checks. PDFs open in PdfLoadActivity; Word and Excel files go to an external viewer.
     */
    private boolean previewPdf(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.endsWith(".pdf")) {
            Intent intent = new Intent(mBaseView.getBContext(), PdfLoadActivity.class);
            intent.putExtra("pdf_url", url);
            mBaseView.getBContext().startActivity(intent);
            return true;
        } else if (url.endsWith(".doc") || url.endsWith(".docx") || url.endsWith(".xls") || url.endsWith(".xlsx")) {
            Uri parse = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, parse);
            startOutsideApp(intent);
            return true;
        }
        return false;
    }

    /** Opens a link in another app; with no app for it the page stays as it is. */
    private void startOutsideApp(Intent intent) {
        try {
            mBaseView.getBContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @TargetApi(23)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @TargetApi(21)
    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Reports TYPE_FINISHED with the loaded URL and empty data.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.code = WebViewModel.TYPE_FINISHED;
        webViewModel.data = "";
        webViewModel.url = url;
        mBaseView.onResponse(webViewModel);

        // Copy the risk source passed in the intent into the page's local storage, once
        Intent intent = mBaseView.getBContext().getIntent();
        // Both extras must be present. Removing them from the Activity's intent means later page
        // loads do not write them again.
        String key = intent.getStringExtra("shence_key_risk_source");
        String risk = intent.getStringExtra("shence_value_risk_source");
        if(key != null && risk != null) {
            Logger.d(TAG, "onPageFinished: key " + key + " value " + risk);
            intent.removeExtra("shence_key_risk_source");
            intent.removeExtra("shence_value_risk_source");

            // JSONObject.quote turns each value into a quoted, escaped JavaScript string literal,
            // so a key such as a"b is written as "a\"b".
            view.evaluateJavascript("window.localStorage.setItem(" + JSONObject.quote(key) + ", " + JSONObject.quote(risk) + ");", null);
        }
    }

    /**
     * Only main-frame failures are reported; errors for images, scripts and other sub-resources
     * are ignored.
     */
    @TargetApi(23)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame()) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.code = WebViewModel.TYPE_ERROR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                webViewModel.data = error.getDescription().toString();
            } else {
                webViewModel.data = "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webViewModel.url = request.getUrl().toString();
            }
            mBaseView.onResponse(webViewModel);
        }
    }

    /**
     * For a main-frame HTTP error, data is the status code joined directly to the reason phrase,
     * for example 404 and "Not Found" give "404Not Found".
     */
    @TargetApi(21)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame()) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.code = WebViewModel.TYPE_HTTP_ERROR;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webViewModel.data = errorResponse.getStatusCode() + errorResponse.getReasonPhrase();
            } else {
                webViewModel.data = "";
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webViewModel.url = request.getUrl().toString();
            }
            mBaseView.onResponse(webViewModel);
        }
    }

}
