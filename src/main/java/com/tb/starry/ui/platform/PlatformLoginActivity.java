/*
 * Lets the user sign in through QQ, WeChat or Sina Weibo via ShareSDK and shows the returned
 * profile on screen. A click on a login label clears any still-valid account of the previously
 * chosen platform, then looks up the new platform, attaches a listener and starts authorization.
 * On completion the listener builds a PlatformBean and posts it through mHandler, which writes it
 * into tv_userinfo. A separate helper builds a POST to the auth-login endpoint from such profile
 * fields, with loginCallback receiving the parsed Login.
 */
package com.tb.starry.ui.platform;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.igexin.sdk.PushManager;
import com.tb.starry.R;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.PlatformBean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;

import java.util.HashMap;
import java.util.Map;

public class PlatformLoginActivity extends BasicActivity implements View.OnClickListener{

	private TextView tv_qqlogin;
	private TextView tv_wechatlogin;
	private TextView tv_weibologin;
	private TextView tv_userinfo;
	
	
	
	@Override
	protected void getIntentData() {
		
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_platform_login);
		// ShareSDK is initialized here so that ShareSDK.getPlatform in onClick works on an
		// initialized SDK.
		ShareSDK.initSDK(mContext);
	}

	@Override
	protected void findView() {
		tv_qqlogin = (TextView) findViewById(R.id.tv_qqlogin);
		tv_wechatlogin = (TextView) findViewById(R.id.tv_wechatlogin);
		tv_weibologin = (TextView) findViewById(R.id.tv_weibologin);
		tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
		
		tv_qqlogin.setOnClickListener(this);
		tv_wechatlogin.setOnClickListener(this);
		tv_weibologin.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	
	@Override
	protected void initSkin() {
		
	}

	
	/**
	 * Platform chosen by the most recent click, kept so the next click can remove its account
	 * before switching; null until the first click.
	 */
	Platform platform;
	
	@Override
	public void onClick(View v) {
		// isValid guards removeAccount so only an authorized session of the earlier platform is
		// cleared.
		if (platform!=null&&platform.isValid()) {
			platform.removeAccount();
		}
		// QQ is the fallback, so a view id outside the three cases still logs in through QQ.
		String platformName=QQ.NAME;
		switch (v.getId()) {
		case R.id.tv_qqlogin:
			platformName=QQ.NAME;
			break;
		case R.id.tv_wechatlogin:
			platformName=Wechat.NAME;
			break;
		case R.id.tv_weibologin:
			platformName=SinaWeibo.NAME;
			break;

		default:
			break;
		}
		platform=ShareSDK.getPlatform(mContext, platformName);
		platform.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform paramPlatform, int paramInt,
					Throwable paramThrowable) {
				
			}
			
			@Override
			public void onCancel(Platform paramPlatform, int paramInt) {
				
			}
			
			@Override
			public void onComplete(Platform platform, int paramInt,
					HashMap<String, Object> hashMap) {
				PlatformBean bean=new PlatformBean();
				// Only WeChat and Sina Weibo results end with their raw fields dumped into the
				// bean's location, one key->value line per entry; for QQ the location stays unset.
				if (hashMap!=null&&platform.getName().equals("Wechat")) {
					bean.setLocation(hashMap.get("province")+" "+hashMap.get("city"));
					StringBuffer sb=new StringBuffer();
					for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
						Object key = entry.getKey();
						Object val = entry.getValue();
						sb.append(key+"->"+val+"\n");
					}
					bean.setLocation(sb.toString());
				}else
				if (hashMap!=null&&platform.getName().equals("SinaWeibo")) {
					StringBuffer sb=new StringBuffer();
					for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
						Object key = entry.getKey();
						Object val = entry.getValue();
						sb.append(key+"->"+val+"\n");
					}
					bean.setLocation(sb.toString());
				}
				// User id, name and icon come from the platform's stored data rather than the
				// hashMap, so they are filled for every platform.
				PlatformDb platDB = platform.getDb();
				bean.setUserId(platDB.getUserId());
				bean.setUserName(platDB.getUserName());
				bean.setUserIconUrl(platDB.getUserIcon());
				Log.e(TAG, bean.toString());
				// The bean goes through mHandler so the TextView is updated in handleMessage, on
				// the thread that created the handler, not inside the SDK callback.
				Message msg=new Message();
				msg.obj=bean;
				mHandler.sendMessage(msg);
			}
		});
		platform.showUser(null);
		platform.authorize();
	}
	
	
	/**
	 * msg.what is not checked, so every message sent here must carry a PlatformBean in obj.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PlatformBean bean=(PlatformBean)msg.obj;
			tv_userinfo.setText(bean.toString());
		};
	};
	
	
	private void requestUserAuthLogin(String authId,String name,String iconUrl,String authType,String Location) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = "/user/authLogin";
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("authId", authId);
		requestVo.requestData.put("authName", name);
		requestVo.requestData.put("authFaceUrl", iconUrl);
		requestVo.requestData.put("authType",authType);
		// A null or empty location is sent as an empty string, so the parameter is always present.
		requestVo.requestData.put("location",TextUtils.isEmpty(Location)?"":Location);
		requestVo.requestData.put("clientid", PushManager.getInstance().getClientid(mContext));
		requestVo.parser = new RegParserImpl<Login>(4);
		getDataFromServer(requestVo, loginCallback, "提示", "小星努力加载中……");
	}
	
	ResponseCallback<Login> loginCallback = new ResponseCallback<Login>() {

		
		@Override
		public void onResponse(Login t) {
			
		}
	};
}
