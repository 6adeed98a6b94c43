/*
 * Builds the growth home screen: a looping banner carousel, a row of channel tiles, a row of
 * expert entries and a list of recommended articles. initData first replays lists cached per user,
 * then starts three POST requests whose callbacks cache fresh results and post them to the main
 * handler, which routes each one to refreshBanner, refreshModular or refreshRecommend.
 * request_count goes up when a request starts and down when its callback runs; once the handler
 * sees zero, it hides the progress dialog and stops the pull-to-refresh spinner. A Timer with a
 * one-shot task advances the carousel every three seconds; each page change reschedules it, and
 * onStop cancels it.
 */
package com.tb.starry.ui.grow;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.adapter.BannerLoopAdapter;
import com.tb.starry.bean.ArticleModularContent;
import com.tb.starry.bean.Banner;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.GrowModularContent;
import com.tb.starry.common.adapter.RecyclerViewItemAdapter;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ScreenUtils;
import com.tb.starry.utils.SyLinearLayoutManager;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.RoundImageView;
import com.tb.starry.widget.skin.Line;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class GrowUpNewActivity extends BasicActivity implements View.OnClickListener {


    //所有页面的消息
    public static final int REQUEST_GROW_ERROR = -1;
    /**
     * The handler's what codes. A success message carries the parsed list in obj, and an error
     * message carries the server text. The handler has no case for REQUEST_GROW_ERROR, so an error
     * message only runs the pending-request check.
     */
    public static final int REQUEST_GROW_BANNER_SUCCESS = 1;
    public static final int REQUEST_GROW_GROWMODULAR_SUCCESS = 2;
    public static final int REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS = 3;

    LinearLayout ll_banner, ll_now_recommend, ll_recommend, ll_modular;
    TextView tv_expert;
    ScrollView sv_content;
    RecyclerView rv_plateChannelSeries, hlv_expert_type;
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * 板块适配器
     */
    RecyclerViewItemAdapter mGrowPlateAdapter;

    /**
     * 专家类型适配器
     */
    RecyclerViewItemAdapter mExpertTypeSingleItemAdapter;

    /**
     * Non-article channels from the modular list: every entry whose type is not "2". The plate
     * adapter shows this list.
     */
    ArrayList<GrowModular> mViceChannel = new ArrayList<GrowModular>();
    /**
     * The content list of the type "2" modular. refreshModular swaps in a new list object rather
     * than filling this one, so the expert adapter only sees it through setData.
     */
    ArrayList<GrowModular> mArticleChannel = new ArrayList<GrowModular>();

    /**
     * refreshModular sets mArticleModular to the type "2" entry. If several entries have type "2",
     * the last one wins.
     */
    GrowModular mArticleModular, mViceModular;
    //-------------------------------------------------------------------------

    /**
     * 顶部轮播图数据
     */
    List<Banner> mTopicBanners = new ArrayList<>();
    /**
     * 顶部轮播图VIEW
     */
    List<ImageView> mBannerImageViews = new ArrayList<>();
    /**
     * 顶部轮播图小点的集合
     */
    List<ImageView> mBannerDots = new ArrayList<>();
    /**
     * The carousel pager. currentItem is its absolute page index, and currentItem modulo the
     * number of banner views picks the banner and the highlighted dot.
     */
    private ViewPager bannerViewPager;
    /**
     * 轮播任务
     */
    private TimerTask bannerTask;
    /**
     * 轮播
     */
    private Timer bannerTimer;
    private LinearLayout bannerDots;
    /**
     * 当前轮播图的位置
     */
    private int currentItem;




    // ========================未完成的请求数========================

    int request_count = 0;

    // ========================轮播===========================

    /**
     * 设置轮播
     */
    private Handler bannerHandler = new Handler() {
        // Runs on the thread that created the activity. TimerTask runs on the Timer's own thread,
        // bumps currentItem, then posts here, so the pager is only moved from the UI thread.
        public void handleMessage(android.os.Message msg) {
            bannerViewPager.setCurrentItem(currentItem);
        }

        ;
    };


    /**
     * 所有的请求回调
     */

    ResponseCallback<Bean<List<Banner>>> getBannerCallback = new ResponseCallback<Bean<List<Banner>>>() {

        @Override
        public void onResponse(Bean<List<Banner>> bean) {
            // The pending count is lowered before the message is sent, so the handler can see zero
            // when it handles the last reply.
            Message msg = handler.obtainMessage();
            request_count--;
            if ("1".equals(bean.getCode())) {
                msg.what = REQUEST_GROW_BANNER_SUCCESS;
                msg.obj = bean.getReturnObj();
                handler.sendMessage(msg);

                // Cache type 3 holds the banner list. Old rows for this user and type are deleted
                // before one new row is inserted, so loadCache finds at most the latest snapshot.
                GroupCacheImpl groupCache = new GroupCacheImpl(getApplicationContext());
                groupCache.deleteAllByUserIDAndType(UserUtils.getUserId(mContext), 3);

                Gson gson = new Gson();
                Cache cache = new Cache();
                cache.setUserID(UserUtils.getUserId(mContext));
                cache.setType(3);
                cache.setJsonText(gson.toJson(bean.getReturnObj()));
                cache.setGuid(UUID.randomUUID().toString());
                groupCache.insert(cache);
            } else {
                msg.what = REQUEST_GROW_ERROR;
                msg.obj = bean.getMsg();
                handler.sendMessage(msg);
            }
        }
    };
    ResponseCallback<Bean<List<GrowModular>>> getGrowModularCallback = new ResponseCallback<Bean<List<GrowModular>>>() {

        @Override
        public void onResponse(Bean<List<GrowModular>> bean) {
            // Same flow as the banner callback, but the result goes to cache type 5 and the
            // handler route for the channel list.
            Message msg = handler.obtainMessage();
            request_count--;
            if ("1".equals(bean.getCode())) {
                msg.what = REQUEST_GROW_GROWMODULAR_SUCCESS;
                msg.obj = bean.getReturnObj();
                handler.sendMessage(msg);

                GroupCacheImpl groupCache = new GroupCacheImpl(getApplicationContext());
                groupCache.deleteAllByUserIDAndType(UserUtils.getUserId(mContext), 5);

                Gson gson = new Gson();
                Cache cache = new Cache();
                cache.setUserID(UserUtils.getUserId(mContext));
                cache.setType(5);
                cache.setJsonText(gson.toJson(bean.getReturnObj()));
                cache.setGuid(UUID.randomUUID().toString());
                groupCache.insert(cache);
            } else {
                msg.what = REQUEST_GROW_ERROR;
                msg.obj = bean.getMsg();
                handler.sendMessage(msg);
            }
        }
    };
    ResponseCallback<ArticleModularContent<List<GrowModularContent>>> getGrowModularContentCallback = new ResponseCallback<ArticleModularContent<List<GrowModularContent>>>() {

        @Override
        public void onResponse(ArticleModularContent<List<GrowModularContent>> bean) {
            // Handles recommended articles. Success sends the list to refreshRecommend through the
            // handler and stores it as cache type 4.
            Message msg = handler.obtainMessage();
            request_count--;
            if ("1".equals(bean.getCode())) {
                msg.what = REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS;
                msg.obj = bean.getReturnObj();
                handler.sendMessage(msg);

                GroupCacheImpl groupCache = new GroupCacheImpl(getApplicationContext());
                groupCache.deleteAllByUserIDAndType(UserUtils.getUserId(mContext), 4);

                Gson gson = new Gson();
                Cache cache = new Cache();
                cache.setUserID(UserUtils.getUserId(mContext));
                cache.setType(4);
                // The result is cast to Object so Gson serializes it by its runtime type.
                cache.setJsonText(gson.toJson((Object) bean.getReturnObj()));
                cache.setGuid(UUID.randomUUID().toString());
                groupCache.insert(cache);
            } else {
                msg.what = REQUEST_GROW_ERROR;
                msg.obj = bean.getMsg();
                handler.sendMessage(msg);
            }
        }
    };




    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_grow_up_new);
    }

    @Override
    protected void findView() {

        // Pulling down re-runs all three requests. The counter is reset to zero so that, after the
        // three increments, it reads 3 and reaches zero only after all three callbacks.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 每个请求方法会自行加一
                request_count = 0;
                getBanner("", "");
                getGrowModular("", "");
                getGrowModularContent("", "");
            }
        });
        sv_content = (ScrollView) findViewById(R.id.sv_content);


        //文章
        tv_expert = (TextView) findViewById(R.id.tv_expert);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        rv_plateChannelSeries = (RecyclerView) findViewById(R.id.hlv_en_type);

        //设置item间距
        rv_plateChannelSeries.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                // Every tile gets 15 dp on its right, and the first tile also gets 15 dp on its
                // left. With n tiles that is n+1 gaps, which the width formula in the plate
                // adapter subtracts.
                if (parent.getChildPosition(view) == 0) {
                    outRect.left = DimenUtils.dip2px(mContext, 15);
                }
                outRect.right = DimenUtils.dip2px(mContext, 15);
            }
        });

        // SyLinearLayoutManager is used for both horizontal rows here. Orientation 0 is the
        // horizontal value of LinearLayoutManager.
        SyLinearLayoutManager linearLayoutManager = new SyLinearLayoutManager(this);
        // 横向
        linearLayoutManager.setOrientation(0);
        rv_plateChannelSeries.setLayoutManager(linearLayoutManager);

        mGrowPlateAdapter = new RecyclerViewItemAdapter<GrowModular>(mContext, mViceChannel, R.layout.item_plate_normal) {

            @Override
            public void convert(ViewHolder holder, final GrowModular growModular, int position) {
                //动态设置宽度达到等分
                ImageView imageView = (ImageView) holder.getView(R.id.civ_img);
                // At most four tiles share the screen width. With fewer channels, the divisor is
                // the actual count so those tiles fill the row.
                int i = 4;
                if (mViceChannel.size() <= 4) {
                    i = mViceChannel.size();
                }
                // Width = (screen width − (i+1)·15 dp) / i. For example, with 4 channels there are
                // 75 dp of gaps; if that comes to 225 px on a 1080 px screen, each tile is (1080 −
                // 225) / 4 = 213 px wide and 70 dp tall.
                int weidht = (ScreenUtils.getScreenWidth(mContext) - DimenUtils.dip2px(mContext, (i + 1) * 15)) / i;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(weidht, DimenUtils.dip2px(mContext, 70));
                imageView.setLayoutParams(layoutParams);
                //设置圆角
                RoundImageView roundImageView = (RoundImageView) holder.getView(R.id.civ_img);
                roundImageView.setRectAdius(DimenUtils.dip2px(mContext, 10));

                imageLoader.displayImage(growModular.getIndexPicUrl(), roundImageView);
                String name = growModular.getName();
                // Puts a line break after certain fixed name prefixes so the two-line label breaks
                // at that point. Names without those prefixes are shown unchanged.
                name = name.replace("马修叔叔", "马修叔叔\r\n");
                name = name.replace("Jason老师", "Jason老师\n");
                name = name.replace("新东方", "新东方\n");
                name = name.replace("WaWaYaYa", "WaWaYaYa\n");
                holder.setText(R.id.tv_name, name);
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("GrowModular", growModular);
                        // Channels of type "3" open StoryVideoActivity, and all others open
                        // VoiceModularActivity. Both get the channel as the "GrowModular"
                        // parcelable.
                        if (growModular.getType().equals("3")) {
                            startActivity(StoryVideoActivity.class, bundle, false);
                        } else {
                            startActivity(VoiceModularActivity.class, bundle, false);
                        }
                    }
                });
            }
        };
        rv_plateChannelSeries.setAdapter(mGrowPlateAdapter);

        hlv_expert_type = (RecyclerView) findViewById(R.id.hlv_expert_type);

        //设置item间距
        hlv_expert_type.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if (parent.getChildPosition(view) == 0) {
                    outRect.left = DimenUtils.dip2px(mContext, 15);
                }
                outRect.right = DimenUtils.dip2px(mContext, 15);
            }
        });

        mExpertTypeSingleItemAdapter = new RecyclerViewItemAdapter<GrowModular>(mContext, mArticleChannel, R.layout.item_expert_type) {

            @Override
            public void convert(ViewHolder holder, final GrowModular growModular, final int position) {

                ImageLoader.getInstance().displayImage(growModular.getIndexPicUrl(), (ImageView) holder.getView(R.id.civ_img), ImageLoaderTools.GetDefaultImageLoaderOptions());
                holder.setText(R.id.tv_name, growModular.getName());

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the item up again in mArticleChannel by the bound position rather
                        // than using the bound object. The entry opened is whatever sits at that
                        // index in the current list.
                        GrowModular growModularContent = mArticleChannel.get(position);

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("GrowModular", growModularContent);

                        startActivity(ExpertInfoActivity.class, bundle, false);
                    }
                });
            }
        };

        SyLinearLayoutManager linearLayoutManager1 = new SyLinearLayoutManager(this);
        // 横向
        linearLayoutManager1.setOrientation(0);
        hlv_expert_type.setLayoutManager(linearLayoutManager1);

        hlv_expert_type.setAdapter(mExpertTypeSingleItemAdapter);

        // The carousel views are only looked up here; they are filled when banner data reaches
        // refreshBanner.
        bannerViewPager = (ViewPager) findViewById(R.id.banner);
        bannerDots = (LinearLayout) findViewById(R.id.banner_dots);
        ll_now_recommend = (LinearLayout) findViewById(R.id.ll_now_recommend);
        ll_modular = (LinearLayout) findViewById(R.id.ll_modular);
        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);

    }

    @Override
    protected void initData() {
        // Shows cached data right away and then asks the server for fresh data.
        loadCache();
    }

    @Override
    protected void initSkin() {

    }
    private void loadCache() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Reads the first cached row of each type (3 banners, 5 channels, 4
                // recommendations) and posts it with the same what code as a live success. Cached
                // and live data therefore go through the same handler path.
                GroupCacheImpl groupCache = new GroupCacheImpl(mContext);
                Gson gson = new Gson();
                List<Cache> caches = null;

                caches = groupCache.findMessagesByRoomName(UserUtils.getUserId(mContext), 3);
                if (null != caches && caches.size() != 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = REQUEST_GROW_BANNER_SUCCESS;
                    // A TypeToken keeps the generic element type, so Gson builds Banner objects
                    // instead of maps.
                    msg.obj = gson.fromJson(caches.get(0).getJsonText(), new TypeToken<List<Banner>>() {
                    }.getType());
                    handler.sendMessage(msg);
                }

                caches = groupCache.findMessagesByRoomName(UserUtils.getUserId(mContext), 5);
                if (null != caches && caches.size() != 0) {
                    List<GrowModular> bean = gson.fromJson(caches.get(0).getJsonText(), new TypeToken<List<GrowModular>>() {
                    }.getType());
                    Message msg = handler.obtainMessage();
                    msg.what = REQUEST_GROW_GROWMODULAR_SUCCESS;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }


                caches = groupCache.findMessagesByRoomName(UserUtils.getUserId(mContext), 4);
                if (null != caches && caches.size() != 0) {
                    List<GrowModularContent> bean = gson.fromJson(caches.get(0).getJsonText(), new TypeToken<List<GrowModularContent>>() {
                    }.getType());
                    Message msg = handler.obtainMessage();
                    msg.what = REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                }


                // 每个请求方法会自行加一
                request_count = 0;
                // The requests start after the cached messages are queued. The spinner is switched
                // on here and turned off by the handler once request_count is back to zero.
                getBanner("", "");
                getGrowModular("", "");
                getGrowModularContent("", "");
                swipeRefreshLayout.setRefreshing(true);

            }
        }).run();

    }

    //轮播
    private void pollBanner() {
        // Creates the timer only when one of the two fields is null, so repeated calls, for
        // example from onStart and refreshBanner, don't stack tasks. onStop nulls both fields so
        // the next call starts again.
        if (null == bannerTimer || null == bannerTask) {
            bannerTimer = new java.util.Timer();
            bannerTask = new TimerTask() {

                @Override
                public void run() {
                    currentItem = currentItem + 1;
                    bannerHandler.obtainMessage().sendToTarget();
                }
            };
            // Scheduled once, not at a fixed rate. The advance then fires the page listener, which
            // cancels this task and schedules a new 3000 ms one, which keeps the cycle going.
            bannerTimer.schedule(bannerTask, 3000);
        }
    }

    private void refreshBanner() {
        // Rebuilds the carousel from scratch: one full-size, center-cropped ImageView per banner,
        // then one dot per view. Clearing both lists and the dot container first stops a repeated
        // refresh from leaving stale views.
        if (null != mTopicBanners) {

            mBannerImageViews.clear();
            mBannerDots.clear();
            bannerDots.removeAllViews();
            for (final Banner banner : mTopicBanners) {
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(banner.getPicAddress(), iv);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

                iv.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // A tap opens CommunityActivity with the banner's url, title, description
                        // and picture wrapped in a Community parcelable.
                        Community community = new Community(banner.getUrl(), banner.getTitle(), banner.getDesc(), banner.getPicAddress());
                        bundle.putParcelable("community", community);
                        startActivity(CommunityActivity.class, bundle, false);
                    }
                });

                mBannerImageViews.add(iv);
            }


            // Starts in the middle of the int range so the index can run a long way in either
            // direction. With 4 banners, 1073741823 % 4 = 3, so the fourth dot starts highlighted;
            // with 3 banners the remainder is 0, which gives the first dot.
            currentItem = Integer.MAX_VALUE / 2;
            // 添加点
            for (int i = 0; i < mBannerImageViews.size(); i++) {
                ImageView view = new ImageView(this);
                int w = DimenUtils.dip2px(mContext, 10);
                int margin = DimenUtils.dip2px(mContext, 8);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                layoutParams.setMargins(margin, 0, 0, 0);
                view.setLayoutParams(layoutParams);
                view.setImageResource(R.drawable.banner_dot_normal);
                // The highlighted dot is chosen from currentItem, already set to the middle
                // index above.
                if (i == getCurrentItem()) {
                    view.setImageResource(R.drawable.banner_dot_enable);
                }
                view.setScaleType(ImageView.ScaleType.MATRIX);
                mBannerDots.add(view);
                bannerDots.addView(view);
            }


            // Sets ViewPager's private current and restored index fields by reflection, before the
            // adapter is attached. The pager's own record then already equals currentItem when
            // setCurrentItem is called. If a field is missing or not accessible, the stack trace
            // is printed and setup continues.
            Class bannerClass = bannerViewPager.getClass();

            try {
                Field field = bannerClass.getDeclaredField("mCurItem");
                Field field2 = bannerClass.getDeclaredField("mRestoredCurItem");

                try {
                    field.setAccessible(true);
                    field.setInt(bannerViewPager, Integer.MAX_VALUE / 2);
                    field2.setAccessible(true);
                    field2.setInt(bannerViewPager, Integer.MAX_VALUE / 2);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            // The listener is attached after setCurrentItem, so this initial jump does not reach
            // onPageSelected. pollBanner then starts the first three-second countdown.
            bannerViewPager.setAdapter(new BannerLoopAdapter(mBannerImageViews));
            bannerViewPager.setCurrentItem(currentItem, true);
            bannerViewPager.setOnPageChangeListener(new NavigationPageChangeListener());
            pollBanner();
        }
    }

    private int getCurrentItem() {
        // Turns the absolute page index into a banner index. Callers only use it after at least
        // one banner view has been added.
        return currentItem % mBannerImageViews.size();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts auto-advance when the activity comes back after onStop, but only if a carousel
        // has been built.
        if (!mBannerImageViews.isEmpty()) {
            pollBanner();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The timer and task are cancelled and set to null together, so pollBanner's null check
        // creates a new pair on the next start.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        if (bannerTask != null) {
            bannerTask.cancel();
            bannerTask = null;
        }
    }

    private void getBanner(String title, String massage) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST;
        vo.requestUrl = UrlConfigs.URL_SYS_BANNER;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("type", "grow");
        // Each request builds a POST to its own URL with the app version name as "v". Only the
        // banner request also sends type "grow", and each one uses a parser built with its own
        // code. The title and massage arguments are not read.
        vo.parser = new GrowParserImpl<>(101);

        // Counted before dispatch so the matching decrement in the callback brings request_count
        // back down.
        request_count++;
        getDataFromServer(vo, getBannerCallback);
    }

    private void getGrowModular(String title, String massage) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST;
        vo.requestUrl = UrlConfigs.URL_GROW_INDEX;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.parser = new GrowParserImpl<>(102);

        request_count++;
        getDataFromServer(vo, getGrowModularCallback);
    }

    private void getGrowModularContent(String title, String massage) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST;
        vo.requestUrl = UrlConfigs.URL_GROW_RECOMMEND;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.parser = new GrowParserImpl<>(103);

        request_count++;
        getDataFromServer(vo, getGrowModularContentCallback);
    }

    private void refreshRecommend(final List<GrowModularContent> bean) {
        // Makes the recommendation section visible and replaces its rows. Each item gets an
        // inflated row followed by a 1-pixel Line, including after the last row.
        ll_now_recommend.setVisibility(View.VISIBLE);
        ll_recommend.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(mContext);
        for (int i = 0; i < bean.size(); i++) {
            final GrowModularContent growModularContent = bean.get(i);

            final View view = inflater.inflate(R.layout.item_expert_message, ll_recommend, false);
            view.setTag(growModularContent);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The item is read back from the view tag set just above. A tap builds a
                    // Community from the item's content URL, title, description and picture, and
                    // opens CommunityActivity.
                    GrowModularContent growModularContent = (GrowModularContent) v.getTag();
                    Bundle bundle = new Bundle();
                    Community community = new Community(growModularContent.getContentUrl(), growModularContent.getTitle(), growModularContent.getDesc(), growModularContent.getPicUrl());
                    bundle.putParcelable("community", community);
                    startActivity(CommunityActivity.class, bundle, false);

                }
            });
            ((TextView) view.findViewById(R.id.tv_title)).setText(growModularContent.getTitle());
            ((TextView) view.findViewById(R.id.tv_name)).setText(growModularContent.getName());
            ((TextView) view.findViewById(R.id.tv_time)).setText(growModularContent.getCreateTime());
            imageLoader.displayImage(growModularContent.getPicUrl(), ((ImageView) view.findViewById(R.id.iv_img)), options);
            ll_recommend.addView(view);

            Line line=new Line(mContext);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
            line.setLayoutParams(layoutParams);
            ll_recommend.addView(line);

        }
    }

    private void refreshModular(List<GrowModular> bean) {
        // A null or empty list is ignored, so the current rows stay on screen. Otherwise type "2"
        // entries feed the expert row and every other entry becomes a channel tile.
        if (null != bean && bean.size() != 0) {

            mViceChannel.clear();
            for (GrowModular growModular : bean) {
                if (!growModular.getType().equals("2")) {
                    mViceChannel.add(growModular);
                } else {
                    mArticleModular = growModular;
                    mArticleChannel = growModular.getGrowModularContentList();
                }
            }
            // The "more experts" click listener is only attached once a non-empty channel list has
            // arrived. From then on it passes the current mArticleChannel to ExpertActivity.
            mGrowPlateAdapter.setData(mViceChannel);

            tv_expert.setOnClickListener(this);
            mExpertTypeSingleItemAdapter.setData(mArticleChannel);
        }
    }


    /**
     * Normalizes a title: full-width 【 】 ！ ， become "[ ", "]", "!" and ",", the symbols 『 and 』
     * are removed, and the result is trimmed. For example, "【新】！" becomes "[ 新]!".
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        String newStr = str.replaceAll("【", "[ ").replaceAll("】", "]")
                .replaceAll("！", "!").replaceAll("，", ",");
        String regEx = "[『』]"; // 清除掉这些符号
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(newStr);
        return m.replaceAll("").trim();
    }

    @Override
    public void onClick(View v) {
        // Only the "more experts" text uses this listener. It passes the current expert list to
        // ExpertActivity as a serializable extra.
        switch (v.getId()) {
            case R.id.tv_expert://更多专家
                Bundle bundle = new Bundle();
                bundle.putSerializable("GrowModulars", mArticleChannel);
                startActivity(ExpertActivity.class, bundle, false);

                break;
        }
    }

    /**
     * 轮播页码监听
     *
     */
    class NavigationPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentItem equal to the page on screen, so the next timer tick moves one page
            // on from wherever the user swiped. It also resets every dot and highlights the one at
            // position modulo the view count.
            currentItem = position;
            int i1 = position % mBannerImageViews.size();

            for (int i = 0; i < mBannerImageViews.size(); i++) {
                mBannerDots.get(i).setImageResource(R.drawable.banner_dot_normal);
                if (i1 == i) {
                    mBannerDots.get(i1).setImageResource(R.drawable.banner_dot_enable);
                }
            }

            // Each page change, whether from a swipe or a timer tick, cancels the pending task and
            // schedules a new one 3000 ms later. This only happens while the timer is alive,
            // meaning between onStart and onStop.
            if (null != bannerTimer && null != bannerTask) {
                bannerTask.cancel();
                bannerTask = new TimerTask() {

                    @Override
                    public void run() {
                        currentItem = currentItem + 1;
                        bannerHandler.obtainMessage().sendToTarget();
                    }
                };
                bannerTimer.schedule(bannerTask, 3000);
            }
        }
    }

    /**
     * Runs on the main thread, so the refresh methods touch views safely however the response
     * callbacks or cache load post their messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The counter check runs before the message is routed. Once every pending request has
            // replied, the progress dialog and spinner are cleared even if this message is an
            // error.
            if (request_count == 0) {
                hideProgressDialog();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }

            switch (msg.what) {
                case REQUEST_GROW_BANNER_SUCCESS:

                    List<Banner> banners = (List<Banner>) msg.obj;
                    // A first load, an empty current list or a null result replaces the carousel
                    // outright.
                    if (mTopicBanners == null || mTopicBanners.size() == 0 || banners == null) {
                        mTopicBanners = banners;
                        refreshBanner();
                    } else {
                        boolean isFind;
                        // Otherwise the carousel is rebuilt when any current banner's picture
                        // address is missing from the new list. A new list that only adds pictures
                        // keeps the current carousel.
                        for (Banner oldBanner : mTopicBanners) {

                            isFind = false;
                            for (Banner newBanner : banners) {
                                if (newBanner.getPicAddress().equals(oldBanner.getPicAddress())) {
                                    isFind = true;
                                    break;
                                }
                            }
                            if (!isFind) {
                                mTopicBanners = banners;
                                refreshBanner();
                            }
                        }

                    }
                    break;

                case REQUEST_GROW_GROWMODULAR_SUCCESS:
                    List<GrowModular> bean = (List<GrowModular>) msg.obj;
                    refreshModular(bean);
                    break;

                case REQUEST_GROW_GROWMODULAR_CONTENT_SUCCESS:
                    List<GrowModularContent> bean1 = (List<GrowModularContent>) msg.obj;
                    refreshRecommend(bean1);
                    break;

            }
        }
    };
}
