/*
 * Switches a view's visibility at the edges of an animation. A show animation makes the view
 * VISIBLE as it starts, and a hide animation leaves it GONE when it ends. Repeats change nothing.
 */
package com.dorterio.bnonline.widget;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends CleanImageView's show / hide animation: a hide leaves the view GONE.
 */
public class CleanAnimationListener implements Animation.AnimationListener {

    /**
     * Set at construction: true makes this a hide, false a show.
     */
    private final boolean mHide;
    private final View mView;

    public CleanAnimationListener(boolean hide, View view) {
        mHide = hide;
        mView = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (!mHide) {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (mHide) {
            mView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
