/*
 * Presenter that requests one page of products for ProductFragment, by key, page number and page
 * size. It forwards a model to the fragment only when resultCode is "0" and data is non-null, and
 * reports errors otherwise.
 */
package com.dorterio.bnonline.product.presenter;

import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.product.model.ProductModel;
import com.dorterio.bnonline.product.view.ProductFragment;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class ProductPresenter extends BasePresenter<ProductFragment> {

    public ProductPresenter(ProductFragment view) {
        super(view);
    }
    public void loadProduct(String key,int pageNo,int pageSize) {
        // Sends no request at all when no view is attached.
        if (mvpView != null) {
            addSubscription(apiStores.product(getToken(),key,pageNo,pageSize), new ApiCallback<ProductModel>() {
                @Override
                public void onSuccess(ProductModel model) {
                    if (model == null) {
                        // A null model falls back to the generic message from getErrorMessage.
                        mvpView.onError(getErrorMessage());
                    } else if ("0".equals(model.resultCode) && model.data != null) {
                        mvpView.onResponse(model);
                    } else {
                        mvpView.onError(model.resultMsg);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    mvpView.onError(msg);
                }

                @Override
                public void onFinish() {
                    // When the call finishes, the fragment is notified through onRefresh rather
                    // than a loading indicator.
                    mvpView.onRefresh();
                }
            });
        }
    }
}
