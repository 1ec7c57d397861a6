/*
 * Runs the registration screen's requests: sending a code, verifying a code and WeChat login, each
 * showing loading until the request finishes and routing failure text to onError. Only the WeChat
 * login turns a null response into an error; the code results are passed on unchecked, each to its
 * own callback.
 */
package com.dorterio.bnonline.login.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.model.LoginModel;
import com.dorterio.bnonline.login.ui.RegActivity;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegPresenter extends BasePresenter<RegActivity> {
	public RegPresenter(RegActivity mvpView) {
		super(mvpView);
	}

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
	
	/**
	 * The phone and code are passed as separate arguments rather than a JSON body; the result goes
	 * to onVerifyfResponse, separate from the send-code result.
	 */
	public void verifyPhCode(String phone, String code){
		mvpView.showLoading();
		addSubscription(apiStores.verifyPhoneCode(phone,code), new ApiCallback<CodeModel>() {
			@Override
			public void onSuccess(CodeModel codeModel) {
				mvpView.onVerifyfResponse(codeModel);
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
		// showLoading is posted through runOnUiThread, so this method can be called from any
		// thread.
		mvpView.runOnUiThread(() -> mvpView.showLoading());
		String json = toJSON(loginRequest);
		RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
		addSubscription(apiStores.weChatLogin(body), new ApiCallback<LoginModel>() {
			@Override
			public void onSuccess(LoginModel loginModel) {
				// A null reply becomes onError with the base class's message instead of reaching
				// onResponseWeChatLogin.
				if(loginModel==null){
					mvpView.onError(getErrorMessage());
				}else{
					mvpView.onResponseWeChatLogin(loginModel);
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
