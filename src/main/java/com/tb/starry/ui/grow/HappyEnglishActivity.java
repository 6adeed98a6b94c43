/*
 * Shows one English-learning channel, built from the GrowModular passed in the launching intent,
 * as a header with images and text, a horizontal row of sub-series and a list of voices fetched
 * from the server and filtered by difficulty. getIntentData must run before the toolbar and view
 * setup, since both read mGrowModular, and findView must create the adapters before setListener
 * attaches to them. Taps on a voice publish the current list in Constants.VOICES and broadcast
 * "ACTION_VOICES"; two receivers then follow playback broadcasts to highlight the playing row and
 * drive the toolbar animation. Server replies from the channel and push requests are turned into
 * Messages by their callbacks, and the shared handler applies them to the views.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.ListViewVoicesAdapter;
import com.tb.starry.adapter.VoicesSeriesAdapter;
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
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.VoiceFilterUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.RoundImageView;
import com.tb.starry.widget.ToastHelper;
import com.tb.starry.widget.VoicesFilterPopupWindow;
import com.tb.starry.widget.dialog.BaseDialog1;
import com.tb.starry.widget.dialog.BaseDialogImage;
import com.tb.starry.widget.dialog.SelectChildDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HappyEnglishActivity extends ToolBarActivity {
    ImageView voiceChannelBg;
    LinearLayout voicesLayoutTop;
    View changeableView;
    RelativeLayout voiceChannelInfo;
    RoundImageView voiceChannelPicture;
    TextView voiceChannelName;
    TextView voiceChannelDesc;

    ListView voices;

    RecyclerView voiceChannelSeries;
    TextView voicesCount;
    TextView voicesDifficulty;
    /**
     * Starts as an empty list for the adapter, then is replaced by the module's own content list
     * in setHappyEnglishData.
     */
    ArrayList<GrowModular> mVoiceSeries;
    VoicesSeriesAdapter mVoicesSeriesAdapter;
    ListViewVoicesAdapter mVoicesAdapter;
    /**
     * Replaced as a whole by each successful channel response. Click handlers hand this exact list
     * to Constants.VOICES, so positions in broadcasts refer to the latest loaded list.
     */
    ArrayList<Voice> mVoices;

    GrowModular mGrowModular;

    View happyEnglishHeader;

    /**
     * Set when a push request is sent and cleared by PushVoiceCallback on any response, so a
     * second pick in the child dialog does not send a second request while one is pending.
     */
    boolean isOnPushClick = false;

    TextView titleName;
    ImageButton voicePlayAnim;
    BroadcastReceiver updatePlayProgress;
    BroadcastReceiver updatePlayStatus;
    AnimationDrawable playAnim;
    /**
     * Row of this channel that is currently marked as playing, or -1 when none is.
     */
    int playPosition = -1;
    /**
     * Index of the chosen difficulty filter. It is passed back to the popup so the previous choice
     * is preselected, and it starts at the first entry.
     */
    int selectDifficulty = 0;

    /**
     * Kept as a field so that handler cases 1001 and 1002 can dismiss the dialog that started the
     * push.
     */
    SelectChildDialog selectChildDialog;

    /**
     * Both lists exist before findView runs, so the adapters built there never receive null.
     */
    public HappyEnglishActivity() {
        mVoiceSeries = new ArrayList<>();
        mVoices = new ArrayList<>();
    }

    @Override
    protected void getIntentData() {
        mGrowModular = getIntent().getParcelableExtra("GrowModular");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_happy_english);
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        // Inflates toolbar_playanim into the toolbar itself, which adds the title view and the
        // play-animation button found just below.
        toolbar.showOverflowMenu();
        getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.titleName);
        voicePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
        titleName.setText(mGrowModular.getName());
        // Window.setStatusBarColor only exists from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    private void setHappyEnglishData() {
        ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getBgPicUrl(), voiceChannelBg, mDisplayImageOptions);
        voiceChannelName.setText(mGrowModular.getName());
        voiceChannelDesc.setText(mGrowModular.getDesc());
        ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getDetailPicUrl(), voiceChannelPicture, mDisplayImageOptions);
        // A 4dp corner radius, converted to pixels for the current screen density.
        voiceChannelPicture.setRectAdius(DimenUtils.dip2px(mContext, 4));
        // The series adapter was built with the empty list from the constructor, so the module's
        // list has to be handed over explicitly here.
        mVoiceSeries = mGrowModular.getGrowModularContentList();
        mVoicesSeriesAdapter.setVoiceSeries(mVoiceSeries);
    }

    @Override
    protected void findView() {
        voiceChannelBg = (ImageView) findViewById(R.id.voiceChannelBg);
        voicesLayoutTop = (LinearLayout) findViewById(R.id.voicesLayoutTop);
        changeableView = findViewById(R.id.changeableView);
        // The header is inflated with no parent and added as the ListView's first header row. It
        // therefore scrolls with the voices and sits at list position 0, which the scroll logic
        // relies on.
        happyEnglishHeader = LayoutInflater.from(this).inflate(R.layout.happy_english_header, null);
        voiceChannelInfo = (RelativeLayout) happyEnglishHeader.findViewById(R.id.voiceChannelInfo);
        voiceChannelPicture = (RoundImageView) happyEnglishHeader.findViewById(R.id.voiceChannelPicture);
        voiceChannelName = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelName);
        voiceChannelDesc = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelDesc);
        voices = (ListView) findViewById(R.id.voices);
        voices.addHeaderView(happyEnglishHeader);
        voiceChannelSeries = (RecyclerView) findViewById(R.id.voiceChannelSeries);
        voicesCount = (TextView) findViewById(R.id.voicesCount);
        voicesDifficulty = (TextView) findViewById(R.id.voicesDifficulty);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        voiceChannelSeries.setLayoutManager(linearLayoutManager);
        mVoicesSeriesAdapter = new VoicesSeriesAdapter(this, mVoiceSeries);
        voiceChannelSeries.setAdapter(mVoicesSeriesAdapter);
        mVoicesAdapter = new ListViewVoicesAdapter(this, mVoices, R.layout.item_module_item);
        voices.setAdapter(mVoicesAdapter);
        // Runs last because it fills the views and the series adapter created above.
        setHappyEnglishData();
    }

    @Override
    protected void initData() {
        // The first load asks for difficulty "-1", the same value later sent for selectSeries. The
        // playback service is started here so it is running before any voice is tapped.
        requestGrowVoiceChannel("-1");
        startService(new Intent(HappyEnglishActivity.this, VoicePlayerBackService.class));
    }

    @Override
    protected void setListener() {
        // Opening a series passes the tapped GrowModular on under the same "GrowModular" key this
        // activity reads in getIntentData.
        mVoicesSeriesAdapter.setOnItemClickLitener(new VoicesSeriesAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View itemView, GrowModular voicesSerie, int position) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("GrowModular", voicesSerie);
                startActivity(HappyEnglishSeriesActivity.class, bundle, false);
            }
        });
        mVoicesAdapter.setOnItemClickLitener(new ListViewVoicesAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position) {
                // Opens the player screen, then broadcasts the tapped position with "jump" true.
                // onPlayClick sends the same broadcast with "jump" false and opens no screen.
                startActivity(HappyEnglishVoicePlayerActivity.class, false);
                Intent intent = new Intent("ACTION_VOICES");
                // Static hand-off of the list, since the intent carries only the channel name and
                // a position.
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", true);
                sendBroadcast(intent);
            }

            @Override
            public void onPushClick(final int position) {
                MobclickAgent.onEvent(mContext, "PUSH_HAPPY_ENGLISH");

                // Treated as having no watch when the shared watch list is null or empty, or when
                // its only entry has the tourist watch id.
                if (PersonalActivity.watchArrayList == null || PersonalActivity.watchArrayList.size() == 0) {
                    showNoWatch();
                } else if (PersonalActivity.watchArrayList.size() == 1 && WatchUtils.getTouristWatchID(mContext).equals(PersonalActivity.watchArrayList.get(0).getWatchid())) {
                    showNoWatch();
                } else {
                    selectChildDialog = new SelectChildDialog(mContext);
                    selectChildDialog.show();
                    selectChildDialog.setOnDialogClickListener(new SelectChildDialog.OnDialogClickListener() {
                        @Override
                        public boolean onSelectChildren(Watch watch) {
                            // Only watches whose version string is "2" receive the request.
                            if (!isOnPushClick) {
                                isOnPushClick = true;
                                if ("2".equals(watch.getWatchVersion())) {
                                    requestPushVoice(watch.getWatchid(), mVoices.get(position).getId());
                                }
                            }
                            return false;
                        }
                    });
                }
            }

            @Override
            public void onPlayClick(int position) {
                Intent intent = new Intent("ACTION_VOICES");
                Constants.VOICES = mVoices;
                intent.putExtra("voiceChannel", mGrowModular.getName());
                intent.putExtra("position", position);
                intent.putExtra("jump", false);
                sendBroadcast(intent);
            }
        });
        voicesDifficulty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls the list so the collapsible header area is fully hidden before the popup
                // opens. For example, at 2x density the height is 210px; with scrollY 50 the list
                // moves 160px over 500ms. The popup is shown 200ms later whatever the scroll
                // position.
                int scrollY = getVoicesScrollY();
                int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
                if (scrollY <= voiceChannelInfoHeight) {
                    voices.smoothScrollBy(voiceChannelInfoHeight - scrollY, 500);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFilter(VoiceFilterUtils.getDifficultys(),
                                selectDifficulty);
                    }
                }, 200);
            }
        });
        voices.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                Log.i("HappyEnglishActivity", String.valueOf(getVoicesScrollY()));
                LinearLayout.LayoutParams layoutParams = null;
                // changeableView shrinks as the list scrolls: height = 105dp minus the scroll
                // offset, never below 0. For example, with 210px and y = 60 the height is 150px,
                // and from y = 210 on it is 0.
                int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
                int y = getVoicesScrollY();
                if (y < voiceChannelInfoHeight) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, voiceChannelInfoHeight - y);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                // Once the header row is scrolled off, the offset estimate is not used and the
                // view is simply collapsed.
                if (firstVisibleItem != 0) {
                    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
                }
                changeableView.setLayoutParams(layoutParams);
            }
        });
        voicePlayAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the player only while the button is shown, and playAnimStart is what makes
                // it visible.
                if (v.getVisibility() == View.VISIBLE)
                    startActivity(HappyEnglishVoicePlayerActivity.class, false);
            }
        });
        updatePlayProgress = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int position = intent.getIntExtra("position", -1);
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);
                // Broadcasts from another channel clear the highlight with -1 but leave
                // playPosition as it was. For this channel the adapter is updated only when the
                // position changes, so repeated progress ticks cause no redundant calls.
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName())) {
                    if (position != playPosition) {
                        mVoicesAdapter.setPlayPosition(position);
                        playPosition = position;
                    }
                } else {
                    mVoicesAdapter.setPlayPosition(-1);
                }
                // The animation follows the play flag whichever channel sent the broadcast.
                if (isPlay) playAnimStart();
                else playAnimStop();
            }
        };
        IntentFilter listeningFilter = new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS");
        // Registered here and unregistered in onDestroy. Both registrations happen once per
        // setListener call.
        registerReceiver(updatePlayProgress, listeningFilter);
        updatePlayStatus = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String voiceChannel = intent.getStringExtra("voiceChannel");
                boolean isPlay = intent.getBooleanExtra("playStatus", false);
                int position = intent.getIntExtra("position", -1);
                // On play, the previously playing row is switched to paused before the new row is
                // marked. On stop, the reported row is paused and tracking resets to -1. Other
                // channels change no rows.
                if (!TextUtils.isEmpty(voiceChannel) && voiceChannel.equals(mGrowModular.getName())) {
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
                if (isPlay) playAnimStart();
                else playAnimStop();
            }
        };
        IntentFilter listeningFilter2 = new IntentFilter("ACTION_UPDATE_PLAY_STATUS");
        registerReceiver(updatePlayStatus, listeningFilter2);
    }

    /**
     * Estimates the pixel scroll offset as the hidden part of the first visible child plus
     * firstVisiblePosition rows of that child's height, which assumes equal row heights. For
     * example, first position 0 with top -40 gives 40. With no children it returns 0.
     */
    private int getVoicesScrollY() {
        int scrollY = 0;
        View c = voices.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = voices.getFirstVisiblePosition();
            int top = c.getTop();

            scrollY = -top + firstVisiblePosition * c.getHeight();
        }
        return scrollY;
    }

    /*
    开始播放动画
    */
    private void playAnimStart() {
        voicePlayAnim.setVisibility(View.VISIBLE);
        // The cast requires the button's drawable to be an AnimationDrawable; any other drawable
        // throws ClassCastException.
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.start();
    }

    /*
    停止播放动画
	 */
    private void playAnimStop() {
        // Stops the frames but leaves the button visible, so it stays tappable after playback
        // stops.
        playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
        playAnim.stop();
    }

    /**
     * 没有机器人手表，没有人可以发送
     */
    private void showNoWatch() {
        SpannableStringBuilder strMessage = new SpannableStringBuilder("您还没有机器人手表，无法同步英语音频，飞奔去商店购买。");
        // Colors characters 4 through 8 of the message, because the span end index 9 is exclusive.
        strMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_content_light_font_color)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BaseDialog1 assign = new BaseDialog1(mContext);
        assign.show();
        assign.setTitleMessage("", strMessage);
        assign.setButtonText("一会再说", "马上就去");
        assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // Confirm opens MallActivity; cancel only closes the dialog.
                startActivity(new Intent(mContext, MallActivity.class));
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * 显示难度
     */
    private void showFilter(List<VoiceFilter> filters, int position) {
        // The label is highlighted while the popup is open and returned to gray in dismiss.
        voicesDifficulty.setTextColor(Color.parseColor("#FF7600"));
        VoicesFilterPopupWindow popupWindow = new VoicesFilterPopupWindow(mContext);
        popupWindow.setOnItemClickListener(new VoicesFilterPopupWindow.OnItemClickListener() {
            @Override
            public void onItemClick(VoiceFilter filter, int position) {
                // The label text is reset only for the "全部" key; other choices leave it as it is.
                // Every choice reloads the voices with the filter's value.
                selectDifficulty = position;
                if (filter.getKey().equals("全部"))
                    voicesDifficulty.setText("难度");
                requestGrowVoiceChannel(filter.getValue());

            }

            @Override
            public void dismiss() {
                voicesDifficulty.setTextColor(Color.parseColor("#999999"));
            }
        });
        popupWindow.setFilters(filters);
        popupWindow.setSelectPosition(position);

        popupWindow.showAsDropDown(voicesDifficulty);


    }

    /**
     * Code "1" becomes message 1 carrying the VoiceChannel; any other code becomes message 2
     * carrying the server text for a toast. The handler was created on the thread that built the
     * activity, so the view updates run there.
     */
    ResponseCallback<Bean<VoiceChannel>> voiceChannelCallback = new ResponseCallback<Bean<VoiceChannel>>() {
        @Override
        public void onResponse(Bean<VoiceChannel> response) {
            Message msg = handler.obtainMessage();
            if (response.getCode().equals("1")) {
                msg.what = 1;
                msg.obj = response.getReturnObj();
            } else {
                msg.what = 2;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    private void requestGrowVoiceChannel(String difficulty) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        // The channel is identified by the module id, and the series selection is always sent as
        // "-1".
        requestVo.requestData.put("subChannelId", mGrowModular.getId());
        requestVo.requestData.put("selectSeries", "-1");//选择系列
        requestVo.requestData.put("difficulty", difficulty);

        // Channel and push requests use different parser codes, 1 and 104.
        requestVo.parser = new GrowParserImpl<>(1);
        getDataFromServer(requestVo, voiceChannelCallback, "提示", "", false);
    }

    ResponseCallback<Bean<VoiceChannel>> PushVoiceCallback = new ResponseCallback<Bean<VoiceChannel>>() {
        @Override
        public void onResponse(Bean<VoiceChannel> response) {
            Message msg = handler.obtainMessage();
            // Cleared for every response code, so a new push can be started after any reply.
            isOnPushClick = false;
            // 1001 and 1002 keep their own numbers as message codes; every other code becomes a
            // toast through message 2.
            if (response.getCode().equals("1001")) {
                msg.what = 1001;
                msg.obj = response.getMsg();
            } else if (response.getCode().equals("1002")) {
                msg.what = 1002;
                msg.obj = response.getMsg();
            } else {
                msg.what = 2;
                msg.obj = response.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * The watch id is sent as childId, together with the id of the tapped voice.
     */
    private void requestPushVoice(String watchid, String voiceId) {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.requestUrl = UrlConfigs.URL_GROW_PUSHVOICE;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("childId", watchid);
        requestVo.requestData.put("voiceId", voiceId);
        requestVo.parser = new GrowParserImpl<>(104);
        getDataFromServer(requestVo, PushVoiceCallback, "提示", "", false);
    }

    /**
     * Every message first hides the progress dialog, whichever request it answers.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case 1:
                    VoiceChannel voicesSeries = (VoiceChannel) msg.obj;
                    // The list is replaced rather than refilled, and the count label shows its
                    // size. A null watch list in the response leaves the shared PersonalActivity
                    // state unchanged.
                    mVoices = voicesSeries.getVoiceList();
                    mVoicesAdapter.setData(mVoices);
                    voicesCount.setText("共" + mVoices.size() + "集");
                    if (voicesSeries.getWatches() != null) {
                        PersonalActivity.watchArrayList = voicesSeries.getWatches();
                        // When watches arrive, the PersonalActivity flags are updated along with
                        // its static watch list.
                        PersonalActivity.RefreshInformationWhetherChildren = false;
                        PersonalActivity.UpdateInformationWhetherChildren = true;
                    }
                    break;
                case 2:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
                case 1001:
                    // selectChildDialog was assigned before the push request was sent, so it is
                    // set when these replies arrive.
                    selectChildDialog.dismiss();
                    ToastHelper.ShowNoConnectionChildrenToast(mContext, msg.obj.toString(), 1000).show();
                    break;
                case 1002:
                    selectChildDialog.dismiss();
                    // A 1002 reply shows the server message in an image dialog instead of a toast.
                    BaseDialogImage baseDialogImage = new BaseDialogImage(mContext);
                    baseDialogImage.show();
                    baseDialogImage.setData(msg.obj.toString());
                    break;
                case 201:
                    // Replaces the shared watch list with the message's list and clears the
                    // refresh flag, without touching the update flag.
                    PersonalActivity.watchArrayList = (List<Watch>) msg.obj;
                    PersonalActivity.RefreshInformationWhetherChildren = false;
                    break;
                case 202:
                    ToastUtils.show(mContext, msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the two receivers registered in setListener.
        unregisterReceiver(updatePlayProgress);
        unregisterReceiver(updatePlayStatus);
    }


}
