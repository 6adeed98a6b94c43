/*
 * Shows one prize passed in as a Serializable extra: its name, price, counts and rule text, plus
 * the campaign period from ShakeActivity's start and end times, above an image banner. Picture
 * URLs are split out of one string into ImageViews for a BannerAdapter. A Timer advances the
 * banner every three seconds by posting to a Handler, which changes the page. onDestroy cancels
 * the timer and clears pending messages, so no page change runs after the screen closes.
 */
package com.tb.starry.ui.find.luckshake;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.BannerAdapter;
import com.tb.starry.bean.Prize;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DateHelp;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 获取奖品详情
 *
 */

public class PrizeInfoActivity extends BasicActivity {

	LinearLayout ll_left;
	TextView tv_title;

	// banner
	ViewPager banner;
	TextView tv_img_content;
	private TimerTask bannerTask;
	private Timer bannerTimer;

	TextView tv_prize_name; // 奖品名称
	TextView tv_prize_price; // 奖品总价格
	TextView tv_prize_count; // 数量
	TextView tv_prize_surplus_count; // 剩余数量
	TextView tv_content_rule; // 兑换规则

	List<ImageView> mBannerImageViews = new ArrayList<ImageView>();
	List<String> mPrizeImages = new ArrayList<String>();

	Prize mPrize;

	public static String PRIZE = "Prize";
	int currentItem;

	@Override
	protected void getIntentData() {
		// initData reads every field from this prize, so the launching intent must carry it under
		// PRIZE.
		mPrize = (Prize) getIntent().getSerializableExtra(PRIZE);
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_prize_info);
	}

	@Override
	protected void findView() {
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_title = (TextView) findViewById(R.id.tv_title);

		banner = (ViewPager) findViewById(R.id.banner);
		tv_img_content = (TextView) findViewById(R.id.tv_img_content);

		tv_prize_name = (TextView) findViewById(R.id.tv_prize_name);
		tv_prize_price = (TextView) findViewById(R.id.tv_prize_price);
		tv_prize_count = (TextView) findViewById(R.id.tv_prize_count);
		tv_prize_surplus_count = (TextView) findViewById(R.id.tv_prize_surplus_count);
		tv_content_rule = (TextView) findViewById(R.id.tv_content_rule);

	}

	@Override
	protected void initData() {

		tv_title.setText("奖品详情");

		tv_prize_name.setText(mPrize.getName());
		tv_prize_price.setText(mPrize.getPrice());
		tv_prize_count.setText("数量:" + mPrize.getCount());
		tv_prize_surplus_count.setText("剩余:" + mPrize.getRemainCount());

		// Both times are parsed with strToDateLong, then reformatted with dateToStr before being
		// joined.
		tv_img_content.setText("活动时间: "
				+ DateHelp.dateToStr(DateHelp.strToDateLong(ShakeActivity.START_TIME)) 
				+ "至"
				+ DateHelp.dateToStr(DateHelp.strToDateLong(ShakeActivity.END_TIME)));

		tv_content_rule.setText(mPrize.getContentRule());

		ll_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Example: "a.jpg;b.jpg" gives two banner pages, while an empty or missing string gives
		// none, and the timer task then does nothing.
		if (!TextUtils.isEmpty(mPrize.getPicUrl())) {
			for (String url : mPrize.getPicUrl().split(";")) {
				mPrizeImages.add(url);
			}
		}
		for (String url : mPrizeImages) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(url, iv);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			mBannerImageViews.add(iv);
		}

		banner.setAdapter(new BannerAdapter(mBannerImageViews));
		pollBanner();

	}

	@Override
	protected void initSkin() {

	}

	private void pollBanner() {
		// Creates the timer only when none exists, so a second call does not start a second
		// schedule.
		if (bannerTimer == null || bannerTask == null) {
			bannerTimer = new Timer();
			bannerTask = new TimerTask() {
				@Override
				public void run() {
					int bannerCount = mPrizeImages.size();
					if (bannerCount == 0) {
						return;
					}
					// Runs on the timer thread and advances the index with wraparound; for
					// example, with 3 images, index 2 goes to 0. It then asks the handler to show
					// that page.
					currentItem = (currentItem + 1) % bannerCount;
					bannerHandler.obtainMessage().sendToTarget();
				}
			};
			bannerTimer.schedule(bannerTask, 3000, 3000);
		}
	}

	private Handler bannerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the handler's thread, the one that created the activity, where the ViewPager
			// can be changed.
			banner.setCurrentItem(currentItem);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer and nulling both fields lets pollBanner build a fresh timer if
		// called again, and removing messages drops any page change already queued.
		if (bannerTimer != null) {
			bannerTimer.cancel();
			bannerTimer = null;
			bannerTask = null;
		}
		bannerHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
