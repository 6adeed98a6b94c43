/*
 * Shows a web page described by a TopicBanner from the launching intent in a WebView, under a
 * title bar with back, share and a "more" popup for marking the page as a favorite. For topic-host
 * URLs the loaded address gets app, user-id and token parameters, while the plain link is kept for
 * sharing. When a page finishes loading, the activity calls the page's topicDtlJs(), and the page
 * is expected to answer through the "TBJY" bridge with its topic id, share texts and favorite
 * state. That answer is what reveals the more button. Share texts start from Share defaults, may
 * be replaced by the banner's values and then by the page's values, and feed the ShareSDK calls
 * for each platform. Favorite changes are posted to the server, and confirmed results come back as
 * handler messages that update isCollect.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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
import com.tb.starry.bean.TopicBanner;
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
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.HashMap;

/**
 * 类说明 ：话题或其他H5界面
 */

public class TopicBannerActivity extends BasicActivity implements OnClickListener,
        SharePopupWindow.OnSelectedListener, PlatformActionListener {

    /**
     * View references bound in findView; nothing here is usable before findView runs.
     */
    LinearLayout ll_parent, ll_left, ll_more, ll_share;
    ImageView iv_left, iv_more, iv_share;
    TextView tv_title;
    RelativeLayout titlebar;
    WebView webView;
    SharePopupWindow popupWindow;
    TopicBanner mTopicBanner;
    PopupWindow more;
    /**
     * mUrl is what the WebView loads and may carry the user id and token, while mTargetUrl is the
     * public link passed to every share call.
     */
    String mUrl = "";
    /**
     * Share defaults that getIntentData overrides with non-empty banner values and getDtlContent
     * overrides again with whatever the page reports.
     */
    private String mShareTitle = Share.TITLE;
    String mShareContent = Share.DESC;
    String mShareImageUrl = Share.PIC_URL;
    private String mTargetUrl = Share.TARGET_URL;

    /**
     * Stays empty until the page calls getDtlContent, and ll_more is only made visible there, so
     * the favorite request normally has a real topic id.
     */
    String mTopicId = "";
    /**
     * Written from the JavaScript bridge and from the handler, and read when the more popup is
     * built.
     */
    Boolean isCollect = false; // H5中当前页面是否被收藏
    boolean isTopic = false;

    @Override
    protected void getIntentData() {
        // Requires the intent extras to hold a serializable TopicBanner under "topicBanner";
        // findView loads mUrl, so this must run first or an empty URL is loaded.
        mTopicBanner = (TopicBanner) getIntent().getExtras().getSerializable("topicBanner");
        // Example: banner URL "…?id=7" on the topic host becomes "…?id=7&isApp=1&uuid=U&token=T";
        // the parameters are appended with "&", so the banner URL must already contain a query
        // string.
        if (mTopicBanner.getUrl().contains(UrlConfigs.HOST_TOPIC)) {
            isTopic = true;
            mTargetUrl = mTopicBanner.getUrl();

            // The token is the MD5 of the stored encrypted login word, recomputed each time the
            // activity opens.
            String token = MD5.md5(UserUtils.getLoginWordEncryption(mContext));
            mUrl = mTargetUrl + "&isApp=1&uuid=" + UserUtils.getUserId(mContext) + "&token=" + token;
        } else {
            isTopic = false;
            // Other pages are loaded and shared with exactly the same URL and get no user
            // parameters.
            mUrl = mTopicBanner.getUrl();
            mTargetUrl = mUrl;
        }
        // Each share field is replaced only when the banner value is non-empty, so a null or ""
        // value keeps the Share default.
        if (!TextUtils.isEmpty(mTopicBanner.getDesc()))
            mShareContent = mTopicBanner.getDesc();
        if (!TextUtils.isEmpty(mTopicBanner.getTitle()))
            mShareTitle = mTopicBanner.getTitle();
        if (!TextUtils.isEmpty(mTopicBanner.getPicAddress()))
            mShareImageUrl = mTopicBanner.getPicAddress();
    }

    @Override
    protected void setLayoutId() {
        // Initialises ShareSDK before the layout is set; it is paired with stopSDK in onDestroy.
        ShareSDK.initSDK(mContext);
        setContentView(R.layout.activity_topic_info);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(mContext);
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
        iv_share = (ImageView) findViewById(R.id.iv_share);

        ll_left.setOnClickListener(this);
        iv_more.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        // Loading every clicked URL in this same view and returning true keeps navigation inside
        // the activity instead of handing it to an external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the more button after every page load, so it reappears only once the new
                // page reports its details through getDtlContent.
                ll_more.setVisibility(View.GONE);
                // Asks the page to run topicDtlJs, which is expected to call back
                // TBJY.getDtlContent; pages without that function leave the more button hidden.
                webView.loadUrl("javascript:topicDtlJs()");
            }
        });
        // Forces software rendering on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(mUrl);

        webView.addJavascriptInterface(new JavaScriptInterface(), "TBJY");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initSkin() {
    }

    private void more() {
        // The popup is rebuilt on each open, so the favorite icon reflects isCollect at the moment
        // it is shown.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_topic_info_more, null);
        LinearLayout rootView = (LinearLayout) contentView.findViewById(R.id.rootView);
        LinearLayout ll_collection = (LinearLayout) contentView.findViewById(R.id.ll_collection);
        ImageView iv_collection = (ImageView) contentView.findViewById(R.id.iv_collection);
        if (isCollect) {
            iv_collection.setImageResource(R.drawable.ic_collection_checked);
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_normal);
        }
        more = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        ll_collection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests the opposite of the current state; isCollect itself changes only after
                // the server confirms, through the handler.
                requestTopicUpdateCount(!isCollect);
                more.dismiss();
            }
        });
        // Any touch on the popup's root that the collection row does not consume closes the popup.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                more.dismiss();
                return true;
            }
        });
        more.showAsDropDown(iv_more);
    }

    // 发送请求来更新话题或H5的收藏数，显示状态
    private void requestTopicUpdateCount(final boolean isNice) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";

        vo.requestData = new HashMap<>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("topicId", mTopicId);
        // type and the parser argument 4 are fixed values passed unchanged to the server and the
        // parser.
        vo.requestData.put("type", "5");
        if (!isNice) {
            vo.requestData.put("isCancle", "1"); // 取消收藏
        }
        vo.parser = new ForumParserImpl<Bean>(4);

        getDataFromServer(vo, new ResponseCallback<Bean>() {

            @Override
            public void onResponse(Bean object) {
                // Only code "1" counts as success; any other code leaves isCollect and the icon
                // unchanged and shows nothing.
                if (object.getCode().equals("1")) {
                    if (isNice) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });

    }

    /**
     * The handler is created while the activity is constructed, so its messages are handled on the
     * main thread, where toasts and state updates run.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1 means added and 2 means removed, each with a toast; 3 marks the page favorited
            // without a toast.
            switch (msg.what) {
                case 1:
                    showToast("已收藏");
                    isCollect = true;
                    break;
                case 2:
                    showToast("已取消收藏");
                    isCollect = false;
                    break;
                case 3:

                    isCollect = true;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.iv_share:
                share();
                break;
            case R.id.iv_more:
                // iv_more toggles the popup, closing it if it is already showing.
                if (more != null && more.isShowing()) {
                    more.dismiss();
                } else {
                    more();
                }
                break;
        }
    }

    private void share() {
        // A new share sheet is made for each tap and anchored to the bottom of the root layout;
        // the chosen position arrives in onSelected.
        popupWindow = new SharePopupWindow(mContext);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setSelectedListener(this);
    }

    @Override
    protected void back() {
        super.back();
        // Finishes after the base back handling so the activity always closes.
        finish();
    }

    @Override
    public void onSelected(int position) {
        // Positions 0–4 map to the platforms named in the comments; any other position does
        // nothing.
        switch (position) {
            case 0: // 微信好友
                doShareToWechat();
                break;
            case 1: // 微信朋友圈
                doShareToWechatFriends();
                break;
            case 2: // 微博
                doShareToSinaWeibo();
                break;
            case 3: // QQ
                doShareToQQ();
                break;
            case 4: // QQ空间
                doShareToQzone();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doShareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(mShareTitle + mTargetUrl);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this); // 设置分享事件回调
        weibo.share(sp);
    }

    private void doShareToWechat() {
        // 分享微信
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // WeChat shares use the webpage type, so title, text, image and URL form a link card.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
        Log.e(TAG, wechat.getClass().getName());

        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    private void doShareToWechatFriends() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(mShareTitle);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);

        Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);
        Log.e(TAG, wechatFriends.getClass().getName());
        wechatFriends.setPlatformActionListener(this);
        wechatFriends.share(sp);
    }

    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(mShareTitle);
        // QQ and QZone take the link as the title's hyperlink instead of a URL field.
        sp.setTitleUrl(mTargetUrl);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        // QZone also needs a site name and site URL, taken from the app name and the same link.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        qzone.share(sp);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        // 分享成功回调
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // 分享失败回调
        showToast(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 分享取消回调
        showToast("分享取消");
    }

    /**
     * Exposed to page scripts under the name "TBJY"; toString returns the same name.
     */
    final class JavaScriptInterface {

        @Override
        public String toString() {
            return "TBJY";
        }

        /**
         * Called from page JavaScript on a WebView background thread, not the UI thread, which is
         * why the view change below goes through runOnUiThread.
         */
        @JavascriptInterface
        public void getDtlContent(String topicId, String title, String desc, String imgUrl, String link,
                                  boolean isCollectFlag) {
            // Unlike getIntentData, every value is taken as given, so an empty string from the
            // page replaces the earlier share text.
            mTopicId = topicId;
            mTargetUrl = link;
            mShareContent = desc;
            mShareTitle = title;
            mShareImageUrl = imgUrl;
            isCollect = isCollectFlag;

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ll_more.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
