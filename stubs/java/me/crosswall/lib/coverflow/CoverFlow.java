/*
 * Stand-in for me.crosswall.lib.coverflow (CoverFlow builder): gives a ViewPager a cover-flow look
 * (side pages scaled down, page margin, spacing).
 */
package me.crosswall.lib.coverflow;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Applies page margin and a transformer that shrinks the pages beside the selected one.
 */
public class CoverFlow {

    private final float mScale;
    private final float mSpaceSize;

    private CoverFlow(Builder builder) {
        mScale = builder.mScale;
        mSpaceSize = builder.mSpaceSize;
        builder.mPager.setPageMargin((int) builder.mPagerMargin);
        builder.mPager.setPageTransformer(false, this::transformPage);
    }

    /** position 0 = selected page, ±1 = its neighbours. */
    private void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - mScale * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setTranslationX(-mSpaceSize * position);
    }

    public static class Builder {
        private ViewPager mPager;
        private float mScale;
        private float mPagerMargin;
        private float mSpaceSize;

        public Builder with(ViewPager pager) {
            mPager = pager;
            return this;
        }

        /** How much smaller the side pages are (0.1 = 90 % size). */
        public Builder scale(float scale) {
            mScale = scale;
            return this;
        }

        /** Gap between pages, px. */
        public Builder pagerMargin(float margin) {
            mPagerMargin = margin;
            return this;
        }

        /** How far the side pages move towards the selected one, px. */
        public Builder spaceSize(float spaceSize) {
            mSpaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            if (mPager == null) {
                throw new IllegalStateException("CoverFlow needs a ViewPager: call with(pager)");
            }
            return new CoverFlow(this);
        }
    }
}
