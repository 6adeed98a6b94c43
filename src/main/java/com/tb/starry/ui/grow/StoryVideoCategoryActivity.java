/*
 * Shows the videos of one grow channel as a list with two videos per row, under a scrolling header
 * that shows the channel's background, picture, name and description. The channel arrives as a
 * Parcelable intent extra, and the toolbar, header and request code all read it, so it must be
 * loaded first. One POST request fetches the videos. Its callback posts a message to a Handler,
 * which swaps in the returned list, updates the episode count and copies any watch list into
 * static fields of PersonalActivity. A scroll listener shrinks a spacer view as the list moves up,
 * and tapping either tile opens that video's detail page in a web view activity.
 */
package com.tb.starry.ui.grow;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.base.WebViewVideolActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 故事视频分类列表，每行显示两个视频
 */
public class StoryVideoCategoryActivity extends ToolBarActivity {

    ImageView voiceSeriesBg;
    LinearLayout voicesLayoutTop;
    View changeableView;
    View happyEnglishSeriesHeader;
    TextView voicesCount;
    CircleImageView voiceSeriesPicture;
    TextView voiceSeriesName;
    TextView voiceSeriesDesc;
    RelativeLayout voiceSeriesInfo;

    TextView titleName;
    ImageButton voicePlayAnim;

    ListView voices;

    SingleItemAdapter mVoicesAdapter;
    ArrayList<Voice> mVoices = new ArrayList<>();

    /**
     * Set in getIntentData from the "GrowModular" extra and read by the toolbar title, the header
     * and the request parameters.
     */
    GrowModular mGrowModular;//频道信息

    int total=0;

    int pageSize=0;

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        // The custom toolbar layout is inflated straight into the toolbar, and its play-animation
        // button is hidden because this screen plays nothing itself.
        getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        voicePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
        voicePlayAnim.setVisibility(View.GONE);
        titleName.setText(mGrowModular.getName());

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if(Build.VERSION.SDK_INT>=21){
            //Android5.0及以上设置状态栏透明
            this.getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    @Override
    protected void getIntentData() {
        mGrowModular = getIntent().getParcelableExtra("GrowModular");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_story_video_category);
    }

    private void setVoiceSeriesInfo() {
        ImageLoader.getInstance().displayImage(mGrowModular.getBgPicUrl(), voiceSeriesBg, mDisplayImageOptions);
        voiceSeriesName.setText(mGrowModular.getName());
        voiceSeriesDesc.setText(mGrowModular.getDesc());
        ImageLoader.getInstance().displayImage(mGrowModular.getDetailPicUrl(), voiceSeriesPicture, mDisplayImageOptions);
    }

    /**
     * 初始化控件和列表适配器
     */
    @Override
    protected void findView() {
        // 查找
        voiceSeriesBg = (ImageView) findViewById(R.id.voiceSeriesBg);
        voicesLayoutTop = (LinearLayout) findViewById(R.id.voicesLayoutTop);
        changeableView = findViewById(R.id.changeableView);
        // The header is inflated without a parent so it can be attached as a list header, where it
        // scrolls together with the rows; its detail button is hidden here.
        happyEnglishSeriesHeader = LayoutInflater.from(this).inflate(R.layout.happy_english_series_header, null);
        voiceSeriesInfo = (RelativeLayout) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesInfo);
        voiceSeriesPicture = (CircleImageView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesPicture);
        voiceSeriesName = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesName);
        voiceSeriesDesc = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesDesc);
        happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesDetail).setVisibility(View.GONE);
        voices = (ListView) findViewById(R.id.voices);
        // The header is added before setAdapter is called, which older Android releases require.
        voices.addHeaderView(happyEnglishSeriesHeader);
        voicesCount = (TextView) findViewById(R.id.voicesCount);

        // Each adapter row holds a pair of voices: row p shows mVoices[2p] on the left and
        // mVoices[2p+1] on the right. convert reads the activity's mVoices field rather than the
        // item argument, so that field must stay in step with the adapter's data; the handler
        // reassigns both together.
        mVoicesAdapter = new SingleItemAdapter<Voice>(mContext, mVoices, R.layout.item_story_video) {

            @Override
            public void convert(ViewHolder holder, Voice item, int position) {
                // For a list of 5 voices, row 2 shows index 4 on the left.
                final Voice leftVoice=mVoices.get(position * 2);
                ImageLoader.getInstance().displayImage(leftVoice.getPlayBgPicUrl(),(ImageView)holder.getView(R.id.civ_img), ImageLoaderTools.GetDefaultImageLoaderOptions());
                holder.setText(R.id.tv_name, leftVoice.getTitle());

                holder.getView(R.id.ll1).setOnClickListener(view->{
                    Bundle bundle=new Bundle();
                    // The detail URL is the host, the detail path and the voice id as an "id"
                    // query parameter.
                    bundle.putString("url", UrlConfigs.HOST + UrlConfigs.URL_OICE_DETAIL+"?id="+leftVoice.getId());
                    bundle.putString("title", leftVoice.getTitle());
                    startActivity(WebViewVideolActivity.class, bundle, false);
                });

                //判断右侧数据源是否还有
                if (mVoices.size() == position * 2 + 1) {
                    holder.getView(R.id.ll2).setVisibility(View.INVISIBLE);
                } else {
                    final Voice rightVoice= mVoices.get(position * 2 + 1);
                    // Rows are recycled, so a tile hidden for a previous odd last row must be made
                    // visible again here.
                    holder.getView(R.id.ll2).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(rightVoice.getPlayBgPicUrl(),(ImageView)holder.getView(R.id.civ_img2), ImageLoaderTools.GetDefaultImageLoaderOptions());
                    holder.setText(R.id.tv_name2, rightVoice.getTitle());

                    holder.getView(R.id.ll2).setOnClickListener(view->{
                        Bundle bundle=new Bundle();
                        bundle.putString("url",UrlConfigs.HOST +UrlConfigs.URL_OICE_DETAIL+"?id="+rightVoice.getId());
                        bundle.putString("title", rightVoice.getTitle());
                        startActivity(WebViewVideolActivity.class, bundle, false);
                    });

                }

            }

            @Override
            public int getCount() {
                // This is the row count, n/2 rounded up: 5 voices give 2+1 = 3 rows, 4 give 2, and
                // 0 give 0.
                return mDatas.size() / 2 + mDatas.size() % 2;
            }

            @Override
            public Voice getItem(int position) {
                return mDatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        voices.setAdapter(mVoicesAdapter);
        // 赋值
        setVoiceSeriesInfo();

    }

    /**
     * 初始化相关数据
     */
    @Override
    protected void initData() {
        // 获取列表
        requestGrowVoiceSeries("-1", "-1");
    }

    /**
     * 设置事件监听
     */
    @Override
    protected void setListener() {

        voices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The spacer starts at 105dp, converted to pixels for the current screen density.
                int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
                int y = getVoicesScrollY();

                LinearLayout.LayoutParams layoutParams;
                // The spacer shrinks by the distance scrolled and stops at zero. At density 2 the
                // start is 210px, so a scroll of 60px leaves 150px and a scroll of 300px leaves 0.
                if (y < voiceChannelInfoHeight) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, voiceChannelInfoHeight - y);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                changeableView.setLayoutParams(layoutParams);
            }
        });

        // Each touch is passed to the layout's intercept logic, and returning false leaves the
        // event unconsumed so it keeps propagating.
        voicesLayoutTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                voicesLayoutTop.onInterceptTouchEvent(event);
                return false;
            }
        });

    }

    /**
     * Estimates the list's scroll offset by treating every row above the first visible child as
     * having that child's height. For example, position 3 with height 200 and top -50 gives 50 +
     * 600 = 650. It returns 0 while the list has no children.
     */
    private int getVoicesScrollY() {
        int scrollY = 0;
        View c = voices.getChildAt(0);
        if (c == null) {
            return scrollY;
        }
        int firstVisiblePosition = voices.getFirstVisiblePosition();
        int top = c.getTop();
        scrollY = -top + firstVisiblePosition * c.getHeight();
        return scrollY;
    }

    /**
     * 专题列表数据接口
     * @param selectSeries 查询的信息
     * @param difficulty 选择的分类
     */
    private void requestGrowVoiceSeries(String selectSeries, String difficulty) {
        // The request posts the app version, the user id, the channel id and its parent id to the
        // voice-channel endpoint.
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("channelId", mGrowModular.getId());
        requestVo.requestData.put("parentId", (mGrowModular).getPid());

        requestVo.parser = new GrowParserImpl<>(1);

        getDataFromServer(requestVo, voiceChannelCallback, "提示", "", false);
    }

    /**
     * Results are routed through handler, which was created on the thread that built the activity,
     * so the list and view updates run there whatever thread the callback runs on.
     */
    ResponseCallback<Bean<VoiceChannel>> voiceChannelCallback = new ResponseCallback<Bean<VoiceChannel>>() {
        @Override
        public void onResponse(Bean<VoiceChannel> ret) {
            Message msg = handler.obtainMessage();
            // A code of "1" carries the channel as the payload; any other code sends the server's
            // message for a toast.
            if (ret.getCode().equals("1")) {
                msg.what = 1;
                msg.obj = ret.getReturnObj();
            } else {
                msg.what = 2;
                msg.obj = ret.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress dialog is dismissed for both outcomes.
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    VoiceChannel channel = (VoiceChannel) msg.obj;
                    // If the channel or its video list is null, the data already shown stays
                    // unchanged.
                    if (channel != null && channel.getVoiceList() != null) {
                        mVoices = channel.getVoiceList();
                        mVoicesAdapter.setData(mVoices);
                        total=channel.getTotal();
                        pageSize=channel.getPageSize();
                        // The count shown is the number of videos loaded, not total.
                        voicesCount.setText("共" + mVoices.size() + "集");

                        // A non-null watch list is copied into PersonalActivity's static field,
                        // and its two flags are set to false and true for that screen to read.
                        if(channel.getWatches() != null){
                            PersonalActivity.watchArrayList= channel.getWatches();
                            PersonalActivity.RefreshInformationWhetherChildren=false;
                            PersonalActivity.UpdateInformationWhetherChildren=true;
                        }
                    }
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
            }
        }
    };
}
