/*
 * Presenter behind a screen for adding a bank card: it loads the bank type dictionary, uploads a
 * photo, asks for OCR of a request and submits the new card. Each method follows one shape: show
 * loading on the view, build a request body, register the call through addSubscription with the
 * token from getToken, then route the reply to a view callback or to onError, and hide loading in
 * onFinish. The view is held as mvpView by the base class. No method reads state left by another,
 * so they can be called in any order.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.AddBankInfoActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：新增银行卡
 */

@SuppressWarnings("all")
public class AddBankInfoPresenter extends BasePresenter<AddBankInfoActivity> {
    public AddBankInfoPresenter(AddBankInfoActivity activity) {
        super(activity);
    }

    /**
     * Asks for the system type list filed under "type_bank" and hands it to
     * onCategoryTypeResponse.
     */
    public void getBankList() {
        mvpView.showLoading();
        JSONObject jsonObject = new JSONObject();
        // put can throw the checked JSONException; if it did, the object would stay empty and "{}"
        // would be sent.
        try {
            jsonObject.put("type", "type_bank");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the JSON text of that object, for example {"type":"type_bank"}, sent as
        // application/json.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        addSubscription(apiStores.getSysType(getToken(), body), new ApiCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean model) {
                // Success needs all three: a non-null model, resultCode exactly "0" and non-null
                // data; a "0" reply with null data is reported as an error carrying resultMsg.
                if (model != null && "0".equals(model.resultCode) && model.data != null) {
                    mvpView.onCategoryTypeResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
                        // With no model there is no server message, so the text from
                        // getErrorMessage is shown instead.
                        mvpView.onError(getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {
                // Clears the loading state set at the start of the method.
                mvpView.hideLoading();
            }
        });
    }

    /**
     * Serializes the Bank record with toJSON and posts it; here success is judged by resultCode
     * "0" alone, not by isSuccess.
     */
    public void addBank(BankListModel.Bank bank) {
        mvpView.showLoading();
        String json = toJSON(bank);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.addBankcard(getToken(), body), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                if (model != null && "0".equals(model.resultCode)) {
                    mvpView.onResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
                        mvpView.onError(getErrorMessage());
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

    /**
     * Sends the OCR request and reads the reply as a raw Gson JsonObject rather than a model
     * class.
     */
    public void ocrInfo(OCRRequest request) {
        mvpView.showLoading();

        String json = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.getappocrinfo(getToken(), body), new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject model) {
                if (model != null) {
                    // success is read as a string and compared to "true", so both a JSON boolean
                    // true and the string "true" pass, since getAsString renders each as "true".
                    String isSuccess = model.get("success").getAsString();
                    if ("true".equals(isSuccess)) {
                        //成功
                        JsonObject data = model.get("data").getAsJsonObject();
                        // Only the nested data object reaches onOcrResponse; the rest of the reply
                        // is dropped.
                        mvpView.onOcrResponse(data);
                    } else {
                        // Any other success value shows the reply's resultMsg text.
                        String resultMsg = model.get("resultMsg").getAsString();
                        mvpView.onError(resultMsg);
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

    /**
     * Uploads the file at path as multipart form field "file", keeping the file's own name.
     */
    public void upPhoto(String path, int type) {
        mvpView.showLoading();
        File file = new File(path);
        // Content is sent as application/octet-stream; no type is taken from the file extension.
        RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        //包装完成之后，我们还需要使用MultipartBody.Part
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("file", file.getName(), requestFile);
        addSubscription(apiStores.uploadFile(body, getToken()), new ApiCallback<UpImageModel>() {
            @Override
            public void onSuccess(UpImageModel model) {
                // Unlike addBank, success here is decided by the model's isSuccess.
                if (model != null && model.isSuccess()) {
                    mvpView.onUpImageResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
                        mvpView.onError(getErrorMessage());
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
