/*
 * Binds a list of Voice items into rows of a single-layout list adapter. Each row gets its title,
 * play time, difficulty and creation time, and its picture is loaded through the shared
 * ImageLoader. One playPosition field marks which row shows the pause icon, and setPlayPosition
 * and setPausePosition change it and redraw every row. Clicks on the row, the push button and the
 * picture are passed, with the row position, to one optional listener.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.bean.Voice;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;

import java.util.List;

public class ListViewVoicesAdapter extends SingleItemAdapter<Voice>
{
	private List<Voice> datas;

	/**
	 * -1 means no row is playing, and convert compares each position against this value.
	 */
	private int playPosition = -1;
	private DisplayImageOptions mDisplayImageOptions;

	public ListViewVoicesAdapter(Context context, List<Voice> datas, int itemLayoutId)
	{
		super(context, datas, itemLayoutId);
		this.datas = datas;
		initImageLoaderOptions();
	}

	private void initImageLoaderOptions() {
		// The stub, empty-uri and failure cases all show ic_normal. Loads start after a 1000 ms
		// delay and are cached in memory and on disc.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.ic_normal)
				.showImageForEmptyUri(R.drawable.ic_normal)
				.showImageOnFail(R.drawable.ic_normal)
				.resetViewBeforeLoading(false)
				.delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new SimpleBitmapDisplayer()).handler(new Handler())
				.build();
	}

	public void setPausePosition(int position)
	{
		// Clears the playing row whatever position is passed, so every row falls back to the play
		// icon.
		playPosition = -1;
		notifyDataSetChanged();
	}

	public void setPlayPosition(int position)
	{
		// A -1 argument keeps the earlier playPosition but still redraws. For example,
		// setPlayPosition(3) followed by setPlayPosition(-1) leaves row 3 showing pause.
		if (position != -1)
		{
			playPosition = position;
		}
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder helper, final Voice item, int position)
	{
		if (position == playPosition) {
			helper.setImageResource(R.id.voicePlay, R.drawable.ic_voices_pause);
		}else{
			helper.setImageResource(R.id.voicePlay, R.drawable.ic_voices_play);
		}
		ImageLoader.getInstance().displayImage(item.getPlayPicUrl(), ((ImageView) helper.getView(R.id.voicePicture)),mDisplayImageOptions);
		
		helper.setText(R.id.voiceTitle, item.getTitle());
		helper.setText(R.id.voicePlayTime, item.getPlayTime());
		// A null or empty degree is shown as an empty string.
		helper.setText(R.id.voiceDifficulty, TextUtils.isEmpty(item.getDegree()) ? "" : item.getDegree());
		helper.setText(R.id.voiceCreateTime, item.getCreateTime());
		// Handlers are attached only if a listener was set before this row was bound. Rows bound
		// earlier get no handler until they are redrawn.
		if (mOnItemClickLitener != null){
			helper.setOnClickListener(R.id.itemView, v -> mOnItemClickLitener.onItemClick(position));
		}
		if (mOnItemClickLitener != null){
			helper.setOnClickListener(R.id.voicePush, v -> mOnItemClickLitener.onPushClick(position));
		}
		if (mOnItemClickLitener != null){
			helper.setOnClickListener(R.id.voicePicture, v -> mOnItemClickLitener.onPlayClick(position));
		}
	}
	
	private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
    	this.mOnItemClickLitener = mOnItemClickLitener;
    }
    
    public interface OnItemClickLitener {
        void onItemClick(int position);
        void onPushClick(int position);
        void onPlayClick(int position);
    }
}
