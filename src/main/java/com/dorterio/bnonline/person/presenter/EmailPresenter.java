/*
 * Saves the user's email: saveEmail serializes a PersonRequest to JSON and posts it with the token
 * through updateVipUserInfo. That is the same endpoint the address, nickname and mobile presenters
 * call, so only the request contents differ. The loading indicator brackets the call.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.EmailActivity;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EmailPresenter extends BasePresenter<EmailActivity> {
    public EmailPresenter(EmailActivity view) {
        super(view);
    }

    /**
     * Emial接口
     *
     * @param request
     */
    public void saveEmail(PersonRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.updateVipUserInfo(getToken(), body), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                // A reply reaches onResponse only when it is non-null and isSuccess() holds.
                // Otherwise onError gets the server's resultMsg, or getErrorMessage() when there
                // is no reply at all.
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
