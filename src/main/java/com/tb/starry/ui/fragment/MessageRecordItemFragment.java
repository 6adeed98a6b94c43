/*
 * Shows a paged history of messages of one type for the current watch, with pull-to-refresh and
 * load-more. requestRecordMsgs posts the page number and known total; its callback wraps the
 * parsed result in a Message for the handler. The handler updates the page counters, then replaces
 * or extends mRecordMsgs and hands it to the adapter. initData loads page 1, onResume reloads page
 * 1 when the stored watch id has changed, and a pull-down reloads page 1. Reaching the last row
 * asks for the next page, and tapping a row that has coordinates opens the map screen.
 */
package com.tb.starry.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tb.starry.R;
import com.tb.starry.adapter.RecordMessageAdapter;
import com.tb.starry.bean.MsgType;
import com.tb.starry.bean.RecordMsg;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshBase;
import com.tb.starry.widget.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 历史信息界面Fragment
 */
public class MessageRecordItemFragment extends BaseFragment {

    /**
     * Both codes are used only as message.what values passed from the request callback to the
     * handler.
     */
    private static final int RECORD_MSGS_SUCCESS = 1;// 请求历史信息成功
    private static final int RECORD_MSGS_FAIL = 2;// 请求历史信息失败

    LinearLayout ll_parent;
    PullToRefreshListView lv_record_msgs;
    RecordMessageAdapter mRecordMessageAdapter = null;
    List<com.tb.starry.bean.Message> mRecordMsgs = new ArrayList<com.tb.starry.bean.Message>();

    /**
     * Both page counters are copied from the last successful response, so they stay 0 until the
     * first page arrives.
     */
    int mRecordPage; //当前页
    int mRecordM; //总共页数
    /**
     * -1 means the total is not known yet. It is sent as the "total" parameter and set back to -1
     * before a page-1 reload from onResume or a pull-down.
     */
    int mRecordTotal = -1;
    /**
     * Keeps "-1" when the fragment has no arguments. The value also keys the analytics page name
     * in onResume and onPause.
     */
    String msgType = "-1";

    /**
     * Static, so all instances share the watch id seen at the last initData or reload. onResume compares it
     * with the current watch to detect a switch.
     */
    private static String watchid = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle bundle = getArguments();
        if (bundle != null) {
            msgType = bundle.getString("msgType");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_message_record_item;
    }

    @Override
    protected void findView(View rootView) {
        ll_parent = (LinearLayout) rootView.findViewById(R.id.ll_parent);
        lv_record_msgs = (PullToRefreshListView) rootView.findViewById(R.id.lv_record_msgs);

        mRecordMessageAdapter = new RecordMessageAdapter(getActivity());
        lv_record_msgs.setOnItemClickListener(new RecordMessageOnItemClickListener());
        lv_record_msgs.setPullToRefreshEnabled(true);
        lv_record_msgs.setOnRefreshListener(new RecordMessageOnRefreshListener());
        lv_record_msgs.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // With p=2 and m=5 this requests page 3. Once p=5 and m=5, only the toast is
                // shown.
                if (mRecordM > mRecordPage) {
                    requestRecordMsgs(mRecordPage + 1);
                } else {
                    Toast("没有更多消息");
                }
            }
        });
        lv_record_msgs.setAdapter(mRecordMessageAdapter);
        lv_record_msgs.setLayoutAnimation(getListAnim());
    }

    /**
     * Each row fades in from transparent while sliding down from one row-height above, both over
     * 100 ms. The 0.5 delay starts each next row 50 ms after the previous one.
     */
    private LayoutAnimationController getListAnim() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(100);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(
                set, 0.5f);
        return controller;
    }

    @Override
    protected void initData() {
        // Stored before the first load, so the onResume that follows sees a matching id and does
        // not request page 1 a second time.
        watchid = WatchUtils.getWatchId(mContext);
        requestRecordMsgs(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MsgType.PULL_TYPE_NAME.get(msgType));
        // Because watchid is static, a watch switched while this fragment was hidden causes a full
        // reload here.
        if (!watchid.equals(WatchUtils.getWatchId(mContext))) {
            watchid = WatchUtils.getWatchId(mContext);
            mRecordMsgs.clear();
            mRecordTotal = -1;
            requestRecordMsgs(1);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MsgType.PULL_TYPE_NAME.get(msgType));
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        lv_record_msgs.setDividerDrawable(new ColorDrawable(
                Skin.getListViewDividerColor(mContext)));
        lv_record_msgs.setDividerPadding(1);
    }

    /**
     * Built without a Looper argument, so it handles messages on the thread that created the
     * fragment; the HTTP callback reaches the list only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Runs for success and failure alike, so the pull-to-refresh indicator stops either
            // way.
            lv_record_msgs.onRefreshComplete();
            switch (message.what) {
                case RECORD_MSGS_SUCCESS:
                    RecordMsg recordMsg = (RecordMsg) message.obj;
                    mRecordPage = recordMsg.getP();
                    mRecordM = recordMsg.getM();
                    mRecordTotal = recordMsg.getTotal();
                    // 第一页替换列表,后续页追加
                    if (mRecordPage == 1) {
                        // The response's own list becomes the backing list, and later pages are
                        // appended to it. The adapter and the click listener both read this same
                        // reference.
                        mRecordMsgs = recordMsg.getMessages();
                    } else {
                        mRecordMsgs.addAll(recordMsg.getMessages());
                    }
                    Log.e("当前页", "当前页:" + mRecordPage + "总共页:" + mRecordM);
                    mRecordMessageAdapter.setData(mRecordMsgs);
                    break;
                case RECORD_MSGS_FAIL:
                    if (message != null && message.obj != null)
                        Toast(message.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

    // 请求历史消息
    private void requestRecordMsgs(final int p) {
        Log.e(TAG, "请求:" + p + "页");
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_MSG_LIST_RECORD;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(getActivity()));
        vo.requestData.put("uuid", UserUtils.getUserId(getActivity()));
        vo.requestData.put("watchid", WatchUtils.getWatchId(getActivity()));
        // Type "0" is sent to the server as "-1"; every other type is sent unchanged.
        vo.requestData.put("msgType", msgType.equals("0") ? "-1" : msgType);
        vo.requestData.put("p", String.valueOf(p));
        // A first request sends -1, while a later page sends the total from the previous response.
        vo.requestData.put("total", String.valueOf(mRecordTotal));
        vo.parser = new MsgParserImpl<RecordMsg>(3);
        new HttpTask<RecordMsg>(vo, new ResponseCallback<RecordMsg>() {
            @Override
            public void onResponse(RecordMsg result) {
                Message msg = new Message();
                // Only code "1" counts as success. Any other code routes the server's msg text to
                // the failure branch, which toasts it if it is not null.
                if ("1".equals(result.getCode())) {
                    msg.what = RECORD_MSGS_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    msg.what = RECORD_MSGS_FAIL;
                    msg.obj = result.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    // 下拉刷新
    class RecordMessageOnRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            String label = DateUtils.formatDateTime(getActivity(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Clearing the total makes page 1 a fresh query; the handler then replaces the list
            // instead of appending.
            mRecordTotal = -1;
            requestRecordMsgs(1);
        }
    }

    // 点击消息项
    class RecordMessageOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one higher than indexes in mRecordMsgs, so the row at position 1
            // maps to element 0.
            com.tb.starry.bean.Message message = mRecordMsgs.get(position - 1);
            // Rows missing either longitude or latitude do nothing on tap.
            if (message != null && !TextUtils.isEmpty(message.getLongitude()) && !TextUtils.isEmpty(message.getLatitude())) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("message", message);
                startActivity(MessageMapActivity.class, bundle, false);
            }
        }
    }

}
