/*
 * This presenter makes two token-authenticated requests for the points screen, one for points info
 * and one for a page of points records. Each request is registered through addSubscription. Each
 * treats a response as successful only when its success field equals the string "true". Record
 * results and errors go to PointDetailActivity. Points info reaches the view only when the
 * response succeeds.
 */
package com.dorterio.bnonline.point.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.point.model.PointsInfoModel;
import com.dorterio.bnonline.point.model.PointsRecordModel;
import com.dorterio.bnonline.point.ui.PointDetailActivity;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class PointDetailPresenter extends BasePresenter<PointDetailActivity> {

    public PointDetailPresenter(PointDetailActivity activity) {
        super(activity);
    }

    public void loadPointInfo() {
        //积分信息
        addSubscription(apiStores.pointsInfo(getToken()), new ApiCallback<BaseModelWrapper<PointsInfoModel>>() {
            @Override
            public void onSuccess(BaseModelWrapper<PointsInfoModel> res) {
                // TextUtils.equals returns false for a null success value, so a response without
                // the field is ignored.
                if (TextUtils.equals("true", res.success)) {
                    //回调
                    mvpView.onPointsInfoResponse(res.getData());
                }
            }

            // Network failures for points info are dropped, so the view gets neither data nor an
            // error.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * pageIndex and pageSize go unchanged into the request, so the caller tracks which page comes
     * next.
     */
    public void loadPointsRecord(int pageIndex, int pageSize) {
        //积分记录
        addSubscription(apiStores.pointsRecord(getToken(), pageIndex, pageSize), new ApiCallback<BaseModelWrapper<PointsRecordModel>>() {
            @Override
            public void onSuccess(BaseModelWrapper<PointsRecordModel> res) {
                if (TextUtils.equals("true", res.success)) {
                    mvpView.onResponse(res.getData());
                } else {
                    // A server-side failure shows the server's resultMsg through the same onError
                    // path as network failures.
                    mvpView.onError(res.resultMsg);
                }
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
