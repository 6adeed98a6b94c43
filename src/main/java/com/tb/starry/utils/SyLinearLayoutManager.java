/*
 * Adds only a constructor that passes the context to LinearLayoutManager, so it lays items out
 * vertically exactly as that class does.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 线性布局管理器（RecyclerView 高度为 wrap_content 时按子项量出自身，可放在 ScrollView 中）
 */
public class SyLinearLayoutManager extends LinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }
}
