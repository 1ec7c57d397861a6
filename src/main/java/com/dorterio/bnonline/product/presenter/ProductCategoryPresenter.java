/*
 * Presenter for ProductActivity that loads the product tag categories and hot-style banner
 * content. Each load shows the loading state and subscribes through addSubscription. It passes a
 * model to the view only when resultCode is "0" and data is non-null, and otherwise reports the
 * model's resultMsg or the generic error message. onFinish hides the loading state.
 */
package com.dorterio.bnonline.product.presenter;

import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.product.view.ProductActivity;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCategoryPresenter extends BasePresenter<ProductActivity> {

    public ProductCategoryPresenter(ProductActivity view) {
        super(view);
    }

    /**
     * 加载产品标签分类
     */
    public void loadCategoryInfoTitle() {
        mvpView.showLoading();
        //封装请求参数
        JSONObject params = new JSONObject();
        try {
            // If put throws, the body is sent as an empty JSON object.
            params.put("type", "type_productTag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The tag query is sent as a JSON body together with the token.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), params.toString());
        addSubscription(apiStores.getSysType(getToken(), body), new ApiCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean model) {
                // A model with a non-zero code, or with null data, is reported through its
                // resultMsg.
                if (model != null && "0".equals(model.resultCode) && model.data != null) {
                    mvpView.onResponse(model);
                } else if (model != null) {
                    mvpView.onError(model.resultMsg);
                } else {
                    // A null model falls back to the generic message from getErrorMessage.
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

    public void loadHotStyleProducts(String key) {
        mvpView.showLoading();
        // The key is passed unchanged to getContentImage.
        addSubscription(apiStores.getContentImage(getToken(), key), new ApiCallback<BannerModel>() {
            @Override
            public void onSuccess(BannerModel model) {
                if (model != null && "0".equals(model.resultCode) && model.data != null) {
                    // Only the data list reaches the view, not the whole model.
                    mvpView.onResponseHeader(model.data);
                } else if (model == null) {
                    mvpView.onError(getErrorMessage());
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
                mvpView.hideLoading();
            }
        });
    }
}
