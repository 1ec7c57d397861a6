/*
 * Presenter for a certificate cancellation screen, built from three calls the view drives: send an
 * SMS code, verify a code for a phone number, then submit the cancellation. The presenter keeps no
 * state between them, and each method can be called on its own. Each call shows loading, registers
 * its request through addSubscription and hides loading in onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.CancellationCertificateActivity;
import com.dorterio.bnonline.person.vo.CancelCertificateRequest;
import com.dorterio.bnonline.person.vo.SendSmsRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CancellationCertificatePresenter extends BasePresenter<CancellationCertificateActivity> {
    public CancellationCertificatePresenter(CancellationCertificateActivity mvpView) {
        super(mvpView);
    }

    /**
     * The request is posted without a token, and the reply is forwarded to onResponseSmsCode as
     * is, including null or an unsuccessful model, so the view judges the outcome.
     */
    public void sendSmsCode(SendSmsRequest request) {
        mvpView.showLoading();
        String json = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                mvpView.onResponseSmsCode(model);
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
     * Phone and code go as plain arguments without a token; the boolean data flag of CodeModel
     * decides success, and a false flag shows resultMsg.
     */
    public void verifyPhCode(String phone, String code) {
        mvpView.showLoading();
        addSubscription(apiStores.verifyPhoneCode(phone, code), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                if (model == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    if (model.data) {
                        // onResponseVerify takes no arguments, so only the fact of a match is
                        // passed on.
                        mvpView.onResponseVerify();
                    } else {
                        mvpView.onError(model.resultMsg);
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
     * Posts the request with the token and requires both isSuccess and resultCode "0"; a reply
     * passing only one of them is shown as an error with resultMsg.
     */
    public void cancelCertificate(CancelCertificateRequest request) {
        mvpView.showLoading();
        String json = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.cancelCertificate(getToken(), body), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model == null) {
                    // A null model has no message of its own, so getErrorMessage supplies the
                    // text.
                    mvpView.onError(getErrorMessage());
                } else {
                    if (model.isSuccess() && "0".equals(model.resultCode)) {
                        mvpView.onResponse(model);
                    } else {
                        mvpView.onError(model.resultMsg);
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
