/*
 * Shows a three-page swipeable introduction, then sends the user on to the next screen. initData
 * builds one ImageView per entry in mImgResId and gives them to GuideAdapter, so the page count
 * equals the array length. initData uses vp_guide, so findView must run before it. onPageSelected
 * records currentItem and swaps the overlay images. Every touch also goes to a GestureDetector
 * whose fling handler acts only while currentItem is 2. Tapping go_main and a long enough left
 * fling on the last page both end in goMain.
 */
package com.tb.starry.ui.user;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tb.starry.R;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页面
 * 
 */
public class GuideActivity extends BasicActivity implements
		OnPageChangeListener {
	ViewPager vp_guide;
	ImageView go_main, guide_page;

	List<ImageView> mImageViews = new ArrayList<ImageView>();
	int[] mImgResId = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
	/**
	 * Index of the selected page. onPageSelected sets it and the fling handler reads it. It starts
	 * at 0 because the pager opens on the first page.
	 */
	int currentItem=0;

	@SuppressWarnings("deprecation")
	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		SysConfigs.setFirstIn(mContext);
		setContentView(R.layout.activity_guide);
	}

	@Override
	protected void findView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		go_main = (ImageView) findViewById(R.id.go_main);
		guide_page = (ImageView) findViewById(R.id.guide_page);
		guide_page.setImageResource(R.drawable.guide1_page);
		mGestureDetector=new GestureDetector(new GuideViewTouch());
		vp_guide.setOnPageChangeListener(this);
		go_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});
	}

	@Override
	protected void initData() {
		for (int i = 0; i < mImgResId.length; i++) {
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundResource(mImgResId[i]);
			mImageViews.add(iv);
		}
		vp_guide.setAdapter(new GuideAdapter());
		vp_guide.setOnPageChangeListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Minimum horizontal fling distance, a third of the screen width: on a 1080-pixel-wide
		// display this is 360 pixels.
		flaggingWidth = dm.widthPixels / 3;
	}

	@Override
	protected void initSkin() {

	}

	class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// getCount equals mImgResId.length, so the modulo leaves positions 0 to 2 unchanged;
			// for example, position 2 maps to the third view and the guide3 drawable.
			ImageView iv = mImageViews.get(position % mImgResId.length);
			iv.setBackgroundResource(mImgResId[position % mImgResId.length]);
			container.addView(iv);
			return iv;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentItem=position;
		// Pages 0 and 1 show guide_page with their own image and hide go_main. Page 2 hides the
		// overlay and shows go_main with the last image, so it can be tapped.
		switch (position) {
		case 0:
			guide_page.setVisibility(View.VISIBLE);
			go_main.setVisibility(View.GONE);
			guide_page.setImageResource(R.drawable.guide1_page);
			break;
		case 1:
			guide_page.setVisibility(View.VISIBLE);
			go_main.setVisibility(View.GONE);
			guide_page.setImageResource(R.drawable.guide2_page);
			break;
		case 2:
			guide_page.setVisibility(View.GONE);
			go_main.setVisibility(View.VISIBLE);
			go_main.setImageResource(R.drawable.guide3_page);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch (state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		default:
			break;
		}
	}
	
	private GestureDetector mGestureDetector=null;
	private int flaggingWidth;
	private class GuideViewTouch extends SimpleOnGestureListener{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean result = false;
			// Only on the last page, and only when horizontal travel exceeds vertical travel, so
			// mostly vertical gestures are ignored.
			if (currentItem == 2 && Math.abs(e1.getX() - e2.getX()) > Math.abs(e1.getY() - e2.getY())) {
				// A positive e1 minus e2 means the finger moved left. With a width of 1080, a
				// fling from x 900 to x 500 gives 400, which passes 360 and calls goMain. A
				// rightward fling of the same length passes this test but returns false.
				if ((e1.getX() - e2.getX() <= -flaggingWidth) || (e1.getX() - e2.getX() >= flaggingWidth)) {
					// 在最后一页向左滑动超过三分之一屏宽时进入主页
					if (e1.getX() - e2.getX() >= flaggingWidth ) {
						result = true;
						goMain();
					}
				}
			}
			return result;
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if( mGestureDetector.onTouchEvent(ev) )
		{
			// When the detector reports a handled fling, the event becomes a cancel before normal
			// dispatch, so the pager sees the gesture cancelled rather than completed.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 进入Main
	 */
	private void goMain() {
		// MainActivity needs both a stored uid and the watch flag; if either is missing, the user
		// goes to FirstActivity.
		boolean hasUid=SysConfigs.hasUid(mContext);
		boolean hasWatch=UserUtils.getHasWatch(mContext);
		if(hasUid && hasWatch){
			startActivity(MainActivity.class,true);
		}else{
			startActivity(FirstActivity.class,true);
		}
	}
}
