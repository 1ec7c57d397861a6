/*
 * Changes the account's phone number. loadPhCode requests an SMS code, verfiyPhCode checks it, and
 * saveMobile posts the new number in a PersonRequest through updateVipUserInfo. The presenter
 * enforces no order between the three calls, so any sequencing happens in ModfiyMobileActivity.
 * Every method shows the loading indicator before its request and hides it in onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.login.model.CodeModel;
import com.dorterio.bnonline.login.vo.LoginRequest;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.ModfiyMobileActivity;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ModfiyMobilePresenter extends BasePresenter<ModfiyMobileActivity> {
    public ModfiyMobilePresenter(ModfiyMobileActivity view) {
        super(view);
    }

    /**
     * 更换手机号接口
     *
     * @param request
     */
    public void saveMobile(PersonRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        // Unlike the two SMS calls, this one carries the token, and the reply is sorted: success
        // goes to onResponse, a server failure sends resultMsg to onError, and a null reply uses
        // getErrorMessage().
        addSubscription(apiStores.updateVipUserInfo(getToken(), body), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                if (model != null && model.isSuccess()) {
                    mvpView.onResponse(model);
                } else if (model != null) {
                    mvpView.onError(model.resultMsg);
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
        // getMobileCode receives only the JSON body, with no token, and the CodeModel reaches
        // onResponse without a null or success check.
        addSubscription(apiStores.getMobileCode(body), new ApiCallback<CodeModel>() {
            @Override
            public void onSuccess(CodeModel model) {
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

    /**
     * The phone number and code go to verifyPhoneCode as plain arguments. The unchecked CodeModel
     * is delivered through onVerfiyfResponse, so the activity can tell a verification reply from
     * the code-request reply.
     */
    public void verfiyPhCode(String phoneNumber,String phoneOTP) {
        mvpView.showLoading();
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
}
