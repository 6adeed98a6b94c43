/*
 * Confirms a watch binding with a four-character code, showing the manager's name and phone number
 * on screen. On start it requests a code for mWatchId and starts a countdown that keeps the resend
 * button disabled; the resend button repeats both steps. next validates the typed code and posts
 * it for checking; the check callback forwards the outcome to handler, which on success opens
 * BindComfirmActivity with the watch id, origin and code, and otherwise shows the server's
 * message. timer and task are shared by getTime, the countdown handler and onDestroy.
 */
package com.tb.starry.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AdminRatifyActivity extends BasicActivity implements
		View.OnClickListener {
	LinearLayout ll_parent;
	TextView tv_title;
	TextView tv_admin_mobile;
	TextView tv_explain;
	EditText et_authcode;
	Button btn_getcode;
	ImageButton ib_prev;
	Button btn_next;

	/**
	 * All four come from intent extras; mManager and mMobile only feed the on-screen text,
	 * mWatchId the code request and the next screen, mFrom the next screen.
	 */
	String mWatchId;
	String mMobile;
	String mFrom;
	String mManager;
	/**
	 * Kept in a field because handler forwards it to BindComfirmActivity after the asynchronous
	 * check returns.
	 */
	String code;

	private static final int WATCH_BIND_FAIL = 4;
	private static final int WATCH_BIND_SUCCESS = 3;

	@Override
	protected void getIntentData() {
		mWatchId = getIntent().getStringExtra("watchid");
		mMobile = getIntent().getStringExtra("mobile");
		mFrom = getIntent().getStringExtra("from");
		mManager = getIntent().getStringExtra("manager");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_admin_ratify);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_admin_mobile = (TextView) findViewById(R.id.tv_admin_mobile);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		et_authcode = (EditText) findViewById(R.id.et_authcode);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		ib_prev = (ImageButton) findViewById(R.id.ib_prev);
		btn_next = (Button) findViewById(R.id.btn_next);

		btn_getcode.setOnClickListener(this);
		ib_prev.setOnClickListener(this);
		btn_next.setOnClickListener(this);

		tv_admin_mobile.setText(mManager + "的号码:(" + mMobile + ")");
		tv_title.setText(mManager + "批准");
	}

	@Override
	protected void initData() {
		// setEnabled(true) below is overridden by the first tick, which getTime schedules with no
		// delay and which disables the button.
		requestWatchAuthcode();
		getTime();
		btn_getcode.setEnabled(true);
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		tv_admin_mobile.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		tv_explain.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		et_authcode.setBackgroundDrawable(Skin.getCircleButton2(mContext));
		et_authcode.setTextColor(Skin.getEditFontColor(mContext));
		btn_getcode.setTextColor(Skin.getCircleButtonFontColor2(mContext));
		btn_getcode.setBackgroundDrawable(Skin.getCircleButton2(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_getcode:
			showToast("验证码已火速发送");
			// getTime starts a new timer only when none is running; during a countdown this button
			// is disabled anyway.
			getTime();
			requestWatchAuthcode();
			break;
		case R.id.ib_prev:
			back();
			break;
		case R.id.btn_next:
			next();
			break;
		}
	}

	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left in the countdown; decremented by each tick and reset to 60 once it drops below
	 * zero.
	 */
	private int i = 60;

	// 每秒刷新一次获取验证码按钮的倒计时
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Starting from 60, the first tick shows 59秒, the sixtieth shows 0秒, and the
			// sixty-first drops i to -1, which resets it, stops timer and task and re-enables the
			// button.
			i--;
			if (i < 0) {
				i = 60;
				// Both are nulled so the next getTime call creates a fresh pair, since a cancelled
				// java.util.Timer cannot schedule further tasks.
				if (task != null) {
					task.cancel();
					task = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				btn_getcode.setText("重新获取");
				btn_getcode.setEnabled(true);
				return;
			}
			btn_getcode.setEnabled(false);
			btn_getcode.setText(i + "秒");
		};
	};

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread from posting ticks after the activity is
		// destroyed.
		if (task != null) {
			task.cancel();
		}
		if (timer != null) {
			timer.cancel();
		}
		task = null;
		timer = null;
		super.onDestroy();
	}

	private void next() {
		code = et_authcode.getText().toString().trim();
		// Any trimmed input other than exactly 4 characters, including an empty field, gets this
		// toast and no request.
		if (TextUtils.isEmpty(code) || code.length() != 4) {
			showToast("验证码不能为空");
		} else {
			requestWatchCheckAuthcode(code);
		}
	}

	private void getTime() {
		// Either being null counts as no running countdown; both are then replaced and ticks are
		// scheduled every 1000 ms starting immediately.
		if (timer == null || task == null) {
			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// The task runs on the Timer's own thread, so it only sends an empty message
					// and leaves the button updates to mHandler.
					mHandler.sendEmptyMessage(0);
				}
			};
			timer.schedule(task, 0, 1000);
		}
	}

	private void requestWatchCheckAuthcode(String code) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_CHECKAUTHCODE;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("authcode", code);
		requestVo.parser = new WatchParserImpl<Bean>(19);
		getDataFromServer(requestVo, WatchCheckAuthcodeCallback, "提示", "小星搜索中，不要着急哦~");
	}

	ResponseCallback<Bean> WatchCheckAuthcodeCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean bind) {
			Message msg = new Message();
			// A response code of "1" means the code was accepted; any other code passes the
			// server's message string on for a toast.
			if (bind.getCode().equals("1")) {
				msg.what = WATCH_BIND_SUCCESS;
				msg.obj = bind;
			} else {
				msg.what = WATCH_BIND_FAIL;
				msg.obj = bind.getMsg();
			}
			// Routing through handler keeps the dialog hiding and navigation inside handleMessage.
			handler.sendMessage(msg);
		}
	};

	private void requestWatchAuthcode() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_AUTHCODE;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", mWatchId);
		requestVo.parser = new WatchParserImpl<Bean>(21);
		getDataFromServer(requestVo, watchAuthcodeCallback);
	}

	/**
	 * The code request's response is not inspected; only the check request decides what happens
	 * next.
	 */
	ResponseCallback<Bean> watchAuthcodeCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean bean) {
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// hideProgressDialog runs before the switch, so it is called on success and failure
			// alike.
			hideProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case WATCH_BIND_SUCCESS:
				Bundle bundle = new Bundle();
				bundle.putString("watchid", mWatchId);
				bundle.putString("from", mFrom);
				bundle.putString("authcode", code);
				startActivity(BindComfirmActivity.class, bundle, true);
				break;
			case WATCH_BIND_FAIL:
				showToast(msg.obj.toString());
				break;
			}
		};
	};
}
