/*
 * Saves a new nickname: saveNickName serializes a PersonRequest to JSON and posts it with the
 * token through updateVipUserInfo. The loading indicator is shown before the call and hidden in
 * onFinish.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.NickNameActivity;
import com.dorterio.bnonline.person.vo.PersonRequest;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NickNamePresenter extends BasePresenter<NickNameActivity> {
    public NickNamePresenter(NickNameActivity view) {
        super(view);
    }

    /**
     * 昵称接口
     *
     * @param request
     */
    public void saveNickName(PersonRequest request) {
        mvpView.showLoading();
        String requestJson = toJSON(request);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestJson);
        addSubscription(apiStores.updateVipUserInfo(getToken(), body), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                // Only a non-null reply with isSuccess() reaches onResponse. A failed reply sends
                // its resultMsg to onError, and a missing reply falls back to getErrorMessage().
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
}
