/*
 * Shows message history as a row of tabs over a swipeable pager, with one page per entry in
 * MsgType.TYPE. onCreate picks an indicator theme from the current skin package name, inflates the
 * layout and calls findView. findView wires the title bar and then calls initFragment, which
 * attaches the pager adapter and binds the tab indicator to the pager. The inner adapter supplies
 * pages and tab titles by looking up MsgType.TYPE with the page index as a decimal string.
 */
package com.tb.starry.ui.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.MsgType;
import com.tb.starry.skin.Skin;
import com.tb.starry.skin.SkinManager;
import com.tb.starry.ui.fragment.MessageRecordItemFragment;
import com.tb.starry.utils.SysApplication;
import com.tb.starry.widget.viewpagerindicator.TabPageIndicator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/*
 * 消息历史记录Activtiy
 * 
 * */

public class MessageRecordActivity extends FragmentActivity {

	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left, ll_right;
	TextView tv_left, tv_right;

	LinearLayout ll_parent;

	TabPageIndicator tabs;
	ViewPager vp_fragment;

	/**
	 * Filled by initFragment with one argument-carrying MessageRecordItemFragment per message
	 * type, and cleared first so a repeat call does not stack duplicates.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because the window rejects feature requests once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SysApplication.getInstance().addActivity(this);
		// The first substring match on the skin package name wins, and any other skin falls back
		// to the default style. The theme must be set before setContentView so the inflated views
		// pick up its styles.
		if (SkinManager.getCurrentSkinPackageName()
				.contains("balalaxiaomoxian"))
			setTheme(R.style.CustomStyledIndicators_Balalaxiaomoxian);
		else if (SkinManager.getCurrentSkinPackageName()
				.contains("duolaameng"))
			setTheme(R.style.CustomStyledIndicators_Duolaameng);
		else if (SkinManager.getCurrentSkinPackageName().contains(
				"kaijiayongshi"))
			setTheme(R.style.CustomStyledIndicators_Kaijiayongshi);
		else
			setTheme(R.style.CustomStyledIndicators_Def);

		setContentView(R.layout.activity_message_record);

		findView();
	}

	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("消息记录");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_left.setVisibility(View.GONE);
		ll_right.setVisibility(View.GONE);

		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);

		tabs = (TabPageIndicator) findViewById(R.id.tabs);
		vp_fragment = (ViewPager) findViewById(R.id.vp_fragment);

		initFragment();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reapplied on every resume, so the page background follows whichever skin is current when
		// the screen comes back.
		ll_parent.setBackgroundDrawable(Skin.getPageBg(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SysApplication.getInstance().deleteActivity(this);
	}

	private void initFragment() {
		fragments.clear();
		int count = MsgType.TYPE.size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			// Each page's arguments carry the label looked up by the index as a string, that
			// string as msgType, and the raw index as id. For i = 2 these are key "2", msgType "2"
			// and id 2.
			data.putString("text", MsgType.TYPE.get(String.valueOf(i)));
			data.putString("msgType", String.valueOf(i));
			data.putInt("id", i);
			MessageRecordItemFragment newfragment = new MessageRecordItemFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		vp_fragment.setAdapter(new TabPageIndicatorAdapter(
				getSupportFragmentManager()));
		tabs.setViewPager(vp_fragment);
		// Selecting a page through the indicator moves the pager to the same position, which keeps
		// the two in step. The scroll callbacks are left empty.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				vp_fragment.setCurrentItem(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	class TabPageIndicatorAdapter extends FragmentPagerAdapter {

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new fragment whose arguments hold the type label under "arg" and
			// the index as msgType.
			Fragment fragment = new MessageRecordItemFragment();
			Bundle args = new Bundle();
			args.putString("arg", MsgType.TYPE.get("" + position));
			args.putString("msgType", String.valueOf(position));
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The position is reduced modulo the number of types before the lookup. With four
			// types, position 5 reads the title for key "1".
			return MsgType.TYPE.get("" + position % MsgType.TYPE.size());
		}

		@Override
		public int getCount() {
			return MsgType.TYPE.size();
		}

	}
}
