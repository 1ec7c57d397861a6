/*
 * Backs the add/edit insured-person screen. addInsured and updInsured post a JSON
 * InsuredInfoRequest with the token, upPhoto uploads an ID image as multipart, and ocrInfo asks
 * the server to read a document. Each method shows the loading indicator before its request and
 * hides it in onFinish, and results go to NewlyIncreasedRecognizeeActivity through mvpView. The
 * two insured calls report transport failures with getErrorMessage(), while upPhoto and ocrInfo
 * forward the failure message they receive.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.NewlyIncreasedRecognizeeActivity;
import com.dorterio.bnonline.person.model.OperationInsuredModel;
import com.dorterio.bnonline.person.vo.InsuredInfoRequest;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NewlyIncreasedRecognizeePresenter extends BasePresenter<NewlyIncreasedRecognizeeActivity> {
    public NewlyIncreasedRecognizeePresenter(NewlyIncreasedRecognizeeActivity view) {
        super(view);
    }

    /**
     * Creates an insured person. The null check comes first, so isSuccess() is only called on a
     * real model; a failed model sends its resultMsg to onError.
     */
    public void addInsured(InsuredInfoRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.addInsured(getToken(), body), new ApiCallback<OperationInsuredModel>() {
            @Override
            public void onSuccess(OperationInsuredModel model) {
                if (model == null) {
                    mvpView.onError(getErrorMessage());
                } else if (model.isSuccess()) {
                    mvpView.onResponse(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                // The msg argument is not forwarded. The view always gets the generic
                // getErrorMessage() text for a failed request.
                mvpView.onError(getErrorMessage());
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    /**
     * Matches addInsured step for step, except that it calls updInsured, so both methods share the
     * same onResponse and onError paths in the activity.
     */
    public void updInsured(InsuredInfoRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.updInsured(getToken(), body), new ApiCallback<OperationInsuredModel>() {
            @Override
            public void onSuccess(OperationInsuredModel model) {
                if (model == null) {
                    mvpView.onError(getErrorMessage());
                } else if (model.isSuccess()) {
                    mvpView.onResponse(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(getErrorMessage());
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    /**
     * 上传图片接口
     *
     * @param urlPath
     * @param side
     */
    public void upPhoto(String urlPath, int side) {
        mvpView.showLoading();
        File file = new File(urlPath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The image is sent as raw octet-stream bytes in part "file", named after the last segment
        // of urlPath. Success goes to onUpImageResponse, a server failure sends resultMsg to
        // onError, and a null reply uses getErrorMessage().
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        addSubscription(apiStores.uploadFile(body, getToken()), new ApiCallback<UpImageModel>() {
            @Override
            public void onSuccess(UpImageModel model) {
                if (model != null && model.isSuccess()) {
                    mvpView.onUpImageResponse(model);
                } else if (model != null) {
                    mvpView.onError(model.resultMsg);
                } else {
                    mvpView.onError(getErrorMessage());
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

    /**
     * OCR证件识别
     *
     * @param request
     */
    public void ocrInfo(OCRRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.getappocrinfo(getToken(), body), new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject model) {
                if (model != null) {
                    // "success" is compared as a string, so both JSON true and "true" count as
                    // success. On success the "data" object goes to onOcrResponse; otherwise
                    // "resultMsg" goes to onError.
                    String success = model.get("success").getAsString();
                    if ("true".equals(success)) {
                        JsonObject data = model.get("data").getAsJsonObject();
                        mvpView.onOcrResponse(data);
                    } else {
                        String errMsg = model.get("resultMsg").getAsString();
                        mvpView.onError(errMsg);
                    }
                } else {
                    mvpView.onError(getErrorMessage());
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
