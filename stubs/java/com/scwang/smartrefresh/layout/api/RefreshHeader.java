/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the header view contract.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * The view shown above the content while pulling down or refreshing.
 */
public interface RefreshHeader {

    @NonNull
    View getView();

    /** Background (first) and text colour (second). */
    void setPrimaryColors(@ColorInt int... colors);

    /** Shows one of the SmartRefreshLayout.STATE_* states. */
    void onStateChanged(int state);
}
