/*
 * A custom View that fills a downward-bulging arc whose top edge runs along the view's top. Arc
 * height and fill color come from XML attributes, with defaults of 100 px and a fixed blue.
 * onSizeChanged places the three points of a quadratic curve for the current size, and onDraw adds
 * that curve to the path and fills it with an anti-aliased paint.
 */
package com.dorterio.bnonline.discover.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.dorterio.bnonline.R;

/**
 * 圆弧
 */
public class ArcView extends View {

    private Path mPath = new Path();
    private int mWidth;
    private int mHeight;
    /**
     * Extra depth in pixels added below the view's bottom edge to place the curve's control point;
     * it is replaced in init.
     */
    private float mArcHeight = 100;
    private int mBgColor;
    private Paint antiPaint;
    private PointF mStartPoint;
    private PointF mEndPoint;
    private PointF mControlPoint;

    public ArcView(Context context) {
        super(context);
        init(null);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // attrs is null for the single-argument constructor, and then both lookups fall back to
        // their defaults.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ArcView);
        // 索引0为弧高，索引1为背景色
        mArcHeight = a.getDimension(R.styleable.ArcView_arcHeight, 100);
        mBgColor = a.getColor(R.styleable.ArcView_arcViewColor, Color.parseColor("#303F9F"));
        a.recycle();

        // Allocated once here and then changed in place in onSizeChanged, so drawing creates no
        // new objects.
        mStartPoint = new PointF(0, 0);
        mEndPoint = new PointF(0, 0);
        mControlPoint = new PointF(0, 0);

        // 抗锯齿
        antiPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 填充背景
        antiPaint.setColor(mBgColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // The path is rebuilt from the new size; start (0,0) and end (width,0) are the two top
        // corners.
        mPath.reset();
        // 起点
        mStartPoint.x = 0;
        mStartPoint.y = 0;
        // 终点
        mEndPoint.x = mWidth;
        mEndPoint.y = 0;
        // 控制点
        mControlPoint.x = mWidth / 2;
        // A quadratic curve reaches only half the control point's depth at its middle, so h=200
        // and arcHeight=100 put the control at y=300 and the curve's lowest point at y=150.
        // Integer division means an odd width of 301 puts the control at x=150.
        mControlPoint.y = mHeight + mArcHeight;
        // Asks for a redraw with the new points.
        invalidate();
    }

    /**
     * With the paint's default fill style, drawing the path fills the area between the straight
     * top edge and the curve.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 设置当前path位置为0，0点
        mPath.moveTo(0, 0);
        // 移动到起点
        mPath.moveTo(mStartPoint.x, mStartPoint.y);
        // 参数1，2是控制点，3，4是终点
        mPath.quadTo(mControlPoint.x, mControlPoint.y, mEndPoint.x, mEndPoint.y);
        // 绘制背景
        canvas.drawPath(mPath, antiPaint);
    }


}
