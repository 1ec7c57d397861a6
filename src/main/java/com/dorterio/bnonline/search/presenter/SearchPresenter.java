/*
 * Presenter for the search entry screen that fetches the hot keyword list and hands it to
 * SearchActivity. Loading is shown before the request and hidden in onFinish.
 */
package com.dorterio.bnonline.search.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.search.model.SearchKeyModel;
import com.dorterio.bnonline.search.ui.SearchActivity;

public class SearchPresenter extends BasePresenter<SearchActivity> {
    public SearchPresenter(SearchActivity mvpView) {
        super(mvpView);
    }

    /***
     * 获取热门搜索关键字
     */
    public void getSearchKeyList() {
        mvpView.showLoading();
        addSubscription(apiStores.gethotSearchList(), new ApiCallback<SearchKeyModel>() {
            @Override
            public void onSuccess(SearchKeyModel model) {
                // Only resultCode "0" counts as success; any other code reports resultMsg, and a
                // null model reports getErrorMessage.
                if (model != null && "0".equals(model.resultCode)) {
                    mvpView.onResponse(model);
                } else {
                    if (model != null){
                        mvpView.onError(model.resultMsg);
                    }else {
                        mvpView.onError(getErrorMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the loading indicator never stays up.
                mvpView.hideLoading();
            }
        });
    }
}
