/*
 * Lets the user start a new picture post or open cached drafts, showing how many cached entries
 * the current user has. The count is read once in initData and decides whether the draft button
 * opens DraftActivity or only shows a toast. The close icon, close area, outer layout and the back
 * key all just finish the screen.
 */
package com.tb.starry.ui.forum;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Cache;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.UserUtils;

import java.util.List;

/**
 * 社区分类选择界面
 * 
 */
public class TypeSelectionActivity extends BasicActivity implements
		OnClickListener {

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_type_selection);
	}

	ImageView iv_close;
	LinearLayout ll_close;
	LinearLayout ll_picture;
	LinearLayout ll_draft;
	ImageView iv_draft;
	TextView tv_draft_count;

	@Override
	protected void findView() {
		iv_close = (ImageView) findViewById(R.id.iv_close);
		ll_close = (LinearLayout) findViewById(R.id.ll_close);
		ll_picture = (LinearLayout) findViewById(R.id.ll_picture);
		ll_draft = (LinearLayout) findViewById(R.id.ll_draft);
		iv_draft = (ImageView) findViewById(R.id.iv_draft);
		tv_draft_count = (TextView) findViewById(R.id.tv_draft_count);
		ll_draft.setOnClickListener(this);
		iv_close.setOnClickListener(this);
		ll_close.setOnClickListener(this);
		ll_picture.setOnClickListener(this);
		findViewById(R.id.ll_type_selection).setOnClickListener(this);
	}

	/**
	 * Set only in initData from the cache query, so it reflects the moment the screen opened.
	 */
	int mCache_coutn = 0;

	@Override
	protected void initData() {
		GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
		List<Cache> caches = groupCache.findMessagesByRoomName(
				UserUtils.getUserId(mContext), 1);
		mCache_coutn = caches.size();
		tv_draft_count.setText(String.valueOf(mCache_coutn));
	}

	@Override
	protected void initSkin() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_picture:
			startActivity(EditContentActivity.class, true);
			break;
		case R.id.ll_draft:
			// A zero count shows a toast instead of opening an empty draft screen.
			if (mCache_coutn == 0) {
				showToast("没有草稿");
			} else {
				startActivity(DraftActivity.class, true);
			}
			break;
		case R.id.iv_close:
		case R.id.ll_close:
			black();
			break;
		// The outer layout is clickable, so tapping outside the options also closes the screen.
		case R.id.ll_type_selection:
			black();
			break;
		}
	}

	void black() {
		finish();
	}

	@Override
	public void onBackPressed() {
		black();
	}
}
