/*
 * Holds the pull-to-refresh header views and switches the status text and progress spinner among
 * the pull, release, refreshing and idle states that PullToRefreshBase drives. That class resizes
 * this outer frame. The inner content keeps its own declared height, which getContentHeight
 * reports as the refresh threshold.
 */
package com.tb.starry.widget.pulltorefresh.library;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tb.starry.R;

/**
 * 下拉刷新头: 状态文字、上次更新时间和进度圈. 容器高度随下拉变化, 内容贴底显示.
 */
public class LoadingLayout extends FrameLayout {

    private View mContent;
    private TextView mHeaderText;
    private TextView mSubHeaderText;
    private ProgressBar mProgress;

    public LoadingLayout(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ptr_header, this);
        mContent = findViewById(R.id.ptr_header_content);
        mHeaderText = (TextView) findViewById(R.id.ptr_header_text);
        mSubHeaderText = (TextView) findViewById(R.id.ptr_header_sub_text);
        mProgress = (ProgressBar) findViewById(R.id.ptr_header_progress);
        // Starts idle, with the pull label shown and the spinner hidden.
        reset();
    }

    /** The full height of the header, which is also how far a pull must go to refresh. */
    int getContentHeight() {
        // Reads the declared layout height, not the measured one, so the value is available before
        // layout. It is only meaningful when the layout gives the content a fixed height.
        return mContent.getLayoutParams().height;
    }

    /** 显示上次更新时间, 传空则隐藏 */
    public void setLastUpdatedLabel(CharSequence label) {
        mSubHeaderText.setText(label);
        mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
    }

    /** 用给定文字替换状态文字(例如刷新成功的提示), 直到刷新头收起 */
    public void setLastUpdatedLabelText(CharSequence text) {
        mHeaderText.setText(text);
    }

    void pullToRefresh() {
        mHeaderText.setText(R.string.ptr_pull_label);
    }

    void releaseToRefresh() {
        mHeaderText.setText(R.string.ptr_release_label);
    }

    void refreshing() {
        mHeaderText.setText(R.string.ptr_refreshing_label);
        mProgress.setVisibility(View.VISIBLE);
    }

    void reset() {
        mHeaderText.setText(R.string.ptr_pull_label);
        mProgress.setVisibility(View.GONE);
    }
}
