/*
 * Binds a list of GrowModular entries into rows from item_module_series, showing each entry's
 * index picture and name. Pictures go through the shared ImageLoader instance with the default
 * options from ImageLoaderTools. When a listener is set before binding, tapping a row hands back
 * both the row view and the GrowModular it shows. Callers therefore need no separate lookup in the
 * list.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VoicesSeriesAdapter extends RecyclerView.Adapter<VoicesSeriesAdapter.ViewHolder> {

    private Context context;
    private List<GrowModular> mVoicesSeries;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;


    public VoicesSeriesAdapter(Context context, List<GrowModular> mVoicesSeries) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mVoicesSeries = mVoicesSeries;
        initImageLoaderOptions();
    }

    private void initImageLoaderOptions() {

    }

    /**
     * Null is ignored and the previous list stays; otherwise the whole list is replaced and every
     * row is redrawn.
     */
    public void setVoiceSeries(ArrayList<GrowModular> voicesSeries) {
        if (voicesSeries != null) {
            mVoicesSeries = voicesSeries;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //新建一个ViewHolder，绑定列表item布局
        View view = mInflater.inflate(R.layout.item_module_series, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,  final int position ) {
        // position comes from the RecyclerView and stays below getItemCount, so this get is within
        // the list's bounds.
        final GrowModular voicesSerie = mVoicesSeries.get(position);


        ImageLoader.getInstance().displayImage(voicesSerie.getIndexPicUrl(), holder.voicesSeriesPicture, ImageLoaderTools.GetDefaultImageLoaderOptions());
        holder.voicesSeriesName.setText(voicesSerie.getName());
        if (mOnItemClickLitener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is captured at bind time. Replacing the list triggers a full
                    // rebind, which installs new handlers holding the new items.
                    mOnItemClickLitener.onItemClick(holder.itemView, voicesSerie, position);
                }
            });
        }



    }

    @Override
    public int getItemCount() {
        return mVoicesSeries.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, GrowModular voicesSerie, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView voicesSeriesPicture;
        TextView voicesSeriesName;

        //在构造方法中绑定id
        public ViewHolder(View itemView) {
            super(itemView);
            voicesSeriesPicture = (CircleImageView) itemView.findViewById(R.id.voicesSeriesPicture);
            voicesSeriesName = (TextView) itemView.findViewById(R.id.voicesSeriesName);
        }
    }
}
