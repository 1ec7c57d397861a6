/*
 * Builds the notice-index request and posts it. For each of the three notice type codes it sends
 * the last time the user read that type. Each time is read from shared preferences under the user
 * code followed by the type code, the same keys NoticeIndexActivity writes when a row is tapped.
 * The list is serialized to JSON and posted as the body of getNoticeAndNum. The reply goes to the
 * activity's onResponse or onError.
 */
package com.dorterio.bnonline.chat.persenter;

import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.chat.model.CMSNoticeMessageListModel;
import com.dorterio.bnonline.chat.ui.NoticeIndexActivity;
import com.dorterio.bnonline.home.vo.NoticeTypeVo;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.util.DateUtils;
import com.dorterio.bnonline.util.SharedPreferencesHelper;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class NoticIndexPresenter extends BasePresenter<NoticeIndexActivity> {
    public NoticIndexPresenter(NoticeIndexActivity mvpView) {
        super(mvpView);
    }

    public void getNoticIndexMessage(String userCode) {
        SharedPreferencesHelper mSharedPreferencesHelper = MpApplication.mSharedPreferencesHelper;
        NoticeTypeVo vo = new NoticeTypeVo();

        NoticeTypeVo.NoticeType noticeType1 = new NoticeTypeVo.NoticeType();
        // Used directly as the read time when the application has no preferences helper, and
        // otherwise passed to getSharedPreference as the fallback value.
        String date = DateUtils.getDateBefore(5);
        if (mSharedPreferencesHelper == null) {
            noticeType1.lastReadTime = date;
        } else {
            // With an empty user code, which the activity passes when no user is found, the key is
            // just the type code, e.g. "01".
            noticeType1.lastReadTime = ((String) mSharedPreferencesHelper.getSharedPreference(userCode + "01", date));

        }
        noticeType1.noticeType = "01";
        // The three entries are built the same way and differ only in the type code used for the
        // key and the noticeType field.
        vo.cmsNoticeList.add(noticeType1);

        NoticeTypeVo.NoticeType noticeType2 = new NoticeTypeVo.NoticeType();
        if (mSharedPreferencesHelper == null) {
            noticeType2.lastReadTime = date;
        } else {
            noticeType2.lastReadTime = ((String) mSharedPreferencesHelper.getSharedPreference(userCode + "02", date));
        }
        noticeType2.noticeType = "02";
        vo.cmsNoticeList.add(noticeType2);

        NoticeTypeVo.NoticeType noticeType3 = new NoticeTypeVo.NoticeType();
        if (mSharedPreferencesHelper == null) {
            noticeType3.lastReadTime = (date);
        } else {
            noticeType3.lastReadTime = ((String) mSharedPreferencesHelper.getSharedPreference(userCode + "03", date));
        }
        noticeType3.noticeType = "03";
        vo.cmsNoticeList.add(noticeType3);

        // toJSON comes from BasePresenter; the JSON string is sent as an application/json request
        // body rather than as form fields.
        String json = toJSON(vo);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"),json);
        addSubscription(apiStores.getNoticeAndNum(getToken(),body), new ApiCallback<CMSNoticeMessageListModel>() {
            @Override
            public void onFailure(String msg) {
                mvpView.onError(msg);

            }

            @Override
            public void onSuccess(CMSNoticeMessageListModel model) {
                // Success here means a resultCode of exactly "0"; any other code shows the
                // server's resultMsg instead.
                if (model != null && "0".equals(model.resultCode)) {
                    mvpView.onResponse(model);
                } else if (model == null) {
                    mvpView.onError(getErrorMessage());
                } else {
                    mvpView.onError(model.resultMsg);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
