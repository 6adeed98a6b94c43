/*
 * Lets the user pick one of three location modes for the current watch and keeps three radio
 * buttons in step with the mode the server reports. On start the screen shows the initial mode,
 * then a POST fetches the watch's mode. Tapping a row or its radio button checks that option at
 * once and POSTs the new mode. Both network callbacks only build a Message for the Handler, which
 * updates the shared model field, redraws the buttons and shows toasts, so a failed set falls back
 * to the last confirmed mode.
 */
package com.tb.starry.ui.personal;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Pattern;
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
 * 定位模式
 * */
public class LocationModelActivity extends BasicActivity implements View.OnClickListener{
	
	/**
	 * Message codes for the Handler: GETPATTERN_0 and _1 mark a successful or failed fetch, and
	 * SETPATTERN_0 and _1 mark a successful or failed update.
	 */
	private static final int WATCH_GETPATTERN_0= 1;

	private static final int WATCH_GETPATTERN_1= 2;

	private static final int WATCH_SETPATTERN_0= 3;

	private static final int WATCH_SETPATTERN_1= 4;
	
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	
	LinearLayout ll_left,ll_right;
	TextView tv_left,tv_right;
	
	RadioGroup rg_model;
	RadioButton rb_model1,rb_model2,rb_model3;
	RelativeLayout rl_model1,rl_model2,rl_model3;
	
	/**
	 * Last mode confirmed by the server, from 1 to 3. It stays 0 until a fetch or set succeeds,
	 * and setPatternState(0) leaves all three buttons unchecked.
	 */
	int model = 0;
	
	@Override
	protected void getIntentData() {
		
	}
	
	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_location_model);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("定位模式");
		
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_right.setVisibility(View.GONE);
		
		ll_left.setOnClickListener(this);
		
		rg_model = (RadioGroup) findViewById(R.id.rg_model);
		rb_model1 = (RadioButton) findViewById(R.id.rb_model1);
		rb_model2 = (RadioButton) findViewById(R.id.rb_model2);
		rb_model3 = (RadioButton) findViewById(R.id.rb_model3);
		rl_model1 = (RelativeLayout) findViewById(R.id.rl_model1);
		rl_model2 = (RelativeLayout) findViewById(R.id.rl_model2);
		rl_model3 = (RelativeLayout) findViewById(R.id.rl_model3);
		rl_model1.setOnClickListener(this);
		rl_model2.setOnClickListener(this);
		rl_model3.setOnClickListener(this);
		// Each radio button gets its own touch handling so that touching the button itself, not
		// just its row, sends the request. Returning false lets the button still process the touch
		// normally.
		rb_model1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// When areAllowedClick returns true the touch is ignored, the same check that
				// guards onClick.
				if (OnClickIntercept.areAllowedClick(mContext, view, null)) {
					return false;
				}
				// The button is checked before the server answers, and a failure later restores
				// the state from model.
				setPatternState(1);
				requestWatchSetpattern(1);
				return false;
			}
		});
		rb_model2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (OnClickIntercept.areAllowedClick(mContext, view, null)) {
					return false;
				}
				setPatternState(2);
				requestWatchSetpattern(2);
				return false;
			}
		});
		rb_model3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (OnClickIntercept.areAllowedClick(mContext, view, null)) {
					return false;
				}
				setPatternState(3);
				requestWatchSetpattern(3);
				return false;
			}
		});
		
	}

	@Override
	protected void initData() {
		// Runs before the fetch returns, so with model still 0 no option is checked until the
		// server replies.
		setPatternState(model);
		requestWatchGetpattern();
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
		rg_model.setBackgroundColor(Skin.getModulesBg(mContext));
		rb_model1.setButtonDrawable(Skin.getCheckBoxStyle1(mContext));
		rb_model2.setButtonDrawable(Skin.getCheckBoxStyle1(mContext));
		rb_model3.setButtonDrawable(Skin.getCheckBoxStyle1(mContext));
		rb_model1.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		rb_model2.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		rb_model3.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		((TextView)findViewById(R.id.tv_location_model_name1)).setTextColor(Skin.getBlackTextColor(mContext));
		((TextView)findViewById(R.id.tv_location_model_desc1)).setTextColor(Skin.getBlackTextColor(mContext));
		((TextView)findViewById(R.id.tv_location_model_name2)).setTextColor(Skin.getBlackTextColor(mContext));
		((TextView)findViewById(R.id.tv_location_model_desc2)).setTextColor(Skin.getBlackTextColor(mContext));
		((TextView)findViewById(R.id.tv_location_model_name3)).setTextColor(Skin.getBlackTextColor(mContext));
		((TextView)findViewById(R.id.tv_location_model_desc3)).setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		// Returns early when areAllowedClick reports true, so neither a mode change nor back()
		// runs.
		if (OnClickIntercept.areAllowedClick(mContext, v, null)) {
			return;
		}
		
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.rl_model1:
			setPatternState(1);
			requestWatchSetpattern(1);
			break;
		case R.id.rl_model2:
			setPatternState(2);
			requestWatchSetpattern(2);
			break;
		case R.id.rl_model3:
			setPatternState(3);
			requestWatchSetpattern(3);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Code "1" means success: the mode string goes out as WATCH_GETPATTERN_0. Otherwise the
	 * server's message goes out as WATCH_GETPATTERN_1 and is shown as a toast.
	 */
	ResponseCallback<Pattern> watchGetpatternCallback = new ResponseCallback<Pattern>() {
		@Override
		public void onResponse(Pattern pattern) {
			Message msg = new Message();
			if (pattern.getCode().equals("1")) {
				msg.what = WATCH_GETPATTERN_0;
				msg.obj = pattern.getPattern();
			}else{
				msg.what = WATCH_GETPATTERN_1;
				msg.obj = pattern.getMsg();
			}
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity. The view
	 * changes here therefore run on that thread, whatever thread the callbacks fire on.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WATCH_GETPATTERN_0://获取定位模式成功
				// The fetched pattern arrives as a string and is parsed. For example, "2" gives
				// model 2 and checks the second button, while a non-numeric value makes
				// Integer.valueOf throw NumberFormatException.
				model = Integer.valueOf(msg.obj.toString());
				setPatternState(model);
				break;
				
			case WATCH_GETPATTERN_1://获取定位模式失败
				showToast(msg.obj.toString());
				break;
				
			case WATCH_SETPATTERN_0://设置定位模式成功
				// On success the set callback passes the requested int, so model becomes the value
				// just sent.
				model = (Integer) msg.obj;
				setPatternState(model);
				showToast("设置成功");
				break;
				
			case WATCH_SETPATTERN_1://设置定位模式失败
				// Undoes the early check from the tap by redrawing from the last confirmed model.
				// For example, with model 1 and a failed set to 3, button 1 is checked again.
				setPatternState(model);
				showToast(msg.obj.toString());
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * 获取定位模式
	 * */
	private void requestWatchGetpattern(){
		// The fetch request sends the app version, user id and watch id, and the reply is parsed
		// into a Pattern.
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_GETPATTERN;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.parser = new WatchParserImpl<Pattern>(15);
		getDataFromServer(requestVo, watchGetpatternCallback);
	}
	

	/**
	 * 设置定位模式
	 * */
	private void requestWatchSetpattern(final int pattern){
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_SETPATTERN;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		// Sends the same three fields as the fetch plus the chosen mode as a decimal string, so 3
		// becomes "3".
		requestVo.requestData.put("pattern", String.valueOf(pattern));
		requestVo.parser = new WatchParserImpl<Bean>(16);
		getDataFromServer(requestVo, new ResponseCallback<Bean>(){
			@Override
			public void onResponse(Bean bean) {
				Message msg = new Message();
				if (bean.getCode().equals("1")) {
					msg.what = WATCH_SETPATTERN_0;
					// pattern is the final parameter captured by this callback, so the value that
					// was sent, not the current model, travels to the Handler.
					msg.obj = pattern;
				}else{
					msg.what = WATCH_SETPATTERN_1;
					msg.obj = bean.getMsg();
				}
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Clears all three buttons and then checks the one matching pattern, so at most one is
	 * checked. Any value outside 1 to 3 leaves all of them unchecked.
	 */
	public void setPatternState(int pattern){
		rb_model1.setChecked(false);
		rb_model2.setChecked(false);
		rb_model3.setChecked(false);
		switch (pattern) {
		case 1:
			rb_model1.setChecked(true);
			break;
		case 2:
			rb_model2.setChecked(true);
			break;
		case 3:
			rb_model3.setChecked(true);
			break;
			default:
				break;
		}
	}
	
	/**
	 * Runs the base back handling and then closes this activity.
	 */
	@Override
	protected void back() {
		super.back();
		finish();
	};
}
