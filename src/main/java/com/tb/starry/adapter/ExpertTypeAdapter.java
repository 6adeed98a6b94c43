/*
 * Binds a list of GrowModular entries to RecyclerView rows, each showing a rounded picture, a name
 * and a description. getItemCount and onBindViewHolder read the list from the constructor or
 * setVoiceSeries directly. So it must not be null, and changes to it appear only after a notify.
 * During binding the picture loads through ImageLoaderTools and the row gets edge margins by
 * position. Taps go to the registered OnItemClickLitener with the item and its position.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tb.starry.R;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpertTypeAdapter extends RecyclerView.Adapter<ExpertTypeAdapter.ViewHolder> {
    private List<GrowModular> mVoicesSeries;
    private Context context;
    private LayoutInflater mInflater;

    private OnItemClickLitener mOnItemClickLitener;

    public ExpertTypeAdapter(Context context, List<GrowModular> voicesSeries) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mVoicesSeries = voicesSeries;

        initImageLoaderOptions();
    }

    private void initImageLoaderOptions() {
    }

    /**
     * A null list is ignored and the current one kept. Any other list replaces it and triggers a
     * full rebind.
     */
    public void setVoiceSeries(ArrayList<GrowModular> mVoiceSeries) {
        if (mVoiceSeries != null) {
            this.mVoicesSeries = mVoiceSeries;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(
                R.layout.item_expert_man, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final GrowModular voicesSerie = mVoicesSeries.get(position);
        // The corner radius is 10 dp while the picture loads and drops to 4 dp once the bitmap
        // arrives.
        holder.iv_expert_pic.setRectAdius(DimenUtils.dip2px(context, 10.0F));
        ImageLoaderTools.init(context).displayImage(voicesSerie.getIndexPicUrl(), holder.iv_expert_pic, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                RoundImageView imageView = (RoundImageView) view;
                holder.iv_expert_pic.setRectAdius(DimenUtils.dip2px(context, 4.0F));
                // The loaded bitmap is set as the view's background drawable rather than as its
                // image content.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                imageView.setBackgroundDrawable(bitmapDrawable);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
        holder.tv_name.setText(voicesSerie.getName());
        holder.tv_describe.setText(voicesSerie.getDesc());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.rl_parent.getLayoutParams();
        // Only the first row gets a 10 dp left margin and only the last row a 10 dp right margin,
        // padding the two ends of the strip. With a single item the first branch wins, so that
        // item gets the left margin only.
        if (position == 0) {
            layoutParams.setMargins(DimenUtils.dip2px(context, 10.0F), 0, 0, 0);
        } else if (position == (mVoicesSeries.size() - 1)) {
            layoutParams.setMargins(0, 0, DimenUtils.dip2px(context, 10.0F), 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        holder.rl_parent.setLayoutParams(layoutParams);


        // The click handler is attached only if a listener is already set at bind time. A listener
        // set later reaches a row only once that row is bound again. The position passed on is the
        // one captured at this bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, voicesSerie, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mVoicesSeries.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, GrowModular voicesSerie, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Holds the four views found once in item_expert_man, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        RoundImageView iv_expert_pic;
        TextView tv_name;
        TextView tv_describe;
        RelativeLayout rl_parent;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_expert_pic = (RoundImageView) itemView.findViewById(R.id.iv_expert_pic);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_describe = (TextView) itemView.findViewById(R.id.tv_describe);
            rl_parent = (RelativeLayout) itemView.findViewById(R.id.rl_parent);
        }
    }
}
