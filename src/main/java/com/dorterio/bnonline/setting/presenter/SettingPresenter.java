/*
 * Handles logout on the settings screen. It shows the loading state, sends apiStores.logout with
 * the current token through addSubscription, and passes the answer to the activity's onResponse or
 * onError. Loading is hidden when the call ends.
 */
package com.dorterio.bnonline.setting.presenter;

import com.dorterio.bnonline.mvp.model.BaseModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.setting.SettingActivity;

/**
 * 设置界面: logs the user out on the server.
 */
public class SettingPresenter extends BasePresenter<SettingActivity> {

    public SettingPresenter(SettingActivity mvpView) {
        super(mvpView);
    }

    /**
     * The answer goes to onResponse; the activity clears the session only when it succeeded.
     */
    public void logout() {
        mvpView.showLoading();
        addSubscription(apiStores.logout(getToken()), new ApiCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // A null answer counts as a failure and is reported through getErrorMessage().
                if (model != null) {
                    mvpView.onResponse(model);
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
                // Checks the view for null before hiding the loading state.
                if (mvpView != null) {
                    mvpView.hideLoading();
                }
            }
        });
    }
}
