/*
 * A vertical layout with a header held at height 0 above a weighted refreshable view that the
 * subclass supplies. onInterceptTouchEvent decides when a downward drag on a view that
 * isReadyForPull becomes a pull. onTouchEvent then sizes the header from the finger's travel and
 * flips its label at the threshold. Releasing at or past the threshold holds the header open, sets
 * mIsRefreshing and calls the listener. In DISABLED mode, or while refreshing, both handlers
 * return false and touches go to the child until onRefreshComplete collapses the header.
 */
package com.tb.starry.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新容器: 顶部是刷新头(LoadingLayout), 下面是可刷新的视图. 刷新视图在顶部时向下拉,
 * 超过刷新头高度后松手即进入刷新状态并回调 OnRefreshListener, 调用 onRefreshComplete() 后收起.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** The pull moves the header by half the finger's travel. */
    private static final float FRICTION = 2.0f;

    public enum Mode {
        /** 不能下拉 */
        DISABLED,
        /** 从顶部下拉刷新 */
        PULL_FROM_START
    }

    public enum AnimationStyle {
        /** 刷新头只有文字和进度圈, 这是唯一的样式 */
        ROTATE
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private Mode mMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private OnRefreshListener<T> mOnRefreshListener;

    private boolean mIsBeingDragged;
    private boolean mIsRefreshing;
    /**
     * mInitialY is where the pull begins and fixes the header height. mLastX and mLastY hold the
     * latest point for the slop test.
     */
    private float mInitialY, mLastX, mLastY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    /**
     * The style is accepted but not used.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        // Zero height hides the header until a pull resizes it, while the refreshable view below
        // takes the remaining space through its weight of 1.
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its top, so that a downward pull starts a refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** true 等同 Mode.PULL_FROM_START, false 等同 Mode.DISABLED. */
    public void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final LoadingLayout getLoadingLayoutProxy() {
        return mHeaderLayout;
    }

    /** There is only the header at the start, so both arguments give the same layout. */
    public final LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return mHeaderLayout;
    }

    /** 收起刷新头, 回到可下拉状态 */
    public final void onRefreshComplete() {
        mIsRefreshing = false;
        mIsBeingDragged = false;
        mHeaderLayout.reset();
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mIsRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsBeingDragged = false;
                mInitialY = mLastY = ev.getY();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged && isReadyForPull()) {
                    float dy = ev.getY() - mLastY;
                    float dx = ev.getX() - mLastX;
                    // A pull needs a downward move past the touch slop that is larger than the
                    // sideways move. Upward or mostly sideways moves leave the gesture with the
                    // child.
                    if (dy > mTouchSlop && dy > Math.abs(dx)) {
                        mIsBeingDragged = true;
                        // Restarting from this point makes the header grow from 0 instead of
                        // jumping by the slop already travelled.
                        mInitialY = mLastY = ev.getY();
                        mHeaderLayout.pullToRefresh();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Once true, the rest of the gesture's events come to onTouchEvent here instead of going
        // to the child.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mIsRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When no child took the down event, it is claimed only if the child shows its
                // top.
                if (isReadyForPull()) {
                    mInitialY = mLastY = ev.getY();
                    mLastX = ev.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastY = ev.getY();
                    // Example: a finger 300 pixels below mInitialY gives a 150-pixel header, so
                    // with a 120-pixel content height the label switches to release. Moving back
                    // above the start clamps the height to 0.
                    int pull = Math.max(0, Math.round((mLastY - mInitialY) / FRICTION));
                    setHeaderHeight(pull);
                    if (pull >= mHeaderLayout.getContentHeight()) {
                        mHeaderLayout.releaseToRefresh();
                    } else {
                        mHeaderLayout.pullToRefresh();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // The test uses the header height set on the last move event.
                    if (mHeaderLayout.getLayoutParams().height >= mHeaderLayout.getContentHeight()) {
                        mIsRefreshing = true;
                        mHeaderLayout.refreshing();
                        // The header snaps to exactly the content height, so an over-pull shrinks
                        // back while the spinner shows.
                        setHeaderHeight(mHeaderLayout.getContentHeight());
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onRefresh(this);
                        }
                    } else {
                        onRefreshComplete();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
        // Reassigning the parameters requests a new layout, so the height change appears on
        // screen.
        lp.height = height;
        mHeaderLayout.setLayoutParams(lp);
    }
}
