/*
 * Stand-in for me.crosswall.lib.coverflow (core.PagerContainer): a container that hosts a
 * ViewPager narrower than itself and lets the side pages show and take taps.
 */
package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a ViewPager: the one given as a child in the layout, or a new one filling the container.
 */
public class PagerContainer extends FrameLayout {

    private ViewPager mPager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Side pages draw outside the pager's bounds.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findPager();
    }

    private void findPager() {
        for (int i = 0; i < getChildCount() && mPager == null; i++) {
            View child = getChildAt(i);
            if (child instanceof ViewPager) {
                mPager = (ViewPager) child;
            }
        }
        if (mPager == null) {
            mPager = new ViewPager(getContext());
            mPager.setId(View.generateViewId());
            addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mPager.setClipChildren(false);
    }

    public ViewPager getViewPager() {
        if (mPager == null) {
            findPager();
        }
        return mPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Taps and drags beside the pager (on the side pages) go to the pager, shifted into its
        // own coordinates.
        ViewPager pager = getViewPager();
        MotionEvent shifted = MotionEvent.obtain(ev);
        shifted.offsetLocation(-pager.getLeft(), -pager.getTop());
        boolean handled = pager.dispatchTouchEvent(shifted);
        shifted.recycle();
        return handled;
    }
}
