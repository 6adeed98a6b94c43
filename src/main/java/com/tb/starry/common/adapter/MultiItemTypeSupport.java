/*
 * Callback that lets one adapter choose a layout and a view type for each item.
 */
package com.tb.starry.common.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T data);

    int getViewTypeCount();

    int getItemViewType(int position, T data);
}
