/*
 * Grid view that, when its height is wrap_content, measures tall enough for every child, so it
 * shows all items without scrolling itself; any other height is measured as usual.
 */
package com.dorterio.bnonline.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.dorterio.bnonline.R;

/**
 * Description : 不能滚动，显示所有数据的 Gridview
 */
public class HomeGridView extends GridView {

    /**
     * Only this code-built constructor sets a transparent selector; views inflated from layout XML
     * keep the selector their attributes give.
     */
    public HomeGridView(Context context) {
        super(context);
        setSelector(R.color.transparent);
    }

    public HomeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = heightMeasureSpec;
        if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
            // The size is shifted right by two because MeasureSpec packs the mode into the top two
            // bits, leaving 30 bits for the size.
            expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                    MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
