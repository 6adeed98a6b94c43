/*
 * Shows one voice series, taken from the GrowModular parcel in the launching intent, as a header
 * (background, round picture, name, description, optional detail link) above a list of voices and
 * a filter bar. The list comes from a POST request whose callback posts a Message to handler,
 * which fills the adapter and rebuilds the filter bar on the UI thread. Choosing a filter option
 * repeats that request with the option's key and value added. Tapping or playing a voice publishes
 * the shared list through Constants.VOICES and broadcasts ACTION_VOICES. Two receivers turn
 * playback broadcasts back into row highlights and the toolbar animation. mGrowModular must be set
 * before findView and the toolbar build, and setListener needs the adapter and toolbar button to
 * exist.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.tb.starry.bean.Community;
import com.tb.starry.bean.GrowModular;
import com.tb.starry.bean.Voice;
import com.tb.starry.bean.VoiceChannel;
import com.tb.starry.bean.VoiceFilter;
import com.tb.starry.bean.VoiceModularFilterOption;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.ToastHelper;
import com.tb.starry.widget.VoiceModularFilter;
import com.tb.starry.widget.VoicesFilterPopupWindow;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.BaseDialogImage;
import com.tb.starry.widget.dialog.SelectChildDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VoiceModularSeriesActivity extends ToolBarActivity {

    ImageView voiceSeriesBg;

    CircleImageView voiceSeriesPicture;

    TextView voiceSeriesName;

    TextView voiceSeriesDesc;

    TextView voiceSeriesDetail;

    TextView titleName;
    ImageButton voicePlayAnim;

    RelativeLayout voiceSeriesInfo;

    /**
     * Fetched again from voicePlayAnim's drawable on every start and stop, and cast to
     * AnimationDrawable, so the button's image must be an animation-list.
     */
    AnimationDrawable playAnim;

    LinearLayout voicesLayoutTop;

    ListView voices;

    ListViewVoicesAdapter mVoicesAdapter;

    /**
     * Each successful response replaces this list. Clicks hand the same instance to
     * Constants.VOICES, so the player reads whatever this screen last loaded.
     */
    List<Voice> mVoices = new ArrayList<>();

    /**
     * Taken only from the first response that finds this empty; later filtered responses keep the
     * original filter set.
     */
    List<VoiceFilter> mFilters = new ArrayList<>();

    View happyEnglishSeriesHeader;

    GrowModular mGrowModular;

    VoiceModularFilter voiceModularFilter;

    SelectChildDialog selectChildDialog;

    /**
     * Blocks a second push request while one is pending. It is set when a watch is chosen and
     * cleared by PushVoiceCallback on any response code.
     */
    boolean isOnPushClick = false;

    /**
     * Spacer whose height shrinks from the top distance to 0 as the list scrolls; see onScroll.
     */
    View changeableView;

    int pageSize;
    int total;
    /**
     * Adapter position of the voice from this series that is playing; -1 means none.
     */
    int playPosition = -1;

    BroadcastReceiver updatePlayStatus;
    BroadcastReceiver updatePlayProgress;

    /**
     * Code "1" carries the loaded VoiceChannel as what 1; any other code carries the server
     * message as what 2. The Handler field was built on the activity's thread, so handleMessage
     * does the view work there.
     */
    ResponseCallback<Bean<VoiceChannel>> voiceChannelCallback = new
            ResponseCallback<Bean<VoiceChannel>>() {
                @Override
                public void onResponse(Bean<VoiceChannel> response) {
                    Message message = handler.obtainMessage();
                    if (response.getCode().equals("1")) {
                        message.what = 1;
                        message.obj = response.getReturnObj();
                    } else {
                        message.what = 2;
                        message.obj = response.getMsg();
                    }
                    handler.sendMessage(message);
                }
            };

    /**
     * Clears isOnPushClick first, so pushing is enabled again whatever the outcome. 1001 and 1002
     * each get their own dialog path; every other code falls into the generic error toast.
     */
    ResponseCallback<Bean<VoiceChannel>> PushVoiceCallback = new
            ResponseCallback<Bean<VoiceChannel>>() {
                @Override
                public void onResponse(Bean<VoiceChannel> response) {
                    Message message = handler.obtainMessage();
                    isOnPushClick = false;
                    if (response.getCode().equals("1001")) {
                        message.what = 1001;
                        message.obj = response.getMsg();
                    } else if (response.getCode().equals("1002")) {
                        message.what = 1002;
                        message.obj = response.getMsg();
                    } else {
                        message.what = 2;
                        message.obj = response.getMsg();
                    }
                    handler.sendMessage(message);
                }
            };

    /**
     * Also used for the delayed filter popups. Every message hides the progress dialog before the
     * switch.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    VoiceChannel channel = (VoiceChannel) msg.obj;
                    // The list and adapter data are replaced, not appended, so filtering shows
                    // only the new results.
                    mVoices = channel.getVoiceList();
                    if (mFilters == null || mFilters.size() == 0) {
                        mFilters = channel.getSelects();
                    }
                    mVoicesAdapter.setData(mVoices);
                    total = channel.getTotal();
                    pageSize = channel.getPageSize();
                    // The filter bar is rebuilt on each load so its episode count matches the new
                    // list size.
                    setVoiceModularFilters();
                    if (channel.getWatches() != null) {
                        // Watches from this response update PersonalActivity's static list, which
                        // onPushClick later checks, and set that screen's two static refresh
                        // flags.
                        PersonalActivity.watchArrayList = channel.getWatches();
                        // 标记刷新 孩子信息
                        PersonalActivity.RefreshInformationWhetherChildren = false;
                        //通知 更新 我的信息页面
                        PersonalActivity.UpdateInformationWhetherChildren = true;
                    }
                    break;
                case 2:
                    // 获取失败
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
                case 1001:
                    // Only reached after a push, which is sent only from inside selectChildDialog,
                    // so the dialog exists here.
                    selectChildDialog.dismiss();
                    ToastHelper.ShowNoConnectionChildrenToast(mContext, msg.obj.toString(), 1000).show();
                    break;
                case 1002:
                    selectChildDialog.dismiss();
                    BaseDialogImage baseDialogImage = new BaseDialogImage(mContext);
                    // The text is set after show(), following the order used for the other dialogs
                    // here.
                    baseDialogImage.show();
                    baseDialogImage.setData(msg.obj.toString());
                    break;

            }
        }
    };

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        // The custom title and play-animation button are inflated into the toolbar itself. Reading
        // mGrowModular here needs getIntentData to have run already.
        getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        voicePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
        titleName.setText(mGrowModular.getName());
        // Window.setStatusBarColor exists only from API 21, so older versions keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void getIntentData() {
        // This can be null if the extra is missing. Almost every later step dereferences it.
        mGrowModular = getIntent().getParcelableExtra("GrowModular");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_voice_modular_series);
    }

    private void setVoiceSeriesInfo() {
        ImageLoader.getInstance().displayImage(mGrowModular.getBgPicUrl(), voiceSeriesBg,
                mDisplayImageOptions);
        voiceSeriesName.setText(mGrowModular.getName());
        voiceSeriesDesc.setText(mGrowModular.getDesc());
        ImageLoader.getInstance().displayImage(mGrowModular.getDetailPicUrl(),
                voiceSeriesPicture, mDisplayImageOptions);
    }

    @Override
    protected void findView() {
        voiceSeriesBg = (ImageView) findViewById(R.id.voiceSeriesBg);
        voicesLayoutTop = (LinearLayout) findViewById(R.id.voicesLayoutTop);
        changeableView = findViewById(R.id.changeableView);
        // Inflated with no parent because addHeaderView below attaches it. It becomes list
        // position 0, ahead of every voice row.
        happyEnglishSeriesHeader = LayoutInflater.from(this).inflate(
                R.layout.happy_english_series_header, null);
        voiceSeriesInfo = (RelativeLayout) happyEnglishSeriesHeader.findViewById(
                R.id.voiceSeriesInfo);
        voiceSeriesPicture = (CircleImageView) happyEnglishSeriesHeader.findViewById(
                R.id.voiceSeriesPicture);
        voiceSeriesName = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesName);
        voiceSeriesDesc = (TextView) happyEnglishSeriesHeader.findViewById(R.id.voiceSeriesDesc);
        voiceSeriesDetail = (TextView) happyEnglishSeriesHeader.findViewById(R.id
                .voiceSeriesDetail);
        voiceSeriesDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        voices = (ListView) findViewById(R.id.voices);

        // The underlined detail link shows only when the series has a detail URL.
        if (TextUtils.isEmpty(mGrowModular.getDetailUrl())) {
            voiceSeriesDetail.setVisibility(View.GONE);
        } else {
            voiceSeriesDetail.setVisibility(View.VISIBLE);
        }
        // Opens CommunityActivity with a Community built from the series' detail URL, name,
        // description and detail picture.
        voiceSeriesDetail.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            Community community = new Community(mGrowModular.getDetailUrl(), mGrowModular
                    .getName(), mGrowModular.getDesc(), mGrowModular.getDetailPicUrl());
            bundle.putParcelable("community", community);
            startActivity(CommunityActivity.class, bundle, false);
        });
        // Added before setAdapter, which older ListView versions require for header views.
        voices.addHeaderView(happyEnglishSeriesHeader);
        voiceModularFilter = (VoiceModularFilter) findViewById(R.id.voiceModularFilter);
        mVoicesAdapter = new ListViewVoicesAdapter(this, mVoices, R.layout.item_module_item);
        voices.setAdapter(mVoicesAdapter);
        setVoiceSeriesInfo();
    }

    /**
     * Both filter buttons act the same way. If the list has scrolled less than the top distance,
     * it scrolls the rest over 500 ms so the filter bar reaches the top. The popup opens 200 ms
     * later, anchored below voicesLayoutTop. For example, with a 210 px distance and scrollY 40,
     * it scrolls by 170.
     */
    private void setVoiceModularFilters() {
        voiceModularFilter.setEpisodes(mVoices == null ? 0 : mVoices.size());
        voiceModularFilter.setFileters(mFilters, new VoiceModularFilter.OnFiltersClickListener() {
            @Override
            public void onFilter1Click(List<VoiceModularFilterOption> list) {
                final int scrollY = getVoicesScrollY();
                final int distance = DimenUtils.dip2px(mContext, 105);
                if (scrollY <= distance) {
                    voices.smoothScrollBy(distance - scrollY, 500);
                }
                handler.postDelayed(() -> showFilter(list), 200);
            }

            @Override
            public void onFilter2Click(List<VoiceModularFilterOption> list) {
                final int scrollY = getVoicesScrollY();
                final int distance = DimenUtils.dip2px(mContext, 105);
                if (scrollY <= distance) {
                    voices.smoothScrollBy(distance - scrollY, 500);
                }
                handler.postDelayed(() -> showFilter(list), 200);
            }
        });
    }

    @Override
    protected void initData() {
        // The first load sends no filter options. The background playback service is started at
        // the same point.
        requestGrowVoiceSeries();
        startService(new Intent(this, VoicePlayerBackService.class));
    }

    @Override
    protected void setListener() {
        mVoicesAdapter.setOnItemClickLitener(new ListViewVoicesAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {

                // The player screen is started before the broadcast. Constants.VOICES is set
                // before sending, so the receiver of ACTION_VOICES sees this list, and jump true
                // marks a tap that opens the player.
                startActivity(VoiceModularPlayerActivity.class, false);
                Intent intent = new Intent("ACTION_VOICES");
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", true);
                sendBroadcast(intent);
            }

            // 推送
            @Override
            public void onPushClick(int position) {
                // Logs an analytics event before checking whether any watch can receive the push.
                MobclickAgent.onEvent(mContext, "PUSH_HAPPY_ENGLISH");
                // 有绑定孩子就可以推送
                if (PersonalActivity.watchArrayList != null && PersonalActivity.watchArrayList
                        .size() != 0) {
                    // 只有一个手表并且还是游客
                    if (PersonalActivity.watchArrayList.size() == 1 && WatchUtils
                            .getTouristWatchID(mContext).equals(PersonalActivity.watchArrayList
                                    .get(0).getWatchid())) {
                        showNoWatch();
                    } else {
                        selectChildDialog = new SelectChildDialog(mContext);
                        selectChildDialog.show();
                        selectChildDialog.setOnDialogClickListener(watch -> {
                            // Only the first choice while no push is pending is acted on, and only
                            // watches whose version is "2" get a request.
                            if (!isOnPushClick) {
                                isOnPushClick = true;
                                if ("2".equals(watch.getWatchVersion())) {
                                    requestPushVoice(watch.getWatchid(),
                                            mVoices.get(position).getId());
                                }
                            }
                            return false;
                        });
                    }
                } else {
                    showNoWatch();
                }
            }

            @Override
            public void onPlayClick(int position) {
                // Same broadcast as an item tap, but with jump false and no player screen, so
                // playback starts while the user stays on this list.
                Intent intent = new Intent("ACTION_VOICES");
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", false);
                sendBroadcast(intent);

            }

        });
        voices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
                // The spacer height is distance minus scrollY until the list scrolls past it, then
                // 0. For example, with distance 210 and scrollY 50 it becomes 160; at scrollY 300
                // it is 0. New LayoutParams are set on every scroll callback.
                final int distance = DimenUtils.dip2px(mContext, 105);
                final int scrollY = getVoicesScrollY();
                LinearLayout.LayoutParams layoutParams;
                if (scrollY < distance) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, distance -
                            scrollY);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                }
                changeableView.setLayoutParams(layoutParams);
            }
        });

        // Forwards touches to the layout's intercept logic and returns false, so the event is not
        // consumed and still reaches other views.
        voicesLayoutTop.setOnTouchListener((v, event) -> {
            voicesLayoutTop.onInterceptTouchEvent(event);
            return false;
        });
        voicePlayAnim.setOnClickListener(v -> {
            // The button is visible once playback has started the animation, so it acts as a
            // shortcut back to the player.
            if (v.getVisibility() == View.VISIBLE) {
                startActivity(VoiceModularPlayerActivity.class, false);
            }
        });
        registerReceiver(updatePlayProgress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Progress for this series moves the highlight only when the position changes.
                // Progress for another series clears the highlight but leaves playPosition as it
                // was.
                int position = intent.getIntExtra("position", -1);
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName
                        ())) {
                    if (position != playPosition) {
                        mVoicesAdapter.setPlayPosition(position);
                        playPosition = position;
                    }
                } else
                    mVoicesAdapter.setPlayPosition(-1);

                // The toolbar animation follows playStatus for any series, not only this one.
                if ((isPlay)) {
                    playAnimStart();
                } else {
                    playAnimStop();
                }
            }
        }, new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS"));
        registerReceiver(updatePlayStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);
                int position = intent.getIntExtra("position", -1);
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName
                        ())) {
                    // On play, the previously playing row is set to paused before the new position
                    // is highlighted. On pause, the given row is paused and playPosition returns
                    // to -1.
                    if (isPlay) {
                        if (playPosition != -1) {
                            mVoicesAdapter.setPausePosition(playPosition);
                        }
                        playPosition = position;
                        mVoicesAdapter.setPlayPosition(position);
                    } else {
                        mVoicesAdapter.setPausePosition(position);
                        playPosition = -1;
                    }
                }
                if ((isPlay)) {
                    playAnimStart();
                } else {
                    playAnimStop();
                }
            }
        }, new IntentFilter("ACTION_UPDATE_PLAY_STATUS"));

    }

    /**
     * Estimates the list's scroll offset in pixels. It returns 0 when no row is laid out yet, and
     * treats every row above as having the height of the current first child. For example, first
     * visible position 2, child height 120 and top -30 give 30 + 240 = 270.
     */
    final int getVoicesScrollY() {
        View c = voices.getChildAt(0);

        if (c == null) {
            return 0;
        }

        int firstVisiblePosition = voices.getFirstVisiblePosition();
        int top = c.getTop();

        return -top + firstVisiblePosition * c.getHeight();
    }

    private void playAnimStart() {
        // Made visible before starting. playAnimStop does not hide it, so after a pause the button
        // stays on screen and still opens the player.
        voicePlayAnim.setVisibility(View.VISIBLE);
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.start();
    }

    final void showNoWatch() {
        SpannableStringBuilder strMessage = new SpannableStringBuilder("您还没有机器人手表，无法同步英语音频，飞奔去商店购买。");
        // Colours the characters at indices 4 to 8 of the message; the end index 9 is exclusive.
        strMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color
                .dialog_content_light_font_color)), 4, 9, SpannableStringBuilder
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        BaseDialog1 assign = new BaseDialog1(mContext);
        assign.show();
        assign.setTitleMessage("", strMessage);
        assign.setButtonText("一会再说", "马上就去");
        assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirming opens MallActivity; cancelling just lets the dialog close.
                startActivity(new Intent(mContext, MallActivity.class));
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    private void playAnimStop() {
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.stop();
    }

    final void showFilter(List<VoiceModularFilterOption> list) {
        // A new popup is built on each click. Picking an option reloads the list with that one
        // option only, so earlier choices are not carried along.
        VoicesFilterPopupWindow popupWindow = new VoicesFilterPopupWindow(mContext);
        popupWindow.setOnItemClickListener(new VoicesFilterPopupWindow.OnItemClickListener() {
            @Override
            public void dismiss() {

            }

            @Override
            public void onItemClick(VoiceModularFilterOption option, int position) {
                requestGrowVoiceSeries(option);
            }
        });
        popupWindow.setOptions(list);
        popupWindow.showAsDropDown(voicesLayoutTop);
    }

    /**
     * 获取声音频道列表
     */

    private void requestGrowVoiceSeries(VoiceModularFilterOption... options) {
        // With no options, only version, user id, channel id and parent id are sent. Each option
        // adds its getpName key with its value, and a repeated key keeps the last value.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("channelId", mGrowModular.getId());
        vo.requestData.put("parentId", mGrowModular.getPid());
        for (VoiceModularFilterOption option : options) {
            vo.requestData.put(option.getpName(), option.getValue());
        }
        vo.parser = new GrowParserImpl<>(1);
        getDataFromServer(vo, voiceChannelCallback, "提示", "", false);
    }

    /**
     * 推送英语音频到智能手表
     */
    final void requestPushVoice(String watchid, String voiceId) {
        // Sends the chosen watch id as childId together with the voice id. PushVoiceCallback turns
        // the reply into messages 1001, 1002 or 2.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_GROW_PUSHVOICE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(this));
        vo.requestData.put("uuid", UserUtils.getUserId(this));
        vo.requestData.put("childId", watchid);
        vo.requestData.put("voiceId", voiceId);
        vo.parser = new GrowParserImpl<>(104);
        getDataFromServer(vo, PushVoiceCallback);
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in setListener. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so this relies on setListener having run.
        super.onDestroy();
        unregisterReceiver(updatePlayProgress);
        unregisterReceiver(updatePlayStatus);
    }

}
