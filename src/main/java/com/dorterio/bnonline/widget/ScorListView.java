package com.dorterio.bnonline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 不能滚动，显示所有数据的 ListView, for lists inside a scroll view.
 */
public class ScorListView extends ListView {

    public ScorListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures every row so the list shows all items without scrolling itself.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
