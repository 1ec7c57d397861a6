/*
 * Wires VerifyGesturePasswordActivity's views by id and sends clicks on its four clickable views
 * to onViewClicked through debouncing listeners. The clicked views are also kept here, so that
 * unbind can detach their listeners and null every bound field on the target.
 */
package com.dorterio.bnonline.login.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;
import com.dorterio.bnonline.widget.LocusPasswordView;

public class VerifyGesturePasswordActivity_ViewBinding<T extends VerifyGesturePasswordActivity> implements Unbinder {
  /**
   * Kept until unbind, which also uses it to detect a second call.
   */
  protected T target;

  /**
   * Each of the four view fields holds one clicked view so its listener can be removed later.
   */
  private View view2131296831;

  private View view2131296926;

  private View view2131296880;

  private View view2131296927;

  @UiThread
  public VerifyGesturePasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the view is missing, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft' and method 'onViewClicked'");
    target.mToolbarIvLeft = Utils.castView(view, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
    view2131296831 = view;
    // The debouncing listener ignores repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mLocusPassword = Utils.findRequiredViewAsType(source, R.id.locus_password, "field 'mLocusPassword'", LocusPasswordView.class);
    view = Utils.findRequiredView(source, R.id.tv_fingerprint, "field 'mTvFingerprint' and method 'onViewClicked'");
    target.mTvFingerprint = Utils.castView(view, R.id.tv_fingerprint, "field 'mTvFingerprint'", TextView.class);
    view2131296926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_account_login, "field 'mTvAccountLogin' and method 'onViewClicked'");
    target.mTvAccountLogin = Utils.castView(view, R.id.tv_account_login, "field 'mTvAccountLogin'", TextView.class);
    view2131296880 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forget_password, "field 'mTvForgetPassword' and method 'onViewClicked'");
    target.mTvForgetPassword = Utils.castView(view, R.id.tv_forget_password, "field 'mTvForgetPassword'", TextView.class);
    view2131296927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The divider is kept as a plain View, so no cast is needed.
    target.mView2 = Utils.findRequiredView(source, R.id.view2, "field 'mView2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarIvLeft = null;
    target.mToolbarTitle = null;
    target.mLocusPassword = null;
    target.mTvFingerprint = null;
    target.mTvAccountLogin = null;
    target.mTvForgetPassword = null;
    target.mView2 = null;

    // Listeners are detached before the references are dropped, so the views no longer call back
    // into the activity.
    view2131296831.setOnClickListener(null);
    view2131296831 = null;
    view2131296926.setOnClickListener(null);
    view2131296926 = null;
    view2131296880.setOnClickListener(null);
    view2131296880 = null;
    view2131296927.setOnClickListener(null);
    view2131296927 = null;

    // Clearing the target is what makes any later unbind call fail.
    this.target = null;
  }
}
