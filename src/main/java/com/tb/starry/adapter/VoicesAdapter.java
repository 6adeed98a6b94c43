/*
 * Binds a list of Voice entries into rows inflated from item_module_item. Each row shows the
 * entry's picture, title, play time, difficulty and creation time. Pictures are loaded through
 * ImageLoaderTools with one set of display options, built in the constructor and reused for every
 * row. A single stored position, playPosition, decides which row shows the pause icon, and
 * setPlayPosition and setPausePosition change it and ask the RecyclerView to rebind that row.
 * Click handlers are attached during binding only when a listener is already set, so
 * setOnItemClickLitener must be called before rows are bound.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.widget.CircleImageView;

import java.util.List;

public class VoicesAdapter extends RecyclerView.Adapter<VoicesAdapter.ViewHolder> {

    private Context context;
    private List<Voice> mVoices;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Position of the row shown as playing. -1 means none, and no row can match it because
     * positions start at 0.
     */
    private int  playPosition=-1;

    public VoicesAdapter(Context context, List<Voice> voices) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mVoices = voices;
        initImageLoaderOptions();
    }

    private void initImageLoaderOptions() {
        // Missing, empty and failed URLs all fall back to ic_normal. Loading waits 1000 ms, and
        // results are cached in memory and on disk. Images are decoded with power-of-two
        // downsampling at ARGB_8888, and the Handler is tied to the thread that builds the
        // adapter.
        mDisplayImageOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_normal).showImageForEmptyUri(R.drawable.ic_normal).showImageOnFail(R.drawable.ic_normal).resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new SimpleBitmapDisplayer()).handler(new Handler()).build();
    }

    public void setVoices(List<Voice> voices) {
        // A null list is ignored and the previous list is kept, so this method never hands null to
        // getItemCount.
        if (voices != null) {
            mVoices = voices;
            notifyDataSetChanged();
        }
    }

    public void setPausePosition(int playPosition){

        // Clears the playing marker before requesting the rebind, so the rebound row no longer
        // matches and shows the play icon. For example, setPausePosition(3) sets playPosition to
        // -1 and row 3 redraws with ic_voices_play.
        this.playPosition = -1;
        notifyItemChanged(playPosition);
    }

    public void setPlayPosition(int playPosition) {
        // A -1 argument is skipped entirely and the current playPosition stays unchanged; clearing
        // is done through setPausePosition instead.
        if(playPosition!=-1){
            notifyItemChanged(playPosition);
            this.playPosition = playPosition;
        }

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //新建一个ViewHolder，绑定列表item布局
        View view = mInflater.inflate(R.layout.item_module_item, parent, false);
        VoicesAdapter.ViewHolder viewHolder = new VoicesAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VoicesAdapter.ViewHolder holder, final int position) {
        final Voice voice = mVoices.get(position);

        // Both branches set an icon because row views are recycled; without the else, a reused row
        // could keep a pause icon left from another position.
        if(position==playPosition){
            holder.voicePlay.setImageResource(R.drawable.ic_voices_pause);
        }else {
            holder.voicePlay.setImageResource(R.drawable.ic_voices_play);
        }
        ImageLoaderTools.getImageLoader(context).displayImage(voice.getPlayPicUrl(), holder.voicePicture, mDisplayImageOptions);
        holder.voiceTitle.setText(voice.getTitle());
        holder.voicePlayTime.setText(voice.getPlayTime());
        holder.voiceDifficulty.setText("难度:"+voice.getDifficulty());
        holder.voiceCreateTime.setText(voice.getCreateTime());

        // Each handler captures the position from this bind, and every rebind replaces the
        // handlers, so the reported position follows the latest bind.
        if (mOnItemClickLitener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            });
        }
        if (mOnItemClickLitener != null) {
            holder.voicePush.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onPushClick(holder.voicePush,position);
                }
            });
        }
        if (mOnItemClickLitener != null) {
            holder.voicePicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onPlayClick(holder.voicePush, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Needs a non-null list, which the constructor stores without checking.
        return mVoices.size();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
        void onPushClick(View view, int position);
        void onPlayClick(View view, int position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView voicePicture;
        CircleImageView voicePlay;
        TextView voiceTitle;
        ImageButton voicePush;
        TextView voicePlayTime;
        TextView voiceDifficulty;
        TextView voiceCreateTime;

        //在构造方法中绑定id
        public ViewHolder(View itemView) {
            super(itemView);
            voicePicture = (CircleImageView) itemView.findViewById(R.id.voicePicture);
            voicePlay = (CircleImageView) itemView.findViewById(R.id.voicePlay);
            voiceTitle =  (TextView)itemView.findViewById(R.id.voiceTitle);
            voicePush = (ImageButton)itemView.findViewById(R.id.voicePush);
            voicePlayTime =  (TextView)itemView.findViewById(R.id.voicePlayTime);
            voiceDifficulty =  (TextView)itemView.findViewById(R.id.voiceDifficulty);
            voiceCreateTime =  (TextView)itemView.findViewById(R.id.voiceCreateTime);
        }
    }
}
