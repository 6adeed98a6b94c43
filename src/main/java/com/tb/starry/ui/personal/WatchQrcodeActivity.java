/*
 * Shows a watch QR code image: the title and image URL come from the intent extras, and Universal
 * Image Loader loads the URL into iv_qrcode once the views exist. The right title button is
 * hidden, so the only click source is the left one, which closes the page.
 */
package com.tb.starry.ui.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

public class WatchQrcodeActivity extends BasicActivity implements View.OnClickListener{
	ImageView iv_qrcode;
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	
	String title;
	String url;

	@Override
	protected void getIntentData() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_watch_qrcode);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		
		// With ll_right gone, ll_left is the only registered click source, so onClick calls back
		// without checking the id.
		ll_right.setVisibility(View.GONE);
		ll_left.setOnClickListener(this);
        
        iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
	}

	@Override
	protected void initData() {
		// ImageLoader must be configured before this runs; the image is filled in asynchronously
		// after the page is shown.
		ImageLoader.getInstance().displayImage(url, iv_qrcode);
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null,null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
		
		// tv_qrcode is looked up only to colour its text and is not kept in a field.
		TextView tv_qrcode = (TextView) findViewById(R.id.tv_qrcode);
		tv_qrcode.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		back();
	}
	
	@Override
	protected void back() {
		// The base back runs first, then finish closes the page; no result is set.
		super.back();
		finish();
	}

}
