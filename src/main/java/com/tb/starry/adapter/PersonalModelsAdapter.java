/*
 * Binds a list of maps to grid cells inflated from item_personal_model, each showing the Drawable
 * under "icon" and the text of "name" in the skin's black text colour. Recycled cells keep their
 * views in a ViewHolder tag.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;

import java.util.List;
import java.util.Map;

/**
 * 个人中心功能格子：每项的"icon"为图标Drawable，"name"为名称
 */
public class PersonalModelsAdapter extends BaseAdapter {

	Context context;
	/**
	 * Each map must hold a Drawable under "icon" and a non-null "name"; otherwise getView throws
	 * on the cast or on toString.
	 */
	List<Map<String, Object>> models;

	public PersonalModelsAdapter(Context context, List<Map<String, Object>> models) {
		this.context = context;
		this.models = models;
	}

	@Override
	public int getCount() {
		return models.size();
	}

	@Override
	public Object getItem(int position) {
		return models.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_personal_model, parent, false);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> model = models.get(position);
		holder.iv_icon.setImageDrawable((Drawable) model.get("icon"));
		holder.tv_name.setText(model.get("name").toString());
		// The colour is set on every bind so that recycled cells follow a skin change.
		holder.tv_name.setTextColor(Skin.getBlackTextColor(context));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
	}
}
