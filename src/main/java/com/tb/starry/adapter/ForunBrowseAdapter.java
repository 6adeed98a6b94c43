/*
 * Shows a post's content blocks read-only in a list: image blocks load from local files and text
 * blocks appear as plain text. setData swaps in the list. getView reuses rows through a ViewHolder
 * kept in the view's tag and switches between the text view and the image view by content type.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.bean.TopicContent;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.ScreenUtils;

import java.util.ArrayList;

public class ForunBrowseAdapter extends BaseAdapter {
	Context context;
	ArrayList<TopicContent> topicContents = new ArrayList<TopicContent>();
	
	DisplayImageOptions displayImageOptions;
	public ForunBrowseAdapter(Context context){
		super();
		this.context = context;
		// All rows share one options object. A placeholder shows while loading, for an empty URI
		// and on failure; loading waits one second; results are cached in memory and on disk as
		// RGB_565 bitmaps.
		displayImageOptions=new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.ic_normal)
        .showImageForEmptyUri(R.drawable.ic_normal)
        .showImageOnFail(R.drawable.ic_normal)
        .resetViewBeforeLoading(false)
        .delayBeforeLoading(1000)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new SimpleBitmapDisplayer())
        .handler(new Handler())
        .build();
		
	}
	
	@Override
	public int getCount() {
		return topicContents.size();
	}

	@Override
	public Object getItem(int position) {
		return topicContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * A null list keeps the current data, but the list is still told to redraw.
	 */
	public void setData(ArrayList<TopicContent>  topicContents){
		if (topicContents!=null) {
			this.topicContents = topicContents;
		}
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_forun_browse, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		TopicContent topicContent = topicContents.get(position);
		if (topicContent.getContentType()==1) {
			ImageLoader.getInstance().displayImage("file://"+topicContent.getContent(), holder.iv_img, displayImageOptions);
			// The image keeps its own height unless it is wider than the screen, in which case it
			// is scaled to the screen width. For example, a 2160x1000 image on a 1080-pixel-wide
			// screen gets a height of 1080*1000/2160 = 500.
			ImageUtils.ImageSize imageSize = ImageUtils.getImageSize(topicContent.getContent());
				int h = imageSize.height;
				if (ScreenUtils.getScreenWidth(context)<imageSize.width) {
					h = (ScreenUtils.getScreenWidth(context)*imageSize.height)/imageSize.width;
				}
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,h);
				// These 10-unit margins are raw pixels, not dp.
				params.setMargins(10, 10, 10, 0);
				holder.iv_img.setLayoutParams(params);
			holder.tv_content.setVisibility(View.GONE);
			holder.iv_img.setVisibility(View.VISIBLE);
		}else {
			holder.tv_content.setText(topicContent.getContent());
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.iv_img.setVisibility(View.GONE);
		}
		return convertView;
	}
	class ViewHolder{
		TextView tv_content;
		ImageView iv_img;
		public ViewHolder(View convertView) {
			tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
		}
	}
}
