/*
 * Binds the annotated views of CancellationCertificateActivity by id and routes clicks on three of
 * them to its onViewClicked. The constructor fills each field from the source view and attaches
 * debouncing click listeners. It keeps the clicked views so that unbind can later detach those
 * listeners and null every field. unbind can run only once: a second call throws because the
 * target has already been cleared.
 */
package com.dorterio.bnonline.person.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;

public class CancellationCertificateActivity_ViewBinding<T extends CancellationCertificateActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can remove the click listeners.
     */
    private View btnVerifyUnbindView;
    private View btnGetVerifyCodeView;
    private View toolbarIvLeftView;

    @UiThread
    public CancellationCertificateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType throws if the id is missing or the view has another
        // type, and the text names the field in that error.
        target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
        target.mTvPhoneNum = Utils.findRequiredViewAsType(source, R.id.tv_phone_num, "field 'mTvPhoneNum'", TextView.class);
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", EditText.class);
        target.mRlVerifyPhone = Utils.findRequiredViewAsType(source, R.id.rl_verify_phone, "field 'mRlVerifyPhone'", RelativeLayout.class);
        target.mEtIdNumber = Utils.findRequiredViewAsType(source, R.id.et_id_number, "field 'mEtIdNumber'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_verify_unbind, "field 'mBtnVerifyUnbind' and method 'onViewClicked'");
        target.mBtnVerifyUnbind = Utils.castView(view, R.id.btn_verify_unbind, "field 'mBtnVerifyUnbind'", Button.class);
        btnVerifyUnbindView = view;
        // The debouncing listener drops a rapid repeat click, so one tap cannot start the same
        // verification twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode' and method 'onViewClicked'");
        target.mBtnGetVerifyCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'mBtnGetVerifyCode'", Button.class);
        btnGetVerifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mFlBottom = Utils.findRequiredViewAsType(source, R.id.fl_bottom, "field 'mFlBottom'", FrameLayout.class);
        // The toolbar back view is bound only for its click and has no field on the activity.
        view = Utils.findRequiredView(source, R.id.toolbar_iv_left, "method 'onViewClicked'");
        toolbarIvLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mToolbarTitle = null;
        target.mTvPhoneNum = null;
        target.mEtVerifyCode = null;
        target.mRlVerifyPhone = null;
        target.mEtIdNumber = null;
        target.mBtnVerifyUnbind = null;
        target.mBtnGetVerifyCode = null;
        target.mFlBottom = null;

        // Clearing the listeners drops the references each anonymous listener holds to the
        // activity.
        btnVerifyUnbindView.setOnClickListener(null);
        btnVerifyUnbindView = null;
        btnGetVerifyCodeView.setOnClickListener(null);
        btnGetVerifyCodeView = null;
        toolbarIvLeftView.setOnClickListener(null);
        toolbarIvLeftView = null;

        this.target = null;
    }
}
