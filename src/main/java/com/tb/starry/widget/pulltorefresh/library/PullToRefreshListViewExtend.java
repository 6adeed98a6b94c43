/*
 * List-based pull-to-refresh view that declines to intercept mostly horizontal drags, leaving them
 * to child views, while vertical drags go to the pull-to-refresh handling. The accumulated
 * distances are reset on each ACTION_DOWN and summed over every following move.
 */
package com.tb.starry.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PullToRefreshListViewExtend extends PullToRefreshListView {
    private float xDistance, yDistance, xLast, yLast;

    public PullToRefreshListViewExtend(Context context) {
        super(context);
    }

    public PullToRefreshListViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListViewExtend(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListViewExtend(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当按下时, 记录初始位置
                xDistance = yDistance = 0;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 每次滑动时,计算滑动产生的偏移量
                float curX = ev.getX();
                float curY = ev.getY();
                // Absolute steps add up, so back-and-forth motion still counts; for example, a
                // press at (0,0) followed by a move to (10,3) gives xDistance 10 and yDistance 3,
                // so the event is not intercepted.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // 判断是否为水平移动, 如果是水平移动则不拦截, 交给子视图处理
                if (xDistance > yDistance)
                    return false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
