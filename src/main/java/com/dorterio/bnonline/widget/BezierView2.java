/*
 * Draws a rank-progress curve. onSizeChanged builds a quadratic curve across the view. onDraw
 * paints the whole curve in the background colour, measures it with PathMeasure, then paints the
 * reached segment and a dot at its end, with the two labels on one bottom baseline. start animates
 * mProgress from 0 to the target and invalidates on every frame. Until the first size change the
 * curve is empty, so only the labels and a dot at the origin appear.
 */
package com.dorterio.bnonline.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * 会员成长进度: a gently curved line from the current rank (start text, left) to the next rank
 * (end text, right). start(fraction) animates the reached part of the curve and its dot.
 */
public class BezierView2 extends View {

    private static final long ANIM_DURATION = 1000L;

    private final Paint mBgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mStartTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEndTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused on every draw instead of being allocated in onDraw. mDotPos receives the dot's x and
     * y.
     */
    private final Path mCurve = new Path();
    private final Path mReached = new Path();
    private final PathMeasure mPathMeasure = new PathMeasure();
    private final float[] mDotPos = new float[2];

    private String mStartText = "";
    private String mEndText = "";
    /**
     * The reached fraction of the curve's length, from 0 to 1, set by the animator.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    public BezierView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke and text sizes are in dp scaled by density. For example, at density 3 the stroke
        // is 9 px and the text is 36 px.
        float density = getResources().getDisplayMetrics().density;
        mBgLinePaint.setStyle(Paint.Style.STROKE);
        mBgLinePaint.setStrokeWidth(3 * density);
        mBgLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mBgLinePaint.setColor(Color.parseColor("#7383A5"));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
        mDotPaint.setColor(Color.WHITE);
        mStartTextPaint.setTextSize(12 * density);
        mStartTextPaint.setColor(Color.WHITE);
        mEndTextPaint.setTextSize(12 * density);
        mEndTextPaint.setColor(Color.parseColor("#5B688D"));
        // Right-aligned, so onDraw's x is where the end text stops, at the right margin.
        mEndTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setStartText(String text) {
        // A null becomes "" so that drawText never receives null.
        mStartText = text == null ? "" : text;
        invalidate();
    }

    public void setEndText(String text) {
        mEndText = text == null ? "" : text;
        invalidate();
    }

    public void setEndTextColor(int color) {
        mEndTextPaint.setColor(color);
        invalidate();
    }

    /**
     * Colour of the not yet reached line.
     */
    public void setBgLineTextColor(int color) {
        mBgLinePaint.setColor(color);
        invalidate();
    }

    /**
     * Animates the reached part from the start of the curve to fraction (clamped to 0..1).
     */
    public void start(float fraction) {
        // Cancels any running animation first. The new animation always starts from 0, not from
        // the current progress.
        stop();
        // NaN becomes 0 and other values are clamped; for example, 1.3 becomes 1 and -0.2 becomes
        // 0.
        float target = Float.isNaN(fraction) ? 0f : Math.max(0f, Math.min(1f, fraction));
        mAnimator = ValueAnimator.ofFloat(0f, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    /**
     * Stops a running animation where it is.
     */
    public void stop() {
        if (mAnimator != null) {
            // Cancel leaves mProgress at the last frame's value.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float density = getResources().getDisplayMetrics().density;
        float margin = 8 * density;
        // The curve runs from (8dp, 0.4h) to (w-8dp, 0.4h), with its control point at (w/2, 0.1h).
        // A quadratic peaks halfway toward the control point, so at h=100 the middle sits at y=25.
        float lineY = h * 0.4f;
        mCurve.reset();
        mCurve.moveTo(margin, lineY);
        mCurve.quadTo(w / 2f, lineY - h * 0.3f, w - margin, lineY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mCurve, mBgLinePaint);

        // Measured on every draw. length*mProgress is the reached distance; for example, a length
        // of 300 at 0.5 gives the first 150 px, with the dot at that point.
        mPathMeasure.setPath(mCurve, false);
        float length = mPathMeasure.getLength();
        mReached.reset();
        mPathMeasure.getSegment(0, length * mProgress, mReached, true);
        canvas.drawPath(mReached, mProgressPaint);
        mPathMeasure.getPosTan(length * mProgress, mDotPos, null);
        // The dot's radius is 1.5 times the stroke width, which is 4.5dp.
        canvas.drawCircle(mDotPos[0], mDotPos[1], mProgressPaint.getStrokeWidth() * 1.5f, mDotPaint);

        // The baseline sits one descent above the bottom padding, so descenders stay inside the
        // view. Both labels use the same 8dp side margin as the curve.
        float textY = getHeight() - mStartTextPaint.descent() - getPaddingBottom();
        float margin = 8 * getResources().getDisplayMetrics().density;
        canvas.drawText(mStartText, margin, textY, mStartTextPaint);
        canvas.drawText(mEndText, getWidth() - margin, textY, mEndTextPaint);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator so it no longer invalidates a detached view.
        stop();
        super.onDetachedFromWindow();
    }
}
