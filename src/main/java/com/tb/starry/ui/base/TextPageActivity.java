/*
 * Base for pages that show one block of text. A subclass passes its layout and title to the
 * constructor; the hook methods set that layout, find the views and paint them with the current
 * skin. The back area in the title bar closes the page. The layout must contain all six ids, or
 * findView or initSkin fails on a null view.
 */
package com.tb.starry.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;

/**
 * A page of text under a title bar with a back button: the layout holds ll_parent, titlebar,
 * ll_left, tv_left, tv_title and tv_content (the text itself).
 */
public abstract class TextPageActivity extends BasicActivity implements View.OnClickListener {
	LinearLayout ll_parent, ll_left;
	FrameLayout titlebar;
	TextView tv_left, tv_title, tv_content;

	private final int layoutId;
	private final String title;

	/**
	 * Subclasses need their own no-argument constructor that calls this, because Android creates
	 * activities without arguments.
	 */
	protected TextPageActivity(int layoutId, String title) {
		this.layoutId = layoutId;
		this.title = title;
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(layoutId);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// The title is set here, once the views exist.
		tv_title.setText(title);
		ll_left.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_content.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		}
	}

	@Override
	protected void back() {
		super.back();
		// finish runs after the superclass's back handling.
		finish();
	}
}
