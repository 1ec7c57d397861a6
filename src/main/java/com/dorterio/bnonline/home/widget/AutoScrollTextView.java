/*
 * Cycles notice titles through the two views of a TextSwitcher. setTextList loads the titles and
 * shows the first without animation, and startAutoScroll posts a runnable that advances
 * mCurrentIndex and slides in the next title every scrollDuration + animDuration ms. applyStyle
 * copies the public size, colour and slide length onto the children and animations, so changes to
 * those fields take effect only when setTextList or startAutoScroll runs. Attaching to a window
 * restarts the timer once scrolling has started, and detaching cancels it. A click reports the
 * index of the current title.
 */
package com.dorterio.bnonline.home.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.dorterio.bnonline.home.model.NoticeIndexModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告滚动: shows one notice title at a time; the next one slides in from below, looping.
 * Set the public fields before setTextList.
 */
public class AutoScrollTextView extends TextSwitcher {

    /** Time in ms a title rests before the next one slides in. */
    public int scrollDuration = 2000;
    /** Time in ms one slide takes. */
    public int animDuration = 500;
    /** Text size in sp. */
    public float mTextSize = 14f;
    /** Text colour value (0 = dark grey). */
    public int textColor;

    /**
     * Own copy of the titles, so later changes to the caller's list do not shift the indices that
     * clicks report.
     */
    private final List<NoticeIndexModel.DataBean> mItems = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mScrolling;
    private OnItemClickListener mOnItemClickListener;

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With one title there is nothing to switch to, but the runnable still reposts itself,
            // so a later setTextList with more titles scrolls without another start.
            if (mItems.size() > 1) {
                // Wraps around: with 3 titles the index runs 0, 1, 2, 0.
                mCurrentIndex = (mCurrentIndex + 1) % mItems.size();
                setText(titleOf(mItems.get(mCurrentIndex)));
            }
            // The delay covers the slide as well as the rest, e.g. 2000 + 500 = 2500 ms between
            // switches with the defaults.
            postDelayed(this, scrollDuration + animDuration);
        }
    };

    public interface OnItemClickListener {
        /**
         * @param position index, in the list given to setTextList, of the title shown
         */
        void onItemClick(int position);
    }

    public AutoScrollTextView(Context context) {
        super(context);
        setFactory(() -> {
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            return textView;
        });
        // The whole view takes the click and reports the index last advanced to.
        setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mCurrentIndex);
            }
        });
    }

    /**
     * Replaces the titles and shows the first one.
     */
    public void setTextList(List<NoticeIndexModel.DataBean> list) {
        // The list must hold at least one title, since get(0) below reads the first.
        mItems.clear();
        mItems.addAll(list);
        applyStyle();
        mCurrentIndex = 0;
        // setCurrentText changes the text without playing the slide animations.
        setCurrentText(titleOf(mItems.get(0)));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Starts switching titles every scrollDuration + animDuration ms.
     */
    public void startAutoScroll() {
        applyStyle();
        mScrolling = true;
        // Removing first keeps repeated calls from stacking several timers.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, scrollDuration + animDuration);
    }

    private String titleOf(NoticeIndexModel.DataBean bean) {
        return bean == null || bean.noticeTitle == null ? "" : bean.noticeTitle;
    }

    private void applyStyle() {
        int color = resolveColor();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
                ((TextView) child).setTextColor(color);
            }
        }
        // The new title rises from one full height below into place while the old one leaves
        // upward by its own height.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    private int resolveColor() {
        // A colour of 0 is taken as unset and maps to dark grey.
        return textColor == 0 ? Color.DKGRAY : textColor;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the full delay after reattaching, because detaching dropped the pending switch.
        if (mScrolling) {
            removeCallbacks(mScrollRunnable);
            postDelayed(mScrollRunnable, scrollDuration + animDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mScrollRunnable);
        super.onDetachedFromWindow();
    }
}
