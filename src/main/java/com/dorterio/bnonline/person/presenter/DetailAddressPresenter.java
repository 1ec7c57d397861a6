/*
 * Saves a detailed address: saveDetailedAddress serializes a PersonRequest to JSON and posts it
 * with the token through updateVipUserInfo. The loading indicator is shown before the call and
 * hidden in onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.DetailAddressActivity;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DetailAddressPresenter extends BasePresenter<DetailAddressActivity> {
  public DetailAddressPresenter(DetailAddressActivity view) {
    super(view);
  }

  /**
   * 详细地址接口
   *
   * @param request
   */
  public void saveDetailedAddress(PersonRequest request) {
    mvpView.showLoading();
    String requestJson = toJSON(request);
    RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
    addSubscription(apiStores.updateVipUserInfo(getToken(), body), new ApiCallback<BOModel>() {
      @Override
      public void onSuccess(BOModel model) {
        // There are three outcomes. A successful reply goes to onResponse, a failed reply passes
        // the server's resultMsg to onError, and a null reply uses getErrorMessage().
        if (model != null && model.isSuccess()) {
          mvpView.onResponse(model);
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
}
