/*
 * This scroll view lets its child views handle a gesture when the finger has moved more sideways
 * than up and down. It adds up the absolute x and y travel from the ACTION_DOWN event. On each
 * move it declines to intercept while the x total is larger than the y total, and otherwise leaves
 * the choice to ScrollView.
 */
package com.dorterio.bnonline.person.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向滑动不拦截，交给子View处理
 */
public class VerticalScrollView extends ScrollView {

    private float xDistance, yDistance, xLast, yLast ;

    public VerticalScrollView(Context context , AttributeSet attrs){
        super( context , attrs );
    }

    @Override
    public boolean onInterceptTouchEvent( MotionEvent ev ) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f ;
                xLast = ev.getX() ;
                yLast = ev.getY() ;
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX() ;
                final float curY = ev.getY() ;

                // The absolute steps add up, so direction changes count as travel. For example,
                // moves of (+5, −2) and then (−4, +1) give x = 9 and y = 3, so the gesture goes to
                // the children.
                xDistance += Math.abs(curX - xLast) ;
                yDistance += Math.abs(curY - yLast) ;
                xLast = curX ;
                yLast = curY ;

                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }

}
