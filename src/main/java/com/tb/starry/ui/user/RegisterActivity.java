/*
 * A registration screen that collects a mobile number, an SMS code and a password. Asking for a
 * code first validates the number, then starts a 60-second countdown on the button, then asks the
 * server whether the number is already registered. If the number is free, sendSms requests the
 * SMS; otherwise the countdown is stopped and the button is reset. Next checks the fields and the
 * agreement box, then posts the registration. Network callbacks only build Messages for handler,
 * which updates the views and, on success, stores the account details and opens MainActivity.
 * Countdown ticks come from a Timer thread through handler1. time, timer and task are shared by
 * getTime, handler1, cancelCountdown and handler, and every stop path resets all three.
 */
package com.tb.starry.ui.user;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.IsReg;
import com.tb.starry.bean.Register;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class RegisterActivity extends BasicActivity implements View.OnClickListener{
	/*Controller*/
	LinearLayout ll_parent;
	TextView tv_title;
	EditText et_mobile;
	Button btn_getcode;
	EditText et_authcode;
	EditText et_password;
	CheckBox cb_allow;
	TextView tv_deal;
	ImageButton ib_prev;
	Button btn_next;
	View edit_line1;
	View edit_line2;
	View edit_line3;
	View edit_line4;
	private static final int REG_REGISTER_1 = 1;
	private static final int REG_REGISTER_2 = 2;
	private static final int REG_ISREG_1 = 3;
	private static final int REG_ISREG_2 = 4;
	
	/**
	 * Seconds left, shown on btn_getcode; it goes back to 60 whenever a countdown ends or is
	 * aborted.
	 */
	int time = 60;
	/**
	 * timer and task are both null when no countdown runs; getTime creates them as a pair and
	 * every stop path clears both.
	 */
	Timer timer;
	TimerTask task;
	
	@Override
	protected void onDestroy() {
		// Stops the timer so no more ticks are sent to handler1 after the activity is destroyed.
		cancelCountdown();
		super.onDestroy();
	}

	/**
	 * Cancels the task and then the timer, and nulls both, so getTime's null check will start a
	 * fresh countdown next time.
	 */
	private void cancelCountdown() {
		if(task!=null) {
			task.cancel();
			task=null;
		}
		if(timer!=null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Runs on the main thread for each Timer tick, so it may change the button even though the
	 * ticks come from the Timer's own thread.
	 */
	private Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: getTime shows "60s", and the first tick fires at once because the delay is
			// 0, showing 59. After the tick that shows 0, the next tick makes time -1, which
			// resets it to 60, stops the timer and makes the button clickable again, about 60
			// seconds in total.
			time--;
			if(time < 0) {
				time = 60;
				cancelCountdown();
				btn_getcode.setClickable(true);
				btn_getcode.setText("重新获取");
			}else {
				btn_getcode.setClickable(false);
				btn_getcode.setText(time + "s后重新获取");
			}
		};
	};

	@Override
	protected void getIntentData() {
		// Logs an analytics event; no intent extras are read.
		MobclickAgent.onEvent(mContext, "REGISTER1");
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_register);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
		tv_title = (TextView)findViewById(R.id.tv_title);
		et_mobile = (EditText)findViewById(R.id.et_mobile);
		btn_getcode = (Button)findViewById(R.id.btn_getcode);
		et_authcode = (EditText)findViewById(R.id.et_authcode);
		et_password = (EditText)findViewById(R.id.et_password);
		cb_allow = (CheckBox)findViewById(R.id.cb_allow);
		tv_deal = (TextView)findViewById(R.id.tv_deal);
		// Draws the agreement link text underlined.
		tv_deal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		ib_prev = (ImageButton)findViewById(R.id.ib_prev);
		btn_next = (Button)findViewById(R.id.btn_next);
		edit_line1 = (View)findViewById(R.id.edit_line1); 
		edit_line2 = (View)findViewById(R.id.edit_line2); 
		edit_line3 = (View)findViewById(R.id.edit_line3); 
		edit_line4 = (View)findViewById(R.id.edit_line4);
		
		btn_getcode.setOnClickListener(this);
		tv_deal.setOnClickListener(this);
		ib_prev.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		// The get-code button is enabled only while the trimmed number passes Utils.isMobileNO;
		// empty text disables it.
		et_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phone=et_mobile.getText().toString().trim();
				if(!TextUtils.isEmpty(phone)&& Utils.isMobileNO(phone)){
					btn_getcode.setEnabled(true);
				}else{
					btn_getcode.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		et_mobile.setTextColor(Skin.getEditFontColor(mContext));
		et_authcode.setTextColor(Skin.getEditFontColor(mContext));
		et_password.setTextColor(Skin.getEditFontColor(mContext));
		btn_getcode.setBackgroundDrawable(Skin.getCircleButton3(mContext));
		btn_getcode.setTextColor(Skin.getCircleButtonFontColor3(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
		edit_line1.setBackgroundColor(Skin.getEditLineColor(mContext));
		edit_line2.setBackgroundColor(Skin.getEditLineColor(mContext));
		edit_line3.setBackgroundColor(Skin.getEditLineColor(mContext));
		edit_line4.setBackgroundColor(Skin.getEditLineColor(mContext));
		et_mobile.setBackgroundColor(Skin.getEditTextBg(mContext));
		et_authcode.setBackgroundColor(Skin.getEditTextBg(mContext));
		et_password.setBackgroundColor(Skin.getEditTextBg(mContext));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_getcode:
			getCode();
			break;
		case R.id.ib_prev:
			back();
			break;
		case R.id.btn_next:
			next();
			break;
		case R.id.tv_deal:
			startActivity(AgreementActivity.class,false);
			break;
		}
	}
	
	/**
	 * The format is checked again here because the click handler can be reached without the
	 * watcher's check. The countdown starts before the registration query returns, so the button
	 * stays locked while the query is pending and is unlocked by handler if the number is taken or
	 * the query fails.
	 */
	private void getCode() {
		String mobile = et_mobile.getText().toString().trim();
		if(!Utils.isMobileNO(mobile)) {
			showToast("手机号码格式有误");
			return;
		}
		MobclickAgent.onEvent(mContext, "REGISTER2");
		getTime();
		requestRegIsreg(mobile);
		MobclickAgent.onEvent(mContext, "REGISTER3");
	}

	private void getTime() {
		btn_getcode.setText(time + "s后重新获取");
		// A new timer is created only when none is running, so a repeated call never schedules a
		// second ticking task.
		if(timer==null||task==null){
			timer=new Timer();
			task=new TimerTask() {
				@Override
				public void run() {
					handler1.sendEmptyMessage(0);
				}
			};
	        // Ticks begin immediately and repeat every 1000 ms.
	        timer.schedule(task, 0, 1000);
		}
	}
	
	/**
	 * Fields are checked in the order mobile, code, password, agreement; the first failure shows
	 * its toast and nothing is sent. The mobile number is checked only for being non-empty here,
	 * not for its format.
	 */
	private void next() {
		String mobile = et_mobile.getText().toString().trim();
		String authcode = et_authcode.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		boolean isAllow = cb_allow.isChecked();
		if(TextUtils.isEmpty(mobile)) {
			showToast("手机号码不能为空");
		}else if(TextUtils.isEmpty(authcode)) {
			showToast("验证码不能为空");
		}else if(TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
		}else if(!isAllow) {
			showToast("您需阅读并同意《星空侠许可使用协议》");
		}else {
			requestRegRegister(mobile,password,authcode);
			MobclickAgent.onEvent(mContext, "REGISTER4");
		}
	}
	
	private void sendSms() {
		// The "sent" toast appears before the request completes; regSmsCallback reports only
		// failures.
		showToast("验证码已火速发送");
		String mobile = et_mobile.getText().toString().trim();
		requestRegSms(mobile);
	}
	@Override
	protected void back() {
		super.back();
		finish();
	}
	/*********************************************
	** 接口方法
	*********************************************/
	private void requestRegIsreg(String mobile) {
		// Asks the server whether the mobile number is registered; RegParserImpl parses the reply
		// into an IsReg for regIsregCallback.
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_REG_ISREG;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("mobile", mobile);
		requestVo.parser = new RegParserImpl<IsReg>(2);
		this.getDataFromServer(requestVo, regIsregCallback);
	}
	/**
	 * Code "1" means the query itself succeeded, and its result is forwarded as REG_ISREG_1 for
	 * handler to judge. Any other code sends the server message as REG_ISREG_2.
	 */
	ResponseCallback<IsReg> regIsregCallback = new ResponseCallback<IsReg>() {
		@Override
		public void onResponse(IsReg isReg) {
			Message msg = new Message();
			if("1".equals(isReg.getCode())) {
				msg.obj = isReg.getResult();
				msg.what = REG_ISREG_1;
			}else {
				msg.obj = isReg.getMsg();
				msg.what = REG_ISREG_2;
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * Posts the mobile number, auth code, password and client id, using the getDataFromServer
	 * overload that also takes a title and a message string.
	 */
	private void requestRegRegister(String mobile, String password, String authcode) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_REG_REGISTER;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("mobile", mobile);
		requestVo.requestData.put("authcode", authcode);
		requestVo.requestData.put("pwd", password);
		requestVo.requestData.put("client_id", UserUtils.getClientId(mContext));
		requestVo.parser = new RegParserImpl<Register>(1);
		this.getDataFromServer(requestVo, regRegisterCallback, "提示", "小星努力加载中……");
	}
	/**
	 * On success the whole Register is passed on, because handler needs its uuid, name, encrypted
	 * word and watch id.
	 */
	ResponseCallback<Register> regRegisterCallback = new ResponseCallback<Register>() {
		@Override
		public void onResponse(Register reg) {
			Message msg = new Message();
			if("1".equals(reg.getCode())) {
				msg.obj = reg;
				msg.what = REG_REGISTER_1;
			}else {
				msg.obj = reg.getMsg();
				msg.what = REG_REGISTER_2;
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * Requests the SMS code with type fixed at "1".
	 */
	private void requestRegSms(String mobile) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_REG_SMS;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("mobile", mobile);
		requestVo.requestData.put("type", "1");
		requestVo.parser = new RegParserImpl<Bean>(3);
		this.getDataFromServer(requestVo, regSmsCallback);
	}
	/**
	 * Only failures post a message; success sends nothing, so the countdown keeps running. A
	 * failure reuses REG_ISREG_2, so the countdown is stopped and the button reset just as for a
	 * failed registration check.
	 */
	ResponseCallback<Bean> regSmsCallback = new ResponseCallback<Bean>() {
		@Override
		public void onResponse(Bean bean) {
			if(!"1".equals(bean.getCode())) {
				Message msg = new Message();
				msg.obj = bean.getMsg();
				msg.what = REG_ISREG_2;
				handler.sendMessage(msg);
			}
		}
	};
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is hidden before any result is handled.
			hideProgressDialog();
			super.handleMessage(msg);
			switch(msg.what) {
			case REG_REGISTER_1:  /*注册成功*/
				Register register = (Register)msg.obj;
				// Saves the server's uuid, user name, encrypted word and watch id, together with
				// the mobile and password read again from the fields at this moment, and sets the
				// login platform to 1.
				UserUtils.setUserId(mContext, register.getUuid());
				UserUtils.setLoginMobile(mContext, et_mobile.getText().toString().trim());
				UserUtils.setLoginPassword(mContext, et_password.getText().toString().trim());
				UserUtils.setLoginWordEncryption(mContext, register.getWordEncryption());
				UserUtils.setUserName(mContext,register.getUserName());
				WatchUtils.setWatchId(mContext, register.getWatchid());
				UserUtils.setLoginPlatform(mContext, 1);
				TBApplication.getInstance().setLogin(false);
				startActivity(MainActivity.class , true);
				break;
			case REG_REGISTER_2:  /*注册失败*/
				showToast(msg.obj.toString());
				break;
			case REG_ISREG_1:     /*查询成功，结果为"1"表示已注册*/
				// Any result other than "1" counts as not registered and goes on to request the
				// SMS. The registered branch stops the countdown the same way cancelCountdown
				// does, with an extra purge.
				if(msg.obj.toString().equals("1")) {
					showToast("该手机号已注册");
					if(task!=null) {
						task.cancel();
				        task=null;
					}
					if(timer!=null) {
						timer.purge();
						timer.cancel();
						timer = null;
					}
					time = 60;
					btn_getcode.setEnabled(true);
					btn_getcode.setText("重新获取");
				}else{
					sendSms();
				}
				break;
			case REG_ISREG_2:     /*查询失败*/
				// Also reached when sending the SMS fails, through regSmsCallback.
				showToast(msg.obj.toString());
				if(task!=null) {
					task.cancel();
			        task=null;
				}
				if(timer!=null) {
					timer.purge();
					timer.cancel();
					timer = null;
				}
				time = 60;
				btn_getcode.setEnabled(true);
				btn_getcode.setText("重新获取");
				break;
			}
		};
	};
	
	@Override
	public void showToast(String text) {
		if(!TextUtils.isEmpty(text)) {
			ToastHelper.ShowSuccessToast(mContext, text, 2000).show();
		}
	}
}
