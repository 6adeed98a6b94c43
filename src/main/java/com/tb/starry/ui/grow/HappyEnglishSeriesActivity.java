/*
 * Shows one audio series from a GrowModular passed in the launching Intent: a header with the
 * series art and text, a list of its voices, and a bar that filters the list by anthology or
 * difficulty. Each filter choice re-posts the channel request, and the Handler swaps the new voice
 * list into the adapter on the UI thread. Tapping or playing a row hands the list to the
 * background player by setting Constants.VOICES and broadcasting "ACTION_VOICES". Two receivers
 * then mirror the player's state back into row highlights and the toolbar animation. Pushing a
 * voice to a child's watch goes through a child-picker dialog and a second request whose outcome
 * the same Handler shows.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.tb.starry.adapter.ListViewVoicesAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.bean.VoiceFilter;
import com.tb.starry.bean.Watch;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.VoiceFilterUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.ToastHelper;
import com.tb.starry.widget.VoicesFilterPopupWindow;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.BaseDialogImage;
import com.tb.starry.widget.dialog.SelectChildDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The toolbar views come from onCreateCustomToolBar and the list views from findView; setListener
 * wires both and also registers the two broadcast receivers that onDestroy unregisters.
 */
public class HappyEnglishSeriesActivity extends ToolBarActivity {
    ImageView voiceSeriesBg;
    LinearLayout voicesLayoutTop;
    View changeableView;
    // Header
    View happyEnglishSeriesHeader;
    RelativeLayout voiceSeriesInfo;
    CircleImageView voiceSeriesPicture;
    TextView voiceSeriesName;
    TextView voiceSeriesDesc;
    // ListView
    ListView voices;
    // Adapter
    ListViewVoicesAdapter mVoicesAdapter;

    TextView voicesCount;
    TextView voicesAnthology;
    TextView voicesDifficulty;

    // 标题
    TextView titleName;
    // 播放动画
    AnimationDrawable playAnim;
    // 播放按钮
    ImageButton voicePlayAnim;
    // 选择对话框
    SelectChildDialog selectChildDialog;
    // 广播
    BroadcastReceiver updatePlayStatus;
    BroadcastReceiver updatePlayProgress;
    // 数据
    GrowModular mGrowModular;
    /**
     * Replaced wholesale by each successful channel response, so the row click handlers always
     * index into the list the adapter currently shows.
     */
    ArrayList<Voice> mVoices = new ArrayList<>();
    /**
     * Set when a child is picked for a push and cleared only when PushVoiceCallback gets a
     * response, so further picks are ignored while a push is in flight.
     */
    boolean isOnPushClick = false;// 防止用户快速点击

    /**
     * Row of this series the player reports as playing, or -1 when nothing here is playing; the
     * receivers compare against it to avoid redundant adapter refreshes.
     */
    int playPosition = -1; // 播放位置

    /**
     * Both come from the last channel response and feed VoiceFilterUtils.getSelectSeries when the
     * anthology filter list is built.
     */
    int total;
    int pageSize;

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        voicePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
        // mGrowModular must already be set from the Intent here, or this line throws.
        titleName.setText(mGrowModular.getName());

        // A transparent status bar exists only from Lollipop on, so older devices keep the default
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void getIntentData() {
        // The series arrives as a Parcelable under the "GrowModular" key; every later request and
        // broadcast uses its id or name.
        mGrowModular = getIntent().getParcelableExtra("GrowModular");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_happy_english_series);
    }

    /**
     * Fills the background and header from the series already in memory, so this part of the page
     * shows before the network list arrives.
     */
    private void setVoiceSeriesInfo() {
        ImageLoader.getInstance().displayImage(mGrowModular.getBgPicUrl(), voiceSeriesBg, mDisplayImageOptions);
        voiceSeriesName.setText(mGrowModular.getName());
        voiceSeriesDesc.setText(mGrowModular.getDesc());
        ImageLoader.getInstance().displayImage(mGrowModular.getDetailPicUrl(), voiceSeriesPicture, mDisplayImageOptions);
    }

    @Override
    protected void findView() {
        voiceSeriesBg = (ImageView) findViewById(R.id.voiceSeriesBg);
        voicesLayoutTop = (LinearLayout) findViewById(R.id.voicesLayoutTop);
        changeableView = findViewById(R.id.changeableView);

        // The header is inflated without a parent so it can be added to the ListView; it then
        // scrolls with the rows instead of staying fixed.
        happyEnglishSeriesHeader = LayoutInflater.from(this).inflate(R.layout.happy_english_series_header, null);
        voiceSeriesInfo = (RelativeLayout) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesInfo);
        voiceSeriesPicture = (CircleImageView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesPicture);
        voiceSeriesName = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesName);
        voiceSeriesDesc = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesDesc);

        voices = (ListView) findViewById(R.id.voices);
        // The header is added before setAdapter, so adapter row positions and ListView child
        // positions differ by one header row.
        voices.addHeaderView(happyEnglishSeriesHeader);
        voicesCount = (TextView) findViewById(R.id.voicesCount);
        voicesAnthology = (TextView) findViewById(R.id.voicesAnthology);
        voicesDifficulty = (TextView) findViewById(R.id.voicesDifficulty);

        // The adapter is built on the initial empty list; the Handler later passes it each new
        // list through setData.
        mVoicesAdapter = new ListViewVoicesAdapter(this, mVoices, R.layout.item_module_item);
        voices.setAdapter(mVoicesAdapter);

        // Runs after the header views are found, since it writes into them.
        setVoiceSeriesInfo();
    }

    @Override
    protected void initData() {
        // "-1" for both arguments means neither the anthology nor the difficulty filter is applied
        // on the first load.
        requestGrowVoiceSeries("-1", "-1");

        // 启动后台播放服务
        Intent intent = new Intent(this, VoicePlayerBackService.class);
        // Starting the player service here lets the "ACTION_VOICES" broadcasts from row clicks
        // reach a running player.
        startService(intent);
    }

    @Override
    protected void setListener() {
        // All three row callbacks pass the adapter position, which indexes mVoices directly.
        mVoicesAdapter.setOnItemClickLitener(new ListViewVoicesAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(int position) {
                // A row tap opens the player screen and broadcasts with "jump" true; the play
                // button sends the same extras with "jump" false and stays on this page.
                startActivity(HappyEnglishVoicePlayerActivity.class, false);
                Intent intent = new Intent("ACTION_VOICES");
                // The list is shared through a static field rather than the Intent; it must be
                // assigned before sendBroadcast so the receiver finds the current list.
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", true);
                sendBroadcast(intent); // 发送广播
            }

            @Override
            public void onPushClick(int position) {
                MobclickAgent.onEvent(mContext, "PUSH_HAPPY_ENGLISH");

                // With no watches known, or only the one whose id matches the tourist watch id,
                // there is nothing to push to, so the purchase prompt is shown instead.
                if (PersonalActivity.watchArrayList == null || PersonalActivity.watchArrayList.size() == 0) {
                    showNoWatch();
                } else {
                    if (PersonalActivity.watchArrayList.size() == 1 && WatchUtils.getTouristWatchID(mContext).equals(PersonalActivity.watchArrayList.get(0).getWatchid())) {
                        showNoWatch();
                    } else {
                        selectChildDialog = new SelectChildDialog(mContext);
                        selectChildDialog.show();
                        selectChildDialog.setOnDialogClickListener(new SelectChildDialog.OnDialogClickListener() {
                            @Override
                            public boolean onSelectChildren(Watch watch) {
                                // The flag check drops repeated picks while a push is pending.
                                if (!isOnPushClick) {
                                    isOnPushClick = true;
                                    // Only a watch whose version is "2" starts a push request.
                                    if ("2".equals(watch.getWatchVersion())) {
                                        requestPushVoice(watch.getWatchid(), mVoices.get(position).getId());
                                    }
                                }
                                // The dialog's callback always gets false back from this listener.
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onPlayClick(int position) {
                // Lets the player switch to this series and row without leaving the list page.
                Intent intent = new Intent("ACTION_VOICES");
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", false);
                sendBroadcast(intent); // 发送广播
            }
        });

        voicesAnthology.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录选择的是专辑
                mSelectFilter = 1;

                // 设置listView滚动位置
                int scrollY = getVoicesScrollY();
                // Target scroll offset at which the header info block, plus a 10dp margin and 1px,
                // has scrolled out of view. With an info height of 300px and density 2 it is 300 +
                // 20 + 1 = 321; at scrollY 100 the list scrolls by 221px over 500ms.
                int minScrollY = voiceSeriesInfo.getHeight() + DimenUtils.dip2px(mContext, 10) + 1;
                if (scrollY <= minScrollY) {
                    // If the list is already past the target, it is left where it is.
                    voices.smoothScrollBy(minScrollY - scrollY, 500);
                }
                // 回到指定视图中，再弹出筛选条件框
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 获取可以选择的专辑
                        List<VoiceFilter> filters = VoiceFilterUtils.getSelectSeries(total, pageSize);
                        // This runs 500ms later, matching the smooth-scroll duration, so the
                        // drop-down opens under the filter bar after it settles. The saved
                        // anthology index preselects the last choice.
                        showFilter(filters, mSelectAnthology);
                    }
                }, 500);
            }
        });

        voicesDifficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 记录选择的是难度系数
                mSelectFilter = 2;

                // 设置listView滚动位置
                int scrollY = getVoicesScrollY();
                // Same scheme as the anthology button, but with a fixed 125dp target instead of
                // the measured header height.
                int minScrollY = DimenUtils.dip2px(mContext, 125) + 1;
                if (scrollY <= minScrollY) {
                    voices.smoothScrollBy(minScrollY - scrollY, 500);
                }
                // 回到指定视图中，再弹出筛选条件框
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 获取难度系数都有什么选择
                        List<VoiceFilter> filters = VoiceFilterUtils.getDifficultys();
                        // The saved difficulty index preselects the last choice.
                        showFilter(filters, mSelectDifficulty);
                    }
                }, 500);
            }
        });

        voices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The spacer view above the list shrinks from 105dp to 0 as the list scrolls. At
                // density 2 that is 210px, so a scroll of 50px leaves it 160px tall, and any
                // scroll of 210px or more collapses it.
                int minScrollY = DimenUtils.dip2px(mContext, 105);
                LinearLayout.LayoutParams layoutParams = null;
                // 获取当前listView的Y滑动距离
                int y = getVoicesScrollY();
                if (y < minScrollY) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, minScrollY - y);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                // New LayoutParams are set on every scroll callback, which makes the spacer
                // re-layout with the new height.
                changeableView.setLayoutParams(layoutParams);
            }
        });

        // voicesLayout 的 onTouch 事件拦截
        voicesLayoutTop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The event is passed to the layout's own interception check, and false is
                // returned so normal touch handling continues.
                voicesLayoutTop.onInterceptTouchEvent(event);
                return false;
            }
        });

        voicePlayAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is visible only after playAnimStart, so it opens the player only once
                // playback has begun.
                if (v.getVisibility() == View.VISIBLE) {
                    startActivity(HappyEnglishVoicePlayerActivity.class, false);
                }
            }
        });

        // 注册广播
        updatePlayProgress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress updates arrive repeatedly during playback; they move the row highlight
                // only when the reported row differs from playPosition.
                int position = intent.getIntExtra("position", -1);
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);
                // A broadcast for another series, or one with no channel name, clears this list's
                // highlight. It leaves playPosition unchanged.
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName())) {
                    if (position != playPosition) {
                        mVoicesAdapter.setPlayPosition(position);
                        playPosition = position;
                    }
                } else {
                    mVoicesAdapter.setPlayPosition(-1);
                }
                // The toolbar animation follows the play state even when another series is
                // playing.
                if (isPlay) {
                    playAnimStart();
                } else {
                    playAnimStop();
                }
            }
        };
        // Registered here and unregistered in onDestroy, so the two calls must stay paired with
        // the activity lifetime.
        registerReceiver(updatePlayProgress, new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS"));

        updatePlayStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);// 播放状态
                int position = intent.getIntExtra("position", -1);
                // Status changes for other series are ignored for row state but still drive the
                // toolbar animation below.
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName())) {
                    if (isPlay) {
                        // 刷新上一个播放数据
                        if (playPosition != -1) {
                            // The old row is marked paused before the new one is marked playing,
                            // so switching tracks never leaves two rows highlighted.
                            mVoicesAdapter.setPausePosition(playPosition);
                        }
                        playPosition = position;
                        mVoicesAdapter.setPlayPosition(position);
                    } else {
                        // On pause the reported row is marked paused and playPosition resets to
                        // -1, so the next play event has no earlier row to clear.
                        mVoicesAdapter.setPausePosition(position);
                        playPosition = -1;
                    }
                }
                if (isPlay) {
                    playAnimStart();
                } else {
                    playAnimStop();
                }
            }
        };
        // This one listens for "ACTION_UPDATE_PLAY_STATUS"; the receiver above listens for
        // "ACTION_UPDATE_PLAY_PROGRESS".
        registerReceiver(updatePlayStatus, new IntentFilter("ACTION_UPDATE_PLAY_STATUS"));
    }

    /**
     * 得到当前listView的Y滑动距离
     */
    private int getVoicesScrollY() {
        // Returns 0 while the list has no children yet.
        int scrollY = 0;
        View v = voices.getChildAt(0);
        if (v != null) {
            int position = voices.getFirstVisiblePosition();
            int top = v.getTop();
            // Estimates the offset by assuming every row above is as tall as the first visible
            // child. With first visible position 2, top -30 and height 100, the result is 30 + 200
            // = 230.
            scrollY = -top + v.getHeight() * position;
        }
        return scrollY;
    }

    /**
     * 开启播放动画
     */
    private void playAnimStart() {
        // The button is shown before starting, so the drawable animates while visible.
        voicePlayAnim.setVisibility(View.VISIBLE);
        // The cast requires the button's drawable to be an AnimationDrawable.
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.start();
    }

    /**
     * 提示无机器人对话框
     */
    private void showNoWatch() {
        SpannableStringBuilder strMessage = new SpannableStringBuilder("您还没有机器人手表，无法同步英语音频，飞奔去商店购买。");
        // Colors characters 4 through 8 of the message with the light dialog font color.
        strMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_content_light_font_color)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        final BaseDialog1 dialog = new BaseDialog1(mContext);
        dialog.show();
        dialog.setTitleMessage("", strMessage);
        dialog.setButtonText("一会再说", "马上就去");
        dialog.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirming opens the mall screen; cancelling only closes the dialog.
                startActivity(new Intent(mContext, MallActivity.class));
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 关闭动画播放
     */
    private void playAnimStop() {
        // Re-reads the drawable rather than trusting playAnim, which is still null if start never
        // ran.
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.stop();
    }

    // 选中第几个专辑
    private int mSelectAnthology = 0;
    // 选中第几个难度系数
    private int mSelectDifficulty = 0;
    // 1 : 表示选择专辑，2：表示选择难度系数
    private int mSelectFilter = 0;

    /**
     * 弹出 条件 框
     * @param filters 需要显示的数据
     * @param position 初次显示选中第几个item
     */
    private void showFilter(List<VoiceFilter> filters, int position) {
        // Only one filter can be active at a time, since each request sends "-1" for the other
        // one. Its saved index is therefore reset to 0 so the next popup for it opens on the first
        // entry.
        if (mSelectFilter == 1) {
            // 选择专辑时，高亮专辑，难度系数重置为第一个
            voicesAnthology.setTextColor(Color.parseColor("#FF7600"));
            mSelectDifficulty = 0;
        } else {
            // 选择难度系数时，高亮难度系数，专辑重置为第一个
            voicesDifficulty.setTextColor(Color.parseColor("#FF7600"));
            mSelectAnthology = 0;
        }
        VoicesFilterPopupWindow popupWindow = new VoicesFilterPopupWindow(mContext);
        popupWindow.setOnItemClickListener(new VoicesFilterPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(VoiceFilter filter, int position) {
                // 记录选中的专辑或者难度系数的位置
                if (mSelectFilter == 1) {
                    // The popup position is stored per filter type so the next popup preselects
                    // it.
                    mSelectAnthology = position;
                } else {
                    mSelectDifficulty = position;
                }

                // The chosen filter's value is sent, with "-1" for the other filter.
                if (mSelectFilter == 1) {
                    requestGrowVoiceSeries(filter.getValue(), "-1");
                } else {
                    requestGrowVoiceSeries("-1", filter.getValue());
                }
            }

            @Override
            public void dismiss() {
                // When the popup closes, the button that was highlighted in showFilter returns to
                // the grey text color.
                if (mSelectFilter == 1) {
                    voicesAnthology.setTextColor(Color.parseColor("#999999"));
                } else {
                    voicesDifficulty.setTextColor(Color.parseColor("#999999"));
                }
            }
        });
        popupWindow.setFilters(filters);
        // The caller passes the saved index for the active filter, so the popup opens on the last
        // choice.
        popupWindow.setSelectPosition(position);
        popupWindow.showAsDropDown(voicesLayoutTop);
    }

    /**
     * Runs off the UI thread and only translates the result into a Handler message: code "1" gives
     * what 1 with the VoiceChannel, and any other code gives what 2 with the server message.
     */
    ResponseCallback<Bean<VoiceChannel>> voiceChannelCallback = new ResponseCallback<Bean<VoiceChannel>>() {
        @Override
        public void onResponse(Bean<VoiceChannel> bean) {
            Message msg = handler.obtainMessage();
            if (bean.getCode().equals("1")) {
                msg.what = 1;
                msg.obj = bean.getReturnObj();
            } else {
                msg.what = 2;
                msg.obj = bean.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Push results map "1001" and "1002" to the same what values and anything else to 2.
     */
    ResponseCallback<Bean<VoiceChannel>> PushVoiceCallback = new ResponseCallback<Bean<VoiceChannel>>() {

        @Override
        public void onResponse(Bean<VoiceChannel> bean) {
            Message msg = handler.obtainMessage();
            // Clears the flag as soon as a response arrives, so a new push can start whatever the
            // outcome.
            isOnPushClick = false;
            if (bean.getCode().equals("1001")) {
                msg.what = 1001;
                msg.obj = bean.getMsg();
            } else if (bean.getCode().equals("1002")) {
                msg.what = 1002;
                msg.obj = bean.getMsg();
            } else {
                msg.what = 2;
                msg.obj = bean.getMsg();
            }
            handler.sendMessage(msg);

        }
    };

    /**
     * Handles all results on the UI thread; hideProgressDialog runs for every message before the
     * switch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    VoiceChannel channel = (VoiceChannel) msg.obj;
                    // The adapter gets the new list, and the row click handlers read mVoices, so
                    // both stay in step.
                    mVoices = channel.getVoiceList();
                    mVoicesAdapter.setData(mVoices);

                    total = channel.getTotal();
                    pageSize = channel.getPageSize();
                    // The count shown is the size of the returned page, not total.
                    voicesCount.setText("共" + mVoices.size() + "集");
                    // 刷新孩子列表
                    if (channel.getWatches() != null) {
                        // When the response carries watches, it overwrites the shared static watch
                        // list that onPushClick checks, and sets PersonalActivity's two flags.
                        PersonalActivity.watchArrayList = channel.getWatches();
                        PersonalActivity.RefreshInformationWhetherChildren = false;
                        PersonalActivity.UpdateInformationWhetherChildren = true;
                    }
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
                case 1001:
                    // Cases 1001 and 1002 dismiss selectChildDialog, which was created in
                    // onPushClick before this push request.
                    selectChildDialog.dismiss();
                    ToastHelper.ShowNoConnectionChildrenToast(mContext, msg.obj.toString(), 1000).show();
                    break;
                case 1002:
                    selectChildDialog.dismiss();
                    // Case 1002 shows the server message in an image dialog; case 1001 shows it as
                    // a timed toast.
                    BaseDialogImage baseDialogImage = new BaseDialogImage(mContext);
                    baseDialogImage.show();
                    baseDialogImage.setData(msg.obj.toString());
                    break;
            }
        }
    };

    /**
     * selectSeries and difficulty are sent as given; this class passes "-1" for the one not being
     * filtered.
     */
    private void requestGrowVoiceSeries(String selectSeries, String difficulty) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("subChannelId", mGrowModular.getId());
        vo.requestData.put("selectSeries", selectSeries);
        vo.requestData.put("difficulty", difficulty);
        // The numeric argument picks the parse mode inside GrowParserImpl; this request uses 1 and
        // the push request uses 104.
        vo.parser = new GrowParserImpl<VoiceChannel>(1);
        // The title, message and boolean select how getDataFromServer presents the request; the
        // result reaches voiceChannelCallback.
        getDataFromServer(vo, voiceChannelCallback, "提示", "", false);
    }

    /**
     * watchid becomes "childId"; the result goes to PushVoiceCallback, which clears isOnPushClick.
     */
    private void requestPushVoice(String watchid, String voiceId) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_GROW_PUSHVOICE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("childId", watchid);
        vo.requestData.put("voiceId", voiceId);
        vo.parser = new GrowParserImpl<VoiceChannel>(104);
        getDataFromServer(vo, PushVoiceCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in setListener; this does not stop the player service
        // started in initData.
        unregisterReceiver(updatePlayProgress);
        unregisterReceiver(updatePlayStatus);
    }
}
