/*
 * Pages a fixed list of prepared ImageViews, adding the view at each position and removing it
 * again on destroy, so a rebuilt page reuses the same view.
 */
package com.tb.starry.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 轮播图：每页一张已做好的ImageView
 */
public class BannerAdapter extends PagerAdapter {

	private List<ImageView> mImageViews;

	public BannerAdapter(List<ImageView> imageViews) {
		this.mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return mImageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mImageViews.get(position);
		// A view can have only one parent, and addView throws if destroyItem has not removed it
		// first.
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
