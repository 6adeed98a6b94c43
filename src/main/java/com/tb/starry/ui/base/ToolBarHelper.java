/*
 * Builds the content root in code: a full-size FrameLayout holding the inflated page and the
 * toolbar layout, which the caller reads through the two getters.
 */
package com.tb.starry.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tb.starry.R;

/**
 * 把页面布局和Toolbar放进同一个FrameLayout：页面布局在下，Toolbar盖在顶部。
 * 主题没有设置windowActionBarOverlay时，页面布局空出Toolbar的高度。
 */
public class ToolBarHelper {

    private FrameLayout mContentView;
    private Toolbar mToolBar;

    public ToolBarHelper(Context context, int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(context);
        mContentView = new FrameLayout(context);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Both values come from the current theme; if neither is set, overlay is false and the
        // size is 0, so the page gets no margin.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.windowActionBarOverlay, R.attr.actionBarSize});
        boolean overlay = a.getBoolean(0, false);
        int toolBarSize = a.getDimensionPixelSize(1, 0);
        a.recycle();

        // Inflated against the frame so the layout's own attributes resolve, but added with the
        // params built below.
        View userView = inflater.inflate(layoutId, mContentView, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // For example, a 56 dp bar at density 3 is 168 px, so the page starts 168 px down; with
        // overlay on it starts at 0, under the bar.
        params.topMargin = overlay ? 0 : toolBarSize;
        mContentView.addView(userView, params);

        mToolBar = (Toolbar) inflater.inflate(R.layout.toolbar, mContentView, false);
        mContentView.addView(mToolBar);
    }

    public FrameLayout getContentView() {
        return mContentView;
    }

    public Toolbar getToolBar() {
        return mToolBar;
    }
}
