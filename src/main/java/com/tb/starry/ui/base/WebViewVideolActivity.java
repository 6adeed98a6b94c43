/*
 * Hosts a WebView that loads the URL and title passed in the intent, exposes a JavaScript bridge
 * that lets the page push a voice item to a child's watch, and handles full-screen video playback.
 * A bridge call is forwarded through the handler to the main thread. There it either opens a
 * purchase prompt or a child-selection dialog. A selection sends a POST request whose callback
 * posts a result code back to the same handler. The chrome client swaps the WebView for the
 * full-screen container and switches orientation. The back key and hideCustomView reverse that
 * swap.
 */
package com.tb.starry.ui.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.bean.Watch;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.ToastHelper;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.BaseDialogImage;
import com.tb.starry.widget.dialog.SelectChildDialog;

import java.util.HashMap;

public class WebViewVideolActivity extends BasicActivity {

    private ProgressDialog waitdialog = null;

    private WebView webView;

    private FrameLayout video_fullView;// 全屏时视频加载view

    TextView tv_title;

    SelectChildDialog selectChildDialog;

    /**
     * Kept as a field so hideCustomView can call this client's onHideCustomView directly.
     */
    private myWebChromeClient xwebchromeclient;

    /**
     * Non-null exactly while a full-screen video view is attached to video_fullView; inCustomView
     * and both chrome client callbacks test it.
     */
    private View xCustomView;

    /**
     * Saved in onShowCustomView so onHideCustomView can tell the WebView the custom view is gone.
     */
    private WebChromeClient.CustomViewCallback xCustomViewCallback;

    String mUrl = "";
    String mTitle = "";

    @Override
    protected void getIntentData() {
        // getStringExtra returns null when the extra is absent, so these can become null rather
        // than keeping the empty defaults.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_web_view_html);
    }

    @Override
    protected void findView() {
        webView = (WebView) findViewById(R.id.webView);
        video_fullView = (FrameLayout) findViewById(R.id.video_fullView);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initSkin() {

    }

    @Override
    protected void initData() {

        // Settings are applied before loadUrl so they take effect for the first page.
        WebSettings ws = webView.getSettings();

        ws.setBuiltInZoomControls(true);            //设置支持缩放
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSavePassword(true);
        ws.setSaveFormData(true);               //保存表单数据
        // Needed both for the page's own scripts and for calls into the TBJY bridge.
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);         //启用地理定位
        ws.setGeolocationDatabasePath(getFilesDir().getPath());    //设置定位的数据库路径
        ws.setDomStorageEnabled(true);          //开启 DOM storage API 功能
        ws.setSupportMultipleWindows(true);

        xwebchromeclient = new myWebChromeClient();
        webView.setWebChromeClient(xwebchromeclient);
        webView.setWebViewClient(new myWebViewClient());    //设置webview视图
        webView.loadUrl(mUrl);
        // Page scripts reach DemoJavaScriptInterface as the global object TBJY; only its
        // @JavascriptInterface method is callable from JavaScript.
        webView.addJavascriptInterface(new DemoJavaScriptInterface(), "TBJY");//加入JS接口

        tv_title.setText(mTitle);

        findViewById(R.id.ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Sends an ACTION_PLAY_STATUS broadcast with playStatus true whenever this screen is set
        // up.
        play(true);
    }

    private void play(boolean playStatus) {
        Intent playIntent = new Intent("ACTION_PLAY_STATUS");
        playIntent.putExtra("playStatus",playStatus);
        sendBroadcast(playIntent);
    }

    final class DemoJavaScriptInterface {
        @Override
        public String toString() {
            return "TBJY";
        }

        @JavascriptInterface
        public void sendVoiceForAndroid(String id,String type) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = new String[]{id, type};
            handler.sendMessage(msg);
        }
    }

    private void pushToWatch(final String id, final String type){

        // The no-watch prompt is shown when the list is null or empty, or holds a single entry
        // whose id equals the tourist watch id; for example, a list with only the tourist watch
        // still counts as having no watch.
        if ((PersonalActivity.watchArrayList == null || PersonalActivity.watchArrayList.size() == 0)|| (PersonalActivity.watchArrayList.size() == 1
                && WatchUtils.getTouristWatchID(mContext).equals(PersonalActivity.watchArrayList.get(0).getWatchid()))) {
            showNoWatch();
        }else{
            selectChildDialog = new SelectChildDialog(mContext);
            selectChildDialog.show();
            selectChildDialog.setOnDialogClickListener(new SelectChildDialog.OnDialogClickListener() {
                @Override
                public boolean onSelectChildren(Watch watch) {
                    // isOnPushClick blocks repeat selections while a request is in flight. Only
                    // watches whose version is "2" start a request; any other choice is ignored.
                    if (!isOnPushClick) {
                        if ("2".equals(watch.getWatchVersion())){
                            isOnPushClick = true;
                            requestPushVoice(watch.getWatchid(),id,type);
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Builds a POST form with the app version, user id, the selected watch id as childId, and the
     * voice id and type from the page, then sends it with PushVoiceCallback as the callback.
     */
    private void requestPushVoice(String watchid,String voiceId,String type) {
        RequestVo requestVoVo = new RequestVo();

        requestVoVo.context = mContext;
        requestVoVo.requestUrl = UrlConfigs.URL_GROW_PUSHVOICE;
        requestVoVo.requestMethod = "POST";
        requestVoVo.requestData = new HashMap<>();
        requestVoVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVoVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVoVo.requestData.put("childId", watchid);
        requestVoVo.requestData.put("voiceId", voiceId);
        requestVoVo.requestData.put("type", type);
        requestVoVo.parser = new GrowParserImpl<>(104);
        getDataFromServer(requestVoVo, PushVoiceCallback, "提示", "", false);
    }

    /**
     * Set just before requestPushVoice and cleared when PushVoiceCallback receives a response.
     */
    boolean isOnPushClick = false;
    ResponseCallback<Bean<VoiceChannel>> PushVoiceCallback = new ResponseCallback<Bean<VoiceChannel>>() {
        @Override
        public void onResponse(Bean<VoiceChannel> response) {
            Message msg = handler.obtainMessage();
            // Cleared first so the next selection in the dialog can send a new request.
            isOnPushClick = false;
            // The codes "1001" and "1002" get their own message codes; any other code becomes what
            // 2, a plain toast of the server message.
            if (response.getCode().equals("1001")){
                msg.what = 1001;
                msg.obj = response.getMsg();
            }else if (response.getCode().equals("1002")){
                msg.what = 1002;
                msg.obj = response.getMsg();
            }else {
                msg.what = 2;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Every message first hides the progress dialog, then dispatches on what. What 1 comes from
     * the JS bridge and the other cases come from PushVoiceCallback. The 1001 and 1002 cases
     * assume selectChildDialog exists, which holds because a request is only sent from that
     * dialog's listener.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    String[] strings = (String[]) msg.obj;
                    pushToWatch(strings[0],strings[1]);
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
                case 1001:
                    selectChildDialog.dismiss();
                    ToastHelper.ShowNoConnectionChildrenToast(mContext, msg.obj.toString(), 1000).show();
                    break;
                case 1002:
                    selectChildDialog.dismiss();
                    BaseDialogImage baseDialogImage = new BaseDialogImage(mContext);
                    baseDialogImage.show();
                    baseDialogImage.setData(msg.obj.toString());

                    break;
            }
        }
    };

    private void showNoWatch(){
        SpannableStringBuilder strMessage = new SpannableStringBuilder("您还没有机器人手表，无法同步英语音频，飞奔去商店购买。");
        int color = getResources().getColor(R.color.dialog_content_light_font_color);// 字体颜色
        // Span indices 4 to 9 are exclusive at the end, so characters 4 through 8 get the lighter
        // color; editing the message text shifts which characters are colored.
        strMessage.setSpan(new ForegroundColorSpan(color), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        BaseDialog1 assign = new BaseDialog1(mContext);
        assign.show();
        assign.setTitleMessage("", strMessage);
        assign.setButtonText("一会再说", "马上就去");
        assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
               // Confirm opens the mall screen; the cancel handler below does nothing.
               startActivity(new Intent(mContext, MallActivity.class));
            }

            @Override
            public void onCancelClick() {

            }
        });

    }

    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        // When no custom view is attached, the client call returns at once and only the portrait
        // lock takes effect.
        xwebchromeclient.onHideCustomView();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Paired with pauseTimers in onPause; WebView timers are paused process-wide, so they must
        // be resumed here.
        webView.resumeTimers();
        // Keeps landscape if full-screen video requested it; otherwise locks the screen to
        // portrait.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        super.onDestroy();
        // Teardown order: clear the full-screen container, blank and stop the page, detach both
        // clients, destroy the WebView and drop the reference.
        video_fullView.removeAllViews();
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.destroy();
        webView = null;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves full-screen video and consumes the event; otherwise it blanks the page
        // and closes the screen. Other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inCustomView()) {
                hideCustomView();
                return true;
            }
            webView.loadUrl("about:blank");
            finish();
        }
        return false;
    }

    public class myWebChromeClient extends WebChromeClient {
        private View xprogressvideo;

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            //如果一个视图已经存在，那么立刻终止
            WebViewVideolActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            WebViewVideolActivity.this.webView.setVisibility(View.INVISIBLE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The first full-screen view goes into video_fullView, and its callback is kept for
            // onHideCustomView.
            video_fullView.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            video_fullView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onHideCustomView() {
            // Returns immediately when nothing is shown, so repeated calls do nothing.
            if (xCustomView == null) {
                return;
            } else {
                WebViewVideolActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                xCustomView.setVisibility(View.GONE);
                video_fullView.removeView(xCustomView);
                xCustomView = null;
                video_fullView.setVisibility(View.GONE);
                // The WebView is told the view is hidden only after the container is cleared, and
                // then the page is shown again.
                xCustomViewCallback.onCustomViewHidden();
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Lazily creates one empty View and returns that same instance on every call as the
            // video loading indicator.
            if (xprogressvideo == null) {
                xprogressvideo = new View(WebViewVideolActivity.this);
            }
            return xprogressvideo;
        }

    }

    public class myWebViewClient extends WebViewClient {
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each navigated URL in this same WebView rather than handing it to another app.
            view.loadUrl(url);
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

}
