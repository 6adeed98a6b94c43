/*
 * Binds a list of Message items into RecyclerView rows built from item_message, showing time,
 * content and memo. A picture is loaded through the shared ImageLoader only when the message has a
 * picture url. setMessages swaps the whole list and refreshes all rows. A tap on a row's ll_layout
 * is passed, with the view, message and position, to the listener set through
 * setOnItemClickLitener. That listener needs to be set before the first tap, since onClick calls
 * it directly.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.bean.Message;

import java.util.List;

public class MessageRecordsAdapter extends RecyclerView.Adapter<MessageRecordsAdapter.ViewHolder> {
	
	private LayoutInflater mInflater;
	private List<Message> mMessages;
	private Context context;
	
	public MessageRecordsAdapter(Context context, List<Message> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mMessages = list;
		// Options are built once per adapter and reused for every row's image load.
		initImageLoaderOptions();
	}
	
	private void initImageLoaderOptions() {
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

	public void setMessages(List<Message> list) {
		// A null list is ignored, leaving the current list and rows unchanged.
		if(list != null) {
			this.mMessages = list;
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getItemCount() {
		return mMessages.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = mInflater.inflate(R.layout.item_message, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final Message message = mMessages.get(position);
		holder.tv_time.setText(message.getTime());
		holder.tv_content.setText(message.getContent());
		holder.tv_memo.setText(message.getMemo());
		// Visibility is set in both branches because holders are recycled. A row without a picture
		// must hide an image left visible by an earlier message.
		if(!TextUtils.isEmpty(message.getPicUrl())){
			holder.img.setVisibility(View.VISIBLE);
			// Uses ic_normal for stub, empty and failed loads, with a 1000 ms delay and memory and
			// disc caching.
			ImageLoader.getInstance().displayImage(message.getPicUrl(), holder.img, mDisplayImageOptions);
		}else{
			holder.img.setVisibility(View.GONE);
		}
			// A new listener is set on each bind, capturing this bind's message and position. The
			// reported position is therefore the one from when the row was last bound.
			holder.ll_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					mOnItemClickLitener.onItemClick(holder.itemView, message, position);
				}
			});
	}
	
	public static class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_layout, ll_message;
		TextView tv_time, tv_content, tv_memo;
		ImageView img;
		
		/**
		 * Looks up every child view once per holder, so binding needs no findViewById calls.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			ll_layout = (LinearLayout) itemView.findViewById(R.id.ll_layout);
			ll_message = (LinearLayout) itemView.findViewById(R.id.ll_message);
			tv_time = (TextView) itemView.findViewById(R.id.tv_time);
			tv_content = (TextView) itemView.findViewById(R.id.tv_content);
			tv_memo = (TextView) itemView.findViewById(R.id.tv_memo);
			img = (ImageView) itemView.findViewById(R.id.img);
		}
	}

	private DisplayImageOptions mDisplayImageOptions;
	
	private OnItemClickLitener mOnItemClickLitener;
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
    	this.mOnItemClickLitener = mOnItemClickLitener;
    }
    
    public interface OnItemClickLitener {
        void onItemClick(View view, Message message, int position);
    }
}
