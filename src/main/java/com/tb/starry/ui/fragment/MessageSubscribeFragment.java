/*
 * Shows the user's subscribed messages as a paged, pull-to-refresh list. initData requests page 1,
 * and each request posts its parameters through HttpTask. The response callback hands the parsed
 * SubscribeMsg to the handler, which appends its messages to the shared mSubscribeMsgs list,
 * pushes that list into the adapter and records the server's current page and page total. Refresh
 * clears the list and asks for page 1 again, load-more and footer clicks ask for the next page,
 * and tapping a message that has coordinates opens the map screen with it.
 */
package com.tb.starry.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tb.starry.R;
import com.tb.starry.adapter.SubscribeMessageAdapter;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 消息订阅界面
 */
public class MessageSubscribeFragment extends BaseFragment {

    private static final int SUBSCRIBE_MSGS_1 = 1;
    private static final int SUBSCRIBE_MSGS_2 = 2;
    XListView lv_subscribe_msgs;
    List<com.tb.starry.bean.Message> mSubscribeMsgs = new ArrayList<com.tb.starry.bean.Message>();
    SubscribeMessageAdapter mSubscribeMessageAdapter = null;
    /**
     * The page counter and the page total both start at 1, so a load-more before any response
     * arrives reports that there are no more messages.
     */
    int msubscribePage = 1;// 订阅分页
    int msubscribeM = 1;// 订阅总页数

    @Override
    protected int getContentView() {
        return R.layout.fragment_message_subscribe;
    }

    @Override
    protected void findView(View content) {
        lv_subscribe_msgs = (XListView) content.findViewById(R.id.lv_subscribe_msgs);
        mSubscribeMessageAdapter = new SubscribeMessageAdapter(getActivity());
        lv_subscribe_msgs.setAdapter(mSubscribeMessageAdapter);
        lv_subscribe_msgs.setOnItemClickListener(new subscribeMessageOnItemClickListener());
        lv_subscribe_msgs.setXListViewListener(new subscribeMessageIXListViewListener());
        // The list is normally empty when the view is first built. A non-empty list here means the
        // view was rebuilt over messages already loaded.
        if (mSubscribeMsgs.size() == 0) {
            lv_subscribe_msgs.stopLoadMore();
            lv_subscribe_msgs.setRefreshTime(" 刚刚");
        } else {
            lv_subscribe_msgs.stopRefresh();
        }
    }

    @Override
    protected void initData() {
        requestsubscribeMsgs(1);
    }

    @Override
    protected void initSkin() {

    }

    /**
     * 刷新
     */
    class subscribeMessageIXListViewListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Clearing first lets the page-1 results, which the handler appends, replace the old
            // rows instead of duplicating them.
            mSubscribeMsgs.clear();
            requestsubscribeMsgs(1);
            // hh is the 12-hour field, so 15:04:05 is shown as 03:04:05.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
            String curDate = sdf.format(new Date());
            lv_subscribe_msgs.setRefreshTime(curDate);
        }

        @Override
        public void onLoadMore() {
            // The next page is requested without changing the counter. With msubscribePage 2 and msubscribeM 3,
            // page 3 is requested; the handler then overwrites the counter with the server's p.
            if (msubscribePage < msubscribeM) {
                requestsubscribeMsgs(msubscribePage + 1);
            } else {
                Toast("没有更多消息");
            }
        }
    }

    /**
     * 订阅点击
     */
    class subscribeMessageOnItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position size + 1 is treated as the footer row. It requests the page after the
            // current one without incrementing the counter.
            if (position == mSubscribeMsgs.size() + 1) {
                if (msubscribePage < msubscribeM) {
                    requestsubscribeMsgs(msubscribePage + 1);
                } else {
                    Toast("没有更多消息");
                }
            } else {
                // List rows are offset by one against data indexes. Position 1 maps to
                // mSubscribeMsgs.get(0).
                com.tb.starry.bean.Message mes = mSubscribeMsgs.get(position - 1);
                // Only messages with both a longitude and a latitude open the map. Other taps do
                // nothing.
                if (mes != null
                        && !TextUtils.isEmpty(mes.getLongitude())
                        && !TextUtils.isEmpty(mes.getLatitude())) {
                    Bundle data = new Bundle();
                    data.putParcelable("message", mes);
                    startActivity(MessageMapActivity.class, data, false);
                }
            }
        }
    }

    private void requestsubscribeMsgs(int page) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = getActivity();
        requestVo.requestUrl = UrlConfigs.URL_MSG_LIST_SUBSCRIBE;
        requestVo.requestMethod = "POST";

        requestVo.requestData = new HashMap<String, String>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(getActivity()));
        requestVo.requestData.put("uuid", UserUtils.getUserId(getActivity()));
        requestVo.requestData.put("watchid", WatchUtils.getWatchId(getActivity()));
        requestVo.requestData.put("p", String.valueOf(page));
        requestVo.parser = new MsgParserImpl<SubscribeMsg>(2);

        ResponseCallback<SubscribeMsg> subscribeMsgsCallback = new ResponseCallback<SubscribeMsg>() {
            @Override
            public void onResponse(SubscribeMsg fv) {
                // This is android.os.Message, from the imports. The bean type of the same name is
                // always written fully qualified.
                Message msg = new Message();
                // A code of "1" is treated as success. Any other code, null included, goes to the
                // error branch, which shows the server's msg text.
                if ("1".equals(fv.getCode())) {
                    msg.what = SUBSCRIBE_MSGS_1;
                    msg.obj = fv;
                    handler.sendMessage(msg);
                } else {
                    msg.what = SUBSCRIBE_MSGS_2;
                    msg.obj = fv;
                    handler.sendMessage(msg);
                }
            }
        };
        // Only the constructor is called and no reference is kept, so nothing in this class can
        // cancel the request.
        new HttpTask<SubscribeMsg>(requestVo, subscribeMsgsCallback);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. List
     * and adapter updates therefore run there and not inside the HTTP callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUBSCRIBE_MSGS_1:
                    lv_subscribe_msgs.stopRefresh();
                    lv_subscribe_msgs.stopLoadMore();
                    SubscribeMsg msgList = (SubscribeMsg) msg.obj;
                    mSubscribeMsgs.addAll(msgList.getMessages());
                    // The cast holds only because the field was created as an ArrayList. The
                    // second argument is the last index, for example 24 for 25 messages.
                    mSubscribeMessageAdapter.setData((ArrayList<com.tb.starry.bean.Message>) mSubscribeMsgs, mSubscribeMsgs.size() - 1);
                    // The counters come from the server, not from the requested page, and
                    // onLoadMore compares them.
                    msubscribePage = msgList.getP();
                    msubscribeM = msgList.getM();
                    break;
                case SUBSCRIBE_MSGS_2:
                    // Both loading indicators are stopped on failure too, so a failed refresh or
                    // load-more does not stay spinning.
                    lv_subscribe_msgs.stopRefresh();
                    lv_subscribe_msgs.stopLoadMore();
                    SubscribeMsg subscribeMsg = (SubscribeMsg) msg.obj;
                    Toast(subscribeMsg.getMsg());
                    break;
                default:
                    break;
            }
        }
    };


}
