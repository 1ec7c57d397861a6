/*
 * Draws a horizontal progress bar with the minimum label on the left, the maximum label on the
 * right, a caption above the bar's right end and a rounded badge with the current progress that
 * follows the filled part. Colors, heights and text size come from attributes read once in the
 * constructor. Under wrap_content, onMeasure falls back to a default width and a text-or-bar
 * height. onDraw recomputes every position from the current width, padding, progress and max on
 * each pass, so changing a gap or a label moves the bar, the labels and the badge together.
 */
package com.dorterio.bnonline.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.dorterio.bnonline.R;

/**
 * 横向自定义
 */

public class CustomHorizontalProgress extends ProgressBar {

    /**
     * Defaults for unset attributes; the heights and the text size are converted from dp and sp in
     * getStyleableAttr, while the text offset default is passed as raw pixels.
     */
    protected static final int DEAFUALT_PROGRESS_TEXT_CORLOR = 0xFFd3d6da;
    private static final int DEAFUALT_PROGRESS_UNREACH_HEIGHH = 10;
    private static final int DEAFUALT_PROGRESS_REACH_HEIGHH = 10;
    protected static final int DEAFUALT_PROGRESS_REACH_CORLOR = 0xFFFC00D1;
    protected static final int DEAFUALT_PROGRESS_UNREACH_CORLOR = 0xFFd3d6da;
    protected static final int DEAFUALT_PROGRESS_TEXT_SIZE = 30;
    protected static final int DEAFUALT_PROGRESS_TEXT_OFFSET = 10;


    /**
     * mPaint fills both bar segments, and its text size feeds measureHeight; mTopTextPaint draws
     * every label and the badge at a fixed 13sp.
     */
    protected Paint mPaint;
    protected Paint mTopTextPaint;
    protected Paint mBottomTextPaint;
    /**
     * 各种颜色   文字颜色  进度颜色   进度背景颜色
     */
    protected int HorizontalProgresTextColor;
    protected int HorizontalProgresReachColor;
    protected int HorizontalProgresUnReachColor;

    /**
     * 尺寸 文字大小 进度大小 文字偏移
     */
    protected int HorizontalProgresTextSize;
    private int HorizontalProgresReachHeight;
    private int HorizontalProgresUnReachHeight;
    protected int HorizontalProgresTextOffset;

    private static final int DEAFUALT_PROGRESS_VIEW_WIDTH = 200;
    protected Path path;
    /**
     * Corner radii for Path.addRoundRect as x/y pairs for the corners clockwise from top-left;
     * textRids leaves the badge's top-left corner square.
     */
    protected float[] rids = {15, 15, 15, 15, 15, 15, 15, 15};
    protected float[] textRids = {0, 0, 15, 15, 15, 15, 15, 15};

    private static final String DEFAULT_TOP_TEXT = "升级";
    /**
     * startText stays fixed, while endText and progressText are overwritten from getMax and
     * getProgress at the start of every onDraw.
     */
    private String startText = "0";
    private String endText = "5000";
    private String topText = DEFAULT_TOP_TEXT;
    private String progressText = "900";

    /**
     * Pixel gaps between the bar and the end labels; startTextPadding is also reused as the
     * caption's lift above the bar and as the badge's inner margin on each side.
     */
    private int startTextPadding = 20;
    private int endTextPadding = 20;


    public CustomHorizontalProgress(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        // Attributes must be read before the paint's text size and color are taken from them.
        getStyleableAttr(attrs);
        mPaint.setTextSize(HorizontalProgresTextSize);
        mPaint.setColor(HorizontalProgresTextColor);
        path = new Path();

        mTopTextPaint = new Paint();
        mTopTextPaint.setAntiAlias(true);
        mTopTextPaint.setTextSize(sp2px(getContext(), 13));

    }

    /**
     * 初始化属性
     */
    @SuppressLint("CustomViewStyleable")
    protected void getStyleableAttr(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomHorizontalProgresStyle);
        //各种颜色   文字颜色  进度颜色   进度背景颜色
        HorizontalProgresUnReachColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_progress_unreach_color, DEAFUALT_PROGRESS_TEXT_CORLOR);
        HorizontalProgresReachColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_progress_reach_color, DEAFUALT_PROGRESS_REACH_CORLOR);
        HorizontalProgresReachHeight = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_progress_reach_height, dp2px(getContext(), DEAFUALT_PROGRESS_REACH_HEIGHH));
        HorizontalProgresUnReachHeight = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_progress_unreach_height, dp2px(getContext(), DEAFUALT_PROGRESS_UNREACH_HEIGHH));
        HorizontalProgresTextColor = typedArray.getColor(R.styleable.CustomHorizontalProgresStyle_progress_text_color, DEAFUALT_PROGRESS_TEXT_CORLOR);
        //尺寸 文字大小 进度大小 文字偏移
        HorizontalProgresTextSize = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_progress_text_size, sp2px(getContext(), DEAFUALT_PROGRESS_TEXT_SIZE));
        HorizontalProgresTextOffset = (int) typedArray.getDimension(R.styleable.CustomHorizontalProgresStyle_progress_text_offset, DEAFUALT_PROGRESS_TEXT_OFFSET);
        typedArray.recycle();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first so ProgressBar measures itself, then its result is replaced
        // with the custom width and height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }


    /**
     * @param canvas 画布
     * 画进度条的时候  因为起始位置是进度条的1  所以我们需要上方的坐标都加起来绘制
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Float division: progress 900 with max 5000 gives 0.18. A max of 0 gives a ratio that is
        // not finite.
        float ratio = getProgress() * 1.0f / getMax();
        progressText = String.valueOf(getProgress());
        endText = String.valueOf(getMax());

        Rect startBound = new Rect();
        mTopTextPaint.getTextBounds(startText, 0, startText.length(), startBound);
        int startTextWidth = startBound.width();

        Rect endBound = new Rect();
        mTopTextPaint.getTextBounds(endText, 0, endText.length(), endBound);
        int endTextWidth = endBound.width();

        // The bar starts after the left padding, the start label and its gap; actWidth is what
        // remains once both labels, both gaps and both paddings are removed. Example: width 600,
        // paddings 0, label widths 10 and 40, gaps 20 gives startOffset 30 and actWidth 510.
        float startOffset = getPaddingLeft() + startTextWidth + startTextPadding;
        float actWidth = getWidth() - getPaddingLeft() - getPaddingRight() - startTextWidth - endTextWidth - startTextPadding - endTextPadding;
        path.reset();
        path.addRoundRect(new RectF(getPaddingLeft(), getPaddingTop() - HorizontalProgresReachHeight / 2, actWidth, HorizontalProgresReachHeight / 2), rids, Path.Direction.CW);

        mPaint.setColor(HorizontalProgresReachColor);
        mPaint.setStrokeWidth(HorizontalProgresReachHeight);

        // With ratio 0.18 and actWidth 510 the filled part ends at 30 + 91.8 = 121.8, and the
        // track ends at 540, where the end label's gap begins.
        float reachEndPos = startOffset + (actWidth * ratio);
        float unReachEndPos = actWidth + startOffset;

        // Both segments are plain rectangles centered vertically; radii 0 make them square, and
        // stroke width has no effect under the paint's default fill style.
        canvas.drawRoundRect(new RectF(startOffset, getHeight() / 2 - HorizontalProgresReachHeight / 2,
                reachEndPos, getHeight() / 2 + HorizontalProgresReachHeight / 2), 0, 0, mPaint);
        mPaint.setColor(HorizontalProgresUnReachColor);
        mPaint.setStrokeWidth(HorizontalProgresUnReachHeight);

        canvas.drawRoundRect(new RectF(reachEndPos, getHeight() / 2 - HorizontalProgresReachHeight / 2,
                unReachEndPos, getHeight() / 2 + HorizontalProgresReachHeight / 2), 0, 0, mPaint);

        Paint.FontMetricsInt fontMetrics = mTopTextPaint.getFontMetricsInt();
        // Centers the text vertically: with height 100, top -40 and bottom 10, the baseline is 50
        // + 25 - 10 = 65.
        int baseline = (getHeight() / 2) + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        // x坐标 是左内边距
        mTopTextPaint.setColor(Color.parseColor("#333333"));
        canvas.drawText(startText, getPaddingLeft(), baseline, mTopTextPaint);

        canvas.drawText(endText, endTextPadding + actWidth + startOffset, baseline, mTopTextPaint);

        mTopTextPaint.setColor(Color.parseColor("#8E8E8E"));

        Rect topTextBound = new Rect();
        mTopTextPaint.getTextBounds(topText, 0, topText.length(), topTextBound);
        // The caption is right-aligned to the track end and raised startTextPadding above the
        // bar's top edge.
        canvas.drawText(topText, actWidth + startOffset - topTextBound.width(), getHeight() / 2 - HorizontalProgresReachHeight / 2 - startTextPadding, mTopTextPaint);

        Rect progressBound = new Rect();
        mTopTextPaint.getTextBounds(progressText, 0, progressText.length(), progressBound);

        // The badge is the text width plus startTextPadding on each side and normally starts at
        // the filled end; capping its right edge at the track end keeps it inside near full
        // progress. Example: text width 30 and filled end 121.8 give 121.8 to 191.8; filled end
        // 530 gives 470 to 540.
        float progressRight = Math.min(reachEndPos + startTextPadding * 2 + progressBound.width(), unReachEndPos);
        float progressLeft = progressRight - startTextPadding * 2 - progressBound.width();
        Path textRect = new Path();
        // The badge starts at the text baseline and extends one line height (bottom minus top)
        // downward.
        textRect.addRoundRect(new RectF(progressLeft,
                baseline,
                progressRight,
                baseline + fontMetrics.bottom - fontMetrics.top

        ), textRids, Path.Direction.CW);

        mTopTextPaint.setColor(Color.parseColor("#F6434E"));
        canvas.drawPath(textRect, mTopTextPaint);

        mTopTextPaint.setColor(Color.WHITE);

        // The text is inset by startTextPadding and placed three quarters of a line height below
        // the badge top.
        canvas.drawText(progressText, progressLeft + startTextPadding, baseline + (fontMetrics.bottom - fontMetrics.top) * 3 / 4, mTopTextPaint);
        canvas.restore();
    }

    /**
     * 将dp值转换为px值
     *
     * @param ctx      上下文
     * @param dipValue 输入值
     * @return 转换后的px数值
     */
    public static int dp2px(Context ctx, float dipValue) {
        // Both converters truncate to int, so fractional pixels are dropped: 10dp at density 2.625
        // gives 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, ctx.getResources().getDisplayMetrics());
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     *
     * @return 转换后的px数值
     */
    public static int sp2px(Context ctx, float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, ctx.getResources().getDisplayMetrics());
    }

    /**
     * 当宽度为精确值时，直接使用精确值；当宽度格式为wrap_content时，采用默认宽度200dp
     *
     * @param widthMeasureSpec 宽度测量格式
     */
    protected int measureWidth(int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int result = size;
        // EXACTLY uses the given size; otherwise the 200dp default applies, capped by the size
        // under AT_MOST. At density 2 the default is 400px, so AT_MOST 300 gives 300 and
        // UNSPECIFIED gives 400.
        if (mode != MeasureSpec.EXACTLY) {
            result = dp2px(getContext(), DEAFUALT_PROGRESS_VIEW_WIDTH);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    /**
     * 当高度为精确值时，直接使用精确值；当高度格式为wrap_content时，测量文字高度和进度条高度，取较大的
     *
     * @param heightMeasureSpec 高度测量格式
     */
    protected int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int size = MeasureSpec.getSize(heightMeasureSpec);
        int result = size;
        if (mode != MeasureSpec.EXACTLY) {
            // Uses the taller of the mPaint text line and the thicker bar, plus vertical padding,
            // capped under AT_MOST; this relies on mPaint, not the 13sp label paint.
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            result = Math.max(textHeight, Math.max(HorizontalProgresReachHeight,
                    HorizontalProgresUnReachHeight)) + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }
}
