/*
 * ListView adapter that reuses rows through ViewHolder.get and has subclasses fill each row in
 * convert. deleteCell shrinks a row's height to zero over 500 ms and then hides it. It flags the
 * row's holder so the next getView inflates a fresh row instead of reusing the shrunk one, and
 * then hands the holder to the listener.
 */
package com.tb.starry.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 单一布局的通用列表适配器：每行用同一个布局，子类在convert里填充一行。
 */
public abstract class SingleItemAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public SingleItemAdapter(Context context, List<T> datas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever items are added or removed before a
        // row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView's holder unless convertView is null or its holder is flagged
        // needInflate; in those cases a new row is inflated.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item, int position);

    public void setData(List<T> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public interface OnForunDeleteAnimationListener {
        void onDeleteAnimation(ViewHolder viewHolder);
    }

    /**
     * 收起行视图，结束后标记其持有者需重新生成并通知监听者；数据由监听者自己删除。
     */
    public void deleteCell(final View v, T item, final OnForunDeleteAnimationListener listener) {
        // Read before the animation starts, so the view must already be measured; an unmeasured
        // view reads 0 and the row collapses at once.
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    // Height falls linearly with the interpolated time: for 200 px at 0.25 the row
                    // is 200 - 50 = 150 px. At exactly 1, the branch above hides the view instead.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the framework the animation changes the view's size, so layout is redone
                // on each frame.
                return true;
            }
        };
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Relies on the tag that ViewHolder's constructor sets on the row it inflates.
                ViewHolder vh = (ViewHolder) v.getTag();
                // The collapsed row keeps its shrunk height and GONE visibility; this flag makes
                // ViewHolder.get discard it rather than reuse it.
                vh.needInflate = true;
                listener.onDeleteAnimation(vh);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        anim.setDuration(500);
        v.startAnimation(anim);
    }
}
