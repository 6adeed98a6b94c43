/*
 * Pages a list of ads, building one ImageView per page on demand. instantiateItem creates the
 * view, loads the ad picture into it through the shared ImageLoader and adds it to the container,
 * and destroyItem removes it again. The view itself is the page key, which is why isViewFromObject
 * compares by identity. Taps go to mListener, which is read only at tap time, so
 * setOnItemClickListener must be called before the user can tap a page.
 */
package com.tb.starry.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.bean.Advertis;
import com.tb.starry.utils.ImageLoaderTools;

import java.util.List;

/**
 * 广告轮播：每页显示一条广告的图片，点击回调该广告
 */
public class AdvertisAdapter extends PagerAdapter {

	private Context mContext;
	/**
	 * Held as passed, not copied; the page count follows its size.
	 */
	private List<Advertis> mAdvertis;
	private OnItemClickListener mListener;

	public AdvertisAdapter(Context context, List<Advertis> advertis) {
		this.mContext = context;
		this.mAdvertis = advertis;
	}

	@Override
	public int getCount() {
		return mAdvertis.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// position runs from 0 to size-1; final so the click handler below reports this page's own
		// ad.
		final Advertis advertis = mAdvertis.get(position);
		ImageView iv = new ImageView(mContext);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoader.getInstance().displayImage(advertis.getPicUrl(), iv, ImageLoaderTools.GetDefaultImageLoaderOptions());
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onItemClick(advertis);
			}
		});
		container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.mListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(Advertis advertis);
	}
}
