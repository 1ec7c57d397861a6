/*
 * Loads one page of articles for a category and hands the result to the list fragment. A reply
 * counts as success only when it is non-null, has result code "0" and carries data. Otherwise its
 * message, or a default message when the reply is null, goes to onError. The finish step calls
 * onRefresh, which closes the fragment's load-more footer.
 */
package com.dorterio.bnonline.information.presenter;

import com.dorterio.bnonline.information.model.CategoryInfoTitleModel;
import com.dorterio.bnonline.information.model.InfoModel;
import com.dorterio.bnonline.information.view.InformationFragment;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class InfoItemPresenter extends BasePresenter<InformationFragment> {



    public InfoItemPresenter(InformationFragment mvpView) {
        super(mvpView);
    }

    /**
     * Nothing is sent when the view is gone. type must be non-null, since its value is sent as the
     * category. Results go to baseView, while the finish step uses mvpView.
     */
    public void loadInfosBean(CategoryInfoTitleModel type, int page, int pageSize,InformationFragment baseView) {
        if (mvpView != null) {
            addSubscription(apiStores.getInfoResources(getToken(), type.getValue(), page, pageSize), new ApiCallback<InfoModel>() {
                @Override
                public void onSuccess(InfoModel model) {
                    if (model != null && "0".equals(model.resultCode) && model.data != null) {
                        baseView.onResponse(model);
                    } else if (model != null) {
                        baseView.onError(model.resultMsg);
                    } else {
                        baseView.onError(InfoItemPresenter.this.getErrorMessage());
                    }
                }

                @Override
                public void onFailure(String msg) {
                    baseView.onError(msg);
                }

                @Override
                public void onFinish() {
                    mvpView.onRefresh();
                }
            });
        }
    }
}
