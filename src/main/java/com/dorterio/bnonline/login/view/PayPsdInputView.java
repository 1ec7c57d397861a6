package com.dorterio.bnonline.login.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A boxed code input: one box per character, as many boxes as android:maxLength (6 when the layout
 * gives none). The typed characters are drawn in the boxes, and inputFinished fires as soon as
 * every box is filled.
 */
public class PayPsdInputView extends AppCompatEditText {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_COUNT = 6;
    private static final int BOX_COLOR = 0xFFCCCCCC;
    private static final int ACTIVE_BOX_COLOR = 0xFFE10312;

    /**
     * Callbacks of the input. Only inputFinished is fired: this view has no compare mode, so
     * onDifference and onEqual never are.
     */
    public interface onPasswordListener {

        void onDifference(String oldPsd, String newPsd);

        void onEqual(String psd);

        void inputFinished(String inputPsd);
    }

    private int mMaxCount;
    private float mBoxGap;
    private float mBoxRadius;
    private Paint mBoxPaint;
    private Paint mTextPaint;
    private final RectF mRect = new RectF();
    private onPasswordListener mListener;

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxCount = attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_COUNT);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxCount)});
        // The boxes replace the usual underline, cursor and text selection.
        setBackground(null);
        setCursorVisible(false);
        setLongClickable(false);
        setTextIsSelectable(false);

        mBoxGap = dp(8);
        mBoxRadius = dp(4);
        mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(dp(1));
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the listener told when every box is filled.
     */
    public void setComparePassword(onPasswordListener listener) {
        mListener = listener;
    }

    /**
     * Empties all boxes.
     */
    public void cleanPsd() {
        setText("");
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The listener is null while the super constructor sets the initial text.
        if (mListener != null && text != null && text.length() == mMaxCount && lengthAfter > 0) {
            mListener.inputFinished(text.toString());
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Typing and deleting always happen at the end.
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Square boxes unless the layout fixes the height.
            int height = (int) (boxWidth(getMeasuredWidth()) + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(getMeasuredWidth(), Math.max(getMeasuredHeight(), height));
        }
    }

    private float boxWidth(int width) {
        float inner = width - getPaddingLeft() - getPaddingRight() - mBoxGap * (mMaxCount - 1);
        return Math.max(inner / mMaxCount, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The default text drawing is skipped; each character is drawn in its own box.
        float boxWidth = boxWidth(getWidth());
        float top = getPaddingTop();
        float bottom = getHeight() - getPaddingBottom();
        Editable editable = getText();
        String text = editable == null ? "" : editable.toString();

        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.setTextSize(getTextSize());
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = (top + bottom) / 2 - (fm.ascent + fm.descent) / 2;

        for (int i = 0; i < mMaxCount; i++) {
            float left = getPaddingLeft() + i * (boxWidth + mBoxGap);
            mRect.set(left, top, left + boxWidth, bottom);
            // The box that takes the next character is highlighted while the view has focus.
            boolean active = isFocused() && i == Math.min(text.length(), mMaxCount - 1);
            mBoxPaint.setColor(active ? ACTIVE_BOX_COLOR : BOX_COLOR);
            canvas.drawRoundRect(mRect, mBoxRadius, mBoxRadius, mBoxPaint);
            if (i < text.length()) {
                canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(), baseline, mTextPaint);
            }
        }
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
