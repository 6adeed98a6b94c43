/*
 * A sign-up screen that offers two ways on: open the watch binding screen, or bind the stored
 * tourist watch straight away. Clicking the virtual-watch text posts a bind request carrying the
 * user id, the tourist watch id and a default verification code. watchBindCallback turns the
 * parsed Bind into a Message, and handler acts on that Message. On success, handler saves the
 * watch as the user's and opens MainActivity; on failure it shows the server's message. initSkin
 * styles the views that findView looks up, so it relies on findView having run first.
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
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bind;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.HelpActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

public class OpenWatchActivity extends BasicActivity implements View.OnClickListener {
	/*Controller*/
	LinearLayout ll_parent;
	TextView tv_title;
	TextView tv_explain1;
	TextView tv_explain2;
	TextView tv_explain3;
	TextView tv_explain4;
	ImageButton ib_prev;
	Button btn_next;
	TextView isVirtualWatch;
	
	boolean isQuit = true;
	private static final int WATCH_BIND_FAIL = 1;
	private static final int WATCH_BIND_SUCCESS = 2;
	
	@Override
	protected void getIntentData() {
		// Read from the launching intent; when the extra is absent it defaults to true.
		isQuit = getIntent().getBooleanExtra("isQuit", true);
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_open_watch);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout)findViewById(R.id.ll_parent);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_explain1 = (TextView)findViewById(R.id.tv_explain1);
		tv_explain2 = (TextView)findViewById(R.id.tv_explain2);
		tv_explain3 = (TextView)findViewById(R.id.tv_explain3);
		tv_explain4 = (TextView)findViewById(R.id.tv_explain4);
		ib_prev = (ImageButton)findViewById(R.id.ib_prev);
		btn_next = (Button)findViewById(R.id.btn_next);
		isVirtualWatch = (TextView)findViewById(R.id.isVirtualWatch);
		isVirtualWatch.setOnClickListener(this);
		tv_explain2.setOnClickListener(this);
		ib_prev.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		tv_explain4.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}
	
	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		tv_explain1.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		tv_explain2.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		tv_explain3.setTextColor(Skin.getRegisterExplainFontColor(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id, and an id with no matching case does nothing.
		switch(v.getId()) {
		case R.id.ib_prev:
			back();
			break;
		case R.id.btn_next:
			startActivity(BindWatchActivity.class,false);
			break;
		case R.id.isVirtualWatch:
			requestWatchBind();
			break;
		case R.id.tv_explain2:
			startActivity(HelpActivity.class, false);
		}
	}
	/**
	 * Posts to the watch bind URL with the app version, the user id, the tourist watch id and the
	 * default auth code. WatchParserImpl parses the reply into a Bind, which is delivered to
	 * watchBindCallback.
	 */
	private void requestWatchBind() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_BIND;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getTouristWatchID(mContext));
		requestVo.requestData.put("authcode", SysConfigs.getDefaultVerificationCode());
		requestVo.parser = new WatchParserImpl<Bind>(19);
		this.getDataFromServer(requestVo, watchBindCallback);
	}
	/**
	 * Code "1" produces WATCH_BIND_SUCCESS carrying the whole Bind; any other code produces
	 * WATCH_BIND_FAIL carrying only the server's message text. Sending the Message through handler
	 * moves the view work onto the thread that owns handler.
	 */
	ResponseCallback<Bind> watchBindCallback = new ResponseCallback<Bind>() {
		@Override
		public void onResponse(Bind bindInfo) {
			Message msg = new Message();
			if(bindInfo.getCode().equals("1")) { //手表绑定成功
				msg.what = WATCH_BIND_SUCCESS;
				msg.obj = bindInfo ;
			}else {
				msg.what = WATCH_BIND_FAIL ;
				msg.obj = bindInfo.getMsg();
			}
			handler.sendMessage(msg);
		}
	};
	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread where views may be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is hidden for both outcomes before the branch is chosen.
			hideProgressDialog();
			switch (msg.what) {
			case WATCH_BIND_SUCCESS:
				// The watch state is saved before the switch to MainActivity.
				setChildInfo();
				startActivity(MainActivity.class,true);
				break;
			case WATCH_BIND_FAIL:
				showToast(msg.obj.toString());
				break;
			}
		};
	};
	/**
	 * Makes the tourist watch id the active watch id, marks the user as having a watch, and raises
	 * PersonalActivity's static RefreshInformationWhetherChildren flag.
	 */
	private void setChildInfo() {
		UserUtils.setHasWatch(mContext, true);
		WatchUtils.setWatchId(mContext, WatchUtils.getTouristWatchID(mContext));
		PersonalActivity.RefreshInformationWhetherChildren = true;
	}
	private long exitTime = 0;
	/**
	 * Marks the application as exiting, then finishes this activity.
	 */
	protected void exitApp() {
		TBApplication.getInstance().setExitApp(true);
		this.finish();
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}
}
