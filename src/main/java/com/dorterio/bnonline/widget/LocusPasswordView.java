/*
 * Draws a 3x3 pattern-lock grid and turns a finger drag into a string of point indexes. Touch
 * events record the finger position and grow an ordered list of joined points through hitIndex and
 * select. onDraw paints lines and circles from that list and from the centres that onSizeChanged
 * computes. When the finger lifts, the listener receives the indexes. markError tints the pattern
 * red, and clearPassword empties it at once or through a posted runnable; a new touch or detaching
 * from the window cancels that pending clear.
 */
package com.dorterio.bnonline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of points joined by dragging a finger. When the finger lifts, the
 * OnCompleteListener gets the joined points as their indexes 0..8 (row by row), e.g. "01258".
 */
public class LocusPasswordView extends View {

    private static final int NORMAL_COLOR = Color.parseColor("#C7CCD6");
    private static final int SELECTED_COLOR = Color.parseColor("#1E6FD9");
    private static final int ERROR_COLOR = Color.parseColor("#F6434E");
    /**
     * With markError, the red pattern stays for one second before it is cleared.
     */
    private static final long ERROR_CLEAR_DELAY = 1000L;

    /** Centres of the nine points, index = row * 3 + column. */
    private final float[] mCenterX = new float[9];
    private final float[] mCenterY = new float[9];
    /**
     * A quarter of the smaller cell side, set in onSizeChanged; it is zero until the first layout,
     * so hitIndex can match nothing before then.
     */
    private float mRadius;

    /**
     * Joined indexes in drawing order, each at most once, which is why the password has at most
     * nine digits.
     */
    private final List<Integer> mSelected = new ArrayList<>();
    /**
     * The latest finger position; onDraw uses it for the loose line from the last joined point.
     */
    private float mTouchX, mTouchY;
    /**
     * True between a down event and the matching up event; moves and ups are ignored while it is
     * false.
     */
    private boolean mDrawing;
    private boolean mError;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnCompleteListener mOnCompleteListener;
    /**
     * Kept as one instance so that removeCallbacks can find and cancel the exact runnable that
     * postDelayed queued.
     */
    private final Runnable mClearRunnable = this::reset;

    public interface OnCompleteListener {
        /**
         * @param password the indexes of the joined points in the order drawn
         */
        void onComplete(String password);
    }

    public LocusPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are given in dp and turned into pixels here, e.g. a density of 2 gives a 6
        // px ring and an 8 px line.
        mCirclePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        mOnCompleteListener = listener;
    }

    /**
     * Clears the drawn pattern after delayMillis (0 = now) so a new one can be drawn.
     */
    public void clearPassword(long delayMillis) {
        // Any earlier pending clear is dropped first, so only the latest call decides when the
        // pattern goes.
        removeCallbacks(mClearRunnable);
        if (delayMillis <= 0) {
            reset();
        } else {
            postDelayed(mClearRunnable, delayMillis);
        }
    }

    /**
     * Shows the drawn pattern in red, then clears it for the next try.
     */
    public void markError() {
        // The pattern stays in mSelected while it is red; only the delayed reset empties it.
        mError = true;
        invalidate();
        clearPassword(ERROR_CLEAR_DELAY);
    }

    private void reset() {
        mSelected.clear();
        mError = false;
        mDrawing = false;
        invalidate();
    }

    /** Square: the smaller of the two offered sizes. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If only one side is zero, the larger side is used instead, e.g. 600 x 0 is measured as
        // 600 x 600 rather than 0 x 0.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each cell is one third of the space inside the padding, e.g. 600 px with no padding
        // gives 200 px cells.
        float cellW = (w - getPaddingLeft() - getPaddingRight()) / 3f;
        float cellH = (h - getPaddingTop() - getPaddingBottom()) / 3f;
        // With 200 px cells the radius is 50; the hit radius in hitIndex is then 70, less than
        // half a cell, so hit circles never overlap.
        mRadius = Math.min(cellW, cellH) / 4f;
        for (int i = 0; i < 9; i++) {
            // Column is i % 3 and row is i / 3, so point 5 in 200 px cells lies at (500, 300).
            mCenterX[i] = getPaddingLeft() + cellW * (i % 3 + 0.5f);
            mCenterY[i] = getPaddingTop() + cellH * (i / 3 + 0.5f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while disabled means this view receives none of the rest of that
        // gesture.
        if (!isEnabled()) {
            return false;
        }
        mTouchX = event.getX();
        mTouchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new pattern replaces whatever is still shown, an error included.
                removeCallbacks(mClearRunnable);
                // reset also clears mError, so a red pattern disappears as soon as the next drag
                // starts.
                reset();
                mDrawing = true;
                // Stops a scrolling parent from taking over the drag; the up event gives this
                // back.
                getParent().requestDisallowInterceptTouchEvent(true);
                select(hitIndex(mTouchX, mTouchY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDrawing) {
                    select(hitIndex(mTouchX, mTouchY));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDrawing) {
                    // The point under the lifted finger is joined too, so a quick tap on one point
                    // still yields a one-digit password.
                    select(hitIndex(mTouchX, mTouchY));
                    mDrawing = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    // A drag that never reached a point reports nothing.
                    if (!mSelected.isEmpty()) {
                        StringBuilder password = new StringBuilder();
                        for (int index : mSelected) {
                            password.append(index);
                        }
                        mOnCompleteListener.onComplete(password.toString());
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the pattern without calling the listener.
                reset();
                break;
            default:
                break;
        }
        // Redrawn after every event so the loose line follows the finger.
        invalidate();
        // Claiming the down event is what makes the later move and up events arrive here.
        return true;
    }

    /**
     * Joins the point; a point lying straight between the last one and this one is joined first.
     */
    private void select(int index) {
        // Misses (-1) and points already joined are ignored, so crossing a joined point again
        // changes nothing.
        if (index < 0 || mSelected.contains(index)) {
            return;
        }
        if (!mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            // Another point lies halfway between two points only when both the row sum and the
            // column sum are even; its row and column are then half those sums.
            int rowSum = last / 3 + index / 3;
            int colSum = last % 3 + index % 3;
            if (rowSum % 2 == 0 && colSum % 2 == 0) {
                // E.g. from 0 to 8 the sums are 2 and 2, giving middle 1 * 3 + 1 = 4; from 0 to 2
                // they are 0 and 2, giving 1; from 0 to 1 the column sum is odd, so nothing is
                // added.
                int middle = rowSum / 2 * 3 + colSum / 2;
                if (!mSelected.contains(middle)) {
                    mSelected.add(middle);
                }
            }
        }
        mSelected.add(index);
    }

    private int hitIndex(float x, float y) {
        float hitRadius = mRadius * 1.4f;
        for (int i = 0; i < 9; i++) {
            float dx = x - mCenterX[i];
            float dy = y - mCenterY[i];
            // Squared distances avoid a square root; the first point within range in index order
            // wins.
            if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // One colour serves both lines and joined circles, so the whole pattern turns red
        // together.
        int activeColor = mError ? ERROR_COLOR : SELECTED_COLOR;

        mLinePaint.setColor(activeColor);
        // Lines are drawn before the circles, so the rings sit on top of them.
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1);
            int to = mSelected.get(i);
            canvas.drawLine(mCenterX[from], mCenterY[from], mCenterX[to], mCenterY[to], mLinePaint);
        }
        if (mDrawing && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            canvas.drawLine(mCenterX[last], mCenterY[last], mTouchX, mTouchY, mLinePaint);
        }

        for (int i = 0; i < 9; i++) {
            boolean selected = mSelected.contains(i);
            // The style is reset for each point because the inner dot below switches the shared
            // paint to FILL.
            mCirclePaint.setStyle(Paint.Style.STROKE);
            mCirclePaint.setColor(selected ? activeColor : NORMAL_COLOR);
            canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius, mCirclePaint);
            if (selected) {
                mCirclePaint.setStyle(Paint.Style.FILL);
                // A joined point gets a filled dot one third of the ring's radius inside its ring.
                canvas.drawCircle(mCenterX[i], mCenterY[i], mRadius / 3f, mCirclePaint);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels a pending clear so that it cannot run on a detached view.
        removeCallbacks(mClearRunnable);
        super.onDetachedFromWindow();
    }
}
