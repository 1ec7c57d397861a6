/*
 * Sends the registration request as a JSON body, showing loading until it finishes, and hands the
 * LoginModel reply or the failure text to the view.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.PasswordSettingActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class PasswordSettingPresenter extends BasePresenter<PasswordSettingActivity> {
	public PasswordSettingPresenter(PasswordSettingActivity mvpView) {
		super(mvpView);
	}

	public void reg(LoginRequest loginRequest) {
		mvpView.showLoading();
		String json = toJSON(loginRequest);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
		addSubscription(apiStores.reg(body), new ApiCallback<LoginModel>() {
			@Override
			public void onSuccess(LoginModel loginModel) {
				// No null check here, so the view's onResponse must accept a null model.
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
