/*
 * Connects ActivitiesCenterActivity's @BindView fields and its @OnClick method to the views inside
 * source, using the helpers ButterKnife's Unbinder works with. The constructor looks up each
 * required view, casts it into the target's field, and routes the back button's debounced click to
 * onViewClicked. unbind undoes this by nulling the fields and removing that listener.
 */
package com.dorterio.bnonline.discover.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorterio.bnonline.R;

public class ActivitiesCenterActivity_ViewBinding<T extends ActivitiesCenterActivity> implements Unbinder {
  protected T target;

  /**
   * Holds on to the back button so unbind can remove the click listener set on it.
   */
  private View view2131296831;

  @UiThread
  public ActivitiesCenterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The message string names both the field and the method that rely on this view, for the error
    // raised when the view is missing.
    view = Utils.findRequiredView(source, R.id.toolbar_iv_left, "field 'mToolbarIvLeft' and method 'onViewClicked'");
    target.mToolbarIvLeft = Utils.castView(view, R.id.toolbar_iv_left, "field 'mToolbarIvLeft'", ImageView.class);
    view2131296831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.mToolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mToolbarTitle'", TextView.class);
    target.mLvActivities = Utils.findRequiredViewAsType(source, R.id.lv_activities, "field 'mLvActivities'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind target is null, so a second call throws; each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarIvLeft = null;
    target.mToolbarTitle = null;
    target.mLvActivities = null;

    view2131296831.setOnClickListener(null);
    view2131296831 = null;

    this.target = null;
  }
}
