/*
 * Shows one web page in a ProgressWebView. The extras are read first, then the views are found and
 * the WebView configured, and initData loads the URL. Links open inside the same view. Back steps
 * through the page history before closing, and onDestroy detaches and destroys the WebView.
 */
package com.tb.starry.ui.base;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.widget.ProgressWebView;

/**
 * 网页：标题取自extra "title"，网页地址取自extra "url"
 */
public class WebActivity extends BasicActivity implements View.OnClickListener {
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	TextView tv_left;
	ProgressWebView webView;

	/**
	 * The "" defaults are overwritten by getStringExtra, which returns null when an extra is
	 * absent.
	 */
	String mUrl = "";
	String mTitle = "";

	@Override
	protected void getIntentData() {
		mUrl = getIntent().getStringExtra("url");
		mTitle = getIntent().getStringExtra("title");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_web);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		webView = (ProgressWebView) findViewById(R.id.webView);

		ll_left.setOnClickListener(this);
		tv_title.setText(mTitle);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this view
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		// Page scripts run, and wide-viewport plus overview mode scale pages laid out for wider
		// screens to fit the view.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
	}

	@Override
	protected void initData() {
		webView.loadUrl(mUrl);
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				back();
				break;
			default:
				break;
		}
	}

	@Override
	protected void back() {
		super.back();
		// Each back press goes one page back and only finishes when no history is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the views first detaches the WebView from the window before destroy is called.
		ll_parent.removeAllViews();
		webView.destroy();
	}
}
