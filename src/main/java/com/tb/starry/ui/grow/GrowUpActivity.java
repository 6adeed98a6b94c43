/*
 * Shows the subscription messages (msgType 11) in a pull-to-refresh list and loads them page by
 * page. On resume, page 1 is requested while nothing has been loaded yet. Pulling to refresh
 * resets the total and reloads page 1. Reaching the last row asks for the next page while the
 * server reports more pages. Each list response is wrapped in an android.os.Message and handled in
 * the handler, which updates the paging fields, the list and the adapter. Tapping a row opens
 * either a community page, reporting the click, or a map page.
 */
package com.tb.starry.ui.grow;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.SubscribeMessageAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.SubscribeMsg;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.message.MessageMapActivity;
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

public class GrowUpActivity extends BasicActivity {
	LinearLayout ll_parent;

    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    TextView tv_left;

    LinearLayout ll_right;
    TextView tv_right;

    PullToRefreshListView lv_message;
    
//    订阅消息列表
    List<com.tb.starry.bean.Message> mSubscribeMsgs = new ArrayList<com.tb.starry.bean.Message>();
    SubscribeMessageAdapter mSubscribeMessageAdapter = null;
    /**
     * msubscribePage is the page the server last returned and msubscribeM its page count; for
     * example p=2 and m=3 lets the last-item listener request page 3.
     */
    int msubscribePage = 1;
    int msubscribeM = 1;
    /**
     * Stays -1 until a successful response sets it, and is reset to -1 on refresh; it is also sent
     * as the "total" request field.
     */
    int mSubscribeTotal = -1;
    
    
    @Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_grow_up);

	}

	/**
	 * 查找控件
	 */
	@Override
	protected void findView() {
		ll_parent=(LinearLayout) findViewById(R.id.ll_parent);
		
		titlebar = (FrameLayout) findViewById(R.id.titlebar);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("成长");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);

		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);

		tv_left.setVisibility(View.GONE);
		ll_right.setVisibility(View.GONE);
		
		lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
		ListView actualListView = lv_message.getRefreshableView();
		registerForContextMenu(actualListView);
		
//		订阅消息
		this.mSubscribeMessageAdapter = new SubscribeMessageAdapter(mContext);
		lv_message.setOnItemClickListener(new subscribeMessageOnItemClickListener());
		lv_message.setPullToRefreshEnabled(true);
		lv_message.setOnRefreshListener(new SubscribeMessafeOnRefreshListener());
        lv_message.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Asks for more only while the reported page count exceeds the current page; with
				// p=3 and m=3 the toast is shown instead.
				if (msubscribeM > msubscribePage) {
    				requestsubscribeMsgs(msubscribePage + 1);
    			} else {
    				showToast("没有更多消息");
    			}
			}
		});
        lv_message.setAdapter(mSubscribeMessageAdapter);
	}

	

	@Override
	protected void initData() {

	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		lv_message.setDividerDrawable(new ColorDrawable(Skin.getListViewDividerColor(mContext)));
		lv_message.setDividerPadding(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both conditions must hold, so a load that returned an empty list but set a total other
		// than -1 is not repeated on each resume.
		if ((mSubscribeMsgs == null || mSubscribeMsgs.size() == 0) && mSubscribeTotal == -1) {
			requestsubscribeMsgs(1);
		}
	}
	
//	请求订阅消息列表
	private void requestsubscribeMsgs(int page) {
		RequestVo requestVo = new RequestVo();
        requestVo.context = this;
        requestVo.requestUrl = UrlConfigs.URL_MSG_LIST_SUBSCRIBE;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<String, String>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("watchid", WatchUtils.getWatchId(this));
        requestVo.requestData.put("msgType", "11");
        requestVo.requestData.put("p", String.valueOf(page));
        // Sends -1 on the first load and after a refresh, and otherwise the total reported by the
        // last successful response.
        requestVo.requestData.put("total", String.valueOf(mSubscribeTotal));
        requestVo.parser = new MsgParserImpl<SubscribeMsg>(2);
    			getDataFromServer(requestVo, msgListSubscribeCallback);	
	}
	
//	订阅点击率
	private void requestClickSubscribe(com.tb.starry.bean.Message message) {
		RequestVo requestVo = new RequestVo();
        requestVo.context = this;
        requestVo.requestUrl = UrlConfigs.URL_MSG_SUBSCRIBE_CLICKRATE;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<String, String>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("watchid", WatchUtils.getWatchId(this));
        requestVo.requestData.put("subscribeId", message.getSubscribeId());
        requestVo.parser = new MsgParserImpl<Bean>(4);
    			getDataFromServer(requestVo, msgCliCkrateCallback);	
	}
	
//	订阅消息
	ResponseCallback<SubscribeMsg> msgListSubscribeCallback = new ResponseCallback<SubscribeMsg>() {
		@Override
		public void onResponse(SubscribeMsg bean) {
			// This is android.os.Message; the bean class of the same name is always written fully
			// qualified in this class.
			Message msg = new Message();
			// Only the code "1" counts as success; any other code sends the bean down the failure
			// path so its message text can be shown.
			if ("1".equals(bean.getCode())) {
				msg.what = SUBSCRIBE_MSGS_SUCCESS;
				msg.obj = bean;
			} else {
				msg.what = SUBSCRIBE_MSGS_FAIL;
				msg.obj = bean;
			}

			// The list and adapter are changed only in handleMessage, on the thread whose looper
			// runs the handler.
			handler.sendMessage(msg);

		}

	};
	
//	消息点击率
	ResponseCallback<Bean> msgCliCkrateCallback = new ResponseCallback<Bean>() {
		// The click-rate response is ignored, so a failed report has no visible effect.
		@Override
		public void onResponse(Bean bean) {
		}

	};
	private static final int SUBSCRIBE_MSGS_SUCCESS = 1;
	private static final int SUBSCRIBE_MSGS_FAIL = 2;
	
		// Handler 来更新UI
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUBSCRIBE_MSGS_SUCCESS:
				SubscribeMsg mCatchMsgList = (SubscribeMsg) msg.obj;
				// All three paging fields are taken from the response, so the next page number and
				// the more-pages check follow the server.
				msubscribePage = mCatchMsgList.getP();
				msubscribeM = mCatchMsgList.getM();
				mSubscribeTotal = mCatchMsgList.getTotal();
				// The list is replaced only when the response reports page 1; otherwise that
				// page's messages are appended to what is already shown.
				if (msubscribePage == 1) {
					mSubscribeMsgs = mCatchMsgList.getMessages();
				} else {
					mSubscribeMsgs.addAll(mCatchMsgList.getMessages());
				}
				// Passes the merged list and its last index to the adapter after each page.
				mSubscribeMessageAdapter.setData((ArrayList<com.tb.starry.bean.Message>) mSubscribeMsgs, mSubscribeMsgs.size()-1);							
				lv_message.getLoadingLayoutProxy(true, false).setLastUpdatedLabelText("加载成功！ ");
				// The refresh header closes one second after the success label is set, so the
				// label stays visible during that second.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lv_message.onRefreshComplete();
					}
				}, 1000);
				break;
			case SUBSCRIBE_MSGS_FAIL:
				SubscribeMsg failedMsg = (SubscribeMsg) msg.obj;
				showToast(failedMsg.getMsg());
				// On failure the header closes at once and the server's message text is shown as a
				// toast.
				lv_message.onRefreshComplete();
				break;
				
			}
		};
	};
	
//	订阅消息item监听
	class subscribeMessageOnItemClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
				// The clicked position is one ahead of the list index, so position 1 maps to
				// mSubscribeMsgs index 0.
				com.tb.starry.bean.Message msg = mSubscribeMsgs.get(position - 1);
				if (msg != null) {
					// Messages with a target URL open the community page; messages without one are
					// passed whole to the map page.
					if (!TextUtils.isEmpty(msg.getTargetUrl())) {
//						更新消息已读状态
    	                view.findViewById(R.id.iv_isRead).setVisibility(View.INVISIBLE);
						Community community = new Community(msg.getTargetUrl(), msg.getContent(), msg.getMemo(), msg.getPicUrl());
						Bundle bundle = new Bundle();
						bundle.putParcelable("community", community);

    					// The message is stored as read, its unread marker hidden, the page opened
    					// and the click reported, in that order; the map branch does none of this.
    					MessageReadCache.getMessageReadCache().setReadMessage(msg, mContext);
    					startActivity(CommunityActivity.class, bundle, false);
						
						
						requestClickSubscribe(msg);
					} else {
						Bundle bd = new Bundle();
						bd.putParcelable("message", msg);
						startActivity(MessageMapActivity.class, bd, false);
					}
				}
		}

		


	}
	
//	订阅消息刷新
	class SubscribeMessafeOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			 // The label shows the date and time of this refresh in abbreviated form.
			 String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE
		                        | DateUtils.FORMAT_SHOW_TIME);
	
	                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	                // Resetting the total before asking for page 1 makes the request look like a
	                // first load, and the page-1 response replaces the list.
	                mSubscribeTotal = -1;
	                requestsubscribeMsgs(1);
		}

		
	}

}
