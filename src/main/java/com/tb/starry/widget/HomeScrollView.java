/*
 * ScrollView that reports each new vertical scroll offset to a listener. While setIntercept(true)
 * is in effect, it never takes a touch gesture away from the child under the finger, so that child
 * can handle drags itself.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 首页 ScrollView：报告纵向滚动位置；setIntercept(true) 时不拦截触摸，让子控件（地图）自己处理
 */
public class HomeScrollView extends ScrollView {

    private OnScrollListener onScrollListener;
    private boolean intercept = false;

    public HomeScrollView(Context context) {
        super(context);
    }

    public HomeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (intercept) {
            // Returning false lets every event go on to the child; events that no child consumes
            // still reach this view's own onTouchEvent.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only t, the new top scroll offset in pixels, is passed on; the horizontal and old
            // values are dropped.
            onScrollListener.onScroll(t);
        }
    }

    public interface OnScrollListener {
        void onScroll(int y);
    }
}
