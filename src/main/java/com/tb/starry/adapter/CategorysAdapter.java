/*
 * Feeds a list of categories to an Android list view, inflating one row layout per visible item
 * and reusing rows through a holder kept in the view's tag. Callers hand in data with setList,
 * which keeps its own copy and refreshes the view; a null list is ignored and the old rows stay.
 * Each row shows an image loaded through the image loader, the category name, subscriber count and
 * description, with colors and drawables taken from Skin on every bind. Taps on the subscribe
 * control go to the listener given to setOnSubscribeListener, which the click handler calls
 * directly, so it is expected to be set before rows can be tapped.
 */
package com.tb.starry.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Category;
import com.tb.starry.skin.Skin;

import java.util.ArrayList;
import java.util.List;

public class CategorysAdapter extends BaseAdapter {

	List<Category> list = new ArrayList<Category>();

	Context context;
	public CategorysAdapter(Context context)
	{
		this.context = context;
	}


	public void setList(ArrayList<Category> categorys)
	{
		if(categorys!=null)
		{
			// The clone is a new list holding the same Category objects, so adding or removing
			// items in the caller's list does not change the rows until setList is called again.
			list = (List<Category>) categorys.clone();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so an id follows the slot, not the category, when the
		// list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView( final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder, so inflation and findViewById run only for
		// new rows.
		if (null == convertView) {
			convertView =  LayoutInflater.from(context).inflate(R.layout.item_category,
					parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Category category=list.get(position);
		ImageLoader.getInstance().displayImage(category.getPicUrl(), holder.icon);
		holder.ll_item.setBackgroundColor(Skin.getListBgColor(context));
		holder.name.setText(category.getCategoryName());
		// The count is placed inside a fixed phrase; for 12 subscribers the text becomes 已有12人订阅.
		holder.number.setText("已有"+category.getSubscribers()+"人订阅");
		holder.desc.setText(category.getContentDesc());
		// Only status 1 counts as subscribed; any other value, including 0, shows the normal
		// drawable, text and color.
		if(category.getSubscribeStatus()==1){
			holder.subscribe_img.setImageDrawable(Skin.getSubscribeChecked(context));
			holder.subscribe_txt.setText("已订阅");
			holder.subscribe_txt.setTextColor(Skin.getSubscribeFontColorChecked(context));
		}else{
			holder.subscribe_img.setImageDrawable(Skin.getSubscribeNormal(context));
			holder.subscribe_txt.setText("订阅");
			holder.subscribe_txt.setTextColor(Skin.getSubscribeFontColorNormal(context));
		}
		// A fresh listener is attached on each bind so a recycled row reports the position it
		// shows now, not the one it was first built for.
		holder.subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onSubscribe(position, v);
			}
		});
		holder.name.setTextColor(Skin.getBlackTextColor(context));
		holder.number.setTextColor(Skin.getLightGrayTextColor(context));
		holder.desc.setTextColor(Skin.getGrayTextColor(context));
		return convertView;
	}
	OnSubscribeListener listener;
	public void setOnSubscribeListener(OnSubscribeListener listener)
	{
		this.listener = listener;
	}

	public interface OnSubscribeListener
	{
		void onSubscribe(int position,View view);
	}
	class ViewHolder {
		LinearLayout ll_item;
		ImageView icon;
		TextView name;
		TextView number;
		TextView desc;
		FrameLayout subscribe;
		ImageView subscribe_img;
		TextView subscribe_txt;

		public ViewHolder(View view) {
			ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
			icon = (ImageView) view.findViewById(R.id.icon);
			name = (TextView)view.findViewById(R.id.name);
			number = (TextView)view.findViewById(R.id.number);
			desc = (TextView)view.findViewById(R.id.desc);
			subscribe = (FrameLayout)view.findViewById(R.id.subscribe);
			subscribe_img = (ImageView) view.findViewById(R.id.subscribe_img);
			subscribe_txt = (TextView) view.findViewById(R.id.subscribe_txt);
		}

	}
}
