/*
 * Shows a community web page inside a progress-bar web view under a skinned title bar, and lets
 * the user share that page to social platforms. getIntentData reads a Community from the intent
 * and replaces the default share link, text, title and image with any of its non-empty fields.
 * findView wires the title bar and web view, then loads the community URL with an app marker
 * added. Page script calls the bridge method off the main thread, so it posts a Topic to
 * jsHandler, which opens the topic screen only while the web view still shows a page on the
 * community's host. The left button walks back through web history before finishing, and the right
 * button opens a share popup whose selected index picks the platform.
 */
package com.tb.starry.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tb.starry.R;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Topic;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.forum.TopicInfoActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.Share;
import com.tb.starry.widget.ProgressWebView;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.HashMap;

public class CommunityActivity extends BasicActivity implements View.OnClickListener, SharePopupWindow.OnSelectedListener, PlatformActionListener {
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	ProgressWebView webView;
	SharePopupWindow popupWindow;

	/**
	 * These four share values start from the Share defaults; each doShareTo method reads them as
	 * they stand after getIntentData.
	 */
	private String mTargetUrl = Share.TARGET_URL;
	String mShareContent = Share.DESC;
	private String mShareTitle = Share.TITLE;
	String mShareImageUrl = Share.PIC_URL;
	private Community community;

	@Override
	protected void getIntentData() {
		// The intent must carry a "community" extra, because its getters are called right away.
		community = getIntent().getParcelableExtra("community");
		if (!TextUtils.isEmpty(community.getUrl())) {
			mTargetUrl = community.getUrl();
		}
		if (!TextUtils.isEmpty(community.getDetails())) {
			mShareContent = community.getDetails();
		}
		if (!TextUtils.isEmpty(community.getTitle())) {
			mShareTitle = community.getTitle();
		}
		if (!TextUtils.isEmpty(community.getIconurl())) {
			mShareImageUrl = community.getIconurl();
		}
	}

	@Override
	protected void setLayoutId() {
		// ShareSDK is started before the layout is set so the platforms can be looked up when a
		// share is chosen; onDestroy stops it.
		ShareSDK.initSDK(mContext);
		setContentView(R.layout.activity_community);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(mContext);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// The web view is taken out of the layout and its children are removed before destroy() is
		// called on it.
		ll_parent.removeAllViews();
		webView.setFocusable(true);
		webView.removeAllViews();
		webView.clearHistory();
		webView.destroy();
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates it, which here is the main
	 * thread running the activity's field initializers, so handleMessage can start activities.
	 */
	private Handler jsHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					if (webView == null || !isCommunityPage(webView.getUrl())) {
						break;
					}
					Topic topic = (Topic) msg.obj;
					Bundle bundle = new Bundle();
					bundle.putSerializable("topic", topic);
					startActivity(TopicInfoActivity.class, bundle, false);
					break;
				default:
					break;
			}
		}
	};

	private boolean isCommunityPage(String pageUrl) {
		if (community == null || TextUtils.isEmpty(pageUrl) || TextUtils.isEmpty(community.getUrl())) {
			return false;
		}
		String pageHost = Uri.parse(pageUrl).getHost();
		String communityHost = Uri.parse(community.getUrl()).getHost();
		return pageHost != null && pageHost.equalsIgnoreCase(communityHost);
	}

	// 定义JavaScript方法
	final class DemoJavaScriptInterface {
		@Override
		public String toString() {
			return "TBJY";
		}

		/**
		 * Page script reaches this as TBJY.gotoTopicDetailAndroid(id, title, desc, picUrl) through
		 * the name registered below. It packs the four strings into a Topic and sends it with what
		 * 0, which is the only case jsHandler acts on.
		 */
		@JavascriptInterface
		public void gotoTopicDetailAndroid(String id, String title, String desc, String picUrl) {
			Topic topic = new Topic();
			topic.setId(id);
			topic.setTitle(title);
			topic.settDesc(desc);
			topic.setPicUrl(picUrl);
			Message msg = new Message();
			msg.what = 0;
			msg.obj = topic;
			jsHandler.sendMessage(msg);
		}
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		webView = (ProgressWebView) findViewById(R.id.webView);
		// Loads every link in this same web view instead of handing it to another app; returning
		// true marks the URL as handled.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setAllowFileAccess(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webView.addJavascriptInterface(new DemoJavaScriptInterface(), "TBJY");
		if (community != null) {
			if (community.getTitle().equals("商场")) {
				tv_title.setText(community.getTitle());
			} else {
				String url = community.getUrl();
				if (url.indexOf("?") > -1) {
					url += "&isApp=1";
				} else {
					url += "?isApp=1";
				}
				webView.loadUrl(url);
				tv_title.setText(community.getTitle());
			}
		}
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
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_right.setCompoundDrawables(null, null, Skin.getShareIcon(mContext), null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				back();
				break;
			case R.id.ll_right:
				share();
				break;
			default:
				break;
		}
	}

	/**
	 * Each tap builds a new popup; the listener set here receives the chosen index in onSelected.
	 */
	private void share() {
		popupWindow = new SharePopupWindow(mContext);
		popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setAnimationStyle(R.style.popupAnimation);
		popupWindow.setSelectedListener(this);
	}

	@Override
	protected void back() {
		super.back();
		// Back first pops the web view's own history and finishes the activity only when no
		// earlier page is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public void onSelected(int position) {
		// Index 0 shares to a WeChat chat, 1 to WeChat Moments, 2 to Sina Weibo, 3 to QQ and 4 to
		// QZone; any other index does nothing.
		switch (position) {
			case 0:
				doShareToWechat();
				break;
			case 1:
				doShareToWechatFriends();
				break;
			case 2:
				doShareToSinaWeibo();
				break;
			case 3:
				doShareToQQ();
				break;
			case 4:
				doShareToQzone();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void doShareToSinaWeibo() {
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setText(mShareTitle + mTargetUrl);
		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	private void doShareToWechat() {
		Wechat.ShareParams sp = new Wechat.ShareParams();
		// Shared as a web-page card, so the title, text, image and URL together form the link
		// preview.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareTitle);
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		sp.setUrl(mTargetUrl);
		Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
		Log.e(TAG, wechat.getClass().getName());
		wechat.setPlatformActionListener(this);
		wechat.share(sp);
	}

	private void doShareToWechatFriends() {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setTitle(mShareTitle);
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		sp.setUrl(mTargetUrl);
		Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);
		Log.e(TAG, wechatFriends.getClass().getName());
		wechatFriends.setPlatformActionListener(this);
		wechatFriends.share(sp);
	}

	private void doShareToQQ() {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setTitle(mShareTitle);
		// QQ opens the shared link through the title rather than through a separate URL field.
		sp.setTitleUrl(mTargetUrl);
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(this); // 设置分享事件回调
		qq.share(sp); // 执行图文分享
	}

	private void doShareToQzone() {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setTitle(mShareTitle);
		sp.setTitleUrl(mTargetUrl); // 标题的超链接
		sp.setText(mShareContent);
		sp.setImageUrl(mShareImageUrl);
		// The app name and the same target link fill the site fields that QZone shows under the
		// post.
		sp.setSite(getString(R.string.app_name));
		sp.setSiteUrl(mTargetUrl);
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(this); // 设置分享事件回调
		qzone.share(sp); // 执行图文分享
	}

	/**
	 * All five platforms report back here: success shows a fixed toast, an error shows the
	 * throwable's message, and a cancel does nothing.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		showToast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		showToast(t.getMessage());
	}

	@Override
	public void onCancel(Platform platform, int action) {

	}

}
