/*
 * Shows the server's app configuration page in a pull-to-refresh WebView and lets that page open
 * native screens through a JavaScript bridge named "TBJY". Bridge calls run off the main thread,
 * so they only build a Community and pass it to jsHandler, which picks the target activity from
 * the Community title. Navigation calls are honoured only while the current page shares scheme,
 * host and port with UrlConfigs.HOST. A draggable shake icon floats over the page: it shrinks as
 * it is pushed past an edge and gets its measured size back on release. getIntentData must run
 * before findView, because findView loads url, and findView must run before initSkin, which uses
 * the views it finds.
 */
package com.tb.starry.ui.find;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.http.NetUtils;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.find.luckshake.ShakeActivity;
import com.tb.starry.ui.forum.TopicListActivity;
import com.tb.starry.ui.personal.RechargeActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;

import java.io.IOException;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class FindActivity extends BasicActivity implements View.OnTouchListener {

    LinearLayout ll_parent;
    TextView tv_title;
    ImageView iv_shake_in;

    WebView mWebView;
    PullToRefreshWebView webView;

    /**
     * Measured size of the shake icon, captured once at first layout; both stay 0 until then, so a
     * drag before layout works with zero sizes.
     */
    int image_height = 0;
    int image_widht = 0;

    private String url = UrlConfigs.HOST + "/sys/appCfgNew";

    /**
     * Written on the UI thread in onPageStarted and read on the bridge thread, which is why it is
     * volatile.
     */
    private volatile String currentPageUrl;

    FrameLayout fl_parent;
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, not deltas; the icon's target position
     * is its start position plus (current raw minus these).
     */
    int _xDelta;
    int _yDelta = 0;

    /**
     * Icon position in its parent at ACTION_DOWN, refreshed at ACTION_UP for the edge checks
     * there.
     */
    float mX;
    float mY = 0;

    /**
     * Lower bound in pixels for the shrunken width and height.
     */
    int minSize = 50;

    /**
     * True while the last move left the icon smaller than its measured size on that axis;
     * ACTION_UP and later moves read them.
     */
    boolean image_height_zoom = false;
    boolean image_widht_zoom = false;

    @Override
    protected void getIntentData() {
        // A non-empty id becomes a fragment, e.g. "12" gives ".../sys/appCfgNew#12"; null or empty
        // leaves url unchanged.
        String id = getIntent().getStringExtra("id");
        if (null != id && !"".equals(id)) {
            url = url + "#" + id;
        }
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_find);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        tv_title.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
    }

    @SuppressLint("NewApi")
    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_title = (TextView) findViewById(R.id.tv_title);

        webView = (PullToRefreshWebView) findViewById(R.id.webView);

        mWebView = webView.getRefreshableView();
        iv_shake_in = (ImageView) findViewById(R.id.iv_shake_in);
        iv_shake_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(ShakeActivity.class, false);
            }
        });
        iv_shake_in.setOnTouchListener(this);

        fl_parent = (FrameLayout) findViewById(R.id.fl_parent);

        // Turns on hardware acceleration for the window; on API 19 and above the WebView's own
        // layer is then switched back to software just below.
        hardwareAccelerate();

        if (Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.getSettings().setPluginState(android.webkit.WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // Page scripts reach the bridge as window.TBJY.
        mWebView.addJavascriptInterface(new DemoJavaScriptInterface(), "TBJY");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recording the URL when loading starts means bridge calls made by the new page
                // are checked against that page, not the previous one.
                currentPageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After every finished load, runs the page's judgeShake function.
                mWebView.loadUrl("javascript:judgeShake()");
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);

        mWebView.setScrollContainer(false);

        // With a network, content is always fetched fresh; offline, a cached copy is used when
        // there is one.
        if (NetUtils.isNetworkAvaliable(mContext)) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        mWebView.loadUrl(url);

        /************************* 获取摇一摇宽高 ******************************/
        ViewTreeObserver vto = iv_shake_in.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps the values from the first layout, so later
                // resizes during a drag never overwrite the full size.
                iv_shake_in.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                image_height = iv_shake_in.getMeasuredHeight();
                image_widht = iv_shake_in.getMeasuredWidth();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Raw coordinates are screen-relative and do not shift as the icon itself moves under the
        // finger.
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) iv_shake_in.getLayoutParams();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                _xDelta = X;
                _yDelta = Y;
                mX = iv_shake_in.getX();
                mY = iv_shake_in.getY();
                break;

            case MotionEvent.ACTION_UP:

                mX = iv_shake_in.getX();
                mY = iv_shake_in.getY();

                // a short tap is treated as a click
                if (Math.abs(_xDelta - X) < 20 && Math.abs(_yDelta - Y) < 20) {
                    // Both axes must move under 20 pixels: down at (100, 300) and up at (110, 315)
                    // is a click, while a 25-pixel move on either axis is only a drag.
                    iv_shake_in.performClick();
                }

                // If the width was shrunk at the left edge, the icon is moved right by the shrink
                // amount: measured 120, shrunk 70 gives X 50.
                if (image_widht_zoom) {
                    if (mX < fl_parent.getWidth() / 2) {
                        iv_shake_in.setX(image_widht - fl.width);
                    }
                }

                if (image_height_zoom) {
                    if (mY < fl_parent.getHeight() / 2) {
                        iv_shake_in.setY(image_height - fl.height);
                    }
                }

                // Release always restores the measured size.
                fl.width = image_widht;
                fl.height = image_height;
                iv_shake_in.setLayoutParams(fl);
                break;

            case MotionEvent.ACTION_MOVE:

                // Starting each move from the measured size makes the shrink depend only on the
                // current overshoot, not build up across events.
                fl.width = image_widht;
                fl.height = image_height;

                // shrink the icon when it is dragged past an edge
                if (mX - _xDelta + X < 0) {
                    fl.width = (int) (fl.width + (mX - _xDelta + X));

                    if (fl.width < minSize) {
                        fl.width = minSize;
                    }

                    iv_shake_in.setX(0);
                } else {
                    // Right overflow example: parent 1080 wide, width 120, target 1000; width
                    // becomes 80 and X is set to 1080 - 80 + 1 = 1001.
                    if (fl_parent.getWidth() - fl.width < mX - _xDelta + X) {
                        fl.width = (int) (fl_parent.getWidth() - (mX - _xDelta + X));
                        if (fl.width < minSize) {
                            fl.width = minSize;
                        }

                        iv_shake_in.setX(fl_parent.getWidth() - fl.width + 1);
                    } else {
                        // While the previous move left the width shrunk, the icon does not follow
                        // the finger on this axis; this move clears the flag, so the next one
                        // moves it again.
                        if (!image_widht_zoom) {
                            iv_shake_in.setX(mX - _xDelta + X);
                        }
                    }

                }

                if (mY - _yDelta + Y < 0) {
                    fl.height = (int) (fl.height + (mY - _yDelta + Y));
                    if (fl.height < minSize) {
                        fl.height = minSize;
                    }
                    iv_shake_in.setY(0);
                } else {
                    // The bottom edge keeps a 50 dp margin, and unlike the other edges Y is not
                    // set here, so the icon keeps its last Y while its height shrinks.
                    if (fl_parent.getHeight() - fl.height - DimenUtils.dip2px(mContext, 50) < mY - _yDelta + Y) {
                        fl.height = (int) (fl_parent.getHeight() - DimenUtils.dip2px(mContext, 50) - (mY - _yDelta + Y));
                        if (fl.height < minSize) {
                            fl.height = minSize;
                        }

                    } else {
                        if (!image_height_zoom) {
                            iv_shake_in.setY(mY - _yDelta + Y);
                        }

                    }

                }

                // Flags follow the size this move produced and are compared against the measured
                // size.
                image_height_zoom = (fl.height != image_height);
                image_widht_zoom = (fl.width != image_widht);

                iv_shake_in.setLayoutParams(fl);
                break;
        }

        return true;
    }

    // 摇一摇点击率回调
    ResponseCallback<Bean> msgCliCkrateCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean subscribeMsg) {
        }
    };

    /**
     * 摇一摇订阅号点击率统计
     *
     * @param tbSubld 摇一摇 订阅号 ID
     */
    private void requestClickSubscribe(String tbSubld) {
        // Reports one subscription click by POST with app version, user id and watch id alongside
        // the subscription id.
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_MSG_SUBSCRIBE_CLICKRATE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("watchid", WatchUtils.getWatchId(this));

        vo.requestData.put("subscribeId", tbSubld);

        vo.parser = new MsgParserImpl<Bean>(4);
        getDataFromServer(vo, msgCliCkrateCallback);
    }

    private static final int JUMP_TO_ACTIVITY = 0x00000000;
    /**
     * Created during construction with the no-argument constructor, so it runs messages on the
     * thread that built the activity, letting bridge calls start activities there.
     */
    private Handler jsHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case JUMP_TO_ACTIVITY:
                    Community community = (Community) msg.obj;
                    Bundle bundle = new Bundle();
                    bundle.putString("from", "find");
                    bundle.putParcelable("community", community);
                    // Title codes pick the screen: "4" opens recharge without the bundle, "6"
                    // opens the topic list, "5" is retitled before opening CommunityActivity, and
                    // any other title opens CommunityActivity.
                    if (community.getTitle().equals("4"))
                        startActivity(RechargeActivity.class, false);
                    else if (community.getTitle().equals("6"))
                        startActivity(TopicListActivity.class, bundle, false);
                    else if (community.getTitle().equals("5")) {
                        community.setTitle("商城");
                        startActivity(CommunityActivity.class, bundle, false);
                    } else
                        startActivity(CommunityActivity.class, bundle, false);
                    break;

            }
        }
    };

    /**
     * Object exposed to page scripts; its annotated methods run on the WebView's bridge thread,
     * not the UI thread.
     */
    final class DemoJavaScriptInterface {
        @Override
        public String toString() {
            return "TBJY";
        }

        @JavascriptInterface
        public void interceptUrl(String url, String title, String details, String iconurl) {
            // Calls made while a page from another origin, or no page, is current are dropped.
            if (!isHostPage(currentPageUrl)) {
                return;
            }
            Message msg = new Message();
            msg.what = JUMP_TO_ACTIVITY;
            msg.obj = new Community(url, title, details, iconurl);

            // 转发订阅号，点击率统计
            String[] tbSubld = url.split("&tbSubId=");
            if (tbSubld.length > 1)
                requestClickSubscribe(tbSubld[tbSubld.length - 1]);
            jsHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void openPage(String name, String url) {
            if (!isHostPage(currentPageUrl)) {
                return;
            }
            Message msg = new Message();
            msg.what = JUMP_TO_ACTIVITY;
            // The name takes the title's place, so the same title codes in jsHandler apply here.
            msg.obj = new Community(url, name, "", "");
            jsHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void judgeIsHiddenShake(final String flag) {
            // Posted to jsHandler so the visibility change runs on the UI thread; "1" hides the
            // icon while keeping its space, and any other value, null included, shows it.
            jsHandler.post(new Runnable() {
                @Override
                public void run() {
                    if ("1".equals(flag)) {
                        iv_shake_in.setVisibility(View.INVISIBLE);
                    } else {
                        iv_shake_in.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private boolean isHostPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri host = Uri.parse(UrlConfigs.HOST);
        return host.getHost() != null
                && host.getHost().equalsIgnoreCase(page.getHost())
                && host.getScheme() != null
                && host.getScheme().equalsIgnoreCase(page.getScheme())
                && host.getPort() == page.getPort();
    }

    @SuppressWarnings("deprecation")
    private Community getCommunityByUrl(String url) {
        Community community = new Community();
        Document doc;
        try {
            doc = Jsoup.connect(url).get();
            community.setTitle(doc.title());
            community.setUrl(url);
            community.setDetails(doc.body().data());
            community.setIconurl("");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return community;
    }

    /**
     * 唤醒硬件加速功能
     */
    private void hardwareAccelerate() {
        if (getPhoneSDKInt() >= 14)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /**
     * 获取手机SDK版本号
     *
     * @return SDK 版本
     */
    public int getPhoneSDKInt() {
        int version = 0;
        try {
            // Build.VERSION.SDK is a string; if it does not parse, 0 is returned and
            // hardwareAccelerate skips the flag.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from the layout before it is destroyed.
        ll_parent.removeView(webView);
        mWebView.setFocusable(true);
        mWebView.removeAllViews();
        mWebView.clearHistory();
        mWebView.destroy();
    }
}
