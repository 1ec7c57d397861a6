/*
 * A LinearLayoutManager subclass that overrides no methods, so it lays out exactly like its
 * superclass; the constructor passes orientation and the reverse-layout flag through unchanged.
 */
package com.dorterio.bnonline.chat.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private int[] mMeasuredDimension=new int[2];
    private RecyclerView.Recycler recycler;
    private int recyclerHeight = 0;

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


}
