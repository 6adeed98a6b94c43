/*
 * Every position inflates the same item layout, and each item is handed to convert. The nested
 * ViewHolder caches the views it finds by id, so later binds of a recycled holder skip the tree
 * search. setData swaps the whole list and redraws it.
 */
package com.tb.starry.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 单一布局的通用RecyclerView适配器：子类在convert里填充一项。
 */
public abstract class RecyclerViewItemAdapter<T> extends RecyclerView.Adapter<RecyclerViewItemAdapter.ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public RecyclerViewItemAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false lets the parent's layout params apply while RecyclerView
        // attaches the view itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position indexes mDatas directly, so the list must not change size without a notify
        // call, or get can throw.
        convert(holder, mDatas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Runs on every bind, including recycled holders, so it must set every view it touches or old
     * values will show.
     */
    public abstract void convert(ViewHolder holder, T item, int position);

    public void setData(List<T> datas) {
        // Keeps the caller's list reference, so later edits to that list only show after another
        // notify call.
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final SparseArray<View> mViews = new SparseArray<View>();

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public View getConvertView() {
            return itemView;
        }

        public View getView(int viewId) {
            View view = mViews.get(viewId);
            // A missed id stores null, and SparseArray.get also returns null for that, so such an
            // id is searched again on each call.
            if (view == null) {
                view = itemView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return view;
        }

        public void setText(int viewId, String text) {
            ((TextView) getView(viewId)).setText(text);
        }
    }
}
