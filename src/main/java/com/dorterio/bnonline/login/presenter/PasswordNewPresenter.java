/*
 * Sends the new-password request as a JSON body and hands the LoginModel reply to the view,
 * showing loading until the request finishes.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.PasswordNewActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PasswordNewPresenter extends BasePresenter<PasswordNewActivity> {

    public PasswordNewPresenter(PasswordNewActivity mvpView) {
        super(mvpView);
    }

    public void resetPwd(LoginRequest loginRequest) {
        mvpView.showLoading();
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.resetPwd(body), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
                // The reply is passed on without a null check, so onResponse must accept null.
                mvpView.onResponse(loginModel);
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
