/*
 * Fetches the data behind the discover screen: products, banners, shop-floor info, one product's
 * detail, member grade, activities and a gift hint. Each method makes one apiStores call through
 * addSubscription and sends the parsed response to a matching callback on the DiscoverFragment
 * view. Most handlers split the same way. A successful response with data goes to the specific
 * callback. A failure the server reported goes to onError with its resultMsg, and a null body goes
 * to onError with getErrorMessage(). No method reads what another produced, so they can be called
 * in any order.
 */
package com.dorterio.bnonline.discover.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.discover.model.DisCoverModel;
import com.dorterio.bnonline.discover.model.DiscoverActivityModel;
import com.dorterio.bnonline.discover.model.GiffHintModel;
import com.dorterio.bnonline.discover.model.GoodsInfoDetail;
import com.dorterio.bnonline.discover.model.MemberInfo;
import com.dorterio.bnonline.discover.model.ServiceInfo;
import com.dorterio.bnonline.discover.view.DiscoverFragment;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;

public class DiscoverPresenter extends BasePresenter<DiscoverFragment> {

    public DiscoverPresenter(DiscoverFragment discoverFragment) {
        super(discoverFragment);
    }

    /**
     * Reports to the fragment passed as the argument rather than to mvpView. Success needs
     * resultCode "0" and non-null data. A code of "0" with null data and any other code both
     * report resultMsg.
     */
    public void getLoadProduct(DiscoverFragment discoverFragment) {
        addSubscription(apiStores.disCoverGoods(getToken()), new ApiCallback<DisCoverModel>() {
            @Override
            public void onSuccess(DisCoverModel disCoverModel) {
                if (disCoverModel != null && "0".equals(disCoverModel.resultCode)) {
                    if (disCoverModel.data != null) {
                        discoverFragment.onResponse(disCoverModel);
                    } else {
                        discoverFragment.onError(disCoverModel.resultMsg);
                    }
                } else if (disCoverModel == null) {
                    discoverFragment.onError(getErrorMessage());
                } else {
                    discoverFragment.onError(disCoverModel.resultMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                discoverFragment.onError(msg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * type is passed unchanged to getContentImage. Only the data list, not the whole model,
     * reaches onResponseBanner.
     */
    public void loadBanner(String type) {
        addSubscription(apiStores.getContentImage(getToken(), type), new ApiCallback<BannerModel>() {
            @Override
            public void onSuccess(BannerModel bannerModel) {
                if (bannerModel != null && "0".equals(bannerModel.resultCode)) {
                    if (bannerModel.data != null) {
                        mvpView.onResponseBanner(bannerModel.data);
                    } else {
                        mvpView.onError(bannerModel.resultMsg);
                    }
                } else if (bannerModel == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onError(bannerModel.resultMsg);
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

    /**
     * This is the only request here made without a token. When the response succeeds but its data
     * or shop-floor list is null, nothing is reported to the view.
     */
    public void loadServerData() {
        addSubscription(apiStores.shopFloorInfo(), new ApiCallback<ServiceInfo>() {
            @Override
            public void onSuccess(ServiceInfo serviceInfo) {
                if (serviceInfo != null && serviceInfo.isSuccess()) {
                    if (serviceInfo.getData() != null && serviceInfo.getData().getShopFloorVOList() != null) {
                        mvpView.onResponseShopFloorInfo(serviceInfo.getData().getShopFloorVOList());
                    }
                } else if (serviceInfo == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onError(serviceInfo.resultMsg);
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

    /**
     * hideLoading in onFinish pairs with the showLoading here. As in loadServerData, a successful
     * response with null data reports nothing.
     */
    public void getToDetail(String productId) {
        mvpView.showLoading();
        addSubscription(apiStores.getGoodInfo(getToken(), productId), new ApiCallback<GoodsInfoDetail>() {
            @Override
            public void onSuccess(GoodsInfoDetail goodsInfoDetail) {
                if (goodsInfoDetail != null && goodsInfoDetail.isSuccess()) {
                    if (goodsInfoDetail.data != null) {
                        mvpView.onResponseInfoDetail(goodsInfoDetail);
                    }
                } else if (goodsInfoDetail == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onError(goodsInfoDetail.resultMsg);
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
     * Success here means the string "true" in the wrapper's success field rather than a
     * resultCode. Any other value, and any request failure, is dropped without telling the view.
     */
    public void getGradeInfo() {
        addSubscription(apiStores.memberInfo(getToken()), new ApiCallback<BaseModelWrapper<MemberInfo>>() {
            @Override
            public void onSuccess(BaseModelWrapper<MemberInfo> baseModelWrapper) {
                if (TextUtils.equals("true", baseModelWrapper.success)) {
                    mvpView.gradeInfoResponse(baseModelWrapper.getData());
                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Requests without a token. Only a non-null model with non-null data reaches
     * onResponseActivities; every other outcome is ignored.
     */
    public void getActivities() {
        addSubscription(apiStores.getDiscoverActivityList(), new ApiCallback<DiscoverActivityModel>() {
            @Override
            public void onSuccess(DiscoverActivityModel discoverActivityModel) {
                if (discoverActivityModel != null) {
                    if (discoverActivityModel.getData() != null) {
                        mvpView.onResponseActivities(discoverActivityModel);
                    }

                }
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取赠送提示
     */
    public void getGiffHint() {
        // A missing body or missing data, and a request failure, all report the fixed key
        // "gift_hint" through onError rather than a server message.
        addSubscription(apiStores.getGiftDetail(getToken()), new ApiCallback<GiffHintModel>() {
            @Override
            public void onSuccess(GiffHintModel giffHintModel) {
                if (giffHintModel != null && giffHintModel.getData() != null) {
                    mvpView.onResponseGiffHint(giffHintModel);
                } else {
                    mvpView.onError("gift_hint");
                }

            }

            @Override
            public void onFailure(String msg) {
                mvpView.onError("gift_hint");
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
