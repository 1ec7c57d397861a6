/*
 * Requests data for the per-type notice list screen and sends each result back to that activity.
 * loadMessageList fetches one page of notices of a type and shows the loading view while the
 * request runs. getMostBenefitsLoginUrl fetches an address, which the activity then opens in a web
 * view. Both requests send the stored token, and both report failures or non-success results
 * through onError.
 */
package com.dorterio.bnonline.chat.persenter;

import android.text.TextUtils;

import com.dorterio.bnonline.chat.ui.NotfiyMessageActivity;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.home.model.NoticeModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class ChatPresenter extends BasePresenter<NotfiyMessageActivity> {
    public ChatPresenter(NotfiyMessageActivity mvpView) {
        super(mvpView);
    }

    public void loadMessageList(int currentPage, int pagSize,String type) {
        // Shown before subscribing so that the hideLoading call in onFinish has a matching show.
        mvpView.showLoading();
        addSubscription(apiStores.getMessageList(getToken(), currentPage, pagSize,type), new ApiCallback<NoticeModel>() {
            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onSuccess(NoticeModel model) {
                // An error result carries no data, so only a success result reaches the view.
                if (model.isSuccess()) {
                    mvpView.onResponse(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFinish() {
                mvpView.hideLoading();
            }
        });
    }

    public void getMostBenefitsLoginUrl() {
        String customerOrderUrl = "https://ord.zuifuli.com/m/customer";
        String testOrderUrl = "https://t-ord.zuifuli.com/m/customer";
        String orderUrl = "https://portal.example";
        // The address sent is customerOrderUrl when orderUrl matches the compared literal,
        // otherwise testOrderUrl.
        addSubscription(apiStores.getGoodInfo(getToken(), TextUtils.equals(orderUrl, "https://portal.example") ? customerOrderUrl : testOrderUrl), new ApiCallback<GoodsInfoDetail>() {
            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onSuccess(GoodsInfoDetail model) {
                // A null body is reported with the presenter's generic error message, since there
                // is no server message to show.
                if (model == null) {
                    mvpView.onError(getErrorMessage());
                    return;
                } else if (model.isSuccess()) {
                    mvpView.onResponseMostBenefitsUrl(model);
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            // This request never calls showLoading, so there is no indicator to hide here.
            @Override
            public void onFinish() {

            }
        });
    }
}
