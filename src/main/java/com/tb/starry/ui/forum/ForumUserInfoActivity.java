/*
 * Shows the signed-in user's forum pages in a WebView. Links on the forum host stay inside the
 * view, and other links are handed to an external app. After each page loads, the activity calls
 * the page's topicDtlJs(). The page can answer through the TBJY bridge with topic details, which
 * replace the share and collect state and reveal the "more" button. That button opens a popup for
 * sharing through ShareSDK, reporting, or toggling collection. Server replies post numbered
 * messages to a main-thread Handler, which shows toasts and updates isCollect.
 */
package com.tb.starry.ui.forum;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.UserInfoActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.MD5;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.ReportPopupWindow;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.HashMap;

public class ForumUserInfoActivity extends BasicActivity implements
        View.OnClickListener, SharePopupWindow.OnSelectedListener, PlatformActionListener {

    /**
     * 标题栏
     */
    RelativeLayout titlebar;
    /**
     * 返回键
     */
    LinearLayout ll_left;
    /**
     * 更多操作
     */
    LinearLayout ll_more;
    /**
     * 返回按钮
     */
    ImageView iv_left;
    /**
     * 更多
     */
    ImageView iv_more;
    /**
     * 分享
     */
    ImageView iv_share;
    /**
     * 标题
     */
    TextView tv_title;
    WebView webView;
    /**
     * Default share values. getDtlContent overwrites all of them once the page reports a topic,
     * and every doShareTo* method reads them when it builds its share parameters.
     */
    private String mShareTitle = "星空侠智能手表星空蓝、仙女红两色可选";
    private String mTargetUrl = "http://store.example/665.html";
    String mShareContent = "星空侠智能手表星空蓝、仙女红两色可选。全球首款内置SIM卡的儿童定位全智能可穿戴设备http://company.example/shop.html";
    String mShareImageUrl = "http://www.company.example/public/images/index-bg.jpg";
    /**
     * 是否收藏该帖子
     */
    boolean isCollect = false;

    @Override
    protected void setLayoutId() {
        // ShareSDK is initialised before any share method calls ShareSDK.getPlatform, and
        // onDestroy stops it again.
        ShareSDK.initSDK(mContext);
        setContentView(R.layout.activity_forum_user_info);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void onResume() {
        // Reloads the profile page each time the activity resumes, so changes made in
        // UserInfoActivity (opened from the page through updateInfoAndroid) appear on return.
        webViewLoadingUrl();
        super.onResume();
    }

    private void webViewLoadingUrl() {
        // The token is the MD5 of the stored login-word value. The local mTargetUrl shadows the
        // field, so loading this page never changes the share link.
        String token = MD5.md5(UserUtils.getLoginWordEncryption(mContext));
        String mTargetUrl = UrlConfigs.HOST_TOPIC + "/user/myInfo.do?isApp=1&uuid=" + UserUtils.getUserId(mContext) + "&token=" + token;
        webView.loadUrl(mTargetUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(mContext);
    }

    /**
     * 主容器
     */
    LinearLayout ll_parent;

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
        ll_more.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);

        // Every navigation goes through openUrl, and returning true stops the WebView from loading
        // the URL itself. openUrl reloads forum URLs in this view explicitly.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                openUrl(view, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The "more" button is hidden on every page load. It becomes visible again only
                // when the page's script calls getDtlContent, so the popup is meant to be
                // reachable only after topic details arrive.
                ll_more.setVisibility(View.GONE);
                //	加载完成后，调用js中的topicDtlJs()方法。
                webView.loadUrl("javascript:topicDtlJs()");
                // The title follows the loaded path. For example,
                // ".../user/myTopicList.do?isApp=1..." sets "我的帖子". The checks are independent
                // ifs, so if a URL matched several names the last match would win. A URL matching
                // none keeps the previous title.
                if (url.indexOf("myInfo.do") > 0) {
                    tv_title.setText("个人信息");
                }
                if (url.indexOf("myTopicList.do") > 0) {
                    tv_title.setText("我的帖子");
                }
                if (url.indexOf("myReplyTopicList.do") > 0) {
                    tv_title.setText("我的回复");
                }
                if (url.indexOf("myCollectTopicList.do") > 0) {
                    tv_title.setText("我的收藏");
                }
                if (url.indexOf("myNiceTopicList.do") > 0) {
                    tv_title.setText("我赞的帖子");
                }

            }
        });

        // Forces software rendering for this WebView on API 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        //	供页面JS调用的Android方法
        webView.addJavascriptInterface(new JavaScriptInterface(), "TBJY");
    }

    @Override
    protected void initData() {
        webViewLoadingUrl();
    }

    private boolean isForumUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        String baseHost = Uri.parse(UrlConfigs.HOST_TOPIC).getHost();
        String scheme = target.getScheme();
        return baseHost != null
                && baseHost.equalsIgnoreCase(target.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Forum URLs load in place. Anything else is offered to other apps through ACTION_VIEW; when
     * no app can handle it, the URL is only logged and the view stays where it was.
     */
    private void openUrl(WebView view, String url) {
        if (isForumUrl(url)) {
            view.loadUrl(url);
            return;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + url);
        }
    }

    @Override
    protected void initSkin() {

    }

    /**
     * 更多操作
     */
    PopupWindow more;

    /**
     * 更多操作
     */
    private void more() {
        View contentView = LayoutInflater.from(mContext)
                .inflate(R.layout.popup_window_topic_info_more, null);
        LinearLayout rootView = (LinearLayout) contentView
                .findViewById(R.id.rootView);

        LinearLayout ll_shared = (LinearLayout) contentView
                .findViewById(R.id.ll_shared);
        LinearLayout ll_report = (LinearLayout) contentView
                .findViewById(R.id.ll_report);
        LinearLayout ll_collection = (LinearLayout) contentView
                .findViewById(R.id.ll_collection);
        ImageView iv_collection = (ImageView) contentView.findViewById(R.id.iv_collection);
        if(isCollect) {
            iv_collection.setImageResource(R.drawable.ic_collection_checked);
        } else {
            iv_collection.setImageResource(R.drawable.ic_collection_normal);
        }

        more = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        ll_shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
                more.dismiss();
            }
        });
        ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
                more.dismiss();
            }
        });
        ll_collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "5" asks for the opposite of the current state. When isCollect is true,
                // isNice is false, so the request carries isCancle=1.
                requestTopicUpdateCount(mTopicId, "5", !isCollect);
                more.dismiss();
            }
        });

        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                more.dismiss();
                return true;
            }
        });
        more.showAsDropDown(iv_more);
    }

    /**
     * A new report popup is created each time. The chosen reason's index is sent with type 1.
     */
    private void report() {
        final ReportPopupWindow mReportPopupWindow = new ReportPopupWindow(mContext);
        mReportPopupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        mReportPopupWindow.setAnimationStyle(R.style.popupAnimation);
        mReportPopupWindow.setSelectedListener(new ReportPopupWindow.OnSelectedListener() {
            @Override
            public void onSelected(int position) {
                requestRepostTopic(1, position);
            }
        });
    }

    /**
     * Posts to the same update-count URL as collecting, but with id and position fields. A reply
     * code of "1" sends message 3 (success toast); any other code sends message 4 (failure toast).
     */
    private void requestRepostTopic(int type, int position) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("id", mTopicId);
        vo.requestData.put("type", String.valueOf(type));
        vo.requestData.put("position", String.valueOf(position));

        vo.parser = new ForumParserImpl<>(4);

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
     * isNice=false adds isCancle=1. Only a reply code of "1" posts a message: 1 after collecting,
     * 2 after cancelling. Any other code posts nothing, so isCollect is left unchanged. For
     * example, with isCollect true a click sends isCancle=1, and a successful reply posts 2, which
     * sets isCollect to false.
     */
    private void requestTopicUpdateCount(String topicId, String type, final boolean isNice) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("topicId", topicId);
        vo.requestData.put("type", type);
        if (!isNice) {
            vo.requestData.put("isCancle", "1");
        }
        vo.parser = new ForumParserImpl<>(4);

        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(Bean response) {
                if (response.getCode().equals("1")) {
                    if (isNice) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View id) {
        switch (id.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_more:
                // Toggles the popup: a second tap while it is showing closes it instead of
                // stacking a new one.
                if (more != null && more.isShowing()) {
                    more.dismiss();
                } else {
                    more();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Created during activity construction, so messages are handled on the main thread. That is
     * where isCollect changes from server replies are applied. Message 2 changes state silently,
     * with no toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showToast("已收藏");
                    isCollect = true;
                    break;
                case 2:
                    isCollect = false;
                    break;
                case 3:
                    showToast("举报成功");
                    break;
                case 4:
                    showToast("举报失败");
                    break;
                default:
                    break;
            }
        }
    };

    SharePopupWindow popupWindow;

    /**
     * A new share sheet is created each time, and its selection is delivered to onSelected.
     */
    private void share() {
        popupWindow = new SharePopupWindow(mContext);
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setSelectedListener(this);
    }

    @Override
    protected void back() {
        super.back();
        // Back first steps through the WebView's history and finishes the activity only when there
        // is no earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onSelected(int position) {
        // Positions 0 to 4 map to WeChat, Moments, Weibo, QQ and QZone in that order. Any other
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
        // Weibo gets plain text only, with the title directly followed by the link and no
        // separator.
        sp.setText(mShareTitle + mTargetUrl);

        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);

    }

    private void doShareToWechat() {
        //设置分享内容
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // Sent as a web-page card: the title and text are shown with the image, and tapping opens
        // mTargetUrl.
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型
        sp.setTitle(mShareTitle);  //分享标题
        sp.setText(mShareContent);  //分享文本
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);

        Log.e(TAG, wechat.getClass().getName());

        //监听回调
        wechat.setPlatformActionListener(this);
        //执行分享
        wechat.share(sp);
    }

    private void doShareToWechatFriends() {
        //设置分享内容
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);//设置分享类型
        sp.setTitle(mShareTitle);  //分享标题
        sp.setText(mShareContent);  //分享文本
        sp.setImageUrl(mShareImageUrl);
        sp.setUrl(mTargetUrl);
        Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);

        Log.e(TAG, wechatFriends.getClass().getName());

        //监听回调
        wechatFriends.setPlatformActionListener(this);
        //执行分享
        wechatFriends.share(sp);
    }

    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(mShareTitle);
        // For QQ the link is attached to the title, and no separate URL field is set.
        sp.setTitleUrl(mTargetUrl); // 标题的超链接
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);

        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(mShareTitle);
        sp.setTitleUrl(mTargetUrl);
        sp.setText(mShareContent);
        sp.setImageUrl(mShareImageUrl);
        // QZone also needs a source site; the app's name is used, linked to the same target URL.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);

        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this); // 设置分享事件回调
        // 执行图文分享
        qzone.share(sp);
    }


    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {

    }

    /**
     * Shows ShareSDK's error message as the toast text.
     */
    @Override
    public void onError(Platform platform, int action, Throwable throwable) {

        showToast(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showToast("分享取消");
    }

    private class DIYWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            openUrl(view, url);
            return true;
        }
    }

    /**
     * Set only by getDtlContent, so it stays null until the page reports a topic.
     */
    String mTopicId;

    final class JavaScriptInterface {

        @Override
        public String toString() {
            return "TBJY";
        }

        @JavascriptInterface
        public void getDtlContent(String topicId, String title, String desc, String imgUrl, String link, boolean isCollectFlag) {
            mTopicId = topicId;
            mTargetUrl = link;
            mShareContent = desc;
            mShareTitle = title;
            mShareImageUrl = imgUrl;
            isCollect = isCollectFlag;
            runOnUiThread(() -> ll_more.setVisibility(View.VISIBLE));
        }

        @JavascriptInterface
        public void updateInfoAndroid() {
            // Opens the native profile editor. Returning to this activity runs onResume, which
            // reloads the page.
            runOnUiThread(() -> startActivity(UserInfoActivity.class, false));
        }
    }


}
