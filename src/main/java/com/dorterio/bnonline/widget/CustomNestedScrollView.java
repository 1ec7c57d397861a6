/*
 * Extends NestedScrollView to forward each scroll position change to one registered listener,
 * passing the new and old horizontal and vertical offsets.
 */
package com.dorterio.bnonline.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 自定义 NestedScrollView 控件
 */

public class CustomNestedScrollView extends NestedScrollView{

    private ScrollListener scrollListener;

    public CustomNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 添加监听
     */
    public void addScrollListener(ScrollListener scrollListener){
        // Only one listener is kept: each call replaces the previous one, and passing null stops
        // the callbacks.
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The parent's handling runs first, so the listener sees the view already at offsets l and
        // t.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(this,l,t,oldl,oldt);
        }
    }

    /**
     * 定义滚动 回调
     */
    public interface ScrollListener{
        void onScroll(View view ,int l, int t, int oldl, int oldt);
    }
}
