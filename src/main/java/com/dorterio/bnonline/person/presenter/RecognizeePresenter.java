/*
 * Loads and deletes the frequently-used insured persons shown by the activity. Both methods show
 * loading, call the API with the token through addSubscription, and hide loading in onFinish. A
 * null body reports getErrorMessage and a failed result reports its resultMsg. A successful
 * listing goes to onResponse and a successful deletion goes to onResponseDelete, so the activity
 * can tell the two apart.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.FrequentlyUseRecognizeeActivity;
import com.dorterio.bnonline.person.model.InsuredModel;
import com.dorterio.bnonline.person.model.OperationInsuredModel;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class RecognizeePresenter extends BasePresenter<FrequentlyUseRecognizeeActivity> {
    public RecognizeePresenter(FrequentlyUseRecognizeeActivity activity) {
        super(activity);
    }

    /**
     * 获取被保人信息
     */
    public void getInsured(){
        mvpView.showLoading();
        addSubscription(apiStores.getInsured(getToken()), new ApiCallback<InsuredModel>() {
            @Override
            public void onSuccess(InsuredModel model) {
                if(model == null){
                    mvpView.onError(getErrorMessage());
                } else if(model.isSuccess()) {
                    mvpView.onResponse(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String info) {
                mvpView.onError(info);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    /**
     * 删除被保人
     */
    public void delInsured(int insuredId){
        // insuredId is sent unchanged with the token. The deletion's outcome comes back as an
        // OperationInsuredModel, which reaches onResponseDelete only when isSuccess holds.
        mvpView.showLoading();
        addSubscription(apiStores.delInsured(getToken(),insuredId), new ApiCallback<OperationInsuredModel>() {
            @Override
            public void onSuccess(OperationInsuredModel model) {
                if(model == null){
                    mvpView.onError(getErrorMessage());
                } else if(model.isSuccess()) {
                    mvpView.onResponseDelete(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFailure(String info) {
                mvpView.onError(info);
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }
}
