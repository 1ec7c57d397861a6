package com.dorterio.bnonline.ui;

import android.app.Activity;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.widget.CustomDialog;

/**
 * Fragment base with the loading dialog and toasts the tab fragments share.
 */
public abstract class BaseFragment<T> extends Fragment implements BaseView<T> {

    private CustomDialog mProgressDialog;

    /**
     * Shows the "加载中" dialog unless it is already up or the fragment has no activity.
     */
    public void showProgressDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new CustomDialog(activity);
            mProgressDialog.setMessage("加载中");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a short toast; safe to call from any thread, ignored once detached.
     */
    public void toastShow(String msg) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
        }
    }

    public void toastShow(@StringRes int resId) {
        if (getActivity() != null) {
            toastShow(getString(resId));
        }
    }

    @Override
    public Activity getBContext() {
        return getActivity();
    }

    @Override
    public void onDestroyView() {
        dismissProgressDialog();
        mProgressDialog = null;
        super.onDestroyView();
    }
}
