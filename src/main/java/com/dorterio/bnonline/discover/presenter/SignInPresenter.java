/*
 * Drives the sign-in screen's three requests: the status loaded by getSeventh, the sign-in itself
 * in getIntegral, and the full calendar in getCalendar. Each call shows loading first and hides it
 * in onFinish. getSeventh and getCalendar apply the same check and differ only in which view
 * method receives the result. getIntegral reports its failures through onSignError rather than
 * onError; onSignError also re-enables the sign-in button.
 */
package com.dorterio.bnonline.discover.presenter;

import com.dorterio.bnonline.discover.model.SignInInfoModel;
import com.dorterio.bnonline.discover.model.SignSucceedModel;
import com.dorterio.bnonline.discover.view.SignInActivity;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class SignInPresenter extends BasePresenter<SignInActivity> {
    public SignInPresenter(SignInActivity signInActivity) {
        super(signInActivity);
    }

    public void getSeventh() {
        mvpView.showLoading();
        addSubscription(apiStores.getSeventh(getToken()), new ApiCallback<SignInInfoModel>() {
            @Override
            public void onSuccess(SignInInfoModel signInInfoModel) {
                // A null body gets the generic message. A non-null body that fails any of the
                // three checks (success, data, calendar) reports its own resultMsg, so the view's
                // onResponse can read the calendar without null checks.
                if (signInInfoModel == null) {
                    mvpView.onError(getErrorMessage());
                } else if (signInInfoModel.isSuccess() && signInInfoModel.getData() != null && signInInfoModel.getData().getCalendar() != null) {
                    mvpView.onResponse(signInInfoModel);
                } else {
                    mvpView.onError(signInInfoModel.resultMsg);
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

    public void getIntegral() {
        mvpView.showLoading();
        addSubscription(apiStores.getIntegral(getToken()), new ApiCallback<SignSucceedModel>() {
            @Override
            public void onSuccess(SignSucceedModel signSucceedModel) {
                if (signSucceedModel == null) {
                    mvpView.onSignError(getErrorMessage());
                } else if (signSucceedModel.isSuccess()) {
                    mvpView.onResponseSignSucceed(signSucceedModel);
                } else {
                    mvpView.onSignError(signSucceedModel.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onSignError(msg);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    public void getCalendar() {
        mvpView.showLoading();
        addSubscription(apiStores.getCalendar(getToken()), new ApiCallback<SignInInfoModel>() {
            @Override
            public void onSuccess(SignInInfoModel signInInfoModel) {
                if (signInInfoModel == null) {
                    mvpView.onError(getErrorMessage());
                } else if (signInInfoModel.isSuccess() && signInInfoModel.getData() != null && signInInfoModel.getData().getCalendar() != null) {
                    mvpView.onResponseCalendar(signInInfoModel);
                } else {
                    mvpView.onError(signInInfoModel.resultMsg);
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
