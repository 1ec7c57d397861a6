/*
 * Sends a verification code and then checks it, showing loading for each request and routing each
 * result to its own view callback, with failure text going to onError.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.ui.VerfiyPhoneCodeActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class VerfiyPhoneCodePresenter extends BasePresenter<VerfiyPhoneCodeActivity> {
	public VerfiyPhoneCodePresenter(VerfiyPhoneCodeActivity mvpView) {
		super(mvpView);
	}

	public void loadPhCode(LoginRequest loginRequest) {
		mvpView.showLoading();
		String json = toJSON(loginRequest);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
		addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
			@Override
			public void onSuccess(CodeModel codeModel) {
				// The send result is passed on as-is, with no null check.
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

	/**
	 * Phone and code go as separate arguments; the result, null included, goes to
	 * onVerfiyfResponse, which is separate from the send result.
	 */
	public void verfiyPhCode(String phone, String code) {
		mvpView.showLoading();
		addSubscription(apiStores.verifyPhoneCode(phone, code), new ApiCallback<CodeModel>() {
			@Override
			public void onSuccess(CodeModel codeModel) {
				mvpView.onVerfiyfResponse(codeModel);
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
