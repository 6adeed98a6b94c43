package com.tb.starry.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 网格布局管理器（自动测量：RecyclerView 高度为 wrap_content 时按全部行的高度量出自身）
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    public AutoGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
