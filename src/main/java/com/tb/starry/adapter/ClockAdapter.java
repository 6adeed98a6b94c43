/*
 * Shows a list of clock entries, each with a time, a name and an on/off status, in one of two
 * modes chosen by setIsEdit. In normal mode a row shows a checkbox for the status and a tap
 * reports the opposite of the stored state; in edit mode the checkbox hides, a delete icon and an
 * arrow appear, and taps on the row or the icon report the clock. setData keeps a copy of the list
 * or empties it on null, and both setters refresh the view so every visible row is rebound in the
 * new mode. All callbacks go to the listener set with setOnClockClickListener.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Clock;
import com.tb.starry.skin.Skin;

import java.util.ArrayList;
import java.util.List;

public class ClockAdapter extends BaseAdapter {

	Context context;
	List<Clock> clocks = new ArrayList<Clock>();
	boolean isEdit = false;
	public ClockAdapter(Context context)
	{
		this.context = context;
	}
	
	public void setData(ArrayList<Clock> clocks)
	{
		if(clocks!=null)
		{
			// The clone is a new list sharing the same Clock objects, so later changes to the
			// caller's list do not reach the adapter.
			this.clocks = (List<Clock>) clocks.clone();
		}
		else
		{
			// A null argument empties the current list instead of keeping it, so the view shows no
			// rows.
			this.clocks.clear();
		}
		notifyDataSetChanged();
	}
	
	public void setIsEdit(boolean isEdit)
	{
		this.isEdit = isEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null==clocks?0:clocks.size();
	}

	@Override
	public Object getItem(int position) {
		return clocks.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_clock, parent,false);
			holder.rl_parent = (RelativeLayout) convertView.findViewById(R.id.rl_parent);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tb_switch = (CheckBox) convertView.findViewById(R.id.tb_switch);
			holder.iv_arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final Clock clock = clocks.get(position);
		holder.rl_parent.setBackgroundDrawable(Skin.getPersonalModelBg(context));
		holder.tb_switch.setButtonDrawable(Skin.getCheckBoxStyle(context));
		holder.tv_time.setText(clock.getTime());
		holder.tv_time.setTextColor(Skin.getBlackTextColor(context));
		holder.tv_name.setText(clock.getName());
		holder.tv_name.setTextColor(Skin.getGrayTextColor(context));
		// Status is compared as a string: only "1" checks the box, every other value leaves it
		// unchecked, and the status has to be non-null for equals to be called.
		holder.tb_switch.setChecked(clock.getStatus().equals("1")?true:false);
		if(isEdit)
		{
			holder.iv_delete.setVisibility(View.VISIBLE);
			holder.iv_arrow.setVisibility(View.VISIBLE);
			holder.tb_switch.setVisibility(View.GONE);
			// In edit mode the whole row becomes a tap target, leading to onClick, while the
			// delete icon leads to onDeleteClick.
			holder.rl_parent.setClickable(true);
			holder.rl_parent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(clock);
				}
			});
			holder.iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onDeleteClick(clock);
				}
			});
		}
		else
		{
			// In normal mode the row itself takes no taps; only the checkbox reports changes.
			holder.rl_parent.setClickable(false);
			holder.tb_switch.setVisibility(View.VISIBLE);
			holder.iv_delete.setVisibility(View.GONE);
			holder.iv_arrow.setVisibility(View.GONE);
			// The state is read right after setChecked, so it equals the stored status; the tap
			// reports its inverse, e.g. status "1" gives switch_state true and the callback
			// receives false.
			final boolean switch_state=holder.tb_switch.isChecked();
			holder.tb_switch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onToggleCheckChanged(clock,!switch_state);
				}
			});

		}
		return convertView;
	}


	class ViewHolder
	{
		RelativeLayout rl_parent;
		ImageView iv_delete;
		ImageView iv_arrow;
		TextView tv_time;
		TextView tv_name;
		CheckBox tb_switch;
	}
	OnClockClickListener listener;
	public void setOnClockClickListener(OnClockClickListener listener)
	{
		this.listener = listener;
	}
	public interface OnClockClickListener
	{
		void onClick(Clock clock);
		void onDeleteClick(Clock clock);
		void onToggleCheckChanged(Clock clock,boolean state);
	}
}
