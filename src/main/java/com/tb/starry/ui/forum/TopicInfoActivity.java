/*
 * Shows one forum topic as a web page inside a WebView and adds a popup menu to share, report or
 * collect it. getIntentData reads the Topic from the intent and builds two URLs: a plain link that
 * is sent to share platforms, and a signed page URL that carries the user id and a token. findView
 * loads that signed URL, so it relies on getIntentData having filled it in first. Share choices go
 * from SharePopupWindow back to onSelected, which calls one ShareSDK platform. Report and collect
 * both post to the update-count endpoint, and their callbacks send message codes to handler, which
 * shows toasts and updates the topic's collected flag.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Topic;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.MD5;
import com.tb.starry.utils.Share;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.ReportPopupWindow;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.HashMap;

public class TopicInfoActivity extends BasicActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, PlatformActionListener, SharePopupWindow.OnSelectedListener {

    /**
     * Link given to share platforms; it starts as the Share default and getIntentData replaces it
     * with the topic page address, which has no user credentials.
     */
    private String mTargetUrl = Share.TARGET_URL;
    LinearLayout ll_more;
    /**
     * Popup for the more menu; it stays null until first shown and is built again on each open.
     */
    PopupWindow more;
    WebView webView;
    /**
     * Signed page address; it stays empty until getIntentData runs and is then loaded by findView,
     * onResume and onRefresh.
     */
    String url = "";
    /**
     * Share title, text and image start as Share defaults and are replaced only by non-empty topic
     * values.
     */
    private String mShareTitle = Share.TITLE;
    String mShareContent = Share.DESC;
    String mShareImageUrl = Share.PIC_URL;
    SharePopupWindow mSharePopupWindow;
    LinearLayout ll_parent;
    ReportPopupWindow mReportPopupWindow;
    RelativeLayout titlebar;
    ImageView iv_left;
    ImageView iv_more;
    LinearLayout ll_left;
    TextView tv_title;
    /**
     * Topic from the intent; its collect flag picks the menu icon and decides whether a collect
     * tap adds or cancels.
     */
    Topic mTopic;

    @Override
    protected void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        // The caller must put the topic under the key "topic"; both URLs and every request read
        // its id.
        mTopic = (Topic) bundle.getSerializable("topic");

        mTargetUrl = UrlConfigs.HOST_TOPIC + "/topic/topicInfo.do?topicId=" + mTopic.getId();
        // For topicId 42, mTargetUrl is HOST_TOPIC + "/topic/topicInfo.do?topicId=42", and url
        // adds "&isApp=1&uuid=" plus the user id and "&token=" plus the MD5 of the encrypted login
        // word.
        String token = MD5.md5(UserUtils.getLoginWordEncryption(mContext));
        url = mTargetUrl + "&isApp=1&uuid=" + UserUtils.getUserId(mContext) + "&token=" + token;

        // TextUtils.isEmpty is true for both null and "", so in either case the Share default
        // stays.
        if (!TextUtils.isEmpty(mTopic.gettDesc()))
            mShareContent = mTopic.gettDesc();
        if (!TextUtils.isEmpty(mTopic.getTitle()))
            mShareTitle = mTopic.getTitle();
        if (!TextUtils.isEmpty(mTopic.getPicUrl()))
            mShareImageUrl = mTopic.getPicUrl();
    }

    @Override
    protected void setLayoutId() {
        // ShareSDK is started before the layout is set and is stopped again in onDestroy.
        ShareSDK.initSDK(mContext);
        setContentView(R.layout.activity_topic_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(mContext);
        // JavaScript is switched off and child views are removed before destroy() releases the
        // WebView.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_left.setOnClickListener(this);
        iv_more.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        // Links open in this same WebView, and returning true stops the system from handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // From KitKat up, the WebView draws with a software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        webView.loadUrl(url);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocus();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        // This runs on every resume, including the first one after creation, so the page is
        // fetched again each time the screen comes back into view.
        webView.loadUrl(url);
        super.onResume();
    }

    @Override
    protected void initSkin() {

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the same signed URL.
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.iv_more:
                // Tapping the more icon opens a fresh popup when none is showing and closes the
                // open one otherwise.
                if (more == null || !more.isShowing()) {
                    more();
                } else {
                    more.dismiss();
                }
                break;
        }
    }

    private void more() {
        // The menu is inflated again on each open, so the collect icon always matches the current
        // mTopic state.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_topic_info_more, null);

        LinearLayout rootView = (LinearLayout) contentView.findViewById(R.id.rootView);
        LinearLayout ll_shared = (LinearLayout) contentView.findViewById(R.id.ll_shared);
        LinearLayout ll_report = (LinearLayout) contentView.findViewById(R.id.ll_report);
        LinearLayout ll_collection = (LinearLayout) contentView.findViewById(R.id.ll_collection);
        ImageView iv_collection = (ImageView) contentView.findViewById(R.id.iv_collection);

        if(mTopic.isCollect()){
            iv_collection.setImageResource(R.drawable.ic_collection_checked);
        }else{
            iv_collection.setImageResource(R.drawable.ic_collection_normal);
        }

        // A focusable popup takes touches and the back key while it is open.
        more = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //分享
        ll_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                more.dismiss();
            }
        });
        //举报
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
                more.dismiss();
            }
        });
        //收藏
        ll_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "5" means collect, as the method comment says. The opposite of the current
                // state is sent: if the topic is already collected, isNice is false and the
                // request cancels the collection.
                requestTopicUpdateCount(mTopic.getId(), "5", !mTopic.isCollect());
                more.dismiss();
            }
        });

        // A touch on the root area outside the three items closes the menu; returning true
        // consumes that touch.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                more.dismiss();
                return true;
            }
        });

        // The menu drops down below the more icon.
        more.showAsDropDown(iv_more);
    }

    private void report() {
        mReportPopupWindow = new ReportPopupWindow(mContext);
        mReportPopupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0); // 设置popWindow的显示和消失动画
        mReportPopupWindow.setAnimationStyle(R.style.popupAnimation);
        mReportPopupWindow.setSelectedListener(new ReportPopupWindow.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                // The report goes out as type 1 with the index of the reason the user picked.
                requestRepostTopic(1, position);
            }
        });
    }

    private void share() {
        mSharePopupWindow = new SharePopupWindow(mContext);
        mSharePopupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0); // 设置popWindow的显示和消失动画
        mSharePopupWindow.setAnimationStyle(R.style.popupAnimation);
        // This activity receives the platform choice through onSelected.
        mSharePopupWindow.setSelectedListener(this);
    }

    @Override
    protected void back() {
        super.back();
        // Back first steps back through the WebView's page history and closes the screen only when
        // there is no earlier page.
        if (webView.canGoBack())
            webView.goBack();
        else
            finish();

    }

    @Override
    public void onSelected(int position) {
        // Position 0 is a WeChat chat, 1 is WeChat Moments, 2 Weibo, 3 QQ and 4 QZone; any other
        // position does nothing.
        switch (position) {
            case 0:
                doShareToWechat();
                break;
            case 1:
                doShareToWechatFriends();
                break;
            case 2:
                doShareToSinaWeibo();
                break;
            case 3:
                doShareToQQ();
                break;
            case 4:
                doShareToQzone();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void doShareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo gets only one text, which is the title joined directly to the link with no
        // separator.
        sp.setText(mShareTitle + mTargetUrl);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        // 执行分享
        weibo.share(sp);
    }

    /**
     * WeChat gets the title, description, image and link as separate fields.
     */
    private void doShareToWechat() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.setShareType(4);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);

        Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
        Log.e(TAG, wechat.getClass().getName());
        wechat.setPlatformActionListener(this); // 设置分享事件回调
        wechat.share(sp);
    }

    /**
     * Moments takes the same fields as a WeChat chat share, but through the WechatMoments
     * platform.
     */
    private void doShareToWechatFriends() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(4);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);

        Log.e(TAG, wechatFriends.getClass().getName());
        wechatFriends.setPlatformActionListener(this); // 设置分享事件回调
        wechatFriends.share(sp);
    }

    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(mShareTitle);
        // QQ attaches the link to the title rather than sending it as a separate URL field.
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this); // 设置分享事件回调
        qq.share(sp);
    }

    //分享到QQ空间
    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        // QZone also gets the app name as site name and the topic link as site URL.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        // Every platform reports back here through the listener set before share().
        showToast("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // A failed share shows the platform's error message as a toast; a cancelled one shows
        // nothing.
        showToast(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {

    }

    /**
     * type：点击收藏传5
     */
    private void requestTopicUpdateCount(String topicId, final String type, final boolean isNice) {
        // Posts uuid, watch id, topic id and type, and adds isCancle=1 only when cancelling. A
        // success code "1" sends message 1 for a collect or 2 for a cancel. Any other code sends
        // nothing, so mTopic keeps its state.
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("topicId", topicId);
        vo.requestData.put("type", type);
        if(!isNice)
            vo.requestData.put("isCancle", "1"); //等于1时，为取消状态

        vo.parser = new ForumParserImpl<Bean>(4);
        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(Bean bean) {
                if (bean.getCode().equals("1")) {
                    if(isNice) {
                        handler.sendEmptyMessage(1);
                    }else{
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    /**
     * Uses the same endpoint as collecting, but sends the topic as "id" with a position and no
     * watch id. Code "1" sends message 3; any other code sends message 4.
     */
    private void requestRepostTopic(int type, int position) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("id", mTopic.getId());
        vo.requestData.put("type", String.valueOf(type));
        vo.requestData.put("position", String.valueOf(position));

        vo.parser = new ForumParserImpl<Bean>(4);
        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(Bean bean) {
                if (bean.getCode().equals("1")) {
                    handler.sendEmptyMessage(3);
                } else {
                    handler.sendEmptyMessage(4);
                }
            }
        });
    }

    /**
     * This Handler belongs to the thread that builds the activity. Request callbacks send it
     * codes, so toasts and the state change happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 2, a cancelled collection, has no toast; it only flips the flag below.
            switch (msg.what) {
                case 1:
                    showToast("已收藏");
                    break;
                case 3:
                    showToast("举报成功");
                    break;
                case 4:
                    showToast("举报失败");
                    break;
            }
            // only collection results change the collected state
            if (msg.what == 1 || msg.what == 2) {
                // A flip, rather than a set, matches the server because each request asked for the
                // opposite of the state at the time of the tap.
                mTopic.setCollect(!mTopic.isCollect());
            }
        }
    };
}
