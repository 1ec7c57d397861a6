/*
 * Presenter for a bank card list screen: it fetches the user's cards, deletes one by id, and loads
 * the bank type dictionary. Each call registers a request through addSubscription with the token
 * from getToken, sends a usable reply to its own view callback and any other outcome to onError,
 * and calls hideLoading in onFinish. The presenter keeps no state of its own, so the view decides
 * when to reload the list after a delete.
 */
package com.dorterio.bnonline.person.presenter;

import com.dorterio.bnonline.information.model.CategoryBean;
import com.dorterio.bnonline.mvp.model.BOModel;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.activity.BankListActivity;
import com.dorterio.bnonline.person.model.BankListModel;
import com.dorterio.bnonline.retrofit.ApiCallback;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class BankListPresenter extends BasePresenter<BankListActivity> {

    public BankListPresenter(BankListActivity mvpView) {
        super(mvpView);
    }

    /**
     * 获取银行卡列表
     */
    public void getBankList() {
        mvpView.showLoading();
        addSubscription(apiStores.getUserBankCardList(getToken()), new ApiCallback<BankListModel>() {
            @Override
            public void onSuccess(BankListModel model) {
                // A null model and a model failing isSuccess both go to onError, the first with
                // getErrorMessage text, the second with the server's resultMsg.
                if (model != null && model.isSuccess()) {
                    mvpView.onResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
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
                mvpView.hideLoading();
            }
        });
    }

    /**
     * 删除银行卡
     *
     * @param id
     */
    public void delelteBank(String id) {
        mvpView.showLoading();
        addSubscription(apiStores.deleteById(getToken(), id), new ApiCallback<BOModel>() {
            @Override
            public void onSuccess(BOModel model) {
                if (model != null && model.isSuccess()) {
                    mvpView.onDelectResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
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
                mvpView.hideLoading();
            }
        });
    }

    /**
     * 银行数据字典
     */
    public void getSysType() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "type_bank");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        addSubscription(apiStores.getSysType(getToken(), body), new ApiCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean model) {
                // A "0" reply with null data still goes to onError with resultMsg.
                if (model != null && "0".equals(model.resultCode) && model.data != null) {
                    mvpView.onCategoryTypeResponse(model);
                } else {
                    if (model != null) {
                        mvpView.onError(model.resultMsg);
                    } else {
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
                mvpView.hideLoading();
            }
        });
    }

}
