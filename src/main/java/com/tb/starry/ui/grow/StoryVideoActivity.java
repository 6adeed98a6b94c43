/*
 * Shows one grow module: a header with its picture, name, shortened description, optional detail
 * link and a horizontal strip of sub-modules, above a list that puts two videos in each row.
 * getIntentData stores the module, and both the toolbar setup and findView read it. findView
 * builds the header, both adapters and the spacer-collapsing scroll listener's target, then fills
 * the header from the module. initData posts a request whose callback packs the result into a
 * Message for the handler, which updates the list, the episode count and static fields on
 * PersonalActivity. onDestroy raises a flag and clears the handler queue so a late reply cannot
 * touch released views.
 */
package com.tb.starry.ui.grow;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.tb.starry.common.adapter.RecyclerViewItemAdapter;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.ui.base.WebViewVideolActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.ScreenUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Relies on getIntentData having run before onCreateCustomToolBar and findView, because both
 * dereference mGrowModular.
 */
public class StoryVideoActivity extends ToolBarActivity{
    LinearLayout platesLayoutTop;
    View changeableView;
    ListView plates;
    ImageView plateChannelBg;
    RoundImageView plateChannelPicture;
    TextView plateChannelName;
    TextView plateChannelDesc;
    RelativeLayout plateChannelInfo;
    RecyclerView plateChannelSeries;
    TextView platesCount;
    TextView titleName;
    ImageButton platePlayAnim;

    GrowModular mGrowModular;
    /**
     * Starts empty for the adapter's constructor, then is replaced by the module's content list in
     * setHappyEnglishData.
     */
    ArrayList<GrowModular> mVoiceSeries = new ArrayList<>();
    /**
     * The row binder reads this field directly, not the adapter's own data, so the handler assigns
     * it and calls setData with the same list to keep the two in step.
     */
    ArrayList<Voice> mVoices = new ArrayList<>();
    RecyclerViewItemAdapter mPlateSeriesAdapter;
    SingleItemAdapter mVoicesAdapter;

    boolean isOnPushClick = false;
    /**
     * Checked by the handler so a message that arrives after onDestroy does nothing.
     */
    private boolean destroyed = false;
    View happyEnglishHeader;

    /**
     * Puts a custom title layout into the toolbar, hides its play-animation button and shows the
     * module name; on API 21 and up the status bar is made transparent.
     */
    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        platePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
        platePlayAnim.setVisibility(View.GONE);
        titleName.setText(mGrowModular.getName());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void getIntentData() {
        // The same extra key is used when a sub-module is opened in StoryVideoCategoryActivity.
        mGrowModular = getIntent().getParcelableExtra("GrowModular");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_story_video);
    }

    /**
     * Code "1" becomes what 1 carrying the returned channel; any other code becomes what 2
     * carrying the server message. View updates are left to the handler.
     */
    ResponseCallback<Bean<VoiceChannel>> plateChannelCallback = new ResponseCallback<Bean<VoiceChannel>>() {

        @Override
        public void onResponse(Bean<VoiceChannel> response) {
            Message msg = handler.obtainMessage();
            if (response.getCode().equals("1")) {
                msg.what = 1;
                msg.obj = response.getReturnObj();
            }else{
                msg.what = 2;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        }

    };

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (destroyed) {
                return;
            }
            // Runs for both outcomes, so the dialog closes even when the channel or its list is
            // null.
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    VoiceChannel voiceChannel = (VoiceChannel) msg.obj;
                    // A null channel or list leaves the previous list and count unchanged.
                    if(voiceChannel != null && voiceChannel.getVoiceList() != null){
                        mVoices = voiceChannel.getVoiceList();
                        mVoicesAdapter.setData(mVoices);
                        // Counts voices, not rows: 5 voices show "共5集" while the list has 3 rows.
                        platesCount.setText("共"+mVoices.size()+"集");
                        if(voiceChannel.getWatches() != null){
                            // Only copied when the reply carries watches; the two flags are set at
                            // the same time.
                            PersonalActivity.watchArrayList = voiceChannel.getWatches();
                            PersonalActivity.RefreshInformationWhetherChildren = false;
                            PersonalActivity.UpdateInformationWhetherChildren = true;
                        }
                    }
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * Must run after mPlateSeriesAdapter exists, since it hands the adapter the module's content
     * list.
     */
    private void setHappyEnglishData() {
        ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getBgPicUrl(), plateChannelBg, ImageLoaderTools.GetDefaultImageLoaderOptions2());
        plateChannelName.setText(mGrowModular.getName());
        int maxCount = 45;
        // A 60-character description shows its first 45 characters plus "..."; 45 or fewer are
        // shown whole.
        String plateChannelDescS = mGrowModular.getDesc().length() > maxCount ? mGrowModular.getDesc().substring(0, maxCount) + "..." : mGrowModular.getDesc();
        plateChannelDesc.setText(plateChannelDescS);
        ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getDetailPicUrl(), plateChannelPicture, mDisplayImageOptions);
        plateChannelPicture.setRectAdius(DimenUtils.dip2px(mContext, 4));
        // A null content list would throw at the size() call below.
        mVoiceSeries = mGrowModular.getGrowModularContentList();
        mPlateSeriesAdapter.setData(mVoiceSeries);
        int itemWidth = DimenUtils.dip2px(mContext, 80);
        // Each strip item is taken as 80dp wide. At a density of 2 and 3 items, the strip needs
        // 480px; on a 1080px screen the RecyclerView is narrowed to 480px. Otherwise its layout
        // width is kept and the strip scrolls.
        if(mVoiceSeries.size() * itemWidth < ScreenUtils.getScreenWidth(mContext)){
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) plateChannelSeries.getLayoutParams();
            params.width = mVoiceSeries.size() * itemWidth;
            plateChannelSeries.setLayoutParams(params);
        }
    }

    @Override
    protected void findView() {
        plateChannelBg = (ImageView) findViewById(R.id.plateChannelBg);
        platesLayoutTop = (LinearLayout) findViewById(R.id.platesLayoutTop);
        changeableView = (View) findViewById(R.id.changeableView);

        // The header is added to the ListView below before setAdapter. It takes list position 0,
        // so firstVisibleItem in the scroll listener counts it.
        happyEnglishHeader = LayoutInflater.from(this).inflate(R.layout.happy_english_header, null);
        plateChannelInfo = (RelativeLayout) happyEnglishHeader.findViewById(R.id.voiceChannelInfo);
        plateChannelPicture  = (RoundImageView) happyEnglishHeader.findViewById(R.id.voiceChannelPicture);
        plateChannelName  = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelName);
        plateChannelDesc   = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelDesc);
        TextView plateChannelDetail = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelDetail);
        plateChannelDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The underlined detail link opens the module's detail page in WebActivity only when a
        // detail URL exists; otherwise it is hidden.
        if(!TextUtils.isEmpty(mGrowModular.getDetailUrl())){
            plateChannelDetail.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("url", mGrowModular.getDetailUrl());
                bundle.putString("title", mGrowModular.getName());
                startActivity(WebActivity.class, bundle, false);
            });
        }else {
            plateChannelDetail.setVisibility(View.GONE);
        }
        RelativeLayout headerLayout = (RelativeLayout) happyEnglishHeader.findViewById(R.id.headerLayout);
        // Reserves 130dp below the header content.
        headerLayout.setPadding(0, 0, 0, DimenUtils.dip2px(mContext, 130));

        plates = (ListView) findViewById(R.id.plates);
        plates.addHeaderView(happyEnglishHeader);

        plateChannelSeries = (RecyclerView) findViewById(R.id.plateChannelSeries);
        platesCount = (TextView) findViewById(R.id.platesCount);

        // Lays the sub-module strip out horizontally.
        LinearLayoutManager ms = new LinearLayoutManager(this);
        ms.setOrientation(LinearLayoutManager.HORIZONTAL);
        plateChannelSeries.setLayoutManager(ms);

        mPlateSeriesAdapter = new RecyclerViewItemAdapter<GrowModular>(mContext, mVoiceSeries, R.layout.item_module_series) {
            @Override
            public void convert(RecyclerViewItemAdapter.ViewHolder holder, GrowModular item, int position) {
                ImageLoader.getInstance().displayImage(item.getIndexPicUrl(), (ImageView)holder.getView(R.id.voicesSeriesPicture), ImageLoaderTools.GetDefaultImageLoaderOptions());
                holder.setText(R.id.voicesSeriesName, item.getName());

                /** 单击进入分类详情 */
                holder.getConvertView().setOnClickListener(v-> {
                        Bundle i = new Bundle();
                        i.putParcelable("GrowModular", item);
                        startActivity(StoryVideoCategoryActivity.class, i, false);
                });
            }
        };
        plateChannelSeries.setAdapter(mPlateSeriesAdapter);

        // Row p shows mVoices[2p] on the left and, when present, mVoices[2p+1] on the right. With
        // 5 voices the rows are 0 to 2, and row 2 holds only voice 4.
        mVoicesAdapter = new SingleItemAdapter<Voice>(mContext, mVoices, R.layout.item_story_video) {
            @Override
            public void convert(ViewHolder holder, Voice item, int position) {
                Voice voice1 = mVoices.get(position*2);
                ImageLoader.getInstance().displayImage(voice1.getPlayBgPicUrl(), (ImageView)holder.getView(R.id.civ_img), ImageLoaderTools.GetDefaultImageLoaderOptions());
                holder.setText(R.id.tv_name, voice1.getTitle());
                holder.getView(R.id.ll1).setOnClickListener(v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", UrlConfigs.HOST+UrlConfigs.URL_OICE_DETAIL+"?id="+voice1.getId() );
                    bundle.putString("title", voice1.getTitle());
                    startActivity(WebViewVideolActivity.class, bundle, false);
                });
                // Only the last row of an odd-sized list has no right voice. INVISIBLE hides that
                // slot but keeps its space.
                if (mVoices.size() != position*2+1) {
                    Voice voice2 = mVoices.get(position*2+1);
                    holder.getView(R.id.ll2).setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(voice2.getPlayBgPicUrl(), (ImageView)holder.getView(R.id.civ_img2), ImageLoaderTools.GetDefaultImageLoaderOptions());
                    holder.setText(R.id.tv_name2, voice2.getTitle());
                    holder.getView(R.id.ll2).setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", UrlConfigs.HOST+UrlConfigs.URL_OICE_DETAIL+"?id="+voice2.getId() );
                        bundle.putString("title", voice2.getTitle());
                        startActivity(WebViewVideolActivity.class, bundle, false);
                    });
                }else{
                    holder.getView(R.id.ll2).setVisibility(View.INVISIBLE);
                }
                // The last row index is (size-1)/2, so 2 for 5 voices and 1 for 4. It gets 15px of
                // bottom padding, and every other row resets it because row views are reused.
                if (position == ((mVoices.size()-1)/2)) {
                    holder.getView(R.id.ll_parent).setPadding(0,0,0,15);
                } else {
                    holder.getView(R.id.ll_parent).setPadding(0,0,0,0);
                }
            }

            @Override
            public int getCount() {
                // Rounds size/2 up: 5 voices give 2+1 = 3 rows, and 0 voices give 0.
                return mDatas.size()/2+mDatas.size()%2;
            }

            @Override
            public Voice getItem(int position) {
                // Indexes the voice list directly by the position passed in.
                return mDatas.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
        };
        plates.setAdapter(mVoicesAdapter);
        // Called last, after both adapters have been created.
        setHappyEnglishData();
    }
    private void play(boolean playStatus) {
        Intent intent = new Intent("ACTION_PLAY_STATUS");
        intent.putExtra("playStatus", playStatus);
        sendBroadcast(intent);
    }
    @Override
    protected void initData() {
        // Loads the channel's videos once the views are ready.
        requestGrowVoiceChannel("-1");
    }

    @Override
    protected void setListener() {
        /** 随列表滚动收起顶部占位视图 */
        plates.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int total) {
                Log.i("HappyEnglishActivity", StoryVideoActivity.this.getVoicesScrollY()+"");
                int measuredHeight = DimenUtils.dip2px(mContext, 105);
                int minusY = StoryVideoActivity.this.getVoicesScrollY();
                LinearLayout.LayoutParams p;
                if(minusY < measuredHeight){
                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight - minusY);
                }else{
                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                if(firstVisibleItem != 0){
                    p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                StoryVideoActivity.this.changeableView.setLayoutParams(p);
            }
        });
    }

    /**
     * Estimates the scroll offset as the first visible position times the first child's height,
     * minus its top. While the header is first this is just -top, so a top of -40 gives 40.
     * Further down it is exact only if rows share one height.
     */
    private int getVoicesScrollY() {
         View c = StoryVideoActivity.this.plates.getChildAt(0);
        // Before any child is laid out, the offset is 0.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = StoryVideoActivity.this.plates.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    /**
     * POSTs the app version, user id and the module's id and parent id. GrowParserImpl(1) parses
     * the reply, and plateChannelCallback receives it.
     */
    private void requestGrowVoiceChannel(String diff) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("channelId", mGrowModular.getId());
        requestVo.requestData.put("parentId", mGrowModular.getPid());
        requestVo.parser = new GrowParserImpl<>(1);
        getDataFromServer(requestVo, plateChannelCallback, "提示", "", false);
    }

    @Override
    protected void onDestroy() {
        // The flag and the cleared queue are set before the base class tears down, so queued
        // results are dropped rather than applied to destroyed views.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
