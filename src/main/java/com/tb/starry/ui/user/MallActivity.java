/*
 * Store screen that asks the server for a mall link and shows it in a pull-to-refresh WebView. The
 * request is sent from getIntentData with the app version and user id. Its callback hides the
 * progress dialog, then loads the link on code "1" or shows the server message otherwise. Links
 * tapped in the page keep loading inside the same WebView.
 */
package com.tb.starry.ui.user;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Mall;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 商城
 *
 */
public class MallActivity extends BasicActivity {

    LinearLayout ll_parent;
    TextView tv_title;
    PullToRefreshWebView webView;
    WebView mWebView;

    @Override
    protected void getIntentData() {
        // Sends the request here, but onResponse uses mWebView, so findView must have run before
        // the response is handled.
        requestClickSubscribe();
    }

    private void requestClickSubscribe() {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_COMMON_MALL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));

        vo.parser = new SysParserImpl<Mall>(6);
        // Shows a progress dialog titled 提示; onResponse hides it whichever way the result goes.
        getDataFromServer(vo, msgCliCkrateCallback, "提示", "小星努力加载中……");
    }

    /**
     * 获取商城链接回调
     */
    ResponseCallback<Mall> msgCliCkrateCallback = new ResponseCallback<Mall>() {
        @Override
        public void onResponse(Mall subscribeMsg) {
            hideProgressDialog();
            // Only code "1" loads the returned link; any other code shows the server message
            // instead.
            if ("1".equals(subscribeMsg.getCode())) {
                mWebView.loadUrl(subscribeMsg.getLink());
                mWebView.setScrollContainer(false);
            } else {
                showToast(subscribeMsg.getMsg());
            }
        }
    };

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_mall);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("商城");
        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (PullToRefreshWebView) findViewById(R.id.webView);
        // The pull-to-refresh wrapper holds the real WebView, and every setting and load goes to
        // that inner view.
        mWebView = webView.getRefreshableView();

        // On API 19 and above the page is drawn in a software layer.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        // 不使用缓存
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setWebViewClient(new DIYWebViewClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
        // 友盟统计
        MobclickAgent.onEvent(mContext, "STORE");
    }

    @Override
    protected void initSkin() {
    }

    private class DIYWebViewClient extends WebViewClient {

        /**
         * Loads every link in this WebView and returns true, so the WebView does not also handle
         * the navigation.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
