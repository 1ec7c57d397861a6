/*
 * Loads the activity-center list and hands it to that screen's view, with a loading indicator
 * around the request. A non-null response with data goes to onResponse. A response without data
 * reports its resultMsg through onError. A null response reports getErrorMessage(), and a request
 * failure reports its own message, both through onError.
 */
package com.dorterio.bnonline.discover.presenter;

import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.dorterio.bnonline.discover.view.ActivitiesCenterActivity;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class ActivitiesCenterPresenter extends BasePresenter<ActivitiesCenterActivity> {
    public ActivitiesCenterPresenter(ActivitiesCenterActivity activitiesCenterActivity) {
        super(activitiesCenterActivity);
    }

    public void getActivityList(){
        // Loading is shown before the request starts, and hideLoading sits in onFinish, so it is
        // not tied to any one branch of onSuccess or onFailure.
        mvpView.showLoading();
        addSubscription(apiStores.getActivityCenterList(getToken()), new ApiCallback<DiscoverActivityModel>() {
            @Override
            public void onSuccess(DiscoverActivityModel discoverActivityModel) {
                if (discoverActivityModel != null) {
                    if (discoverActivityModel.getData() != null) {
                       mvpView.onResponse(discoverActivityModel);
                    }else{
                        mvpView.onError(discoverActivityModel.resultMsg);
                    }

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
