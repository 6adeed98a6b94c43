/*
 * Shows one forum board: its picture, name and description from the Board parcel in the intent,
 * above a paged list of the board's topics fetched from the topic server. Every list request goes
 * through requestBoardTopicList, and its reply lands in babyThemesCallback. That callback updates
 * the paging state (currentPage, pageCount, isLoadMore) and the topic list, then posts a message
 * to handler, which updates the adapter or shows the error message. A swipe refresh or a change of
 * the hot/new filter restarts at page 1, and scrolling to the last row asks for the next page.
 * Toggling a topic's nice box sends a count update and changes the shown count at once.
 */
package com.tb.starry.ui.forum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.BoardTopicList;
import com.tb.starry.bean.Topic;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.DigitUtils;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoardInfoActivity extends BasicActivity {

    private ImageButton back;
    private TextView boardName;

    private SingleItemAdapter<Topic> mTopicsAdapter;

    /**
     * These two values are sent to the server as orderByType.
     */
    private static final int FILTER_HOT = 1;//热门帖子
    private static final int FILTER_TIME = 2;//最新帖子
    /**
     * FILTER is static, so the chosen order is shared by every instance of this activity and
     * carries over to the next one opened in the same process; it starts as hot.
     */
    private static int FILTER = FILTER_HOT;

    private RadioGroup filter;
    LinearLayout ll_newtopic;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RelativeLayout boardInfo;
    private ImageView boardPic;
    private TextView boardDesc;

    private ListView topicList;


    /**
     * currentPage is the page last asked for or, after a successful reply, the page the server
     * says it returned; pageCount is the page count from the last successful reply.
     */
    int currentPage = 1;
    int pageCount = 1;

    /**
     * Backing list for the adapter; replaced by the returned list on page 1 and appended to for
     * later pages.
     */
    private List<Topic> mTopics = new ArrayList<Topic>();

    /**
     * Sent with every list request; nothing in this class changes it from 0.
     */
    int total = 0;

    /**
     * Cleared once the server reports the last page, which stops the scroll listener from asking
     * for more.
     */
    boolean isLoadMore = true;

    private Board mBoard;

    @Override
    protected void getIntentData() {
        // Must be set before findView and initData run: the new-topic button and every list
        // request read its id.
        mBoard = getIntent().getParcelableExtra("board");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_board_info);
    }

    @Override
    protected void findView() {
        back = (ImageButton) findViewById(R.id.back);
        filter = (RadioGroup) findViewById(R.id.filter);
        boardInfo = (RelativeLayout) findViewById(R.id.boardInfo);
        boardPic = (ImageView) findViewById(R.id.boardPic);
        boardName = (TextView) findViewById(R.id.boardName);
        boardDesc = (TextView) findViewById(R.id.boardDesc);
        ll_newtopic = (LinearLayout) findViewById(R.id.ll_newtopic);
        ll_newtopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("boardID", String.valueOf(mBoard.getId()));
                bundle.putBoolean("changeBoardID", false);
                startActivity(EditContentActivity.class, bundle, false);
            }
        });
        // Runs here, after the header views above are looked up; it shows nothing if no board was
        // passed.
        setBoardInfo();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always reloads page 1, so the reply replaces the whole list instead of
                // appending to it.
                currentPage = 1;
                requestBoardTopicList(currentPage, FILTER);
            }
        });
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
                // Any other id leaves FILTER as it was but still reloads page 1 below.
                switch (checkedId) {
                    case R.id.filter_hot:
                        FILTER = FILTER_HOT;
                        break;
                    case R.id.filter_new:
                        FILTER = FILTER_TIME;
                        break;
                }
                currentPage = 1;
                requestBoardTopicList(currentPage, FILTER);
            }
        });
        // Rows are reused, so each branch below sets the visibility of both picture views it uses
        // rather than relying on their previous state.
        mTopicsAdapter = new SingleItemAdapter<Topic>(mContext, mTopics, R.layout.item_board_topic) {
            @Override
            public void convert(ViewHolder holder, final Topic topic, int position) {
                holder.setText(R.id.topicTitle, topic.getTitle());
                imageLoader.displayImage(topic.getUserFaceUrl(), (CircleImageView) holder.getView(R.id.userFace), options);
                holder.setText(R.id.userName, topic.getUserName());
                holder.setText(R.id.sendTime, topic.getCreateTime());
                holder.setText(R.id.topicDesc, topic.gettDesc());
                holder.setText(R.id.topicReply, DigitUtils.forReplyCount(topic.getReplyCount()));
                holder.setText(R.id.topicNice, DigitUtils.forReplyCount(topic.getNiceCount()));
                holder.setChecked(R.id.topicNice,topic.isNice());
                // picUrls is a ';'-separated list: "a;b;c;d" gives four entries and shows the
                // first three in the three-picture row, while "a;b" gives two and shows only "a"
                // in the single picture view.
                if (!TextUtils.isEmpty(topic.getPicUrls())) {
                    String[] pics = topic.getPicUrls().split(";");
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
                        // The CheckBox has already toggled by the time onClick runs, so isChecked
                        // is the new state.
                        boolean isChecked = ((CheckBox)holder.getView(R.id.topicNice)).isChecked();
                        requestUpdateCount(topic.getId(), "2",isChecked);
                        // The flag and count are changed on the Topic itself without waiting for
                        // the server, so a reused row bound later shows the same state; a count of
                        // 5 becomes 6 on check and goes back to 5 on uncheck.
                        int count = topic.getNiceCount();
                        if(isChecked){
                            topic.setNice(true);
                            count ++;
                        }else{
                            topic.setNice(false);
                            count--;
                        }
                        topic.setNiceCount(count);
                        holder.setText(R.id.topicNice, DigitUtils.forReplyCount(count));
                    }
                });

                holder.setOnClickListener(R.id.rootView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("topic", topic);
                        startActivity(TopicInfoActivity.class, bundle, false);
                    }
                });
            }
        };
        topicList.setAdapter(mTopicsAdapter);
        topicList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Loads the next page once the last row is visible: with 20 rows loaded, last
                // position 19 gives 19 + 1 == 20. The lastItemId > 0 check keeps an empty or
                // one-row list from triggering it.
                int lastItemId = topicList.getLastVisiblePosition();
                if (lastItemId > 0 && lastItemId + 1 == totalItemCount) {
                    // onScroll fires many times per scroll. requestBoardTopicList turns the
                    // refresh indicator on at once, so this check lets only one page request run
                    // until the handler turns the indicator off.
                    if (isLoadMore && !swipeRefreshLayout.isRefreshing()) {
                        currentPage ++;
                        requestBoardTopicList(currentPage, FILTER);
                    }
                }
            }
        });
    }

    private void setBoardInfo() {
        if (mBoard != null) {
            imageLoader.displayImage(mBoard.getPicUrl(), boardPic, options);
            boardName.setText(mBoard.getName());
            boardDesc.setText(mBoard.getbDesc());
        }
    }

    @Override
    protected void initData() {
        initImageLoader();

        // currentPage is still 1 here, so the first reply replaces the list.
        requestBoardTopicList(currentPage, FILTER);
    }


    @Override
    protected void initSkin() {

    }

    /**
     * Needs swipeRefreshLayout from findView and mBoard from getIntentData. p and orderByType are
     * sent as decimal strings, and the reply goes to babyThemesCallback.
     */
    private void requestBoardTopicList(int p, int orderByType) {
        swipeRefreshLayout.setRefreshing(true);
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestUrl = UrlConfigs.URL_TOPIC_TOPICLIST;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("p", p + "");
        vo.requestData.put("total", total + "");
        vo.requestData.put("boardId", mBoard.getId());
        vo.requestData.put("orderByType", "" + orderByType);
        vo.parser = new ForumParserImpl(1);
        getDataFromServer(vo, babyThemesCallback);
    }

    /**
     * Changes no views itself: it updates the paging fields and the list, then hands the result to
     * handler as what 1 (the topic list) or what 2 (the server's message).
     */
    ResponseCallback<Bean<BoardTopicList>> babyThemesCallback = new ResponseCallback<Bean<BoardTopicList>>() {
        @Override
        public void onResponse(final Bean<BoardTopicList> result) {
            Message msg = handler.obtainMessage();
            if (result.getCode().equals("1")) {
                BoardTopicList boardTopics = result.getReturnObj();
                // The server's page number and page count drive paging: m = 3 with p = 3 clears
                // isLoadMore, while p = 2 keeps it set. Page 1 replaces mTopics with the returned
                // list, so a refresh or filter change drops the rows loaded in the old order.
                pageCount = boardTopics.getM();
                currentPage = boardTopics.getP();
                if(currentPage >= pageCount){
                    isLoadMore = false;
                }else{
                    isLoadMore = true;
                }
                if(currentPage == 1)
                    mTopics = boardTopics.getTopics();
                else
                    mTopics.addAll(boardTopics.getTopics());
                msg.what = 1;
                msg.obj = mTopics;
            } else {
                // Undoes the scroll listener's increment so that the next scroll asks for the same
                // page again; it never goes below 1.
                if (currentPage > 1) {
                    currentPage--;
                }
                msg.what = 2;
                msg.obj = result.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Created with no Looper argument while the activity's fields are initialised, so it handles
     * messages on that thread's Looper.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            // List replies stop the indicator, which also re-opens load-more in the scroll
            // listener. what=3 from requestUpdateCount leaves it alone.
            if (msg.what != 3) {
                swipeRefreshLayout.setRefreshing(false);
            }
            switch (msg.what) {
                case 1:
                    mTopicsAdapter.setData((List<Topic>) msg.obj);
                    break;
                case 2:
                    // Falls through to default, which does nothing more.
                    ToastUtils.show(mContext, msg.obj.toString());
                default:
                    break;
            }
        }

    };

    /**
     * isCancle=1 is sent only when isNice is false, which happens when the nice box was just
     * unchecked. The reply is only used to send what=3 to handler.
     */
    private void requestUpdateCount(String topicId, String type,boolean isNice) {
        RequestVo vo = new RequestVo();
        vo.context = this;
        vo.requestUrl = UrlConfigs.URL_TOPIC_UPDATECOUNT;
        vo.host = UrlConfigs.HOST_TOPIC;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // Unlike the list request, this one also sends the watch id.
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("topicId", topicId);
        vo.requestData.put("type", type);
        if(!isNice){
            vo.requestData.put("isCancle","1");
        }
        vo.parser = new ForumParserImpl(4);
        getDataFromServer(vo, new ResponseCallback<Bean>() {

            @Override
            public void onResponse(Bean result) {
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    protected void back() {
        // finish() follows the base back() so this screen closes in every case.
        super.back();
        finish();
    }

}
