/*
 * Fetches the member's level info through addSubscription with the user token. When the wrapper's
 * success string equals "true", it passes the MemberLevel data unchanged to the activity's
 * onResponse; other responses, failures and the finish event are ignored.
 */
package com.dorterio.bnonline.member.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.member.model.MemberLevel;
import com.dorterio.bnonline.member.ui.MemberLevelActivity;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class MemberLevelPresenter extends BasePresenter<MemberLevelActivity> {
    public MemberLevelPresenter(MemberLevelActivity view) {
        super(view);
    }

    public void loadMemberLevel() {
        addSubscription(apiStores.vipLevelInfo(getToken()), new ApiCallback<BaseModelWrapper<MemberLevel>>() {
            @Override
            public void onSuccess(BaseModelWrapper<MemberLevel> modelWrapper) {
                if (TextUtils.equals("true", modelWrapper.success)) {
                    mvpView.onResponse(modelWrapper.getData());
                }
            }

            @Override
            public void onFinish() {

            }

            // Left empty, so a failed request makes no call to the activity from this presenter.
            @Override
            public void onFailure(String msg) {

            }
        });
    }
}
