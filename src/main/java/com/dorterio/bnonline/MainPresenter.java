/*
 * Issues the main screen's network requests and routes each result to a MainActivity callback.
 * Every request goes through addSubscription with an ApiCallback; the user lookups use apiStores
 * with getToken(), and the version and device calls use mRepository. Failures are sent to onError
 * for the user lookups and turn into the sticky show_dialog event for the version check. For the
 * config request they are ignored, and for the device upload they are only logged.
 */
package com.dorterio.bnonline;

import com.dorterio.bnonline.mvp.model.BaseEvent;
import com.dorterio.bnonline.mvp.model.BaseModelWrapper;
import com.dorterio.bnonline.mvp.other.BasePresenter;
import com.dorterio.bnonline.person.model.PersonModel;
import com.dorterio.bnonline.push.Logger;
import com.dorterio.bnonline.retrofit.ApiCallback;
import com.dorterio.bnonline.update.UpdateModel;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BasePresenter<MainActivity> {
    private static final String TAG = MainPresenter.class.getSimpleName();

    public MainPresenter(MainActivity mvpView) {
        super(mvpView);
    }

    /**
     * Success with data goes to onResponseUser, and success without data does nothing. A null
     * model reports the generic getErrorMessage(), and an unsuccessful model reports its own
     * resultMsg.
     */
    public void getCurrentUserInfo() {
        addSubscription(apiStores.getCurrrentUserInfo(getToken()), new ApiCallback<PersonModel>() {
            @Override
            public void onSuccess(PersonModel model) {
                if (model != null && model.isSuccess()) {
                    if (model.data != null) mvpView.onResponseUser(model.data);
                } else if (model == null) mvpView.onError(getErrorMessage());
                else mvpView.onError(model.resultMsg);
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
     * Uses the same branching as getCurrentUserInfo, looked up by phone number; a result with data
     * reaches onResponseUserByPhone.
     */
    public void getUserInfoBy(String phone) {
        addSubscription(apiStores.getUserInfoByPhone(getToken(), phone), new ApiCallback<PersonModel>() {
            @Override
            public void onSuccess(PersonModel model) {
                if (model != null && model.isSuccess()) {
                    if (model.data != null) mvpView.onResponseUserByPhone(model.data);
                } else if (model == null) mvpView.onError(getErrorMessage());
                else mvpView.onError(model.resultMsg);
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
     * When there is no version data or the request fails, the sticky show_dialog BaseEvent is
     * posted instead. So every outcome emits a signal except the one where onUpdate opens the
     * update dialog.
     */
    public void loadUpdate() {
        addSubscription(mRepository.getVersion(), new ApiCallback<UpdateModel>() {
            @Override
            public void onSuccess(UpdateModel model) {
                // Only a non-null data block is forwarded; onUpdate itself then chooses between
                // the dialog and the event.
                if (model != null && model.data != null)
                    mvpView.onUpdate(model.data);
                else
                    postShowDialog();
            }

            @Override
            public void onFailure(String msg) {
                postShowDialog();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /** Posts the sticky show_dialog event, as MainActivity.onUpdate does when no update is pending. */
    private void postShowDialog() {
        BaseEvent baseEvent = new BaseEvent("show_dialog");
        baseEvent.setShowDialog(true);
        EventBus.getDefault().postSticky(baseEvent);
    }

    /**
     * The config reaches the view only when both the model and its list are non-null; on failure
     * onSystemConfig is not called.
     */
    public void getSystemConfig() {
        addSubscription(apiStores.getSystemConfig(), new ApiCallback<GlobalConfigModel>() {
            @Override
            public void onSuccess(GlobalConfigModel model) {
                if (model != null && model.getData() != null) mvpView.onSystemConfig(model.getData());
            }

            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //提交手机信息
    public void saveDeviceInfo() {
        // The outcome is only logged and never reaches the view.
        addSubscription(mRepository.saveDeviceInfo(), new ApiCallback<BaseModelWrapper<Boolean>>() {
            @Override
            public void onSuccess(BaseModelWrapper<Boolean> model) {
                Logger.d(TAG, "saveDeviceInfo onSuccess: ");
            }

            @Override
            public void onFailure(String msg) {
                Logger.d(TAG, "saveDeviceInfo onFailure: msg=" + msg);
            }

            @Override
            public void onFinish() {
                Logger.d(TAG, "saveDeviceInfo onFinish: ");
            }
        });
    }
}
