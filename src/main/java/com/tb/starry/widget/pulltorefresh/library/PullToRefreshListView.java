/*
 * Wraps a ListView as the refreshable child and acts as its scroll listener. The list counts as
 * ready for pull when it is empty or scrolled fully to the top. Each scroll updates whether the
 * end is in view, and the last-item listener fires when scrolling comes to rest there. Both scroll
 * callbacks are also forwarded to an optional outside listener.
 */
package com.tb.starry.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView. 滚动停下时若最后一项可见, 回调 OnLastItemVisibleListener.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener mOnLastItemVisibleListener;
    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        // The list keeps one leading header row of its own, so the adapter's first item is at
        // position 1, as the screens' click handlers expect.
        lv.addHeaderView(new FrameLayout(context), null, false);
        // This wrapper is the list's scroll listener, so outside listeners must go through this
        // class's setOnScrollListener. Setting one on the list directly would end the last-item
        // tracking.
        lv.setOnScrollListener(this);
        return lv;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        if (lv.getChildCount() == 0) {
            return true;
        }
        // The top row must be at adapter position 0 and its top edge not above the top padding, so
        // a partly scrolled first row fails the test.
        return lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= lv.getPaddingTop();
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        mOnLastItemVisibleListener = listener;
    }

    /** The list's own scroll events go to this listener too. */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The total includes the header row. Example: 21 items with 5 visible from 15 gives 20 >=
        // 20, so the flag is set even though the last row, index 20, may still be just off screen.
        mLastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires when scrolling settles, not during it, and again at each settle while the end
        // stays in view.
        if (scrollState == SCROLL_STATE_IDLE && mLastItemVisible && mOnLastItemVisibleListener != null) {
            mOnLastItemVisibleListener.onLastItemVisible();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
