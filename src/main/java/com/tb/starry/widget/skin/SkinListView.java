/*
 * ListView that paints one-pixel dividers in the skin's divider colour in every constructor. An
 * optional OnInterceptTouchEvent callback can take over the decision on whether to intercept touch
 * events.
 */
package com.tb.starry.widget.skin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.tb.starry.skin.Skin;

/**
 * 使用皮肤颜色替换分割线
 */
public class SkinListView extends ListView {
    private OnInterceptTouchEvent onInterceptTouchEvent;

    public SkinListView(Context context) {
        super(context);
        setDivider(new ColorDrawable(Skin.getListViewDividerColor(context)));
        // Set after setDivider, which replaces the divider height with the drawable's intrinsic
        // height.
        setDividerHeight(1);
    }

    public SkinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(new ColorDrawable(Skin.getListViewDividerColor(context)));
        setDividerHeight(1);
    }

    public SkinListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDivider(new ColorDrawable(Skin.getListViewDividerColor(context)));
        setDividerHeight(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When a callback is set, its result is returned as is and the ListView's own intercept
        // logic does not run at all.
        return onInterceptTouchEvent != null ? onInterceptTouchEvent.OnInterceptTouch(event) : super.onInterceptTouchEvent(event);
    }

    public OnInterceptTouchEvent getOnInterceptTouchEvent() {
        return onInterceptTouchEvent;
    }

    /**
     * Passing null restores the default ListView interception.
     */
    public void setOnInterceptTouchEvent(OnInterceptTouchEvent onInterceptTouchEvent) {
        this.onInterceptTouchEvent = onInterceptTouchEvent;
    }

    /**
     * 设置后, 其返回值代替 onInterceptTouchEvent 的结果;
     * 未设置时调用父类的 onInterceptTouchEvent 方法
     */
    public interface OnInterceptTouchEvent {
        boolean OnInterceptTouch(MotionEvent event);
    }
}
