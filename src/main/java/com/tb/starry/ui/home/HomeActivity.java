/*
 * Runs the home screen for a bound child watch: an AMap view shows the watch position as a round
 * face marker inside a pulsing circle, and a scroll view below lists recent messages. onStart asks
 * for the watch list, and a non-empty list triggers a current-location request. onResume requests
 * the message index and step statistics. Each HttpTask callback turns its result into a what code
 * on the shared handler, which then updates preferences, the map or the message list. Two
 * java.util.Timer tasks run off the main thread: a 30-second lockout for the locate button and a
 * 100 ms loop that animates the circle radius.
 */
package com.tb.starry.ui.home;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.LocCurrent;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.Watch;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.LocParserImpl;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.utils.AMapUtil;
import com.tb.starry.utils.AsyncImageTask;
import com.tb.starry.utils.BitmapUtils;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.ScreenUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.HomeScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own buttons, the map marker and the scroll view, so onClick,
 * onMarkerClick and onScroll are called by those widgets rather than by this class.
 */
public class HomeActivity extends BasicActivity implements View.OnClickListener, AMap.OnMarkerClickListener, AdapterView.OnItemClickListener, HomeScrollView.OnScrollListener {
    HomeScrollView scrollView;
    /**
     * True while the scroll view is snapped down to the message area; onScroll reads it to pick a
     * snap direction and scrollHandler writes it.
     */
    boolean isScrollTop = false;
    /**
     * Holds the most recently added circle; startBreath changes its radius and a location response
     * moves its center.
     */
    Circle circle;
    MapView mapView;
    //记录最全的手表信息
    List<Watch> mWatchs = null;

    TextView tv_title;
    Button btn_online_service;
    // 控件
    ImageView iv_map_location;
    ImageView iv_add;
    ImageView iv_jj;
    ImageView iv_location_load;
    TextView tv_location;
    ImageView iv_location;
    ImageView iv_phone;
    ImageView iv_listener;
    LinearLayout ll_msglist;
    LinearLayout ll_parent;
    LinearLayout ll_handle;
    RelativeLayout rl_handle;
    LinearLayout ll_check_allmessage;

    // 其他
    private AMap aMap;
    /**
     * Stays null until the face bitmap has loaded and setMarkerIcon has run, which is why the
     * click and location paths check it before use.
     */
    private Marker regeoMarker;


    /**
     * What codes for the shared handler. Each request has a success code ending in _1 and a
     * failure code ending in _2. The quiet-state request has three codes: 7 for quiet mode on, 8
     * for off and 9 for a failed request. All values must stay distinct because one switch handles
     * them.
     */
    private static final int WATCH_NOW_1 = 1;
    private static final int WATCH_QUIETSTATE_1 = 7;
    private static final int MSG_INDEX_1 = 3;
    private static final int LOC_CURRENT_1 = 5;
    private static final int WATCH_QUIETSTATE_2 = 8;
    private static final int WATCH_QUIETSTATE_3 = 9;
    private static final int WATCH_NOW_2 = 2;
    private static final int MSG_INDEX_2 = 4;
    private static final int LOC_CURRENT_2 = 6;

    /**
     * Not reassigned anywhere in this class, so every marker click passes this same text to
     * HomeStatActivity.
     */
    String childSay = "橙子是坏的";
    /**
     * These four start empty and are filled only by updateMessageList, so a marker click before
     * the first message response passes empty strings.
     */
    String childStep = "";
    String childStepDistance = "";
    String childProtectday = "";
    String childPower = "";
    List<com.tb.starry.bean.Message> messages = new ArrayList<>();

    /**
     * Static, so the last known position survives while the process lives. It is replaced only
     * when a location response carries both a latitude and a longitude, and until then it keeps
     * this fixed default.
     */
    public static LatLng mLatLon = new LatLng(39.908650, 116.397510);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.mapView);
        // AMap requires the MapView to get onCreate with the saved state before getMap is called
        // in initMap.
        mapView.onCreate(savedInstanceState);

        initMap();

    }

    /***
     * 设置标记点的图标
     * @param icon
     */
    private void setMarkerIcon(Bitmap icon) {
        // Crops the face to a 40 dp round bitmap and places it at a 4 dp offset on the path
        // drawable, so the marker shows the face inside a frame. The 0.5/0.5 anchor centers the
        // image on the coordinate. Each call adds a new marker and a new circle and keeps
        // references only to the latest pair.
        Bitmap face = ImageUtils.toRoundBitmap(icon, DimenUtils.dip2px(mContext, 40), DimenUtils.dip2px(mContext, 40));
        BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.path);
        Bitmap back = bd.getBitmap();
        Bitmap target = ImageUtils.toConformBitmap(back, face, DimenUtils.dip2px(mContext, 4), DimenUtils.dip2px(mContext, 4));
        regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(target)));
        regeoMarker.setPosition(mLatLon);
        addCircle(regeoMarker);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // aMap is already set by this point, so this pass only reapplies the UI settings and the
        // touch listener. The face marker is not loaded again.
        initMap();
    }

    //处理手表列表
    private Handler watchListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The list arrives in msg.obj. A null or empty list skips the location request and
                // opens the binding screen.
                case 201:
                    // what 201 carries the watch list. Location is requested only when at least one
                    // watch is bound. An empty or null list sends the user to the binding screen
                    // instead.
                    mWatchs = (List<Watch>) msg.obj;
                    if (null != mWatchs && mWatchs.size() > 0) {
                        requestLocCurrent();
                    } else {
                        showToast("未绑定小童");
                        startActivity(OpenWatchActivity.class, true);
                    }
                    break;
                case 202:
                    // For code 202, msg.obj carries the error text to show.
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        //更新手表列表
        requestWatchList(watchListHandler);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        //获取消息列表
        requestMsgIndex();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the 100 ms radius task so it no longer runs after the map is destroyed.
        if (timer2 != null) timer2.cancel();

    }

    /**
     * 初始化AMap对象
     */
    private void initMap() {
        // The null check limits the marker listener and the face load to the first call. The
        // settings below are applied on every call, including each onRestart.
        if (aMap == null) {
            aMap = mapView.getMap();
            //设置Maker点击事件
            aMap.setOnMarkerClickListener(this);
            loadFaceUrl(WatchUtils.getWatchFaceUrl(mContext));
        }
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
        aMap.getUiSettings().setAllGesturesEnabled(true);
        // 是否启用定位图层
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_FOLLOW);
        aMap.getUiSettings().setScaleControlsEnabled(true);
        //隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        //隐藏定位按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        //监听地图上的滑动touch事件
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Every action other than ACTION_UP sets the intercept flag to true, so it stays
                // set for the whole map gesture until the finger lifts.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.setIntercept(false);
                } else {
                    scrollView.setIntercept(true);
                }

            }
        });

    }

    /***
     * 加载地图上标记点
     */
    private void loadFaceUrl(String url) {
        // A value made only of digits is treated as having no picture, and the bundled face
        // drawable is used. Any other value is fetched asynchronously, and the marker is created
        // in the callback, so regeoMarker stays null until the fetch completes.
        if (TextUtils.isDigitsOnly(url)){
            setMarkerIcon(BitmapUtils.getBitmapById(mContext,R.drawable.face));
        }else {
            BitmapUtils.getBitmapByUrl(url, new AsyncImageTask.Callback() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    setMarkerIcon(bitmap);
                }
            });
        }
    }

    /**
     * 设置页面内容布局
     */
    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_home);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
    }

    @Override
    protected void getIntentData() {

    }

    /**
     * 获取控件id并初始化
     */
    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        scrollView = (HomeScrollView) findViewById(R.id.scrollView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_online_service = (Button) findViewById(R.id.btn_online_service);
        rl_handle = (RelativeLayout) findViewById(R.id.rl_handle);
        iv_map_location = (ImageView) findViewById(R.id.iv_map_location);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        iv_jj = (ImageView) findViewById(R.id.iv_jj);
        ll_handle = (LinearLayout) findViewById(R.id.ll_handle);
        iv_location_load = (ImageView) findViewById(R.id.iv_location_load);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        tv_location = (TextView) findViewById(R.id.tv_location);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_listener = (ImageView) findViewById(R.id.iv_listener);
        ll_msglist = (LinearLayout) findViewById(R.id.ll_msglist);
        ll_check_allmessage = (LinearLayout) findViewById(R.id.ll_check_allmessage);

        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // The screen is split into four tabs, and the "all messages" row is indented by one and a
        // half tabs. For example, a 1080 px screen gives tabW = 270 and a left padding of 135 +
        // 270 = 405 px.
        int tabW = screenWidth / 4;
        ll_check_allmessage.setPadding(tabW / 2 + tabW, 0, 0, 0);
        // 布局变化时按当前滚动位置处理
        ll_parent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(scrollView.getScrollY());
                System.out.println(scrollView.getScrollY());
            }
        });
        scrollView.setOnScrollListener(this);
        btn_online_service.setOnClickListener(this);
        iv_map_location.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        iv_jj.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        iv_listener.setOnClickListener(this);
        // Starts before any circle exists; the task skips circle updates until setMarkerIcon has
        // added one.
        startBreath();
    }

    /**
     * Writes isScrollTop on the main thread: what 0 marks the view as snapped down and what 1
     * marks it as back at the top.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    isScrollTop = true;
                    break;

                case 1:
                    isScrollTop = false;

                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onScroll(int y) {
        // Two thresholds keep the snaps from fighting each other. Going down past 50 px snaps to
        // 380 dp. Going back above 370 dp snaps to 0. At density 3 that is 1140 px and 1110 px, so
        // moving up 30 px from the snapped position returns to the top. sendEmptyMessageAtTime
        // takes an absolute uptimeMillis value, and 2000 ms of uptime has already passed on a
        // running device, so the flag changes on the next pass of the main queue.
        if (y > 50 && !isScrollTop) {
            scrollView.setScrollY(DimenUtils.dip2px(mContext, 380));
            scrollHandler.sendEmptyMessageAtTime(0, 2000);
            // Grows the message list to at least the height of rl_layout. It is never shrunk back
            // here.
            int ll_height = ll_msglist.getMeasuredHeight();
            int content_height = ScreenUtils.getViewHeight((RelativeLayout) findViewById(R.id.rl_layout));
            if (ll_height < content_height) {
                ll_msglist.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, content_height));
            }
        } else if (y < DimenUtils.dip2px(mContext, 370) && isScrollTop) {
            scrollView.setScrollY(0);
            scrollHandler.sendEmptyMessageAtTime(1, 2000);
        }

    }

    /**
     * Shared by the zoom buttons, the recenter button and the location response, so each of them
     * keeps the zoom level the user last chose. The buttons change it by 1 per click starting from
     * 15.
     */
    float zoomLevel = 15;

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add:
                zoomLevel++;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                break;
            case R.id.iv_jj:
                zoomLevel--;
                aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
                break;
            case R.id.btn_online_service:
                startActivity(OnlineServiceActivity.class, false);
                break;
            case R.id.iv_map_location:
                // Moves the marker back to the last known position before the camera, so the
                // marker and the view match again after panning.
                if (regeoMarker != null) regeoMarker.setPosition(mLatLon);
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLon, zoomLevel));
                break;
            case R.id.iv_location:
                location();
                break;
            case R.id.iv_phone:
                call();
                break;
            case R.id.iv_listener:
                listen();
                break;
        }
    }

    /**
     * Set while the 30-second locate cooldown is running; forBidden's timer writes it from its own
     * thread.
     */
    boolean isForBidden = false;

    /**
     * 定位
     */
    private void location() {

        if (!isForBidden) {
            // The cooldown starts before the watch-id check, so the button is locked for about 30
            // s even when the check fails and returns early.
            isCancelLocationAnimation = true;
            forBidden();
            if (TextUtils.isEmpty(WatchUtils.getWatchId(mContext))) {
                showToast("请首先绑定手表");
                return;
            }
            iv_location_load.setVisibility(View.VISIBLE);
            locationAnim = AnimationUtils.loadAnimation(this, R.anim.load_anim);
            iv_location_load.setAnimation(locationAnim);
            tv_location.setText("定位中...");
            // The spinner and "定位中..." stay until handler gets a WATCH_NOW reply or the cooldown
            // ends, whichever comes first.
            requestWatchNow();
        } else {
            showToast("请不要频繁定位");
        }

    }

    private TimerTask locationTask;
    private Timer locationTimer;//倒计时类

    /***
     * 设置防止频繁点击定位
     */
    private int forBiddenTime = 0;

    /**
     * Does nothing if a cooldown is already running. The task first runs at t = 0 and then every
     * 1000 ms. Ticks at 0..29 s raise the count from 0 to 30, and the tick at 30 s takes the else
     * branch and unlocks. Setting locationTimer to null makes the guard pass again on the next
     * locate.
     */
    private void forBidden() {
        if (locationTimer == null || locationTask == null) {
            isForBidden = true;
            locationTimer = new Timer();
            locationTask = new TimerTask() {
                @Override
                public void run() {
                    if (forBiddenTime < 30) {
                        isForBidden = true;
                        forBiddenTime++;
                    } else {
                        isForBidden = false;
                        locationTask.cancel();
                        forBiddenTime = 0;
                        locationTimer = null;
                        if (isCancelLocationAnimation) {
                            // The task runs on the Timer thread, so view changes are posted to
                            // cancelhanlder on the main thread instead of being made here.
                            cancelLocationAnimation();
                            isCancelLocationAnimation = false;
                        }
                    }
                }
            };
            locationTimer.schedule(locationTask, 0, 1000);  //倒计时再调用
        }
    }

    boolean isCancelLocationAnimation = false;
    /***
     * 结束定位动画
     */
    Handler cancelhanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (locationAnim != null) {
                iv_location_load.clearAnimation();
                iv_location_load.setVisibility(View.GONE);
            }
            if (locationAnim != null) {
                tv_location.setText("定位");
                locationAnim.cancel();
                locationAnim = null;
            }
        }
    };

    Animation locationAnim;

    private void cancelLocationAnimation() {
        //结束定位动画
        cancelhanlder.sendEmptyMessage(0);
    }

    /**
     * 打电话
     */
    private void call() {
        if (Utils.isAllowOpenPermission(mContext, Manifest.permission.CALL_PHONE)) {
            // The permission only allows the quiet-state check. handler then decides, from that
            // reply, whether the call screen opens.
            requestWatchQuietstate();
        } else {
            showToast("请先打开打电话权限");
        }

    }

    /**
     * 监听手表
     */
    private void listen() {
        if (TextUtils.isEmpty(WatchUtils.getWatchId(mContext))) {
            showToast("请首先绑定手表");
            return;
        }
        startActivity(ListenWatchActivity.class, false);

    }

    /**
     * The circle radius in meters, rewritten by the breathing task every 100 ms.
     */
    private float radius = 500;
    int stepIndex = 0;//当前节点
    /**
     * Per-tick radius changes, multiplied by 10 in startBreath; walking forward and then back
     * through them makes the radius shrink and then grow.
     */
    private float[] nums = {-2.0f, -1.7f, -1.5f, -1.3f, -1.0f, -0.5f, 0f, 0.5f, 1f, 1.3f, 1.5f, 1.7f, 2.0f};//距离节点自己的一些幅度
    boolean forward = true;//当前是否向前
    float value;

    @Override
    public boolean onMarkerClick(Marker marker) {
        Bundle bundle = new Bundle();
        bundle.putString("childSay", childSay);
        bundle.putString("childStep", childStep);
        bundle.putString("childProtectday", childProtectday);
        bundle.putString("childStepDistance", childStepDistance);
        bundle.putString("childPower", childPower);
        // The five stats are copied at click time, so the detail screen shows whatever the last
        // message index reply held.
        startActivity(HomeStatActivity.class, bundle, false);
        //返回true  会覆盖默认点击动作
        return false;
    }
    private void addCircle(Marker marker) {
        if (circle != null) {
        }
        // The circle is centered on the marker's current position and starts at the current
        // breathing radius, not at a fixed 500.
        CircleOptions options = new CircleOptions().center(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude)).radius(radius).strokeColor(Color.GREEN)
                .fillColor(getResources().getColor(R.color.transgreen)).strokeWidth(1);
        circle = aMap.addCircle(options);
    }

    private TimerTask task2;
    private Timer timer2;

    /**
     * Runs every 100 ms on the Timer's thread. stepIndex walks 0..12 and back. When it overshoots
     * to 13 or -1 it turns and steps 2 back, so each end index is used once per turn. Starting at
     * 500, the first pass dips to 420 at stepIndex=6 and returns to 500. The return pass peaks at
     * 560 and ends at 480. After that the radius swings between 420 and 560 on a 24-tick (2.4 s)
     * cycle.
     */
    private void startBreath() {
        if (timer2 == null || task2 == null) {
            timer2 = new Timer();
            task2 = new TimerTask() {
                @Override
                public void run() {
                    value = nums[stepIndex];
                    radius = radius + value * 10;

                    if (circle != null) {
                        circle.setRadius(radius);
                    }

                    if (forward) {
                        stepIndex++;
                    } else {
                        stepIndex--;
                    }
                    if (stepIndex < 0 || stepIndex > nums.length - 1) {
                        forward = !forward;
                        if (forward) {
                            stepIndex = stepIndex + 2;
                        } else {
                            stepIndex = stepIndex - 2;
                        }
                    }
                }
            };
            // No start delay, and a 100 ms period; the task calls setRadius directly from the
            // Timer thread.
            timer2.schedule(task2, 0, 100);
        }
    }

    /***
     * 向手表发送定位指令
     */
    private void requestWatchNow() {
        // Asks the server to make the watch report its position. The reply only confirms that the
        // command was sent, and the new position is not read here.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_NOW;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<Bean>(4);
        new HttpTask<Bean>(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(Bean bean) {
                Message msg = new Message();
                // Only code "1" counts as success; any other code passes the server's msg text for
                // the toast.
                if ("1".equals(bean.getCode())) {
                    handler.sendEmptyMessage(WATCH_NOW_1);
                } else {
                    msg.what = WATCH_NOW_2;
                    msg.obj = bean.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /***
     * 请求静音状态
     */
    private void requestWatchQuietstate() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_QUIETSTATE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<Quiet>(5);
        new HttpTask<Quiet>(vo, new ResponseCallback<Quiet>() {
            @Override
            public void onResponse(Quiet quiet) {
                // Three outcomes: a request that is not "1" gives code 9, status "1" (quiet mode
                // on) blocks the call, and any other status opens CallWatchActivity.
                if ("1".equals(quiet.getCode())) {
                    String quiet_type = quiet.getStatus();//1开启状态，0关闭状态
                    if ("1".equals(quiet_type)) {
                        handler.sendEmptyMessage(WATCH_QUIETSTATE_1);
                    } else {
                        handler.sendEmptyMessage(WATCH_QUIETSTATE_2);
                    }
                } else {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_3);
                }
            }
        });
    }


    /**
     * Created on the main thread, so every HttpTask callback that posts here has its UI work done
     * on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WATCH_NOW_1:
                    //结束定位动画
                    cancelLocationAnimation();
                    showToast("指令发送成功");
                    break;
                case WATCH_NOW_2:
                    //结束定位动画
                    cancelLocationAnimation();
                    showToast(msg.obj.toString());
                    break;
                case MSG_INDEX_1:
                    MessageIndex msgIndex = (MessageIndex) msg.obj;
                    updateMessageList(msgIndex);
                    break;
                case MSG_INDEX_2:
                    showToast("網絡請求失敗，請檢查網絡");
                    break;
                case LOC_CURRENT_1:
                    LocCurrent locCurrent = (LocCurrent) msg.obj;
                    // 保存到首选项
                    WatchUtils.setWatchFaceUrl(mContext, locCurrent.getFaceurl());
                    WatchUtils.setWatchName(mContext, locCurrent.getName());
                    WatchUtils.setWatchSex(mContext, locCurrent.getSex());
                    WatchUtils.setWatchAge(mContext, locCurrent.getAge());
                    WatchUtils.setWatchHei(mContext, locCurrent.getHeight());
                    String telecomsOperator = locCurrent.getTelecomsOperator();
                    // An empty operator value is stored as 1.
                    WatchUtils.setTelecomsOperator(mContext, Integer.valueOf(TextUtils.isEmpty(telecomsOperator) ? "1" : telecomsOperator));
                    // 判断经纬度
                    if (!TextUtils.isEmpty(locCurrent.getLatitude()) && !TextUtils.isEmpty(locCurrent.getLongitude())) {
                        mLatLon = new LatLng(Double.valueOf(locCurrent.getLatitude()), Double.valueOf(locCurrent.getLongitude()));
                        if (regeoMarker != null) {
                            regeoMarker.setPosition(mLatLon);
                            circle.setCenter(mLatLon);
                        }
                        // The camera target goes through AMapUtil.convertToLatLng, while mLatLon
                        // and the marker use the raw parsed values.
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(new LatLonPoint(Double.valueOf(locCurrent.getLatitude()), Double.valueOf(locCurrent.getLongitude()))), zoomLevel));
                    }
                    break;
                case LOC_CURRENT_2:
                    showToast("網絡請求失敗，請檢查網絡");
                    break;
                case WATCH_QUIETSTATE_1:
                    showToast("请关闭上课静音，再拨打手表");
                    break;
                case WATCH_QUIETSTATE_2:
                    startActivity(CallWatchActivity.class, false);
                    break;
                case WATCH_QUIETSTATE_3:
                    showToast("網絡請求失敗，請檢查網絡");
                    break;
            }
        }
    };

    /***
     * 请求当前位置
     */
    private void requestLocCurrent() {
        // Called only from watchListHandler after a non-empty watch list; the stored watch id
        // picks which watch is queried.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_LOC_CURRENT;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new LocParserImpl<LocCurrent>(1);
        new HttpTask<LocCurrent>(vo, new ResponseCallback<LocCurrent>() {
            @Override
            public void onResponse(LocCurrent locCurrent) {
                Message msg = new Message();
                if ("1".equals(locCurrent.getCode())) {
                    msg.what = LOC_CURRENT_1;
                    msg.obj = locCurrent;
                    handler.sendMessage(msg);
                } else {
                    msg.what = LOC_CURRENT_2;
                    msg.obj = locCurrent.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /***
     * 获取消息列表
     */
    private void requestMsgIndex() {
        // The reply carries both the message rows and the step, distance, protect-day and power
        // figures used by the marker click.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_MSG_INDEX;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new MsgParserImpl<MessageIndex>(1);
        new HttpTask<MessageIndex>(vo, new ResponseCallback<MessageIndex>() {
            @Override
            public void onResponse(MessageIndex messageIndex) {
                Message msg = new Message();
                if ("1".equals(messageIndex.getCode())) {
                    msg.what = MSG_INDEX_1;
                    msg.obj = messageIndex;
                    handler.sendMessage(msg);

                } else {
                    msg.what = MSG_INDEX_2;
                    msg.obj = messageIndex.getMsg();
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /***
     * 解析数据
     * @param msgIndex
     */
    private void updateMessageList(MessageIndex msgIndex) {
        // These four fields are kept only for the marker-click bundle; messages drives the list
        // rebuild that follows.
        childStep = msgIndex.getStep();//总步数
        childStepDistance = msgIndex.getDistance();//总距离
        childProtectday = msgIndex.getProtectday();//手表被保护天数
        childPower = msgIndex.getPower();//当前手表电量
        messages = msgIndex.getMsgs();
        updatellUI();
    }

    /***
     * 更新消息更多列表
     */
    private void updatellUI() {
        // The whole list is rebuilt from messages on each reply, so old rows never pile up.
        ll_msglist.removeAllViews();
        Context context = mContext;
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < messages.size(); i++) {
            final com.tb.starry.bean.Message message = messages.get(i);
            final View view = inflater.inflate(R.layout.item_message, ll_msglist, false);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);

            RelativeLayout rl_layout = (RelativeLayout) view.findViewById(R.id.rl_layout);

            // Each row click opens the map screen whether or not the message has coordinates.
            rl_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("message", message);
                    startActivity(MessageMapActivity.class, bundle, false);
                }
            });

            TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
            TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
            TextView tv_memo = (TextView) view.findViewById(R.id.tv_memo);
            tv_time.setText(message.getTime());
            tv_content.setText(message.getContent());
            tv_memo.setText(message.getMemo());
            ll_msglist.addView(view);
        }
        // The "all messages" link appears only when the reply holds 10 or more messages.
        if (messages.size() >= 10) {
            ll_check_allmessage.setVisibility(View.VISIBLE);
        } else {
            ll_check_allmessage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the row click in updatellUI, this opens the map screen only when the message has
        // both a latitude and a longitude.
        com.tb.starry.bean.Message message = (com.tb.starry.bean.Message) messages.get(position);
        if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("message", message);
            startActivity(MessageMapActivity.class, bundle, false);
        }
    }

}
