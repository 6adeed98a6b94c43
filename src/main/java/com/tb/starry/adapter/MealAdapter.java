/*
 * Shows a list of meal plans as rows of the item_meal layout, each plan a map keyed "icon",
 * "name", "old_price" and "cur_price". Colors and the background come from Skin. Row views are
 * reused through a tag-held ViewHolder, so lookups by id happen only when a row is first inflated.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;

import java.util.List;
import java.util.Map;

public class MealAdapter extends BaseAdapter {
	Context context;
	List<Map<String,Object>> list;
	public MealAdapter(Context context,List<Map<String,Object>> list){
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_meal, parent, false);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.month = (TextView) convertView.findViewById(R.id.tv_month);
			holder.old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			holder.cur_price = (TextView) convertView.findViewById(R.id.tv_cur_price);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// "icon" must hold an Integer drawable resource id. "name" is trimmed and given a suffix,
		// so " 3 " becomes "3个月:", while prices only get a suffix, so 30 becomes "30元".
		holder.icon.setImageResource((Integer) list.get(position).get("icon"));
		holder.month.setText(list.get(position).get("name").toString().trim()+"个月:");
		holder.old_price.setText(list.get(position).get("old_price")+"元");
		// The strike-through flag is set on the view's paint, so it stays on a reused view.
		holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		holder.cur_price.setText(list.get(position).get("cur_price")+"元");

		// Skin values are applied on every bind, so a skin change shows once rows are redrawn.
		holder.ll_item.setBackgroundDrawable(Skin.getPersonalModelBg(context));
		holder.cur_price.setTextColor(Skin.getSkinFontColor(context));
		holder.old_price.setTextColor(Skin.getGrayTextColor(context));

		return convertView;
	}
	class ViewHolder{
		LinearLayout ll_item;
		ImageView icon;
		TextView month,old_price,cur_price;
	}
}
