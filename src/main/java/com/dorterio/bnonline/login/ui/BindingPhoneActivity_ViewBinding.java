/*
 * Connects BindingPhoneActivity's annotated fields to views in the given source and routes clicks
 * on the clear, get-code and bind buttons to onViewClicked through DebouncingOnClickListener. The
 * constructor looks up each view by id and throws when a required view is missing or of the wrong
 * type. unbind() nulls the six fields and detaches the three listeners, and it throws if called a
 * second time.
 */
package com.dorterio.bnonline.login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;

public class BindingPhoneActivity_ViewBinding<T extends BindingPhoneActivity> implements Unbinder {
  protected T target;

  /**
   * Button references are kept so unbind() can remove their click listeners.
   */
  private View view2131296337;

  private View view2131296338;

  private View view2131296330;

  @UiThread
  public BindingPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_del_phone, "field 'mBtnDelPhone' and method 'onViewClicked'");
    target.mBtnDelPhone = Utils.castView(view, R.id.btn_del_phone, "field 'mBtnDelPhone'", Button.class);
    view2131296337 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_verification_code, "field 'mBtnGetVerificationCode' and method 'onViewClicked'");
    target.mBtnGetVerificationCode = Utils.castView(view, R.id.btn_get_verification_code, "field 'mBtnGetVerificationCode'", Button.class);
    view2131296338 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVerificationCode = Utils.findRequiredViewAsType(source, R.id.et_verification_code, "field 'mEtVerificationCode'", EditText.class);
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_binding, "field 'mBtnBinding' and method 'onViewClicked'");
    target.mBtnBinding = Utils.castView(view, R.id.btn_binding, "field 'mBtnBinding'", Button.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBtnDelPhone = null;
    target.mEtPhoneNumber = null;
    target.mBtnGetVerificationCode = null;
    target.mEtVerificationCode = null;
    target.mTvAgreement = null;
    target.mBtnBinding = null;

    // Removing each listener drops its captured reference to target.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296338.setOnClickListener(null);
    view2131296338 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;

    this.target = null;
  }
}
