/*
 * Lists the user's subscribed messages in a pull-to-refresh list that loads further pages when the
 * last row shows. requestsubscribeMsgs posts a page request, and msgListSubscribeCallback forwards
 * the parsed reply to the handler. The handler clears the loading flag, stores the server's page,
 * page count and total, and replaces or extends mSubscribeMsgs before handing it to the adapter.
 * Pulling down resets the total to -1 and reloads page 1, and onResume performs the same first
 * load while nothing has been fetched. Tapping a message with a target URL hides its unread dot,
 * marks it read, opens the community page and reports the click to the server.
 */
package com.tb.starry.ui.message;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.adapter.SubscribeMessageAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.MessageReadCache;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的订阅主页面
 *
 */
public class MessageSubscirbeActivity extends BasicActivity {

    // 数据请求成功
    private static final int SUBSCRIBE_MSGS_SUCCESS = 1;
    // 数据请求失败
    private static final int SUBSCRIBE_MSGS_FAIL = 2;

    LinearLayout ll_parent;

    PullToRefreshListView lv_subscribe_msgs;

    /**
     * 订阅消息
     */
    List<Message> mSubscribeMsgs = new ArrayList<Message>();

    /**
     * 订阅消息页码
     */
    int msubscribePage = 1;
    /**
     * 订阅消息最大页码数
     */
    int msubscribeM = 1;

    /**
     * 是否正在加载下一页
     */
    boolean mLoadingMore = false;

    /**
     * 订阅消息总条数
     */
    int mSubscribeTotal = -1;

    /**
     * 订阅消息
     */
    SubscribeMessageAdapter mSubscribeMessageAdapter = null;

    public static int NoReadMessageCount = 0;

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_message_subscribe);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        lv_subscribe_msgs = (PullToRefreshListView) findViewById(R.id.lv_subscribe_msgs);
        // The context menu is registered on the inner ListView held by the pull-to-refresh
        // wrapper, not on the wrapper itself.
        ListView actualListView = lv_subscribe_msgs
                .getRefreshableView();
        registerForContextMenu(actualListView);
        mSubscribeMessageAdapter = new SubscribeMessageAdapter(mContext);

        lv_subscribe_msgs
                .setOnItemClickListener(new subscribeMessageOnItemClickListener());
        lv_subscribe_msgs.setPullToRefreshEnabled(true);
        lv_subscribe_msgs
                .setOnRefreshListener(new SubscribeMessafeOnRefreshListener());
        lv_subscribe_msgs.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // msubscribePage only advances when a response arrives. Triggers that fire before
                // then are ignored while the next page is loading.
                if (mLoadingMore) {
                    return;
                }
                // More pages exist only while the server's page count exceeds the current page.
                // With page 2 of 3 this requests page 3, and with page 3 of 3 it shows the toast.
                if(msubscribeM > msubscribePage){
                    // Set before the request goes out, and cleared by the handler on any reply,
                    // whether success or failure.
                    mLoadingMore = true;
                    requestsubscribeMsgs(msubscribePage + 1);
                } else {
                    showToast("没有更多消息");
                }
            }
        });
        lv_subscribe_msgs.setAdapter(mSubscribeMessageAdapter);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initSkin() {
        // 设置背景图片
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        // The divider colour comes from the current skin.
        lv_subscribe_msgs.setDividerDrawable(new ColorDrawable(Skin
                .getListViewDividerColor(mContext)));
        lv_subscribe_msgs.setDividerPadding(1);
    }

    class SubscribeMessafeOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // The pull header's last-updated label is set to the current date and time in
            // abbreviated form.
            String label = DateUtils.formatDateTime(
                    getApplicationContext(),
                    System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL
                            | DateUtils.FORMAT_SHOW_TIME);

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // -1 marks the total as unknown. It is sent as total on the page-1 request, and it
            // also lets onResume reload when the list is empty.
            mSubscribeTotal = -1;
            requestsubscribeMsgs(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Loads page 1 only when no messages are held and no reply has set a total. A screen whose
        // first load returned an empty list therefore does not refetch, while a failed first load
        // is retried on the next resume.
        if ((mSubscribeMsgs == null || mSubscribeMsgs.size() == 0)
                && mSubscribeTotal == -1) {
            requestsubscribeMsgs(1);
        }
    }

    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Cleared before handling any message, so a failed page load does not block later
            // load-more attempts.
            mLoadingMore = false;
            switch (msg.what) {
                case SUBSCRIBE_MSGS_SUCCESS:
                    SubscribeMsg subscribeMsg = (SubscribeMsg) msg.obj;
                    // 保存页码的参数
                    msubscribePage = subscribeMsg.getP();
                    // 获取总页码数
                    msubscribeM = subscribeMsg.getM();
                    mSubscribeTotal = subscribeMsg.getTotal();
                    // The page number comes from the server's reply. Page 1 replaces the list and
                    // any other page appends to it, so a refresh discards earlier pages.
                    if (msubscribePage == 1) {
                        mSubscribeMsgs = subscribeMsg.getMessages();
                    } else {
                        mSubscribeMsgs.addAll(subscribeMsg.getMessages());
                    }
                    // The adapter receives the list itself plus the index of its last element.
                    // With 25 messages that index is 24, and with none it is -1.
                    mSubscribeMessageAdapter.setData((ArrayList<Message>) mSubscribeMsgs, mSubscribeMsgs.size() - 1);

                    lv_subscribe_msgs.getLoadingLayoutProxy(true, false)
                            .setLastUpdatedLabelText("加载成功！ ");
                    // The header shows the success label, and the refresh indicator closes after a
                    // one-second delay. The failure branch closes it at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lv_subscribe_msgs.onRefreshComplete();
                        }
                    }, 1000);
                    break;
                case SUBSCRIBE_MSGS_FAIL:
                    subscribeMsg = (SubscribeMsg) msg.obj;
                    showToast(subscribeMsg.getMsg());
                    lv_subscribe_msgs.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 拉取订阅信息
     */
    ResponseCallback<SubscribeMsg> msgListSubscribeCallback = new ResponseCallback<SubscribeMsg>() {
        @Override
        public void onResponse(SubscribeMsg subscribeMsg) {
            android.os.Message msg = new android.os.Message();
            // Code "1" marks success. Both branches pass the whole SubscribeMsg, so the handler
            // can read either the paging fields or the error text.
            if ("1".equals(subscribeMsg.getCode())) {
                msg.what = SUBSCRIBE_MSGS_SUCCESS;
                msg.obj = subscribeMsg;
            } else {
                msg.what = SUBSCRIBE_MSGS_FAIL;
                msg.obj = subscribeMsg;
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Every request sends a fixed msgType along with the page and the current total, which is -1
     * until a reply supplies one.
     */
    private void requestsubscribeMsgs(int page) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_MSG_LIST_SUBSCRIBE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("watchid", WatchUtils.getWatchId(this));
        vo.requestData
                .put("msgType", "11");
        vo.requestData.put("p", String.valueOf(page));
        vo.requestData.put("total", String.valueOf(mSubscribeTotal));
        vo.parser = new MsgParserImpl<>(2);
        getDataFromServer(vo, msgListSubscribeCallback);
    }

    class subscribeMessageOnItemClickListener implements
            AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // List positions run one ahead of mSubscribeMsgs, so position 1 reads element 0.
            Message message = mSubscribeMsgs.get(position - 1);

            if (message != null) {
                if (!TextUtils.isEmpty(message.getTargetUrl())) {
                    if (!TextUtils.isEmpty(message.getTargetUrl())) {

                        // 找到小红点
                        View iv_isRead = view.findViewById(R.id.iv_isRead);
                        // The unread dot on the clicked row is hidden right away, before the read
                        // state is saved to the cache.
                        iv_isRead.setVisibility(View.INVISIBLE);
                        Community community = new Community(
                                message.getTargetUrl(),
                                message.getContent(),
                                message.getMemo(), message.getPicUrl());
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("community",
                                community);
                        MessageReadCache.getMessageReadCache()
                                .setReadMessage(message, mContext);
                        startActivity(
                                CommunityActivity.class,
                                bundle, false);

                        // The click report is sent after the community page is launched.
                        requestClickSubscribe(message);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("message", message);
                        startActivity(MessageMapActivity.class, bundle, false);
                    }
                }
            }
        }
    }

    /**
     * Receives the click-report reply and does nothing with it.
     */
    ResponseCallback<Bean> msgCliCkrateCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean subscribeMsg) {
        }
    };

    private void requestClickSubscribe(Message message) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_MSG_SUBSCRIBE_CLICKRATE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("watchid", WatchUtils.getWatchId(this));
        // The report identifies the message by its subscribeId, alongside the same v, uuid and
        // watchid fields as the list request.
        vo.requestData.put("subscribeId", message.getSubscribeId());
        vo.parser = new MsgParserImpl<>(4);
        getDataFromServer(vo, msgCliCkrateCallback);
    }

}
