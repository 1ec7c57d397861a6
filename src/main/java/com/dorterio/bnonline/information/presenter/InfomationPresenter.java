/*
 * Fetches the article category list for the information screen. It shows the loading state and
 * posts a JSON body with the user's token asking for the article category type. It then passes the
 * categories to onResponse or a message to onError, and hides the loading state when the call
 * finishes.
 */
package com.dorterio.bnonline.information.presenter;

import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.information.view.InformationActivity;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InfomationPresenter extends BasePresenter<InformationActivity> {

    public InfomationPresenter(InformationActivity mvpView) {
        super(mvpView);
    }

    public void loadCategoryInfoTitle() {
        mvpView.showLoading();
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", "type_articleCategory");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is sent as application/json text, e.g. {"type":"type_articleCategory"}.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), obj.toString());
        addSubscription(apiStores.getSysType(getToken(), body), new ApiCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean model) {
                // Success needs a non-null reply with result code "0" and non-null data; an empty
                // data list still counts as success here, and the activity turns it into an error.
                if (model != null && "0".equals(model.resultCode) && model.data != null) {
                    mvpView.onResponse(model);
                } else if (model != null) {
                    mvpView.onError(model.resultMsg);
                } else {
                    mvpView.onError(InfomationPresenter.this.getErrorMessage());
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
