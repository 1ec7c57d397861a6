/*
 * Fetches the home screen's content from apiStores and hands each result either to the view that
 * asked for it or to the fragment passed to the constructor (mvpView). Every request goes through
 * addSubscription with an ApiCallback. Most callbacks accept a reply only when resultCode is "0"
 * and data is non-null; a null reply goes to onError with getErrorMessage(), and any other reply's
 * resultMsg goes to onError. Each loader that calls showLoading before subscribing calls
 * hideLoading in onFinish. Child views report their own errors back through this presenter's
 * onError, which forwards them to the fragment.
 */
package com.dorterio.bnonline.home.presenter;

import android.text.TextUtils;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.home.model.ActivityModel;
import com.dorterio.bnonline.home.model.AssessmentModel;
import com.dorterio.bnonline.home.model.BannerModel;
import com.dorterio.bnonline.home.model.HomeResourceModel;
import com.dorterio.bnonline.home.model.NoticeIndexModel;
import com.dorterio.bnonline.home.model.NoticeMessageNumModel;
import com.dorterio.bnonline.home.model.ShowActivityRegisterModel;
import com.dorterio.bnonline.home.view.BannerRelativeLayout;
import com.dorterio.bnonline.home.view.HomeFragment;
import com.dorterio.bnonline.home.view.HomeInusProductLinearLayout;
import com.dorterio.bnonline.home.view.HomeInusResueLinearLayout;
import com.dorterio.bnonline.home.view.ImageLinearLayout;
import com.dorterio.bnonline.home.view.NoticeLinearLayout;
import com.dorterio.bnonline.home.vo.HomeRequest;
import com.dorterio.bnonline.home.vo.NoticeTypeVo;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.util.DateUtils;
import com.dorterio.bnonline.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class HomePresenter extends BasePresenter<HomeFragment> {

    /**
     * The fragment becomes mvpView in BasePresenter; getMessageCount, getActivityModel and
     * isShowNoviceGift report to it rather than to a child view.
     */
    public HomePresenter(HomeFragment mHomeFragment) {
        super(mHomeFragment);
    }

    /**
     * Loads the images for the search type in homeRequest. Unlike the other view loaders, it never
     * calls showLoading or hideLoading, so its onFinish is left empty.
     */
    public void loadHomeBanner(final HomeRequest homeRequest, final BannerRelativeLayout baseView) {
        addSubscription(apiStores.getContentImage(getToken(), homeRequest.search),
                new ApiCallback<BannerModel>() {
                    @Override
                    public void onSuccess(BannerModel model) {
                        // A reply counts only with resultCode "0" and non-null data; a non-null
                        // reply that fails either test reports the server's resultMsg instead.
                        if (model != null && "0".equals(model.resultCode) && model.data != null) {
                            baseView.onResponse(model);
                        } else if (model == null) {
                            baseView.onError(getErrorMessage());
                        } else {
                            baseView.onError(model.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        baseView.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    /**
     * Fetches the notice list without a token, unlike the other requests here, and keeps the view
     * in its loading state while the call runs.
     */
    public void loadIndexBrodcast(final NoticeLinearLayout baseView) {
        baseView.showLoading();
        addSubscription(apiStores.getHomeNotice(),
                new ApiCallback<NoticeIndexModel>() {
                    @Override
                    public void onSuccess(NoticeIndexModel model) {
                        if (model != null && "0".equals(model.resultCode) && model.data != null) {
                            baseView.onResponse(model);
                        } else if (model == null) {
                            baseView.onError(getErrorMessage());
                        } else {
                            baseView.onError(model.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        baseView.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        // Pairs with the showLoading call made before subscribing.
                        baseView.hideLoading();
                    }
                });
    }

    /**
     * Uses the same getContentImage endpoint as loadHomeBanner; only homeRequest.search tells the
     * two content kinds apart, and the reply goes to the product view instead of the banner.
     */
    public void loadHomeProductModel(final HomeRequest homeRequest, final HomeInusProductLinearLayout baseView) {
        baseView.showLoading();
        addSubscription(apiStores.getContentImage(getToken(), homeRequest.search),
                new ApiCallback<BannerModel>() {
                    @Override
                    public void onSuccess(BannerModel model) {
                        if (model != null && "0".equals(model.resultCode) && model.data != null) {
                            baseView.onResponse(model);
                        } else if (model == null) {
                            baseView.onError(getErrorMessage());
                        } else {
                            baseView.onError(model.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        baseView.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        baseView.hideLoading();
                    }
                });
    }

    /**
     * Loads the insurance resource block with the user's token and routes the result to that view.
     */
    public void loadHomeInsurResource(final HomeInusResueLinearLayout baseView) {
        baseView.showLoading();
        addSubscription(apiStores.homeInsurance(getToken()),
                new ApiCallback<HomeResourceModel>() {
                    @Override
                    public void onSuccess(HomeResourceModel model) {
                        if (model != null && "0".equals(model.resultCode) && model.data != null) {
                            baseView.onResponse(model);
                        } else if (model == null) {
                            baseView.onError(getErrorMessage());
                        } else {
                            baseView.onError(model.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        baseView.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        baseView.hideLoading();
                    }
                });
    }

    /**
     * Single exit for errors raised by child views such as BannerRelativeLayout, which call this
     * instead of reaching the fragment directly.
     */
    public void onError(String msg) {
        mvpView.onError(msg);
    }

    /**
     * Asks the server how many unread notices exist for three notice types, sending the last read
     * time stored for each one; the count goes to the fragment.
     */
    public void getMessageCount(String noticeTypeCode) {
        String mToken = getToken();
        // Without a token nothing is sent, and the fragment gets neither a response nor an error.
        if (TextUtils.isEmpty(mToken)) {
            //获取token为空，直接返回
            return;
        }
        // 获取sp
        SharedPreferencesHelper mSharedPreferencesHelper = MpApplication.mSharedPreferencesHelper;
        // 获取上次获取时间
        NoticeTypeVo noticeTypeVo = new NoticeTypeVo();
        NoticeTypeVo.NoticeType noticeType = new NoticeTypeVo.NoticeType();
        // 如果取不到上次读取时间，则默认为5天前
        String readTime = DateUtils.getDateBefore(5);
        // A missing preferences helper gives every type the same fallback time instead of failing.
        if (mSharedPreferencesHelper == null) {
            noticeType.lastReadTime = readTime;
        } else {
            // Preference keys join noticeTypeCode with the two-digit type, e.g. a code of "X"
            // reads "X01" here, then "X02" and "X03" below; a key never stored yields the fallback
            // time.
            noticeType.lastReadTime = (String) mSharedPreferencesHelper.getSharedPreference(noticeTypeCode + "01", readTime);
        }
        // The entry is added to the list before noticeType is pointed at a new object, so each
        // list item keeps its own type and time instead of being overwritten.
        noticeType.noticeType = "01";
        //核保信息
        noticeTypeVo.cmsNoticeList.add(noticeType);
        //财务信息
        noticeType = new NoticeTypeVo.NoticeType();
        if (mSharedPreferencesHelper == null) {
            noticeType.lastReadTime = readTime;
        } else {
            noticeType.lastReadTime = (String) mSharedPreferencesHelper.getSharedPreference(noticeTypeCode + "02", readTime);
        }
        noticeType.noticeType = "02";
        noticeTypeVo.cmsNoticeList.add(noticeType);
        //沟通信息
        noticeType = new NoticeTypeVo.NoticeType();
        if (mSharedPreferencesHelper == null) {
            noticeType.lastReadTime = readTime;
        } else {
            noticeType.lastReadTime = (String) mSharedPreferencesHelper.getSharedPreference(noticeTypeCode + "03", readTime);
        }
        noticeType.noticeType = "03";
        noticeTypeVo.cmsNoticeList.add(noticeType);
        // String转成请求实体
        String result = toJSON(noticeTypeVo);
        // The JSON text from toJSON is posted as an application/json body holding one entry per
        // type, each with its type code and last read time.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), result);
        addSubscription(apiStores.getReadNum(mToken, requestBody),
                new ApiCallback<NoticeMessageNumModel>() {
                    @Override
                    public void onSuccess(NoticeMessageNumModel model) {
                        // Unlike the other handlers, success here needs only resultCode "0"; a
                        // reply with null data is still passed to the fragment.
                        if (model != null && "0".equals(model.resultCode)) {
                            mvpView.onResponse(model);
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

                    }
                });
    }

    /**
     * Loads the current user's assessment into the image view, with the loading state shown for
     * the duration of the call.
     */
    public void getCurrentUserAssmentModel(final ImageLinearLayout baseView) {
        baseView.showLoading();
        addSubscription(apiStores.getCurrentUserAssmentModel(getToken()),
                new ApiCallback<AssessmentModel>() {
                    @Override
                    public void onSuccess(AssessmentModel model) {
                        if (model != null && "0".equals(model.resultCode) && model.data != null) {
                            baseView.onResponse(model);
                        } else if (model == null) {
                            baseView.onError(getErrorMessage());
                        } else {
                            baseView.onError(model.resultMsg);
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        baseView.onError(msg);
                    }

                    @Override
                    public void onFinish() {
                        baseView.hideLoading();
                    }
                });
    }

    /**
     * 首页活动
     */
    public void getActivityModel() {
        // Failures and empty lists are dropped silently: the fragment hears only about a reply
        // that carries at least one activity, and resultCode is not checked.
        addSubscription(apiStores.cmsActivity(getToken()),
                new ApiCallback<ActivityModel>() {
                    @Override
                    public void onSuccess(ActivityModel model) {
                        if (model != null && model.getData() != null && model.getData().size() > 0) {
                            mvpView.onResponseActivity(model);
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

    public void isShowNoviceGift() {
        // Only a reply with non-null data reaches the fragment's onResponseActivityRegister;
        // resultCode is not checked and failures are ignored.
        addSubscription(apiStores.isShowActivityRegister(getToken()),
                new ApiCallback<ShowActivityRegisterModel>() {
                    @Override
                    public void onSuccess(ShowActivityRegisterModel model) {
                        if (model != null && model.getData() != null) {
                            mvpView.onResponseActivityRegister(model);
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
}
