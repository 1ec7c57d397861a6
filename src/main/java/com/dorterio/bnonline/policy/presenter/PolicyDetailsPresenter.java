/*
 * Drives the policy details screen and its identity-check dialog through four server calls, each
 * registered with addSubscription and an ApiCallback. getPolicyDetail and canCancelPolicy report
 * to PolicyDetailsActivity, while getSmsCode and verifyPhCode report to the UserInfoNotarizeDialog
 * passed in rather than to the activity. Only getPolicyDetail touches the loading indicator,
 * calling showLoading before the request and hideLoading in onFinish.
 */
package com.dorterio.bnonline.policy.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.policy.model.PolicyDetailsModel;
import com.dorterio.bnonline.policy.ui.PolicyDetailsActivity;
import com.dorterio.bnonline.policy.ui.UserInfoNotarizeDialog;
import com.dorterio.bnonline.policy.vo.PolicyRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PolicyDetailsPresenter extends BasePresenter<PolicyDetailsActivity> {
    public PolicyDetailsPresenter(PolicyDetailsActivity activity) {
        super(activity);
    }

    public void getPolicyDetail(PolicyRequest policyRequest) {
        // Paired with hideLoading in onFinish below; removing either call leaves the indicator out
        // of step.
        mvpView.showLoading();
        String json = toJSON(policyRequest);
        // The whole request object goes as a JSON body, while canCancelPolicy and verifyPhCode
        // pass their values as separate arguments.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);

        addSubscription(apiStores.getPolicyDetail(getToken(), requestBody),
                new ApiCallback<PolicyDetailsModel>() {
                    @Override
                    public void onSuccess(PolicyDetailsModel model) {
                        // There are three outcomes: no model gives the generic error text, a
                        // successful model with data goes to the view, and anything else shows the
                        // server's resultMsg.
                        if (model == null) {
                            mvpView.onError(getErrorMessage());
                        } else if (model.isSuccess() && model.getData() != null) {
                            mvpView.onResponse(model);
                        } else {
                            mvpView.onError(model.resultMsg);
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

    public void canCancelPolicy(PolicyRequest policyRequest) {
        // Returns silently when either number is null or empty: no request is made and the view
        // gets no callback, so the cancellation control keeps its current state.
        if (TextUtils.isEmpty(policyRequest.customerNo) || TextUtils.isEmpty(policyRequest.contNo)) {
            return;
        }

        addSubscription(apiStores.canCancelPolicy(getToken(), policyRequest.customerNo, policyRequest.contNo),
            new ApiCallback<BaseModelWrapper<Boolean>>() {
                @Override
                public void onSuccess(BaseModelWrapper<Boolean> model) {
                    // The server's Boolean answer decides whether the cancellation control is
                    // shown.
                    mvpView.setPolicyCancellationVisible(model.getData());
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the control is hidden first, and then the message is shown.
                    mvpView.setPolicyCancellationVisible(false);
                    mvpView.onError(msg);
                }

                @Override
                public void onFinish() {}
            }
        );
    }

    public void getSmsCode(final UserInfoNotarizeDialog dialog, LoginRequest request) {
        // Results go to the dialog passed in rather than to mvpView, so the dialog handles both
        // the reply and any error.
        String json = toJSON(request);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), json);
        addSubscription(apiStores.getMobileCode(requestBody), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                dialog.onResponseSuccess(model);
            }

            @Override
            public void onFailure(String msg) {
                dialog.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void verifyPhCode(final UserInfoNotarizeDialog dialog, String mobile, String code) {
        // The mobile number and code go as two plain arguments; the reply goes to
        // onVerifyfResponse and any failure to the dialog's onError.
        addSubscription(apiStores.verifyPhoneCode(mobile, code), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
                dialog.onVerifyfResponse(model);
            }

            @Override
            public void onFailure(String msg) {
                dialog.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
