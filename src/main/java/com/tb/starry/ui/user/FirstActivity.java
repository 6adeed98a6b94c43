/*
 * Acts as the entry screen: it opens the register or login screens, or signs the user in through
 * WeChat, QQ or Weibo. A platform click records a type code in loginPlatform and calls authoriza,
 * which starts ShareSDK authorization with a listener. That listener fills the shared
 * mPlatformBean and posts AUTH_LOGIN to handler. handler then sends the auth-login request, and
 * loginCallback turns the reply into a success or fail message for handler. On success handler
 * stores the returned user data and opens MainActivity; on failure it shows the server's message.
 * The back key needs two presses within two seconds to exit.
 */
package com.tb.starry.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.PlatformBean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.PlatformLoginCache;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class FirstActivity extends BasicActivity implements View.OnClickListener {

    LinearLayout ll_parent;
    View tv_have_account_line1;
    View tv_have_account_line2;
    TextView tv_have_account;
    Button btn_register;
    Button btn_login;
    TextView qqLogin;
    TextView wechatLogin;
    TextView weiboLogin;

    /**
     * Message codes that pass results from the platform listener and loginCallback into handler.
     */
    private static final int AUTH_LOGIN = 0;
    private static final int REG_LOGIN_SUCCESS = 1;
    private static final int REG_LOGIN_FAIL = 2;

    /**
     * Type code set by onClick (2 WeChat, 3 Weibo, 4 QQ), sent as authType and saved on success;
     * it stays 0 until a platform button is clicked.
     */
    int loginPlatform = 0;
    Platform mPlatform;
    /**
     * One instance reused for every attempt; each onComplete overwrites its fields before
     * AUTH_LOGIN is posted.
     */
    PlatformBean mPlatformBean =new PlatformBean();

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_first);
        // ShareSDK is started together with the layout and stopped in onDestroy, and also in
        // handler after a successful login.
        ShareSDK.initSDK(mContext);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(mContext);
    }

    @Override
    protected void findView() {
        ll_parent=(LinearLayout)findViewById(R.id.ll_parent);
        tv_have_account_line1 = findViewById(R.id.tv_have_account_line1);
        tv_have_account_line2= findViewById(R.id.tv_have_account_line2);
        tv_have_account=(TextView)findViewById(R.id.tv_have_account);
        btn_register=(Button)findViewById(R.id.btn_register);
        btn_login=(Button)findViewById(R.id.btn_login);
        qqLogin=(TextView)findViewById(R.id.qqLogin);
        wechatLogin=(TextView)findViewById(R.id.wechatLogin);
        weiboLogin=(TextView)findViewById(R.id.weiboLogin);

        btn_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        weiboLogin.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
        // Applies the current skin's backgrounds and colors to the views bound in findView, so
        // findView must run first.
        ll_parent.setBackgroundDrawable(Skin.getFirstBg(mContext));
        tv_have_account_line1.setBackgroundColor(Skin.getHintLineColor(mContext));
        tv_have_account_line2.setBackgroundColor(Skin.getHintLineColor(mContext));
        tv_have_account.setTextColor(Skin.getHintFontColor(mContext));
        btn_register.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
        btn_register.setTextColor(Skin.getCircleButtonFontColor(mContext));
        btn_login.setBackgroundDrawable(Skin.getCircleButton2(mContext));
        btn_login.setTextColor(Skin.getCircleButtonFontColor2(mContext));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register:
                startActivity(RegisterActivity.class, false);
                break;
            case R.id.btn_login:
                startActivity(LoginActivity.class, false);
                break;
            case R.id.wechatLogin:// 微信登录
                // loginPlatform is read only later, when requestPlatformLogin builds the request,
                // so it is set here alongside authorization.
                authoriza(Wechat.NAME);
                loginPlatform=2;
                MobclickAgent.onEvent(mContext,"WECHAT_LOGIN");
                break;
            case R.id.qqLogin:// qq登录
                authoriza(QQ.NAME);
                loginPlatform=4;
                MobclickAgent.onEvent(mContext,"QQ_LOGIN");
                break;
            case R.id.weiboLogin:
                loginPlatform=3;
                authoriza(SinaWeibo.NAME);
                MobclickAgent.onEvent(mContext,"SINAWEIBO_LOGIN");
                break;
        }
    }
    /**
     * 授权
     *
     * @param platformName 第三方平台
     */
    private void authoriza(String platformName) {
        //做登录的时候，先退出之前的帐号
        mPlatform = ShareSDK.getPlatform(mContext.getApplicationContext(), platformName);
        // Removing a still-valid stored account forces a fresh authorization, so onComplete
        // reports the account chosen now and not a cached one.
        if (mPlatform != null) {
            if (mPlatform.isValid()) {
                mPlatform.removeAccount();//清理本地帐号
            }
        }
        // Only onComplete acts; onError and onCancel do nothing, so no request is sent and no
        // message reaches handler.
        mPlatform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                // The code comes from the platform name: "Wechat" gives 2, "SinaWeibo" 3, "QQ" 4,
                // anything else 1. It is stored in the bean, while the request itself uses
                // loginPlatform from onClick.
                int platformId = 0;
                PlatformDb platDB = platform.getDb();//获取数平台数据DB
                //通过DB获取各种数据
                if (platform.getName().equals("Wechat")) {
                    platformId = 2;
                    MobclickAgent.onEvent(mContext,"WECHAT_LOGINWARRANT");
                } else if (platform.getName().equals("SinaWeibo")) {
                    platformId = 3;
                    MobclickAgent.onEvent(mContext,"SINAWEIBO_LOGINWARRANT");
                } else if (platform.getName().equals("QQ")) {
                    platformId = 4;
                    MobclickAgent.onEvent(mContext,"QQ_LOGINWARRANT");
                } else {
                    platformId = 1;
                }

                //用户登录
                Object location = hashMap != null ? hashMap.get("location") : null;
                // Location is read from the "location" key of the result map; a null map or
                // missing key gives an empty string.
                mPlatformBean.setLocation(location != null ? location.toString() : "");
                mPlatformBean.setPlatform(platformId);
                mPlatformBean.setUserId(platDB.getUserId());
                mPlatformBean.setUserName(platDB.getUserName());
                mPlatformBean.setUserIconUrl(platDB.getUserIcon());

                // The request is not started inside the SDK callback; it is handed to handler,
                // which runs on the thread that built the activity.
                Message msg =new Message();
                msg.what=AUTH_LOGIN;
                handler.sendMessage(msg);


            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int action) {

            }
        });
        // Starts the authorization; its outcome arrives at the listener attached above.
        mPlatform.authorize();
    }

    /**
     * 授权登录
     *
     */
    private void requestPlatformLogin(PlatformBean platformBean) {
        //登录前先缓存第三方平台信息
        PlatformLoginCache.getInstance().setPlatformInfo(mContext, platformBean);

        // The platform info is cached just before this, and cleared again on REG_LOGIN_FAIL. The
        // request carries the app version, client id, the bean's id, name, icon URL and location,
        // plus loginPlatform as authType.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USERINFO_AUTHLOGIN; //接口地址
        vo.requestMethod = "POST"; //请求格式
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("clientId", UserUtils.getClientId(mContext));
        vo.requestData.put("authId", platformBean.getUserId());
        vo.requestData.put("authName", platformBean.getUserName());
        vo.requestData.put("authFaceUrl", platformBean.getUserIconUrl());
        vo.requestData.put("authType", String.valueOf(loginPlatform));
        vo.requestData.put("location", platformBean.getLocation());
        vo.parser = new RegParserImpl<Login>(4);
        getDataFromServer(vo, loginCallback, "提示", "小星努力加载中……");
    }

    /**
     * Code "1" sends REG_LOGIN_SUCCESS with the whole Login; any other code, including null, sends
     * REG_LOGIN_FAIL with the server's message text.
     */
    ResponseCallback<Login> loginCallback = new ResponseCallback<Login>() {
        @Override
        public void onResponse(Login result) {
            Message msg = new Message();
            String code = result.getCode();
            if ("1".equals(code)) {
                msg.obj = result;
                msg.what = REG_LOGIN_SUCCESS;
                handler.sendMessage(msg);
            } else {
                msg.obj = result.getMsg();
                msg.what = REG_LOGIN_FAIL;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Created as a field, so it is bound to the thread that constructs the activity.
     * hideProgressDialog runs for every message, including AUTH_LOGIN before its request opens a
     * new dialog.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case AUTH_LOGIN:
                    requestPlatformLogin(mPlatformBean);
                    break;
                case REG_LOGIN_SUCCESS:
                    // The platform is saved before the event switch; codes other than 2, 3 and 4
                    // save but log no success event.
                    UserUtils.setLoginPlatform(mContext, loginPlatform);
                    switch (loginPlatform){
                        // 1 手机登录;2微信 ;3 微博;4 QQ;
                        case 2:
                            MobclickAgent.onEvent(mContext,"WECHAT_LOGINSUCCESS");
                            break;
                        case 3:
                            MobclickAgent.onEvent(mContext,"SINAWEIBO_LOGINSUCCESS");
                            break;
                        case 4:
                            MobclickAgent.onEvent(mContext,"QQ_LOGINSUCCESS");
                            break;
                    }
                    // msg.obj is the Login put there by loginCallback; its uuid, name, face URL,
                    // mobile and encrypted word become the stored session.
                    Login mLogin = (Login) msg.obj;
                    UserUtils.setUserId(mContext, mLogin.getUuid());
                    UserUtils.setUserName(mContext, mLogin.getUserName());
                    UserUtils.setUserFaceUrl(mContext, mLogin.getUserFaceUrl());
                    UserUtils.setLoginMobile(mContext, mLogin.getMobile());
                    UserUtils.setLoginWordEncryption(mContext, mLogin.getWordEncryption());
                    TBApplication.getInstance().setLogin(true);

                    // hasWatch is true only for a non-empty watch id, but the id is stored either
                    // way, so an empty one overwrites any earlier value.
                    UserUtils.setHasWatch(mContext, !TextUtils.isEmpty(mLogin.getWatchid()));
                    WatchUtils.setWatchId(mContext, mLogin.getWatchid());

                    // The SDK is stopped and the platform reference dropped before MainActivity
                    // opens.
                    ShareSDK.stopSDK(mContext);
                    mPlatform=null;

                    startActivity(MainActivity.class, true);

                    break;
                case REG_LOGIN_FAIL:
                    // msg.obj is the server's message string from loginCallback.
                    showToast(msg.obj.toString());
                    //如果失败清理第三方登录缓存
                    PlatformLoginCache.getInstance().clear(mContext);
                    break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press sets the flag without passing to super, so the default back action never
        // runs. Example: a first press at t=10000 shows the toast and sets exitTime to 10000. A
        // second press at 11500 differs by 1500, which is not over 2000, so exitApp runs. A press
        // at 12500 instead would only show the toast again.
        boolean flag;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            flag = true;
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * Sets the application's exit flag before finishing this screen.
     */
    protected void exitApp() {
        TBApplication.getInstance().setExitApp(true);
        finish();
    }

    /**
     * Starts at 0, so the first back press always shows the toast instead of exiting.
     */
    private long exitTime = 0;
}
