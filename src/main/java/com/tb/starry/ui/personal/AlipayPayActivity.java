/*
 * Shows a web payment page for a renewal. The order id, amount, type and time come from the intent
 * and the user id from UserUtils; all are appended as query parameters to a URL loaded in a
 * JavaScript-enabled web view. A progress dialog opens while the intent data is read, and the
 * network type found at that point sets how long the dialog stays. Each finished page load starts
 * a one-second timer that dismisses the dialog after 12 ticks on Wi-Fi or 42 otherwise.
 */
package com.tb.starry.ui.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tb.starry.R;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.ProgressWebView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付宝支付WebView
 *
 */
public class AlipayPayActivity extends BasicActivity {
	ProgressWebView webView;
	String money;
	String oname;
	String uuid;
	String time;
	String type;
	String oid;
	/**
	 * Tick counter raised by the timer task and compared with count.
	 */
	int i = 0;
	public int NETTYPE_WIFI = 0x01;
	public int NETTYPE_CMWAP = 0x02;
	public int NETTYPE_CMNET = 0x03;
	private int count = 42;
	/**
	 * Starts as NETTYPE_CMNET, so with no active network the dialog waits the longer 42 ticks.
	 */
	private int netType = NETTYPE_CMNET;
	Timer timer;
	ProgressDialog mProgressDialog;

	@Override
	protected void getIntentData() {
		uuid = UserUtils.getUserId(mContext);
		time = getIntent().getStringExtra("time");
		type = getIntent().getStringExtra("type");
		money = getIntent().getStringExtra("money");
		// The order name is fixed here, not read from the intent.
		oname = "续费";
		oid = getIntent().getStringExtra("id");
		// The dialog opens before the layout is set, and getNetworkType sets netType before any
		// page loads.
		showProgressDialog();
		getNetworkType();
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_alipay_pay);
	}

	@Override
	protected void findView() {
		webView = (ProgressWebView) findViewById(R.id.webView);
	}

	@Override
	protected void initData() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same web view; returning true tells WebView the app has
				// handled it.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Each finished page load starts a new timer.
				getTime();
				super.onPageFinished(view, url);
			}
		});

		webView.getSettings().setJavaScriptEnabled(true);
		// The query string carries the order id, the fixed order name, the amount, the user id,
		// the type and the time.
		String url = "http://pay.example:4001/kidsbuddy_paywap/alipayapi.jsp?oid=" + oid + "&oname="
				+ oname + "&money=" + money + "&uuid=" + uuid + "&type=" + type + "&time=" + time;
		webView.loadUrl(url);
	}

	@Override
	protected void initSkin() {

	}

	protected void showProgressDialog() {
		if (!isFinishing() && mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle("加载");
		mProgressDialog.setMessage("加载中");
		mProgressDialog.show();
	}

	protected void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * On Wi-Fi count is 12. Ticks run every 1000 ms with no initial delay, so the first tick comes
	 * at once and the dialog closes about 11 seconds after the page finishes.
	 */
	private void getTime() {
		if (netType == NETTYPE_WIFI) {
			count = 12;
		} else {
			count = 42;
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				i++;
				if (i == count) {
					// This runs on the Timer's own thread, not the UI thread.
					closeProgressDialog();
					timer.cancel();
				}
			}
		};
		timer.scheduleAtFixedRate(task, 0, 1000);
	}

	public int getNetworkType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		// Mobile connections are read from the network's extra info: "cmnet" in any case gives
		// NETTYPE_CMNET, any other non-empty value gives NETTYPE_CMWAP, and empty info keeps the
		// previous value.
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = networkInfo.getExtraInfo();
			if (!TextUtils.isEmpty(extraInfo)) {
				if (extraInfo.toLowerCase().equals("cmnet")) {
					netType = NETTYPE_CMNET;
				} else {
					netType = NETTYPE_CMWAP;
				}
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			// Network types other than mobile and Wi-Fi leave netType unchanged.
			netType = NETTYPE_WIFI;
		}
		return netType;
	}
}
