/*
 * Binds safety squares to rows inflated from item_square. The name, memo and radius label come
 * from the Square, while the background, location icon and text colours come from Skin on every
 * bind. setData swaps the list and redraws, and recycled rows keep their views in a ViewHolder
 * stored in the tag.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Square;
import com.tb.starry.skin.Skin;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域列表：名称、地址和半径
 */
public class SquareAdapter extends BaseAdapter {

	Context context;
	/**
	 * Empty at start so getCount returns 0 before setData; setData must not be given null.
	 */
	List<Square> squares = new ArrayList<Square>();

	public SquareAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<Square> squares) {
		this.squares = squares;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return squares.size();
	}

	@Override
	public Object getItem(int position) {
		return squares.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and searched for its child views; a recycled row brings them
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_square, parent, false);
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_memo = (TextView) convertView.findViewById(R.id.tv_memo);
			holder.tv_radius = (TextView) convertView.findViewById(R.id.tv_radius);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Square square = squares.get(position);
		holder.tv_name.setText(square.getName());
		holder.tv_memo.setText(square.getMemo());
		// The radius is placed between fixed words, so a radius of 500 gives "半径500米".
		holder.tv_radius.setText("半径" + square.getRadius() + "米");

		// Skin is applied on every bind, so notifyDataSetChanged brings a new skin to the rows.
		holder.ll_item.setBackgroundDrawable(Skin.getPersonalModelBg(context));
		// The icon is the skin's location drawable and is the same for every square.
		holder.iv_icon.setImageDrawable(Skin.getSafetySquareLocation(context));
		holder.tv_name.setTextColor(Skin.getBlackTextColor(context));
		holder.tv_memo.setTextColor(Skin.getGrayTextColor(context));
		holder.tv_radius.setTextColor(Skin.getLightGrayTextColor(context));
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_icon;
		TextView tv_name, tv_memo, tv_radius;
	}
}
