/*
 * Page in the watch-binding flow. "Next" opens BindCaptureActivity, and back finishes this page.
 * Tapping isVirtualWatch sends a bind request for the tourist watch id using SysConfigs' default
 * verification code. watchBindCallback forwards the reply as a Message to handler. On success
 * handler marks the user as having a watch, makes the tourist id the current watch id, flags
 * PersonalActivity to refresh and opens MainActivity. On failure it toasts the server's message.
 */
package com.tb.starry.ui.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bind;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

/**
 * 绑定手表页
 */
public class BindWatchActivity extends BasicActivity implements View.OnClickListener {
	LinearLayout ll_parent;
	TextView tv_title;
	TextView tv_explain;
	ImageButton ib_prev;
	Button btn_next;
	TextView tv_explain3;
	TextView tv_explain4;
	TextView isVirtualWatch;

	/**
	 * Message.what codes set by watchBindCallback and read by handler.
	 */
	private final static int WATCH_BIND_FAIL = 1;
	private final static int WATCH_BIND_SUCCESS = 2;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_bind_watch);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_explain = (TextView) findViewById(R.id.tv_explain);
		ib_prev = (ImageButton) findViewById(R.id.ib_prev);
		btn_next = (Button) findViewById(R.id.btn_next);
		ib_prev.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_explain3 = (TextView) findViewById(R.id.tv_explain3);
		tv_explain4 = (TextView) findViewById(R.id.tv_explain4);
		isVirtualWatch = (TextView) findViewById(R.id.isVirtualWatch);
		isVirtualWatch.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		tv_explain.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ib_prev:
			back();
			break;
		case R.id.btn_next:
			startActivity(BindCaptureActivity.class, false);
			break;
		case R.id.isVirtualWatch:
			requestWatchBind();
			break;
		default:
			break;
		}
	}


	private void requestWatchBind() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_WATCH_BIND;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		// The same tourist watch id is sent here and later stored by setChildInfo, so both stay in
		// step.
		vo.requestData.put("watchid", WatchUtils.getTouristWatchID(mContext));
		vo.requestData.put("authcode", SysConfigs.getDefaultVerificationCode());
		vo.parser = new WatchParserImpl<>(19);
		getDataFromServer(vo, watchBindCallback);
	}

	ResponseCallback<Bind> watchBindCallback = new ResponseCallback<Bind>() {

		@Override
		public void onResponse(Bind bind) {
			Message msg = new Message();
			// Only server code "1" counts as success.
			if (bind.getCode().equals("1")) {
				msg.what = WATCH_BIND_SUCCESS;
				msg.obj = bind;
			} else {
				msg.what = WATCH_BIND_FAIL;
				msg.obj =bind.getMsg();
			}
			handler.sendMessage(msg);
		}
	};


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is hidden before branching, for both outcomes.
			hideProgressDialog();
			int what = msg.what;
			switch (what) {
				case WATCH_BIND_FAIL:
					showToast(msg.obj.toString());
					break;
				case WATCH_BIND_SUCCESS:
					// The stored watch state is written before MainActivity starts, so it is in
					// place when the next screen opens.
					setChildInfo();
					startActivity(MainActivity.class, true);
					break;
			}
		}
	};

	private void setChildInfo() {
		UserUtils.setHasWatch(mContext, true);
		// The current watch id is copied from the tourist id, not read from the server's reply.
		WatchUtils.setWatchId(mContext, WatchUtils.getTouristWatchID(mContext));
		PersonalActivity.RefreshInformationWhetherChildren = true;
	}

	@Override
	protected void back() {
		// finish follows the base back() so the page closes after its back handling.
		super.back();
		finish();
	}

}
