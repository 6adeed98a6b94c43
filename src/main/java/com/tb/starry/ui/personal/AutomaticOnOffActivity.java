/*
 * Shows and saves a watch's scheduled power-on/off setting. initData sends a load request. Its
 * callback stores the returned WatchTimerOnOff in mWatchTimerOnOff and passes a message code to
 * the handler, which sets the checkbox and the time text. Tapping the times row opens
 * AutomaticOnOffTimeActivity with the current times, and onActivityResult writes the picked times
 * back into mWatchTimerOnOff. The save button sends the checkbox state together with those times.
 * Both the times row and saving read mWatchTimerOnOff, so they rely on the load callback having
 * set it first.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.WatchTimerOnOff;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

/**
 * AutomaticOnOff 小朋友开关机
 * 
 */
public class AutomaticOnOffActivity extends BasicActivity implements
		View.OnClickListener {
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	CheckBox cb_quite;
	LinearLayout ll_quite_times;
	TextView tv_quite_times;

	/**
	 * Setting returned by the server. It is null until the load callback runs, and a failed load
	 * replaces it with an empty WatchTimerOnOff. The picker result and the save request both read
	 * and write it.
	 */
	WatchTimerOnOff mWatchTimerOnOff;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_automatic_on_off);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定时开关机");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		cb_quite = (CheckBox) findViewById(R.id.cb_quite);
		ll_quite_times = (LinearLayout) findViewById(R.id.ll_quite_times);
		tv_quite_times = (TextView) findViewById(R.id.tv_quite_times);
	}

	@Override
	protected void initData() {
		// This is the only load of the setting; its result reaches the views through
		// watchOnOffStateCallback and then the handler.
		requestWatchAutomaticOnOff();
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		findViewById(R.id.ll_quite).setBackgroundDrawable(
				Skin.getPersonalModelBg(mContext));
		((TextView) findViewById(R.id.tv_quiet)).setTextColor(Skin
				.getBlackTextColor(mContext));
		cb_quite.setButtonDrawable(Skin.getCheckBoxStyle(mContext));
		ll_quite_times.setBackgroundDrawable(Skin
				.getPersonalModelBg(mContext));
		tv_quite_times.setTextColor(Skin.getGrayTextColor(mContext));
		((TextView) findViewById(R.id.tv_quite_times_hint))
				.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This row gets its click listener only in the handler's cases 10 and 11, after a
		// successful load, so mWatchTimerOnOff is set when this runs.
		case R.id.ll_quite_times: {
			Intent intent = new Intent(mContext, AutomaticOnOffTimeActivity.class);
			// Sent as onTime-offTime, e.g. "07:30-21:00". The picker splits this on "-" and then
			// on ":", so both times need an hour:minute form.
			intent.putExtra("times", mWatchTimerOnOff.getOnTime()+"-"+mWatchTimerOnOff.getOffTime());
			startActivityForResult(intent, ACTION_UPDATE_TIMES);
		}
			break;
		case R.id.ll_left:
			back();
			break;
		case R.id.ll_right:
			// The save request is sent only when areAllowedClick returns false.
			if (!OnClickIntercept.areAllowedClick(mContext, v,"保存小童开关机")) {
				requestSetWatchAutomaticOnOff();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}

	ResponseCallback<WatchTimerOnOff> watchOnOffStateCallback = new ResponseCallback<WatchTimerOnOff>() {
		@Override
		public void onResponse(WatchTimerOnOff response) {
			Message msg = new Message();
			// Code "1" keeps the response and picks message 10 or 11 from its status. Any other
			// code sends message 9 carrying the server's msg and swaps in an empty
			// WatchTimerOnOff.
			if ("1".equals(response.getCode())) {
				mWatchTimerOnOff = response;
				String quietStatus = mWatchTimerOnOff.getStatus(); // "1"：开启
				if ("1".equals(quietStatus)) {
					handler.sendEmptyMessage(WATCH_QUIETSTATE_4);
				} else {
					handler.sendEmptyMessage(WATCH_QUIETSTATE_5);
				}
			} else {
				msg.what = WATCH_QUIETSTATE_3;
				msg.obj = response.getMsg();
				mWatchTimerOnOff = new WatchTimerOnOff();
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * 请求手表定时开关机设置
	 */
	private void requestWatchAutomaticOnOff() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_GETTIMERONOF;
		requestVo.requestMethod = "POST";

		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v",
				SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.parser = new WatchParserImpl<WatchTimerOnOff>(22);
		getDataFromServer(requestVo, watchOnOffStateCallback, "提示",
				"小星努力加载中……");
	}

	/**
	 * Message codes handled by the handler below; each case branches on one of these values.
	 */
	private static final int WATCH_QUIETSTATE_1 = 7;
	private static final int WATCH_QUIETSTATE_2 = 8;
	private static final int WATCH_QUIETSTATE_3 = 9;
	private static final int WATCH_QUIETSTATE_4 = 10;
	private static final int WATCH_QUIETSTATE_5 = 11;

	/**
	 * Request code for the time picker, checked again in onActivityResult.
	 */
	private static final int ACTION_UPDATE_TIMES = 102;
	/**
	 * The handler is created together with the activity, so handleMessage runs on the main thread.
	 * Every message first hides the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case WATCH_QUIETSTATE_1:
				cb_quite.setChecked(true);
				CompatibleVersion();
				break;
			case WATCH_QUIETSTATE_2:
				cb_quite.setChecked(false);
				break;
			// A failed load only shows a toast. The times row gets no click listener in this case,
			// so it does not respond to taps.
			case WATCH_QUIETSTATE_3:
				showToast(msg.obj.toString());
				break;
			// Status "1" turns the checkbox on and makes the times row tappable, now that
			// mWatchTimerOnOff holds the loaded times.
			case WATCH_QUIETSTATE_4:
				cb_quite.setChecked(true);
				ll_quite_times.setOnClickListener(AutomaticOnOffActivity.this);
				CompatibleVersion();
				break;
			case WATCH_QUIETSTATE_5:
				cb_quite.setChecked(false);
				ll_quite_times.setOnClickListener(AutomaticOnOffActivity.this);
				CompatibleVersion();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 状态为空时按关闭处理，并刷新开关与开关机时间显示
	 */
	private void CompatibleVersion() {
		// TextUtils.isEmpty also returns true for null, so a missing status is stored as "0" and
		// the equals call below cannot throw.
		if (TextUtils.isEmpty(mWatchTimerOnOff.getStatus())) {
			mWatchTimerOnOff.setStatus("0");
		}
		if (mWatchTimerOnOff.getStatus().equals("1")) {
			cb_quite.setChecked(true);
		} else {
			cb_quite.setChecked(false);
		}
		// The start and end times are shown on two lines, the same layout onActivityResult uses
		// after a pick.
		tv_quite_times.setText(mWatchTimerOnOff.getOnTime() + "\n"
				+ mWatchTimerOnOff.getOffTime());
	}

	/*
	 * 保存手表定时开关机设置
	 */
	private void requestSetWatchAutomaticOnOff() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_SETTIMERONOFF;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData
				.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		// The status is read from the checkbox at save time rather than from the loaded value, so
		// toggling the checkbox is what gets saved.
		requestVo.requestData.put("status", cb_quite.isChecked() ? "1" : "0");
		requestVo.requestData.put("onTime", mWatchTimerOnOff.getOnTime());
		requestVo.requestData.put("offTime", mWatchTimerOnOff.getOffTime());
		requestVo.parser = new WatchParserImpl<Bean>(23);
		// The reply is handled inside runOnUiThread. The screen closes only when the code is "1";
		// otherwise it stays open after the toast, so saving can be tried again.
		getDataFromServer(requestVo, new ResponseCallback<Bean>() {
			@Override
			public void onResponse(Bean response) {
				final Bean bean = response;
				AutomaticOnOffActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressDialog();
						showToast(bean.getMsg());
						if ("1".equals(bean.getCode())) {
							finish();
						}
					}
				});
			}

		}, "提示", "小星努力保存中……");
	}
	
	
	  @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // A cancelled picker leaves everything unchanged. On RESULT_OK both the text and
	        // mWatchTimerOnOff are updated, so the next save sends the new times.
	        if (resultCode == RESULT_OK && requestCode == ACTION_UPDATE_TIMES) {
	        	String starttime = data.getStringExtra("starttime");
				String endtime = data.getStringExtra("endtime");
				tv_quite_times.setText(starttime + "\n"
						+ endtime);
				mWatchTimerOnOff.setOnTime(starttime);
				mWatchTimerOnOff.setOffTime(endtime);
			
	        }
}
}
