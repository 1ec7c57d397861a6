/*
 * Handles the identity-verification screen by sending the certification form, an ID photo, an OCR
 * request and a current-user query, and passing each reply back to CertificationActivity through
 * mvpView. Each method builds an OkHttp request body, gives the API call and an ApiCallback to
 * addSubscription, and sorts the reply into a view callback or onError. Three of the four methods
 * call showLoading before the request and hideLoading in onFinish. The user query calls neither. A
 * null reply falls back to getErrorMessage().
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.person.model.CertPersonModel;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.person.vo.CertInfoRequest;
import com.dorterio.bnonline.person.vo.OCRRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.webview.model.UpImageModel;
import com.google.gson.JsonObject;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CertificationPresenter extends BasePresenter<CertificationActivity> {
  public CertificationPresenter(CertificationActivity view) {
    super(view);
  }


  /**
   * 实名认证接口
   *
   * @param request
   */
  public void certPersonInfo(CertInfoRequest request) {
    mvpView.showLoading();
    // toJSON turns the CertInfoRequest into the JSON body, and the token from getToken() travels
    // as a separate argument of vipUserReal.
    String requestJson = toJSON(request);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
    addSubscription(apiStores.vipUserReal(getToken(), body), new ApiCallback<CertPersonModel>() {
      @Override
      public void onSuccess(CertPersonModel model) {
        // Only a null reply counts as an error here. A non-null model reaches onResponse without
        // an isSuccess check, so the activity has to read the result itself.
        if (model != null) {
          mvpView.onResponse(model);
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
   * 上传图片接口
   *
   * @param urlPath
   * @param side
   */
  public void upPhoto(String urlPath, int side) {
    mvpView.showLoading();
    File file = new File(urlPath);
    RequestBody requestFile = RequestBody.create(MediaType.parse("application/octet-stream"), file);
    // The file at urlPath is sent as raw octet-stream bytes in a multipart part named "file", with
    // the last path segment as the filename. For example, "/sdcard/a.jpg" goes up as part "file"
    // named "a.jpg".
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
          // The reply is read as a raw JsonObject and "success" is compared as a string. So a JSON
          // true and the string "true" both send the "data" object to onOcrResponse, and any other
          // value sends "resultMsg" to onError.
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
  /**
   * Fetches the current user without showing or hiding the loading indicator. A successful reply
   * whose data is null triggers no view callback at all.
   */
  public void getCurrentUserInfo(){
    addSubscription(apiStores.getCurrrentUserInfo(getToken()), new ApiCallback<PersonModel>() {
      @Override
      public void onSuccess(PersonModel model) {
        if (model != null&&model.isSuccess()) {
          if (model.data!=null){
            mvpView.onResponseUser(model.data);
          }
        } else if (model==null){
          mvpView.onError(getErrorMessage());
        }else{
          mvpView.onError(model.resultMsg);
        }
      }

      @Override
      public void onFailure(String msg) {
        mvpView.onError(msg);
      }

      @Override
      public void onFinish() {

      }
    });
  }
}
