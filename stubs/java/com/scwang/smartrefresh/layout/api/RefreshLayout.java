/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the refresh layout interface the
 * app's listeners and header/footer creators receive.
 */
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

/**
 * A layout that hosts one content view and offers pull-down refresh and pull-up load-more.
 */
public interface RefreshLayout {

    /** Header background (first) and text colour (second) from colour resources. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
