/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the classic text header.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/** Header that tells the pull/refresh state in words. */
public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context, new String[]{"", "下拉可以刷新", "释放立即刷新", "正在刷新...", ""});
    }
}
