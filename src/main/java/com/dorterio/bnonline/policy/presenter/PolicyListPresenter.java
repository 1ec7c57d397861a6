/*
 * Loads one status page of the policy list for PolicyFragment and repeats the SMS code send and
 * check steps for UserInfoNotarizeDialog. getPolicyList reports to the fragment and wraps its
 * request in the loading indicator, while the two SMS calls report only to the dialog passed in.
 */
package com.dorterio.bnonline.policy.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.policy.model.PolicyListModel;
import com.dorterio.bnonline.policy.ui.PolicyFragment;
import com.dorterio.bnonline.policy.ui.UserInfoNotarizeDialog;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PolicyListPresenter extends BasePresenter<PolicyFragment> {

    public PolicyListPresenter(PolicyFragment fragment) {
        super(fragment);
    }

    public void getPolicyList(String status) {
        // Stops before showLoading when there is no view, so no request starts without a view to
        // receive the result.
        if (mvpView == null) {
           return;
        }
        mvpView.showLoading();
        // The status string is passed through unchecked, along with the token from getToken.
        addSubscription(apiStores.getPolicyList(getToken(), status), new ApiCallback<PolicyListModel>() {

            @Override
            public void onSuccess(PolicyListModel model) {
                // Unlike the details call, any non-null model is forwarded as it is, with no
                // success or data check here.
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

    /**
     * Same body and callbacks as PolicyDetailsPresenter.getSmsCode, but the two copies are
     * separate, so a change to one does not reach the other.
     */
    public void getSmsCode(final UserInfoNotarizeDialog dialog, LoginRequest request) {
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
