/*
 * Runs the login screen's requests: password login, code login, sending a code and WeChat login.
 * Each serializes a LoginRequest to a JSON body, shows loading, and routes success, failure and
 * finish to the view. Password and code logins report a null response as an error; loadPhCode and
 * weChatLogin pass the response on unchecked. The view gets both results through overloaded
 * onResponse methods, chosen at compile time by whether the argument is a LoginModel or a
 * CodeModel.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.LoginActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<LoginActivity> {

    public LoginPresenter(LoginActivity mvpView) {
        super(mvpView);
    }

    public void loadPasswordLogin(LoginRequest loginRequest) {
        mvpView.showLoading();
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        // A null response with no failure becomes onError with the base class's message, so
        // onResponse always receives a model.
        addSubscription(apiStores.loginByPwd(body), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
                if (loginModel == null) {
                    mvpView.onError(getErrorMessage());
                }else {
                    mvpView.onResponse(loginModel);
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

    public void loadPhoneLogin(LoginRequest loginRequest) {
        mvpView.showLoading();
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.loginByCode(body), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {

                if (loginModel == null) {
                    mvpView.onError(getErrorMessage());
                }else {
                    mvpView.onResponse(loginModel);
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
     * Calls the onResponse overload that takes a CodeModel, not the login one.
     */
    public void loadPhCode(LoginRequest loginRequest) {
        mvpView.showLoading();
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel codeModel) {
                mvpView.onResponse(codeModel);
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

    public void weChatLogin(LoginRequest loginRequest) {
        // Only this method posts showLoading through runOnUiThread, so it can be called from any
        // thread; the others call showLoading directly and so must be called on the UI thread.
        mvpView.runOnUiThread(() -> mvpView.showLoading());
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.weChatLogin(body), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel loginModel) {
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
