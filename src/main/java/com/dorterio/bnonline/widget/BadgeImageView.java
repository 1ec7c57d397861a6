package com.dorterio.bnonline.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An icon that can carry a badge (e.g. the red unread dot) in its top-right corner.
 */
public class BadgeImageView extends AppCompatImageView {

    private Bitmap mBadge;

    public BadgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the bitmap over the top-right corner until hiddenBadge().
     */
    public void showBadge(Bitmap badge) {
        mBadge = badge;
        invalidate();
    }

    public void hiddenBadge() {
        mBadge = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadge != null) {
            float left = getWidth() - getPaddingRight() / 2f - mBadge.getWidth();
            float top = getPaddingTop() / 2f;
            canvas.drawBitmap(mBadge, Math.max(0, left), top, null);
        }
    }
}
