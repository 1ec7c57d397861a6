/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): shared body of the classic header
 * and footer (a small spinner and a state text).
 */
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * A horizontal row with a spinner (shown while working) and a text for the current state.
 */
public abstract class ClassicsView extends LinearLayout {

    protected final TextView mTitleText;
    protected final ProgressBar mProgress;
    private final String[] mStateTexts;

    /**
     * @param stateTexts texts indexed by SmartRefreshLayout.STATE_*
     */
    protected ClassicsView(Context context, String[] stateTexts) {
        super(context);
        mStateTexts = stateTexts;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = dp(12);
        setPadding(0, padding, 0, padding);
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mTitleText = new TextView(context);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleText.setTextColor(Color.DKGRAY);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = dp(8);
        addView(mProgress);
        addView(mTitleText, textParams);
        applyDrawableSize(20);
        onStateChanged(SmartRefreshLayout.STATE_NONE);
    }

    /** Spinner size in dp. */
    protected void applyDrawableSize(float sizeDp) {
        int size = dp(sizeDp);
        mProgress.setLayoutParams(new LayoutParams(size, size));
    }

    @NonNull
    public View getView() {
        return this;
    }

    public void setPrimaryColors(@ColorInt int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mTitleText.setTextColor(colors[1]);
        }
    }

    /**
     * The library's header and footer receive the layout along with the old and new RefreshState
     * enum values, and they turn an arrow while pulling. This stub takes a single int that indexes
     * the state texts and shows only the spinner, while working.
     */
    public void onStateChanged(int state) {
        mTitleText.setText(mStateTexts[state]);
        mProgress.setVisibility(state == SmartRefreshLayout.STATE_WORKING ? VISIBLE : GONE);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
