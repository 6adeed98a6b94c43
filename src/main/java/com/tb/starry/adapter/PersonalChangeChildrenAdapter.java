/*
 * Lists the bound watches as avatar rows plus one trailing add row, and marks the row whose id
 * equals mWatchid as current. The selected id starts from WatchUtils, may fall back to the last
 * watch in setData, and changes through setSelectWatchId. When getView draws the current row,
 * setCurrentWatchInfo copies that watch's fields into WatchUtils and tells the optional
 * SelectWatch callback. A new selection therefore takes effect on the next redraw.
 */
package com.tb.starry.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Watch;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.personal.WatchInfoActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配孩子切换内容
 * 
 */
public class PersonalChangeChildrenAdapter extends BaseAdapter {
	Context context;
	List<Watch> watches = new ArrayList<Watch>();
	/**
	 * Empty means no watch is selected. getView compares this value with each watch id.
	 */
	String mWatchid = "";
	private SelectWatch mSelectWatch;

	public PersonalChangeChildrenAdapter(Context context) {
		mWatchid = WatchUtils.getWatchId(context);
		this.context = context;
	}

	public void setData(List<Watch> watches) {
		if (watches != null) {
			// The last watch becomes selected only when no watch id is stored and the new list is
			// non-empty. For example, for [A, B] with nothing stored, B is marked current.
			if (TextUtils.isEmpty(WatchUtils.getWatchId(context)) && !watches.isEmpty()) {
				mWatchid = watches.get(watches.size() - 1).getWatchid();
			}
			this.watches = watches;
			notifyDataSetChanged();
		}
	}

	public void setSelectWatchId(String watchId) {
		Log.i("选择", String.valueOf(watchId));
		// Picking another watch just redraws, so getView marks and stores it. Picking the
		// already-selected watch opens WatchInfoActivity instead.
		if (!TextUtils.equals(mWatchid, watchId)) {
			mWatchid = watchId;
			notifyDataSetChanged();
		} else {
			context.startActivity(new Intent(context, WatchInfoActivity.class));
		}
	}

	@Override
	public int getCount() {
		// Adds one extra row for the add entry: two watches give three rows, with position 2 as
		// the add row.
		return watches.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return watches.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_change_children, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The software layer type, Skin colors and background are applied to the row on every
		// bind.
		holder.curr.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		holder.face.setBorderColor(Skin.getCircleChildBorderColor(context));
		holder.name.setTextColor(Skin.getSwitchWatchFontColor(context));
		holder.curr.setTextColor(Skin.getSwitchCurrentWatchFontColor(context));
		holder.curr.setBackgroundDrawable(Skin.getSwitchCurrentWatchBg_(context));

		if (position == watches.size()) {
			// Cancels any avatar load still pending on this recycled view, so a late image cannot
			// replace the add icon.
			ImageLoader.getInstance().cancelDisplayTask(holder.face);
			holder.face.setImageDrawable(Skin.getSwicthBindWatch(context));
			holder.curr.setVisibility(View.INVISIBLE);
			holder.name.setText("添加");
		} else {
			Watch watch = watches.get(position);
			String faceurl = watch.getFaceurl();
			if (!TextUtils.isEmpty(faceurl)) {
				ImageLoader.getInstance().displayImage(faceurl, holder.face, ImageLoaderTools.GetDefaultImageLoaderOptions());
			} else {
				// An empty uri cancels any pending load on this view and shows the options' empty-uri image.
				ImageLoader.getInstance().displayImage(null, holder.face, ImageLoaderTools.GetDefaultImageLoaderOptions());
			}

			String name = watch.getName();
			if (TextUtils.isEmpty(name)) {
				// A watch with no name shows a fixed default label.
				holder.name.setText("宝贝");
			} else {
				holder.name.setText(watch.getName());
			}
			// This runs on every redraw of the current row, so its details are written to
			// WatchUtils and the callback fires each time that row is drawn.
			if (mWatchid.equals(watch.getWatchid())) {//当前绑定设备
				holder.curr.setVisibility(View.VISIBLE);
				setCurrentWatchInfo(watch);
			} else {
				holder.curr.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	protected void setCurrentWatchInfo(Watch watch) {
		WatchUtils.setWatchName(context, watch.getName());
		WatchUtils.setWatchId(context, watch.getWatchid());
		WatchUtils.setWatchFaceUrl(context, watch.getFaceurl());
		WatchUtils.setWatchQrcodeurl(context, watch.getQrcodeurl());
		WatchUtils.setWatchRole(context, watch.getRole());
		WatchUtils.setWatchMobile(context, watch.getMobile());
		WatchUtils.setWatchRelationship(context, watch.getRelationship());
		// An empty operator value becomes 1. A non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		WatchUtils.setTelecomsOperator(context, Integer.valueOf(TextUtils.isEmpty(watch.getTelecomsOperator()) ? "1" : watch.getTelecomsOperator()));
		// The stored version is kept when the watch carries none, while the voice rows value is
		// always reset to an empty string.
		if (!TextUtils.isEmpty(watch.getWatchVersion())) {
			WatchUtils.setWatchVersion(context, watch.getWatchVersion());
		}
		WatchUtils.setWatchvoiceRows(context, "");
		WatchUtils.setWatchType(context, watch.getWatchType());
		if (mSelectWatch!=null){
			mSelectWatch.selectWatch(watch);
		}
	}

	class ViewHolder {
		CircleImageView face;
		TextView curr, name;

		public ViewHolder(View view) {
			face = (CircleImageView) view.findViewById(R.id.face);
			curr = (TextView) view.findViewById(R.id.curr);
			name = (TextView) view.findViewById(R.id.name);
		}
	}

	public SelectWatch getmSelectWatch() {
		return mSelectWatch;
	}

	public void setmSelectWatch(SelectWatch mSelectWatch) {
		this.mSelectWatch = mSelectWatch;
	}

	public interface SelectWatch{
		void selectWatch(Watch watch);
	}
}
