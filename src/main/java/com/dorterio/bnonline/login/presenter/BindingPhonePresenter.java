/*
 * Runs the phone-binding screen's three requests: sending a code, checking a code, and binding a
 * WeChat account. Each shows the loading indicator, sends the request through addSubscription,
 * hands a success result to the matching view callback, routes failure text to onError and hides
 * the indicator in onFinish. The code check and the binding turn a null response into onError with
 * the base class's message; requestVerificationCode passes its response on unchecked.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.BindingPhoneActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BindingPhonePresenter extends BasePresenter<BindingPhoneActivity> {

    public BindingPhonePresenter(BindingPhoneActivity mvpView) {
        super(mvpView);
    }

    /**
     * The request is serialized to JSON and sent with an application/json body; the result goes to
     * onResponseCode even when null.
     */
    public void requestVerificationCode(LoginRequest loginRequest) {
        mvpView.showLoading();
        String json = toJSON(loginRequest);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel codeModel) {
                mvpView.onResponseCode(codeModel);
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
     * Phone and code are passed as separate arguments to the API call rather than as a JSON body.
     */
    public void checkCaptcha(String phone, String code) {
        mvpView.showLoading();
        addSubscription(apiStores.verifyPhoneCode(phone, code), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel codeModel) {
                if (codeModel == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onResponseCheck(codeModel);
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
     * The binding reply is a LoginModel, so a success delivers tokens to onResponse just as a
     * login does.
     */
    public void bindingWeChat(LoginRequest loginRequest) {
        mvpView.showLoading();
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), toJSON(loginRequest));
        addSubscription(apiStores.bindWeChatOpenid(body), new ApiCallback<LoginModel>() {
            @Override
            public void onSuccess(LoginModel model) {
                if (model == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onResponse(model);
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
