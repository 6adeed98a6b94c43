/*
 * Shows one prize won in the shake activity and lets the user claim it, set a delivery address and
 * share it. initData sends the prize-info request using IDs from the intent. Its callback posts to
 * handler, which fills the views, builds the banner from a semicolon-split picture list, starts
 * the timed carousel and sets the claim button through SetReceive. Claiming posts the prize's wId
 * to a second endpoint, and that result goes through the same handler. Address editing goes
 * through PrizeAddressActivity and comes back in onActivityResult, and sharing opens
 * SharePopupWindow, whose chosen index picks a ShareSDK platform.
 */
package com.tb.starry.ui.find.luckshake;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tb.starry.adapter.BannerAdapter;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Prize;
import com.tb.starry.bean.UserPrizeInfo;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DateHelp;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.dialog.BaseDialog2;
import com.tb.starry.widget.dialog.SharePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摇一摇奖品领取
 */
public class PrizeReceiveActivity extends BasicActivity implements View.OnClickListener, SharePopupWindow.OnSelectedListener, PlatformActionListener {

    /**
     * Intent extra keys for the incoming IDs; WID is also the key used when passing the prize's
     * wId on to PrizeAddressActivity.
     */
    public static String PID = "PId";
    public static String WID = "WId";

    LinearLayout ll_parent;
    LinearLayout ll_left;
    TextView tv_title;
    ViewPager banner;
    private TimerTask bannerTask;
    private Timer bannerTimer;
    TextView tv_img_content;
    TextView tv_prize_name;
    TextView tv_prize_price;
    TextView tv_prize_count;
    TextView tv_win_time;
    TextView tv_prize_state;
    TextView tv_content_rule;
    TextView tv_problem;
    Button bt_add_address;
    TextView tv_prize_explain;
    Button btn_receive;
    LinearLayout ll_ll_share;

    /**
     * Read from the launching intent in getIntentData and sent unchanged in the prize-info
     * request; if an extra is absent the value is null.
     */
    String mPID;
    String mWID;

    LinearLayout ll_address;//快递单信息
    TextView tv_receive_details;//物流信息

    /**
     * Set only in handler case 1, so it is null until the first successful response; the share,
     * add-address and tv_problem click paths all read it.
     */
    UserPrizeInfo mUserPrizeInfo;
    /**
     * Empty means no address yet: the claim check and the tv_problem path both test this. It is
     * filled from the server response or from the address screen's result.
     */
    String mAddressName = "";//地址信息
    List<ImageView> mBannerImageViews = new ArrayList<>();
    List<String> mPrizeImages = new ArrayList<>();
    /**
     * Banner page index, advanced on the timer thread and read on the main thread by
     * bannerHandler.
     */
    int currentItem;
    /**
     * Built on first use from mUserPrizeInfo, or returned by the address screen; once non-null it
     * is reused and not rebuilt.
     */
    Address address;

    @Override
    protected void getIntentData() {
        mPID = getIntent().getStringExtra(PID);
        mWID = getIntent().getStringExtra(WID);
    }


    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_prize_receive);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        ll_ll_share = (LinearLayout) findViewById(R.id.ll_ll_share);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        banner = (ViewPager) findViewById(R.id.banner);
        tv_img_content = (TextView) findViewById(R.id.tv_img_content);
        tv_prize_name = (TextView) findViewById(R.id.tv_prize_name);
        tv_prize_price = (TextView) findViewById(R.id.tv_prize_price);
        tv_prize_count = (TextView) findViewById(R.id.tv_prize_count);
        tv_win_time = (TextView) findViewById(R.id.tv_win_time);
        tv_prize_state = (TextView) findViewById(R.id.tv_prize_state);
        tv_content_rule = (TextView) findViewById(R.id.tv_content_rule);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        bt_add_address = (Button) findViewById(R.id.bt_add_address);
        tv_prize_explain = (TextView) findViewById(R.id.tv_prize_explain);
        btn_receive = (Button) findViewById(R.id.btn_receive);
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        // Hidden until the response shows an express-type prize.
        ll_address.setVisibility(View.GONE);
        tv_receive_details = (TextView) findViewById(R.id.tv_receive_details);

    }

    @Override
    protected void initData() {
        //下划线
        tv_problem.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        //抗锯齿
        tv_problem.getPaint().setAntiAlias(true);
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_problem.setOnClickListener(this);

        tv_title.setText("奖品详情");
        // The activity period comes from static fields of ShakeActivity, so they must already hold
        // valid date strings when this screen opens; each is parsed by strToDateLong and
        // reformatted by dateToStr.
        tv_img_content.setText("活动时间: " + DateHelp.dateToStr(DateHelp.strToDateLong(ShakeActivity.START_TIME)) + "至" + DateHelp.dateToStr(DateHelp.strToDateLong(ShakeActivity.END_TIME)));
        bt_add_address.setOnClickListener(this);
        btn_receive.setOnClickListener(this);
        // The only request started automatically; every prize field on screen is filled when it
        // returns.
        getUserPrize("提示", "小星努力加载中……");
    }

    @Override
    protected void initSkin() {

    }

    @Override
    public void onClick(View v) {
        // ll_ll_share only gets this listener in handler case 1, so the share case can only run
        // after mUserPrizeInfo is set.
        switch (v.getId()) {
            case R.id.ll_ll_share:
                shares(mUserPrizeInfo.getReturnObj());
                break;
            case R.id.bt_add_address:
                Intent intent = new Intent(mContext, PrizeAddressActivity.class);
                intent.putExtra(WID, mUserPrizeInfo.getwId());
                // Opened with request code 101, but onActivityResult matches result code 101, so
                // the address screen has to return that result code for the address to be picked
                // up.
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_problem:
                //未领取单可更改地址
                if ("1".equals(mUserPrizeInfo.getStatus())) {
                    intent = new Intent(mContext, PrizeAddressActivity.class);
                    intent.putExtra(WID, mUserPrizeInfo.getwId());

                    // When an address is already on record, the first opening builds an Address
                    // from the server fields so the address screen can be prefilled; later
                    // openings pass the one the screen returned.
                    if (mUserPrizeInfo != null && !TextUtils.isEmpty(mAddressName)) {
                        if (address == null) {
                            address = new Address();
                            address.setAddressDetail(mUserPrizeInfo.getAddressDetails());
                            address.setAddress(mUserPrizeInfo.getAddress());
                            address.setProvince(mUserPrizeInfo.getProvince());
                            address.setArea(mUserPrizeInfo.getArea());
                            address.setCity(mUserPrizeInfo.getCity());
                            address.setAddressMoible(mUserPrizeInfo.getMobile());
                            address.setReceiver(mUserPrizeInfo.getUserName());
                            address.setZipCode(mUserPrizeInfo.getZipCode());
                        }
                        intent.putExtra("address", address);
                    }


                    startActivityForResult(intent, 101);

                } else {
                    BaseDialog2 assign = new BaseDialog2(mContext);
                    assign.show();
                    assign.setData("", mUserPrizeInfo.getServiceDesc(), "知道了");
                }

                break;
            case R.id.btn_receive:
                // Claiming is blocked only for prize type "1" (express) with no address; other
                // types go straight to the claim request.
                if (TextUtils.isEmpty(mAddressName) && mUserPrizeInfo != null && "1".equals(mUserPrizeInfo.getReturnObj().getType())) {
                    showToast("请填写收货地址!");
                } else {
                    getPrize("提示", "小星努力加载中……");
                }
                break;
        }
    }

    /**
     * 图片轮播
     */
    private void pollBanner() {
        // Creates the timer only while one of the two fields is unset, so repeated calls after the
        // first do nothing.
        if (bannerTimer == null || bannerTask == null) {
            bannerTimer = new Timer();
            bannerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread, so it only advances the index and
                    // posts a message, and the page change happens in bannerHandler. Example: with
                    // 3 images the index goes 0, 1, 2, 0, each step 3 seconds apart after a first
                    // 3 second delay; with no images it does nothing.
                    int size = mPrizeImages.size();
                    if (size == 0)
                        return;
                    currentItem = (currentItem + 1) % size;
                    bannerHandler.obtainMessage().sendToTarget();
                }
            };
            bannerTimer.schedule(bannerTask, 3000, 3000);
        }
    }

    /**
     * Created with the activity on the main thread, so its messages are handled there, where
     * ViewPager can be changed.
     */
    private Handler bannerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            banner.setCurrentItem(currentItem);
        }

    };

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued page messages so nothing touches the banner after the
        // activity is destroyed.
        if (bannerTimer != null) {
            bannerTimer.cancel();
        }
        bannerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*************************
     * 网络请求
     **************************/
    // 获取用户奖品信息
    private void getUserPrize(String title, String massage) {

        // Prize-info request: version, user id, current activity id from ShakeActivity, plus the
        // prize and win IDs from the intent.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.host = UrlConfigs.HOST;
        requestVo.requestUrl = UrlConfigs.URL_CAMP_PRIZEINFO;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
        requestVo.requestData.put("cId", String.valueOf(ShakeActivity.CURR_CID));
        requestVo.requestData.put("pId", mPID);
        requestVo.requestData.put("wId", mWID);

        // The parser's result type is UserPrizeInfo, matching what topicPrizeCallback receives.
        requestVo.parser = new CampParserImpl<UserPrizeInfo>(102);

        getDataFromServer(requestVo, topicPrizeCallback, title, massage);

    }

    // 领取奖品
    private void getPrize(String title, String massage) {

        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.host = UrlConfigs.HOST;
        requestVo.requestUrl = UrlConfigs.URL_CAMP_GETPRIZE;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // Uses the wId from the loaded prize info rather than mWID, so this must run after the
        // first response has set mUserPrizeInfo.
        requestVo.requestData.put("wId", mUserPrizeInfo.getwId());

        requestVo.parser = new CampParserImpl<String>(0);

        getDataFromServer(requestVo, getPrizeCallback, title, massage);

    }

    /**
     * Server code "1" becomes message 1 carrying the whole info; anything else becomes message 2
     * with the server's text. All view changes then happen in handler.
     */
    ResponseCallback<UserPrizeInfo> topicPrizeCallback = new ResponseCallback<UserPrizeInfo>() {
        @Override
        public void onResponse(UserPrizeInfo userPrizeInfo) {
            hideProgressDialog();
            Message msg = handler.obtainMessage();
            if ("1".equals(userPrizeInfo.getCode())) {
                msg.what = 1;
                msg.obj = userPrizeInfo;
            } else {
                msg.what = 2;
                msg.obj = userPrizeInfo.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Server code "1" becomes message 3 carrying the returned string (a coupon code when present);
     * anything else becomes message 4 with the server's text.
     */
    ResponseCallback<Bean<String>> getPrizeCallback = new ResponseCallback<Bean<String>>() {
        @Override
        public void onResponse(Bean<String> bean) {
            hideProgressDialog();
            Message msg = handler.obtainMessage();
            if ("1".equals(bean.getCode())) {
                msg.what = 3;
                msg.obj = bean.getReturnObj();
            } else {
                //领取错误
                msg.what = 4;
                msg.obj = bean.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Single dispatch point for both requests: 1 fills the screen, 2 shows the error and closes, 3
     * marks the prize claimed locally, 4 shows the claim error and stays.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            String statusName = "";
            switch (msg.what) {
                case 1:
                    mUserPrizeInfo = (UserPrizeInfo) msg.obj;
                    Prize prize = mUserPrizeInfo.getReturnObj();
                    mAddressName = mUserPrizeInfo.getAddress();
                    ll_ll_share.setVisibility(View.VISIBLE);
                    ll_ll_share.setOnClickListener(PrizeReceiveActivity.this);

                    // Type "1" is an express parcel: the address block is shown, plus the tracking
                    // number and carrier once status is "3". Other types show the coupon code only
                    // at status "2".
                    if ("1".equals(prize.getType())) {
                        //1:快递单
                        //其他:优惠码
                        ll_address.setVisibility(View.VISIBLE);

                        if ("3".equals(mUserPrizeInfo.getStatus())) {
                            tv_receive_details.setText("运单号：" + mUserPrizeInfo.getExpressNo() + " 【" + mUserPrizeInfo.getExpressName() + "】");
                            tv_receive_details.setVisibility(View.VISIBLE);
                        }

                    } else {
                        if ("2".equals(mUserPrizeInfo.getStatus())) {
                            tv_receive_details.setText("优惠码:" + mUserPrizeInfo.getReturnObj().getCouponCode());
                            tv_receive_details.setVisibility(View.VISIBLE);
                        }
                    }

                    //设置banner图片
                    if (!TextUtils.isEmpty(prize.getPicUrl())) {
                        // Example: "a.jpg;b.jpg" yields two URLs and so two banner pages. Entries
                        // are appended to the existing lists, not replacing them.
                        String[] strings = prize.getPicUrl().split(";");
                        for (String s : strings) {
                            mPrizeImages.add(s);
                        }
                    }

                    for (String mPrizeImage : mPrizeImages) {
                        ImageView iv = new ImageView(mContext);
                        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        imageLoader.displayImage(mPrizeImage, iv);
                        iv.setScaleType(ImageView.ScaleType.FIT_XY);
                        mBannerImageViews.add(iv);
                    }

                    banner.setAdapter(new BannerAdapter(mBannerImageViews));
                    // The carousel starts only after the adapter is set, so its first tick moves
                    // from page 0 to page 1.
                    pollBanner();

                    // Status codes map to labels; an unknown code leaves statusName empty. Status
                    // "4" also makes the add-address button unclickable.
                    switch (mUserPrizeInfo.getStatus()) {
                        case "1":
                            statusName = "未领取";
                            break;
                        case "2":
                            statusName = "已领取";
                            break;
                        case "3":
                            statusName = "已发货";
                            break;
                        case "4":
                            bt_add_address.setClickable(false);
                            statusName = "已过期";
                            break;
                    }
                    tv_prize_state.setText(statusName);

                    // Only the unclaimed label enables claiming; every other status, including an
                    // empty label, disables it through SetReceive(true).
                    if (statusName.equals("未领取")) {
                        tv_prize_state.setTextColor(getResources().getColor(R.color.not_receive));
                        SetReceive(false);
                    } else {
                        tv_prize_state.setTextColor(getResources().getColor(R.color.light_gray_font_color));
                        SetReceive(true);
                    }
                    // SetReceive has just set its own text, and this line overwrites it, so the
                    // button shows the status label; for status "1" that is "未领取", not "立即领取".
                    btn_receive.setText(statusName);
                    tv_win_time.setText("中奖时间:" + DateHelp.dateToStr(DateHelp.strToDateLong(mUserPrizeInfo.getWinTime())));
                    tv_prize_name.setText(prize.getName());
                    tv_prize_price.setText(prize.getPrice());
                    // Name and mobile on the first line, then address plus details;
                    // onActivityResult later replaces this with the text the address screen
                    // returns.
                    tv_content_rule.setText(mUserPrizeInfo.getUserName() + "  " + mUserPrizeInfo.getMobile() + "\n"
                            + mUserPrizeInfo.getAddress() + mUserPrizeInfo.getAddressDetails());
                    tv_prize_explain.setText(prize.getContentRule());

                    // With no address on record, only the add button is shown; onActivityResult
                    // swaps these back once an address is returned.
                    if (TextUtils.isEmpty(mUserPrizeInfo.getAddress())) {
                        bt_add_address.setVisibility(View.VISIBLE);
                        tv_problem.setVisibility(View.GONE);
                        tv_content_rule.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // The prize lookup failed, so the screen closes because it has nothing to
                    // show.
                    showToast(msg.obj.toString());
                    finish();
                    break;
                case 3:
                    // Updates the screen locally without fetching again. Setting status to "2"
                    // makes later tv_problem clicks show the service dialog instead of the address
                    // screen.
                    tv_prize_state.setText("已领取");
                    tv_prize_state.setTextColor(getResources().getColor(R.color.light_gray_font_color));
                    SetReceive(true);
                    mUserPrizeInfo.setStatus("2");
                    String couponCode = msg.obj.toString();
                    // A coupon line appears only when the claim returned a non-empty string.
                    if (!TextUtils.isEmpty(couponCode)) {
                        tv_receive_details.setText("优惠码:" + couponCode);
                        tv_receive_details.setVisibility(View.VISIBLE);
                    }
                    showToast("领取成功!");

                    break;
                case 4:
                    showToast(msg.obj.toString());
                    break;
            }


        }
    };

    /**
     * 设置领取按钮状态
     *
     * @param isReceive 是否已领取
     */
    private void SetReceive(boolean isReceive) {
        // Enabled and clickable are set together with the text and background, so the two states
        // never mix on the button.
        btn_receive.setEnabled(!isReceive);
        if (isReceive) {
            btn_receive.setText("已领取");
            btn_receive.setBackgroundResource(R.drawable.__circle_button3_normal);
            btn_receive.setClickable(false);
        } else {
            btn_receive.setText("立即领取");
            btn_receive.setBackgroundResource(R.drawable.__circle_button3);
            btn_receive.setClickable(true);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code only. Result 101 brings the display text and a Parcelable
        // Address; the stored Address goes back to the address screen the next time tv_problem is
        // tapped, and the address views are shown again.
        switch (resultCode) {
            case 101:
                mAddressName = data.getStringExtra("prize_address_name");
                address = data.getParcelableExtra("address");
                tv_content_rule.setText(mAddressName);
                bt_add_address.setVisibility(View.GONE);
                tv_problem.setVisibility(View.VISIBLE);
                tv_content_rule.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * 分享
     **/
    private static String mTargetUrl = "http://partner.example/665.html";

    /**
     * Replaces the share title, text and image with this prize's name and share picture before the
     * popup opens; the platform methods read these fields when the user picks one.
     */
    private void shares(Prize prize) {
        //设置分享内容
        mShareTitle = "我中奖啦!";
        mShareContent = "我中了一个" + prize.getName();
        mShareImageUrl = prize.getSharePicUrl();

        SharePopupWindow popupWindow = new SharePopupWindow(mContext);
        popupWindow.showAtLocation(ll_parent, Gravity.BOTTOM, 0, 0);
        popupWindow.setAnimationStyle(R.style.popupAnimation);
        popupWindow.setSelectedListener(this);
    }

    /**
     * Default share content; shares() overwrites it before opening the popup that triggers
     * sharing, and it registers the only selection listener.
     */
    private String mShareTitle = "星空侠智能手表星空蓝、仙女红两色可选";
    String mShareContent = "星空侠智能手表星空蓝、仙女红两色可选。全球首款内置SIM卡的儿童定位全智能可穿戴设备http://maker.example/shop.html";
    String mShareImageUrl = "http://www.maker.example/public/images/index-bg.jpg";

    @Override
    public void onSelected(int position) {
        // The index follows the popup's item order: 0 WeChat chat, 1 Moments, 2 Weibo, 3 QQ, 4
        // QZone; any other value does nothing.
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

    private void doShareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo gets text only: the share title followed by the target link, with no image.
        sp.setText(mShareTitle + mTargetUrl);
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        weibo.setPlatformActionListener(this);
        weibo.share(sp);
    }

    private void doShareToWechat() {
        Wechat.ShareParams sp = new Wechat.ShareParams();
        // WeChat shares as an image-only message built from the share picture URL.
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageUrl(mShareImageUrl);
        Wechat wechat = (Wechat) ShareSDK.getPlatform(Wechat.NAME);
        Log.e(TAG, wechat.getClass().getName());
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    private void doShareToWechatFriends() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        // Moments also shares image-only, using the same picture URL as the WeChat chat share.
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImageUrl(mShareImageUrl);
        Platform wechatFriends = ShareSDK.getPlatform(WechatMoments.NAME);
        Log.e(TAG, wechatFriends.getClass().getName());
        wechatFriends.setPlatformActionListener(this);
        wechatFriends.share(sp);
    }

    private void doShareToQQ() {
        QQ.ShareParams sp = new QQ.ShareParams();
        // QQ receives only the image URL, with no title or text set.
        sp.setImageUrl(mShareImageUrl);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }

    private void doShareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setImageUrl(mShareImageUrl);
        // QZone adds the app name as the site and the target link as the site URL, alongside the
        // image.
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(mTargetUrl);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(this);
        qzone.share(sp);
    }

    /**
     * Each platform has this activity set as its listener. Success does nothing, errors show the
     * throwable's message, and cancelling shows a toast.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        showToast(throwable.getMessage());
    }

    @Override
    public void onCancel(Platform platform, int i) {
        showToast("分享取消");
    }
}
