/*
 * Sends and checks SMS codes for MobileActivity. loadPhCode posts a JSON LoginRequest to
 * getMobileCode, and verfiyPhCode sends the phone number and code as plain arguments to
 * verifyPhoneCode. Neither call passes the token from getToken(). Both show the loading indicator
 * and hide it in onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.MobileActivity;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MobilePresenter extends BasePresenter<MobileActivity> {
    public MobilePresenter(MobileActivity view) {
        super(view);
    }

    /**
     *  验证短信验证码是否正确
     * @param phoneNumber
     * @param phoneOTP
     */
    public void verfiyPhCode(String phoneNumber,String phoneOTP) {
        mvpView.showLoading();
        // The CodeModel goes to onVerfiyfResponse unchecked, with no null or success test, so the
        // activity must decide whether the code was accepted.
        addSubscription(apiStores.verifyPhoneCode(phoneNumber, phoneOTP), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                mvpView.onVerfiyfResponse(model);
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
     * 获取短信验证码
     *
     * @param request
     */
    public void loadPhCode(LoginRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                // The reply goes to onResponse, a different view callback from verification, again
                // with no null or success check.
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
}
