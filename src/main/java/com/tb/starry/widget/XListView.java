/*
 * Extends ListView with a pull-down header and a pull-up footer, both driven entirely from
 * onTouchEvent. Finger travel, scaled down, grows the header container's height or the footer
 * content's bottom margin. Releasing past a threshold sets mPullRefreshing or mPullLoading and
 * calls the listener. The header is added during init and the footer on the first setAdapter, so
 * together they wrap the data rows. Callers end each operation with stopRefresh or stopLoadMore,
 * which clear the flags so a later pull can trigger again.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 带下拉刷新头和上拉加载尾的 ListView. 头部占列表第 0 行, 尾部是数据之后的一行.
 * 下拉超过头部高度松手回调 onRefresh, 上拉超过一定距离松手回调 onLoadMore, stopRefresh()/stopLoadMore() 结束.
 */
public class XListView extends ListView {

    /** The finger's travel is divided by this to move the header or footer. */
    private static final float OFFSET_RADIO = 1.8f;
    /** How far, in px, the footer must be pulled up to load more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * -1 means there is no reference point yet. The next event records its raw Y before any delta
     * is taken.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private View mHeaderContainer;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private TextView mHeaderTime;
    private ProgressBar mHeaderProgress;
    /**
     * True from a release-to-refresh until stopRefresh. It blocks repeated onRefresh calls and
     * keeps the drag from rewriting the header hint.
     */
    private boolean mPullRefreshing;

    private LinearLayout mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Ensures the footer is added only once, even if setAdapter is called several times.
     */
    private boolean mFooterAdded;
    /**
     * True from a release-to-load until stopLoadMore. It blocks repeated onLoadMore calls and
     * freezes the footer hint.
     */
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout header = new LinearLayout(context);
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, header, false);
        // The container starts at height 0, so the header stays hidden until pulled. These
        // LinearLayout params are what setHeaderHeight edits.
        header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTime = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        addHeaderView(header);

        mFooterView = new LinearLayout(context);
        inflater.inflate(R.layout.xlistview_footer, mFooterView, true);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it stays the last row.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** 结束刷新, 收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // Collapses the header completely and restores the normal hint with the spinner
            // hidden.
            setHeaderHeight(0);
            setHeaderState(false);
        }
    }

    /** 结束加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            // The footer margin is already reset on every release, so only the hint and spinner
            // change here.
            setFooterState(false);
        }
    }

    /** 设置头部显示的上次刷新时间 */
    public void setRefreshTime(String time) {
        mHeaderTime.setText(time);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN never reached this method, so the first delta is 0
        // instead of a jump.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moved down since the last event.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins when the top row is visible and either the header is
                // already open or the finger is moving down. This means an open header can also be
                // pushed back up.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
                    // Travel is divided by 1.8. For example, 90 px of finger movement adds 50 px
                    // of header.
                    setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
                    if (!mPullRefreshing) {
                        // The hint shows ready once the header is taller than the content's
                        // declared height.
                        setHeaderState(getHeaderHeight() > getHeaderContentHeight());
                    }
                    // Keeps the list pinned to the header row while the header is being resized.
                    setSelection(0);
                } else if (getLastVisiblePosition() == getCount() - 1
                        && (getFooterMargin() > 0 || deltaY < 0)) {
                    // Upward travel has a negative delta, so it increases the margin. For example,
                    // moving up 90 px adds 50 px.
                    setFooterMargin(getFooterMargin() - (int) (deltaY / OFFSET_RADIO));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clears the reference point so the next gesture starts fresh.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A release past the content height starts at most one refresh until
                    // stopRefresh is called.
                    if (!mPullRefreshing && getHeaderHeight() > getHeaderContentHeight()) {
                        mPullRefreshing = true;
                        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
                        mHeaderProgress.setVisibility(View.VISIBLE);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    }
                    // A refresh keeps the header open at its full height; otherwise it closes.
                    setHeaderHeight(mPullRefreshing ? Math.min(getHeaderHeight(), getHeaderContentHeight()) : 0);
                }
                // getCount includes the header and footer rows, so this checks that the footer row
                // is visible.
                if (getLastVisiblePosition() == getCount() - 1) {
                    // For example, a 100 px upward pull gives a 55 px margin, which is above 50,
                    // so loading starts.
                    if (!mPullLoading && getFooterMargin() > PULL_LOAD_MORE_DELTA) {
                        mPullLoading = true;
                        setFooterState(true);
                        if (mListViewListener != null) {
                            mListViewListener.onLoadMore();
                        }
                    }
                }
                // The margin always collapses on release, even while loading is in progress.
                setFooterMargin(0);
                break;
        }
        // Super still handles every event, so ordinary scrolling and flinging continue alongside
        // the pulls.
        return super.onTouchEvent(ev);
    }

    private int getHeaderContentHeight() {
        // Reads the declared layout height, not the measured height.
        return mHeaderContent.getLayoutParams().height;
    }

    private int getHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Clamped so that dragging upward can never make the height negative.
        lp.height = Math.max(0, height);
        mHeaderContainer.setLayoutParams(lp);
    }

    private void setHeaderState(boolean ready) {
        mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        mHeaderProgress.setVisibility(View.GONE);
    }

    private int getFooterMargin() {
        return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
    }

    private void setFooterMargin(int margin) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
        // Clamped at 0 for the same reason as the header height.
        lp.bottomMargin = Math.max(0, margin);
        mFooterContent.setLayoutParams(lp);
        // While loading, the hint keeps the loading text set by setFooterState.
        if (!mPullLoading) {
            mFooterHint.setText(lp.bottomMargin > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
        }
    }

    private void setFooterState(boolean loading) {
        mFooterHint.setText(loading ? R.string.xlistview_footer_hint_loading : R.string.xlistview_footer_hint_normal);
        mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    /** 滚动监听, 另有头尾移动时的回调 */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {
        void onXScrolling(View view);
    }

    /** 下拉刷新与加载更多的回调 */
    public interface IXListViewListener {
        /**
         * Both callbacks are invoked from onTouchEvent on release. Each is ended by stopRefresh or
         * stopLoadMore respectively.
         */
        void onRefresh();

        void onLoadMore();
    }
}
