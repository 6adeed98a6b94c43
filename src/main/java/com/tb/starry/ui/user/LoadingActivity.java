/*
 * Splash screen that shows a remote start page in a WebView and then sends the user to the next
 * screen. Each onResume posts a welcome request and starts a fallback timer. A response with code
 * "1" starts a second timer whose length comes from the server. Every timer ends by sending
 * message 3 to handler, which calls jump unless isFinish is already set. isFinish is the shared
 * guard: jump, back and the page's JavaScript callback set it, so timers that fire later do not
 * open another screen.
 */
package com.tb.starry.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Welcome;
import com.tb.starry.http.NetUtils;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;

/**
 * 加载页面
 *
 */
public class LoadingActivity extends BasicActivity {

    RelativeLayout ll_parent;
    WebView wv_loading;
    ImageView iv_jump;
    TextView tv_jump;
    // handler what 常量
    private static final int SYS_WELCOME_1 = 1;
    /**
     * SYS_WELCOME_2 has no case in handler, so it reaches the default branch and nothing more
     * happens.
     */
    private static final int SYS_WELCOME_2 = 2;

    /**
     * Runs on every resume, not only the first, so coming back to this screen sends the request
     * and starts the timers again.
     */
    protected void onResume() {
        super.onResume();
        getSleepTime();
    }

    /**
     * Bound to the main looper because it is created while the activity is built. interceptUrl
     * runs on a WebView background thread and posts through this handler so the activity is
     * started on the UI thread.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://处理js接口返回
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "load");
                    // The Community is passed as a Parcelable, built from the four strings the
                    // page supplied.
                    bundle.putParcelable("community", (Community) msg.obj);
                    startActivity(CommunityActivity.class, bundle, true);
                    // Stops a pending timer's message 3 from also calling jump.
                    isFinish = true;
                    break;
            }
        }
    };

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        // Turns on analytics encryption and clears the app-wide exit and login flags, so the
        // session begins as not logged in.
        AnalyticsConfig.enableEncrypt(true);
        TBApplication.getInstance().setExitApp(false);
        TBApplication.getInstance().setLogin(false);
        setContentView(R.layout.activity_loading);
    }

    @Override
    protected void findView() {
        ll_parent = (RelativeLayout) findViewById(R.id.ll_parent);
        wv_loading = (WebView) findViewById(R.id.wv_loading);
        // 去除滚动条
        wv_loading.setVerticalScrollBarEnabled(false);
        wv_loading.setHorizontalScrollBarEnabled(false);
        wv_loading.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        iv_jump = (ImageView) findViewById(R.id.iv_jump);
        iv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        tv_jump = (TextView) findViewById(R.id.tv_jump);
        tv_jump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });

        // The start page loads only when a network is available. Without one a toast shows, and
        // the timers started in onResume still move the user on.
        if (NetUtils.isNetworkAvaliable(mContext)) {
            wv_loading.loadUrl("https://www.app-host.example/appStartPage.html");
            wv_loading.setScrollContainer(false);
        } else {
            showToast("网络不给力");
        }
        WebSettings webSettings = wv_loading.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置适应Html5
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Exposes DemoJavaScriptInterface to the page as TBJY; the page calls TBJY.interceptUrl to
        // open a community item.
        wv_loading.addJavascriptInterface(new DemoJavaScriptInterface(), "TBJY");

        wv_loading.setWebChromeClient(new WebChromeClient());
        // 是否支持网页缩放
        webSettings.setSupportZoom(false);
        //不使用缓存:
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wv_loading.getSettings().setLoadWithOverviewMode(true);
    }

    @Override
    protected void initData() {
        // Starts the push SDK, then stores whatever client id it reports through UserUtils.
        PushManager.getInstance().initialize(getApplicationContext());
        String clientId = PushManager.getInstance().getClientid(mContext);
        UserUtils.setClientId(mContext, clientId);
    }

    @Override
    protected void initSkin() {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void back() {
        // Setting isFinish keeps pending timers from opening a screen after the user leaves, and
        // the app is flagged to exit.
        super.back();
        isFinish = true;
        TBApplication.getInstance().setExitApp(true);
        finish();
    }

    /**
     * Sends the welcome request and, in parallel, starts a thread that waits one second and then
     * starts the holdTime timer. With the default holdTime of 3000, jump runs about four seconds
     * after resume even if the server never answers.
     */
    private void getSleepTime() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_SYS_WELCOME;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));

        vo.parser = new SysParserImpl<Welcome>(4);
        vo.timeOut = 1 * 1000;
        getDataFromServer(vo, sysWelcomeCallback);
        // 启动进入页面防止http请求过久
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                }
                // Reads holdTime after the sleep and calls the int overload below, not
                // Activity.startActivity.
                startActivity(holdTime);
            }
        }).start();
    }

    // 获取服务器维护消息
    ResponseCallback<Welcome> sysWelcomeCallback = new ResponseCallback<Welcome>() {
        @Override
        public void onResponse(Welcome welcome) {
            Message msg = new Message();
            // Code "1" carries a hold time that becomes another timer. Any other code sends the
            // message text as SYS_WELCOME_2.
            if ("1".equals(welcome.getCode())) {
                msg.obj = welcome.getHoldTime();
                msg.what = SYS_WELCOME_1;
                handler.sendMessage(msg);
            } else {
                msg.obj = welcome.getMsg();
                msg.what = SYS_WELCOME_2;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Sleeps sleepTime milliseconds off the main thread, then posts message 3. Several of these
     * can run at once, and isFinish lets only the first one that reaches the handler call jump.
     */
    private void startActivity(int sleepTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(sleepTime);
                } catch (InterruptedException e) {
                }
                handler.sendEmptyMessage(3);
            }
        }).start();
    }

    /**
     * Default fallback wait in milliseconds. The server's hold time starts its own timer and never
     * changes this field.
     */
    int holdTime = 3000;
    /**
     * Read by handler case 3 and written by jump, back and jsHandler, all on the main thread.
     */
    boolean isFinish = false;
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SYS_WELCOME_1:
                    // The hold time is in seconds: a value of 2 becomes startActivity(2000), so
                    // message 3 arrives about two seconds later. The cast needs msg.obj to be an
                    // Integer.
                    startActivity(((Integer) msg.obj).intValue() * 1000);
                    break;
                case 3:
                    if (!isFinish) {
                        jump();
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the WebView from its parent before clearing and destroying it.
        ll_parent.removeView(wv_loading);
        wv_loading.setFocusable(true);
        wv_loading.removeAllViews();
        wv_loading.clearHistory();
        wv_loading.destroy();
    }


    /**
     * Sets isFinish first so later timers do nothing. It then routes to GuideActivity on first
     * launch, otherwise to FirstActivity when no uid is stored, otherwise to MainActivity.
     */
    private void jump() {
        isFinish = true;
        boolean isFirstIn = SysConfigs.isFirstIn(mContext);
        boolean hasUid = SysConfigs.hasUid(mContext);
        if (isFirstIn) {
            startActivity(GuideActivity.class, true);
        } else if (!hasUid) {
            startActivity(FirstActivity.class, true);
        } else {
            startActivity(MainActivity.class, true);
        }
    }

    final class DemoJavaScriptInterface {
        /**
         * Returns the same name the interface is registered under.
         */
        public String toString() {
            return "TBJY";
        }

        /**
         * Only methods with this annotation are callable from the page's script. This one just
         * wraps the four arguments in a Community and hands them to jsHandler.
         */
        @JavascriptInterface
        public void interceptUrl(String link, String title, String description, String img) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = new Community(link, title, description, img);
            jsHandler.sendMessage(msg);
        }
    }
}
