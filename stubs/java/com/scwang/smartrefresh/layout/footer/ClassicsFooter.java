/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the classic text footer.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/** Footer that tells the pull/load state in words. */
public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        super(context, new String[]{"", "上拉加载更多", "释放立即加载", "正在加载...", "没有更多数据了"});
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        applyDrawableSize(size);
        return this;
    }
}
