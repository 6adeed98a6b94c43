package com.tb.starry.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环轮播图：页数为Integer.MAX_VALUE，第position页显示第position % size张图
 */
public class BannerLoopAdapter extends PagerAdapter {

	private List<ImageView> mImageViews;

	public BannerLoopAdapter(List<ImageView> imageViews) {
		this.mImageViews = imageViews;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = mImageViews.get(position % mImageViews.size());
		// With few banners one view can be asked for two neighbouring pages; it is moved to the
		// newer page.
		ViewParent parent = iv.getParent();
		if (parent != null) {
			((ViewGroup) parent).removeView(iv);
		}
		container.addView(iv);
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing is removed here: the same view may already show on another page.
	}
}
