/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the footer view contract.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The view shown below the content while pulling up or loading more.
 */
public interface RefreshFooter {

    @NonNull
    View getView();

    /** Background (first) and text colour (second). */
    void setPrimaryColors(@ColorInt int... colors);

    /** Shows one of the SmartRefreshLayout.STATE_* states. */
    void onStateChanged(int state);
}
