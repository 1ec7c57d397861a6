/*
 * Callback contract a presenter uses to show or hide loading, deliver typed results or errors, and
 * reach the host activity.
 */
package com.dorterio.bnonline.mvp.main;

import android.app.Activity;

/**
 * MVP中View层的回调接口
 */
public interface BaseView<T> {

    void showLoading();
    void hideLoading();
    void onResponse(T t);

    void onError(String errorMsg);

    Activity getBContext();

}
