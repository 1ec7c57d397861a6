/*
 * Refreshes the access token for the welcome screen. Without a stored token it calls onError with
 * an empty message at once and sends no request. Otherwise it posts the token with a device id and
 * forwards success or failure to the activity.
 */
package com.dorterio.bnonline;

import android.content.Context;
import android.text.TextUtils;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.util.CommonUtil;

public class WelcomePresenter extends BasePresenter<WelcomeActivity> {
    WelcomePresenter(WelcomeActivity welcomeActivity) {
        super(welcomeActivity);
    }


    public void refurbishToken(Context context) {
        if (TextUtils.isEmpty(getToken())) {
            mvpView.onError("");
            return;
        }
        String deviceCode = CommonUtil.getUniqueId(context);
        // onFinish does nothing; every outcome reaches the view through onSuccess or onFailure.
        addSubscription(apiStores.refurbishToken(getToken(), deviceCode), new ApiCallback<RefurbishTokenModel>() {
            @Override
            public void onSuccess(RefurbishTokenModel model) {
                mvpView.onResponse(model);
            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
