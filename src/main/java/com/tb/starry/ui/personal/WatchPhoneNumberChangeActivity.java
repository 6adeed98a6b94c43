/*
 * Edits the watch's phone number: the field is prefilled from the "mobile" extra, and save checks
 * the trimmed text and posts it, with version, user id and watch id, to the set-SIM URL. The reply
 * reaches watchSetStateCallback, which turns its code into a message for the handler. The handler
 * hides the progress dialog and either confirms and closes or shows the server's message. The
 * clear icon empties the field, and back closes the page without setting a result.
 */
package com.tb.starry.ui.personal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

public class WatchPhoneNumberChangeActivity extends BasicActivity implements
		View.OnClickListener {
	ImageView iv_clear;
	EditText et_val;

	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;

	/**
	 * 小童号码
	 */
	public static final String MOBILE = "mobile";
	/**
	 * Message codes from the callback to the handler: WATCH_QUIETSTATE_3 marks a reply with code
	 * "1", WATCH_QUIETSTATE_4 any other reply.
	 */
	private static final int WATCH_QUIETSTATE_3 = 9;
	private static final int WATCH_QUIETSTATE_4 = 10;

	String mMobile;

	@Override
	protected void getIntentData() {
		mMobile = getIntent().getStringExtra(MOBILE);
	}

	@Override
	protected void setLayoutId() {
		// Pans the window instead of resizing it and asks for the keyboard on entry, so the number
		// can be typed at once.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_watch_phone_number_change);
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

		tv_title.setText("小童号码变更");
		tv_right.setText("保存");

		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);

		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_val = (EditText) findViewById(R.id.et_val);
		// 获取焦点
		et_val.requestFocus();
		et_val.setFocusable(true);

		iv_clear.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		et_val.setText(mMobile);
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null,
				null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		findViewById(R.id.rl_val).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		et_val.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_clear:
			et_val.setText("");
			break;
		case R.id.ll_left:
			back();
			break;
		case R.id.ll_right:
			// Empty input and input rejected by Utils.isMobileNO each get their own toast and send
			// nothing; only a valid number reaches requestWatchSetSim.
			String mobile = et_val.getText().toString().trim();
			if (!TextUtils.isEmpty(mobile)) {
				if (Utils.isMobileNO(mobile)) {
					requestWatchSetSim();
				} else {
					showToast("您输入的手机号格式不正确!");
				}
			} else {
				showToast("请输入手机号!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		finish();
	}

	/**
	 * 小童设置SIM号码
	 */
	private void requestWatchSetSim() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_WATCH_SETSIM;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		// The number is read from the field again and trimmed, matching the text checked in
		// onClick.
		vo.requestData.put("mobile", et_val.getText().toString().trim());

		vo.parser = new WatchParserImpl<String>(25);
		// The dialog title and message open a progress dialog that the handler closes with
		// hideProgressDialog on either outcome.
		getDataFromServer(vo, watchSetStateCallback, "提示", "小星努力加载中……");
	}

	ResponseCallback<Bean<String>> watchSetStateCallback = new ResponseCallback<Bean<String>>() {
		@Override
		public void onResponse(Bean<String> bean) {
			// Only code "1" counts as success; msg.obj carries the server message in both cases,
			// and the handler does the toast and finish on its own thread.
			Message msg = new Message();
			msg.obj = bean.getMsg();
			if ("1".equals(bean.getCode())) {
				msg.what = WATCH_QUIETSTATE_3;
				handler.sendMessage(msg);
			} else {
				msg.what = WATCH_QUIETSTATE_4;
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created as a field, so it is bound to the looper of the thread that builds the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case WATCH_QUIETSTATE_3:
				showToast("修改成功!");
				finish();
				break;
			case WATCH_QUIETSTATE_4:
				// Calls toString on the server message, so a failure reply must carry a non-null
				// message.
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}

		}
	};
}
