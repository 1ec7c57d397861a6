/*
 * Runs the web view screen's network calls and routes each result back to WebViewActivity through
 * mvpView. Each method builds a request on apiStores and registers it with addSubscription along
 * with an ApiCallback. The callback then calls onResponse, onResponseService or onError on the
 * view. upPhoto and getServiceConfig also show loading first and hide it in onFinish.
 */
package com.dorterio.bnonline.webview.presenter;

import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.webview.WebViewActivity;
import com.dorterio.bnonline.webview.model.ServiceModel;
import com.dorterio.bnonline.webview.model.UpImageModel;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class WebViewPresenter extends BasePresenter<WebViewActivity> {

    public WebViewPresenter(WebViewActivity presentView) {
        super(presentView);
    }

    /**
     * 上传照片
     *
     * @param filePath
     */
    public void upPhoto(String filePath, int requestCode) {
        // Shown before the request starts; hidden only in this callback's onFinish.
        mvpView.showLoading();
        File file = new File(filePath);
        // The whole file is sent as raw bytes in a multipart part named file, carrying the file's
        // own name.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);

        addSubscription(apiStores.uploadFile(part, getToken()), new ApiCallback<UpImageModel>() {

            @Override
            public void onSuccess(UpImageModel model) {
                mvpView.onResponse(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    public void articleShareRecord(String id) {
        // Fire-and-forget: no loading indicator, and every callback is empty, so neither the
        // result nor a failure reaches the view.
        addSubscription(apiStores.setShareNum(id), new ApiCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
            }

            @Override
            public void onFailure(String msg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public void getServiceConfig() {
        mvpView.showLoading();
        addSubscription(apiStores.getServiceConfig(getToken()), new ApiCallback<BaseModelWrapper<ServiceModel>>() {
            @Override
            public void onSuccess(BaseModelWrapper<ServiceModel> serviceModel) {
                // Three outcomes: a missing wrapper gives the presenter's generic error message, a
                // wrapper without data gives the server's resultMsg, and only a wrapper with data
                // reaches onResponseService.
                if (serviceModel == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    if (serviceModel.getData() == null) {
                        mvpView.onError(serviceModel.resultMsg);
                    } else {
                        mvpView.onResponseService(serviceModel.getData());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
