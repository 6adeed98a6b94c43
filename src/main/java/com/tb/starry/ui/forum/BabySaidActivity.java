/*
 * Shows the topics posted under one baby theme taken from the launching intent, with a tappable
 * theme banner as the list header and paged loading ordered either by popularity or by time. Every
 * list load goes through requestBabyTopicList. Its reply is turned by babyThemesCallback into a
 * message for handler, which stops the refresh indicator, stores the page and page count the
 * server reports, and replaces or extends mTopics before passing it to the adapter.
 * Pull-to-refresh, a filter change and a return from the recording screen reload page 1, while
 * scrolling to the bottom asks for the next page if more remain. Liking a topic updates its count
 * locally and sends a separate count update.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.BabySaidTopic;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.Topic;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.DigitUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BabySaidActivity extends BasicActivity {
    private ImageButton back;
    private RadioGroup filter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView topicList;

    private LinearLayout ll_newtopic;

    /**
     * Values sent to the server as orderByType.
     */
    private final static int FILTER_HOT = 1;
    private final static int FILTER_TIME = 2;
    /**
     * Static, so the chosen order is shared by all instances and outlives this activity for as
     * long as the process runs; a new screen starts with whatever order was last picked.
     */
    private static int FILTER = FILTER_HOT;

    private SingleItemAdapter<Topic> mTopicsAdapter;
    /**
     * page is the page last confirmed by the server, not the last one requested; pageCount is the
     * total page count it reports.
     */
    int page = 1;
    int pageCount = 1;
    private List<Topic> mTopics = new ArrayList<>();
    private BabyTheme mBabyTheme;

    @Override
    protected void getIntentData() {
        // findView and initData call methods on this object and on its status without null checks,
        // so the extra must be present and its status non-null.
        mBabyTheme = (BabyTheme) getIntent().getParcelableExtra("babyTheme");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_baby_said);
    }

    @Override
    protected void findView() {

        ll_newtopic = (LinearLayout) findViewById(R.id.ll_newtopic);
        // Request code 1 opens the recording screen; onActivityResult reacts only to its result
        // code 2.
        ll_newtopic.setOnClickListener((v) -> {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("babyTheme", mBabyTheme);
                    Intent intent = new Intent(mContext, BabySaidRecordingActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                    MobclickAgent.onEvent(mContext, " BABY_SAID_EDIT");
                }
        );

        back = (ImageButton) findViewById(R.id.back);
        filter = (RadioGroup) findViewById(R.id.filter);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        topicList = (ListView) findViewById(R.id.topicList);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        filter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other checked id leaves FILTER unchanged but still reloads.
                switch (checkedId) {
                    case R.id.filter_hot:
                        FILTER = FILTER_HOT;
                        break;
                    case R.id.filter_new:
                        FILTER = FILTER_TIME;
                        break;
                }
                // Changing the order restarts at page 1 so pages from the two orders are never
                // mixed in one list.
                page = 1;
                requestBabyTopicList(page, FILTER);


            }
        });
        // The banner is added as a ListView header, so it counts in totalItemCount in the scroll
        // listener.
        View topicHeader = LayoutInflater.from(mContext).inflate(R.layout.item_baby_theme, null, false);
        imageLoader.displayImage(mBabyTheme.getPicUrl(), (ImageView) topicHeader.findViewById(R.id.babyThemeBg), ImageLoaderTools.getDefaultOptions());
        String status = "";
        // Status "2" and "3" each get a label; any other status leaves the label empty.
        if (mBabyTheme.getStatus().equals("2")) {
            status = "活动已开始，点击查看详情>";
        } else if (mBabyTheme.getStatus().equals("3")) {
            status = "活动已结束，点击查看详情>";
        }
        ((TextView) topicHeader.findViewById(R.id.babyThemeState)).setText(status);
        topicHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme id is appended as the cId query parameter, the same key the list
                // request uses for it.
                String url = mBabyTheme.getDetailUrl() + "?cId=" + mBabyTheme.getId();
                Community community = new Community(url, mBabyTheme.getName(), mBabyTheme.getName(), mBabyTheme.getPicUrl());
                Bundle bundle = new Bundle();
                bundle.putParcelable("community", community);
                startActivity(CommunityActivity.class, bundle, false);
                MobclickAgent.onEvent(mContext, " BABY_SAID_DETAILS");
            }
        });
        mTopicsAdapter = new SingleItemAdapter<Topic>(mContext, mTopics, R.layout.item_baby_said) {
            @Override
            public void convert(ViewHolder holder, final Topic topic, int position) {
                imageLoader.displayImage(topic.getUserFaceUrl(), (ImageView) holder.getView(R.id.userFace), options);
                holder.setText(R.id.userName, topic.getUserName());
                holder.setText(R.id.sendTime, topic.getCreateTime());
                holder.setText(R.id.topicDesc, topic.gettDesc());
                holder.setText(R.id.topicReply, DigitUtils.forReplyCount(topic.getReplyCount()));
                holder.setText(R.id.topicNice, DigitUtils.forReplyCount(topic.getNiceCount()));
                holder.setChecked(R.id.topicNice, topic.isNice());
                // Items are recycled, so every branch below sets both picture containers'
                // visibility explicitly to clear state left by a previous topic.
                final String picUrls = topic.getPicUrls();
                if (!TextUtils.isEmpty(picUrls)) {
                    // A string such as "a;b;c;d" gives four URLs and shows the first three in the
                    // grid; "a;b" gives two and shows only "a" in the single image view.
                    final String[] pics = picUrls.split(";");
                    if (pics.length >= 3) {
                        holder.getView(R.id.topicPics).setVisibility(View.VISIBLE);
                        holder.getView(R.id.topicPic).setVisibility(View.GONE);
                        imageLoader.displayImage(pics[0], (ImageView) holder.getView(R.id.topicPic1), options);
                        imageLoader.displayImage(pics[1], (ImageView) holder.getView(R.id.topicPic2), options);
                        imageLoader.displayImage(pics[2], (ImageView) holder.getView(R.id.topicPic3), options);
                    } else if (pics.length >= 1 && pics.length < 3) {
                        holder.getView(R.id.topicPics).setVisibility(View.GONE);
                        holder.getView(R.id.topicPic).setVisibility(View.VISIBLE);
                        imageLoader.displayImage(pics[0], (ImageView) holder.getView(R.id.topicPic), options);
                    }

                } else {
                    holder.getView(R.id.topicPics).setVisibility(View.GONE);
                    holder.getView(R.id.topicPic).setVisibility(View.GONE);
                }
                holder.setOnClickListener(R.id.topicNice, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The CheckBox has already toggled by the time the click listener runs, so
                        // isChecked is the new state.
                        boolean isChecked = ((CheckBox) holder.getView(R.id.topicNice)).isChecked();
                        requestUpdateCount(topic.getId(), "2", isChecked);
                        // The count is adjusted locally by one and is not re-read from the server
                        // reply, so the shown number can drift from the server's if the update
                        // fails.
                        int niceCount = topic.getNiceCount();
                        if (isChecked) {
                            topic.setNice(true);
                            niceCount++;
                        } else {
                            topic.setNice(false);
                            niceCount--;
                        }
                        topic.setNiceCount(niceCount);
                        holder.setText(R.id.topicNice, DigitUtils.forReplyCount(niceCount));

                    }
                });

                holder.setOnClickListener(R.id.rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("topic", topic);
                        startActivity(TopicInfoActivity.class, bundle, false);
                        MobclickAgent.onEvent(mContext, " BABY_SAID_TOPIC_INFO");
                    }

                });

            }
        };
        topicList.addHeaderView(topicHeader);
        topicList.setAdapter(mTopicsAdapter);
        // Pulling to refresh always goes back to page 1 in the current order.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestBabyTopicList(page, FILTER);
            }
        });
        topicList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisiblePosition = topicList.getLastVisiblePosition();
                // totalItemCount includes the header, so the check fires when the last topic row
                // is visible. isRefreshing is set true at the start of every list request, which
                // keeps repeated scroll callbacks from sending the same request again until
                // handler clears it.
                if (lastVisiblePosition > 0 && lastVisiblePosition + 1 == totalItemCount && isLoadMore && !swipeRefreshLayout.isRefreshing()) {
                    // The next page is requested here; the handler then sets page to the page
                    // number the server returns.
                    requestBabyTopicList(page + 1, FILTER);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 comes back from the recording screen after a new topic; checking the
        // newest button sets FILTER to FILTER_TIME through the checked-change listener, so later
        // refreshes and pages keep time order.
        if (resultCode == 2) {
            filter.check(R.id.filter_new);
            requestBabyTopicList(1, FILTER_TIME);
        }
    }

    @Override
    protected void initData() {
        MobclickAgent.onEvent(mContext, " BABY_SAID");
        // For an ended theme (status "3") the entry for posting a new topic is hidden.
        if (mBabyTheme.getStatus().equals("3")) {
            ll_newtopic.setVisibility(View.GONE);
        }
        initImageLoader();
        // The first load uses page 1 and the current static FILTER.
        requestBabyTopicList(page, FILTER);
    }

    @Override
    protected void initSkin() {

    }


    int total = 0;
    /**
     * Turns the parsed reply into a message so that handler applies it to the views: code "1"
     * sends what 1 with the page data, any other code sends what 2 with the server message.
     */
    ResponseCallback<Bean<BabySaidTopic>> babyThemesCallback = new ResponseCallback<Bean<BabySaidTopic>>() {
        @Override
        public void onResponse(Bean<BabySaidTopic> result) {
            Message msg = handler.obtainMessage();
            if (result.getCode().equals("1")) {
                msg.what = 1;
                msg.obj = result.getReturnObj();
            } else {
                msg.what = 2;
                msg.obj = result.getMsg();
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Cleared when the server reports the last page, which stops the scroll listener from asking
     * for more.
     */
    boolean isLoadMore = true;

    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Runs for every message, including what 3 from requestUpdateCount, which matches no
            // case below.
            swipeRefreshLayout.setRefreshing(false);
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    BabySaidTopic result = (BabySaidTopic) msg.obj;
                    // Example: m = 5 and p = 2 keep isLoadMore true; p = 5 sets it false.
                    pageCount = result.getM();
                    page = result.getP();
                    if (page >= pageCount) {
                        isLoadMore = false;
                    } else {
                        isLoadMore = true;
                    }

                    // Page 1 replaces mTopics with the returned list itself, so later pages are
                    // appended to that list.
                    if (page == 1)
                        mTopics = result.getTopics();
                    else
                        mTopics.addAll(result.getTopics());
                    mTopicsAdapter.setData(mTopics);
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * The page argument is sent as p; the page field is changed only when the reply arrives.
     */
    private void requestBabyTopicList(int page, int orderByType) {
        swipeRefreshLayout.setRefreshing(true);
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestUrl = UrlConfigs.URL_TOPICAPP_BABYTOPICLIST;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // The shared total field is also sent, and it stays 0 in this class.
        vo.requestData.put("p", String.valueOf(page));
        vo.requestData.put("total", String.valueOf(total));
        vo.requestData.put("cId", mBabyTheme.getId());
        vo.requestData.put("orderByType", String.valueOf(orderByType));
        // Parser mode 6 is for list replies, and mode 4 in requestUpdateCount is for the count
        // update.
        vo.parser = new ForumParserImpl<>(6);
        getDataFromServer(vo, babyThemesCallback);
    }


    /*
     * 更新话题计数（点赞或取消点赞）
     */
    private void requestUpdateCount(String topicId, String type, boolean isNice) {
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
        // isCancle is only added when the like is withdrawn; its absence means a like.
        if (!isNice) {
            vo.requestData.put("isCancle", "1");
        }
        vo.parser = new ForumParserImpl<>(4);
        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(Bean data) {
                // The reply content is ignored; only a message is sent to handler, which stops the
                // refresh indicator and hides the progress dialog.
                handler.sendEmptyMessage(3);
            }
        });
    }


    @Override
    protected void back() {
        // finish is called after the base class's back handling so that this screen closes.
        super.back();
        finish();
    }
}
