/*
 * Collects the guardian's mobile number for the watch whose id arrives in the intent, and binds
 * the two on the server. The user types the number twice. verifyMobile checks its format and that
 * both copies match, then next posts the bind request. watchBindCallback turns the reply into a
 * Message for handler. On success the handler forwards watchid to InputWatchInfoActivity; on
 * failure it shows the server's message.
 */
package com.tb.starry.ui.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bind;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;

import java.util.HashMap;

/**
 * 中间页面1--录入教育账号
 * 
 */
public class InputMobileActivity extends BasicActivity implements
		OnClickListener {
	/**
	 * Message codes passed from watchBindCallback to handler; they only need to differ from each
	 * other.
	 */
	private static final int WATCH_BIND_SUCCESS = 0X0001;// 绑定成功
	private static final int WATCH_BIND_FAIL = 0X0002;// 绑定失败

	// 主页所有控件的父容器
	LinearLayout ll_parent;
	TextView tv_title;
	// 教育账号(监护人手机号)
	EditText et_mobile, et_mobile1;
	ImageButton ib_prev;
	Button btn_next;

	/**
	 * Read from the "watchid" intent extra. It is sent in the bind request and then forwarded, so
	 * the same watch is used through the whole flow.
	 */
	String watchid;

	@SuppressWarnings("deprecation")
	@Override
	protected void getIntentData() {
		watchid = getIntent().getStringExtra("watchid");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_input_mobile);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_mobile1 = (EditText) findViewById(R.id.et_mobile1);
		
		ib_prev = (ImageButton) findViewById(R.id.ib_prev);
		ib_prev.setVisibility(View.GONE);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
		et_mobile.setBackgroundColor(Skin.getEditTextBg(mContext));
		et_mobile1.setBackgroundColor(Skin.getEditTextBg(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			verifyMobile();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证手机号码
	 */
	private void verifyMobile() {
		String mobile = et_mobile.getText().toString().trim();
		String mobile1 = et_mobile1.getText().toString().trim();
		// Format is checked before equality. If "abc" is typed in both fields, the user gets the
		// format message; a valid number with a differing second copy gets the mismatch message.
		// Both values are trimmed, so surrounding spaces don't cause a mismatch.
		if (Utils.isMobileNO(mobile)) {
			if (mobile.equals(mobile1)) {
				next(mobile);
			} else {
				showToast("您两次输入的手机号不一致!");
			}
		} else {
			showToast("您输入的手机号格式不正确!");
		}
	}

	/**
	 * 下一步
	 * 
	 * @param mobile
	 */
	private void next(String mobile) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_WATCH_BIND;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", watchid);
		vo.requestData.put("externalmobile", mobile);
		vo.parser = new WatchParserImpl<Bind>(19);
		getDataFromServer(vo, watchBindCallback);
	}

	/**
	 * 绑定小星宝贝后的响应
	 */
	ResponseCallback<Bind> watchBindCallback = new ResponseCallback<Bind>() {
		public void onResponse(Bind result) {
			Message msg = new Message();
			// Only a code of exactly "1" counts as success. Any other code, null included, is
			// treated as failure and carries the server's text for the toast.
			if ("1".equals(result.getCode())) {
				msg.what = WATCH_BIND_SUCCESS;
			} else {
				msg.what = WATCH_BIND_FAIL;
				msg.obj = result.getMsg();
			}
			// UI work is deferred to handler. It was created during activity construction, so
			// handleMessage runs on the main thread's looper.
			handler.sendMessage(msg);
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WATCH_BIND_SUCCESS:
				Bundle bundle = new Bundle();
				bundle.putString("watchid", watchid);
				// Passes the same watchid on, so the next screen works on the watch that was just
				// bound.
				startActivity(InputWatchInfoActivity.class, bundle, true);
				break;
			case WATCH_BIND_FAIL:
				showToast(msg.obj.toString());
				break;
			}
		};
	};

}
