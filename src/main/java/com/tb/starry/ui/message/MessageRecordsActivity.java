/*
 * Shows the user's message records in a paged RecyclerView with pull-to-refresh. requestMessages
 * turns the refresh spinner on and posts the current page and total to the server. The response
 * callback then copies the server's page, max page and total into the fields, or steps page back
 * on failure, and hands the result to the handler. The handler stops the spinner and either
 * replaces the list for page 1 or appends to it. Pulling down resets page to 1, and scrolling to
 * the last row advances page while pages remain.
 */
package com.tb.starry.ui.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.MessageRecordsAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.MessageRecords;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.MessageReadCache;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageRecordsActivity extends BasicActivity {

FrameLayout titlebar;
TextView tv_title;
LinearLayout ll_left,ll_right;
TextView tv_left,tv_right;

SwipeRefreshLayout swipeRefreshLayout;
RecyclerView messageList;

LinearLayoutManager linearLayoutManager;
MessageRecordsAdapter  mMessageRecordsAdapter;
/**
 * Backing list shared with the adapter. The handler swaps it for the received list on page 1 and
 * appends to it on later pages, then passes it back through setMessages.
 */
List<com.tb.starry.bean.Message> mMessages = new ArrayList<com.tb.starry.bean.Message>();

/**
 * page is the last page requested or confirmed by the server, maxPage is the page count the server
 * reported, and total is the server's total, echoed back on each request. Before any response they
 * are 1, 1 and "0".
 */
int page = 1;
int maxPage = 1;
String total = "0";

@Override
protected void setLayoutId() {
    setContentView(R.layout.activity_message_records);
}

@Override
protected void getIntentData() {

}

@Override
protected void findView() {
    titlebar = (FrameLayout)findViewById(R.id.titlebar);
    tv_title = (TextView)findViewById(R.id.tv_title);
    tv_title.setText("消息记录");

    ll_left = (LinearLayout)findViewById(R.id.ll_left);
    ll_right = (LinearLayout)findViewById(R.id.ll_right);
    tv_left = (TextView)findViewById(R.id.tv_left);
    tv_right = (TextView)findViewById(R.id.tv_right);

    ll_left.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            back();
        }
    });

    ll_right.setVisibility(View.GONE);

    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    messageList = (RecyclerView) findViewById(R.id.messageList);

    linearLayoutManager = new LinearLayoutManager(mContext);

    messageList.setLayoutManager(linearLayoutManager);

    //下拉刷新
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Asks the server for the first page. The handler replaces the list, rather than
            // appending, when the reply reports page 1.
            page = 1;
            requestMessages();
        }
    });

    mMessageRecordsAdapter = new MessageRecordsAdapter(mContext,mMessages);

    mMessageRecordsAdapter.setOnItemClickLitener(new MessageRecordsAdapter.OnItemClickLitener() {
        @Override
        public void onItemClick(View view, com.tb.starry.bean.Message message,int position) {

            // A message with both coordinates opens the map screen. Otherwise a non-empty target
            // URL opens the community page, and a message with neither does nothing.
            if (message != null) {
                String latitude = message.getLatitude();

                String longitude = message.getLongitude();

                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);

                    startActivity(MessageMapActivity.class, bundle, false);
                } else {
                    if (!TextUtils.isEmpty(message.getTargetUrl())) {
                        if (!TextUtils.isEmpty(message.getTargetUrl())) {
                            // The community page is built from the message's target URL, content,
                            // memo and picture URL. The message is marked read in the shared cache
                            // before that page opens.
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
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("message", message);
                            startActivity(MessageMapActivity.class, bundle, false);
                        }
                    }
                }
            }

        }
    });

    messageList.setAdapter(mMessageRecordsAdapter);
    // 滑到最后一条时加载下一页
    messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
            // True when the last adapter row is on screen, for example row index 19 of 20 items.
            if (lastVisiblePosition + 1 == mMessageRecordsAdapter.getItemCount()) {
                // 加载数据
                if (page < maxPage) {
                    // page is advanced before the call because requestMessages sends the current
                    // value of page as "p".
                    // The refresh spinner serves as the in-flight flag, since requestMessages
                    // turns it on.
                    if (!swipeRefreshLayout.isRefreshing()) {
                        page++;
                        requestMessages();
                    }
                } else {
                    // Reached on every scroll event that ends at the last row once page is no
                    // longer below maxPage, so the toast can repeat while the user keeps
                    // scrolling.
                    ToastUtils.show(mContext, "没有更多消息！");
                }
            }
        }
    });
}

@Override
protected void initSkin() {

}

@Override
protected void initData() {

    MobclickAgent.onEvent(mContext, "USER_MESSAGE");

    // Avoids starting a second first-page request when one is already under way.
    if (!swipeRefreshLayout.isRefreshing()) {
        requestMessages();
    }
}

@Override
protected void back() {
    // finish runs after the base back handling so that this screen closes.
    super.back();
    finish();
}

//region Http

ResponseCallback<Bean<MessageRecords>> messageResponseCallback = new ResponseCallback<Bean<MessageRecords>>() {
    @Override
    public void onResponse(Bean<MessageRecords> bean) {
        Message msg = handler.obtainMessage();
        // On success the server's paging fields overwrite the local ones, so the page the handler
        // tests is the page the server actually returned.
        if (bean.getCode().equals("1")) {
            msg.what = 1;
            //获取记录对象
            msg.obj = bean.getReturnObj().getMsgs();

            page = bean.getReturnObj().getP();
            maxPage = bean.getReturnObj().getM();
            total = bean.getReturnObj().getTotal();
        } else {
            msg.what = 2;
            msg.obj = bean.getMsg();
            // A failed load-more rolls page back, so the next scroll to the end asks for the same
            // page again. A failed request for page 3, for example, leaves page at 2, and page 1
            // is never decremented.
            if (page > 1) {
                page--;
            }
        }
        handler.sendMessage(msg);
    }
};

/**
 * Created on the activity's thread and bound to its looper, so the list, spinner and toast updates
 * in handleMessage run on the thread that owns the views.
 */
private Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        hideProgressDialog();
        // The spinner is cleared on success and on failure alike, which releases the in-flight
        // guard checked by the scroll listener and initData.
        swipeRefreshLayout.setRefreshing(false);
        switch (msg.what) {
            case 1:
                if (page == 1) {
                    mMessages = (List<com.tb.starry.bean.Message>) msg.obj;
                } else {
                    mMessages.addAll((List<com.tb.starry.bean.Message>) msg.obj);
                }

                mMessageRecordsAdapter.setMessages(mMessages);
                break;
            case 2:
                ToastUtils.show(mContext,msg.obj.toString());
                break;
        }
    }
};

private void requestMessages() {
    swipeRefreshLayout.setRefreshing(true);
    RequestVo vo = new RequestVo();
    vo.context = mContext;
    vo.host = UrlConfigs.HOST;
    vo.requestUrl = UrlConfigs.URL_MSG_NEW_LIST;
    vo.requestMethod = "POST";
    vo.requestData = new HashMap<String, String>();
    vo.requestData.put("v", SysConfigs.getVersionName(mContext));
    vo.requestData.put("uuid", UserUtils.getUserId(mContext));
    vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
    // p is the page to fetch, and total echoes the last total the server sent, starting at "0".
    vo.requestData.put("p", String.valueOf(page));
    vo.requestData.put("total", total);
    vo.parser = new MsgParserImpl<>(5);
    getDataFromServer(vo, messageResponseCallback);
}
//endregion

}
