package com.dorterio.bnonline.mvp.other;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorterio.bnonline.mvp.main.BaseView;
import com.dorterio.bnonline.widget.CustomDialog;

/**
 * Activity base that owns presenter P: created in onCreate before the subclass body goes on,
 * detached in onDestroy. Subclasses set their own content view.
 */
public abstract class MvpActivity<P extends BasePresenter, T> extends AppCompatActivity implements BaseView<T> {

    protected P mvpPresenter;

    private CustomDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    /**
     * May return null for screens that make no requests.
     */
    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
        if (mvpPresenter != null) {
            mvpPresenter.detachView();
        }
    }

    /**
     * Shows a short toast; safe to call from any thread.
     */
    public void toastShow(String msg) {
        runOnUiThread(() -> Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show());
    }

    public void toastShow(@StringRes int resId) {
        toastShow(getString(resId));
    }

    /**
     * Shows the "加载中" dialog unless it is already up.
     */
    @Override
    public void showLoading() {
        if (isFinishing()) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new CustomDialog(this);
            mLoadingDialog.setMessage("加载中");
        }
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public Activity getBContext() {
        return this;
    }

    public void startAnimActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Height of the system status bar in pixels, 0 when the system has none.
     */
    public int getStatusBarHeight() {
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Hides the soft keyboard of the given activity.
     */
    public void hintInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
