/*
 * Shows one voice channel: a header with the channel's picture, name, description and detail link,
 * an optional horizontal strip of series, a list of voices and a filter bar. getIntentData must
 * run before the toolbar and views are built, because those steps read mGrowModular without a null
 * check. initData sends a POST for the channel data and starts the background playback service.
 * Server callbacks pass their results through the Handler, which fills the list and the filter
 * bar. Play requests go out as "ACTION_VOICES" broadcasts, and two receivers turn the progress and
 * status broadcasts into the highlighted row and the toolbar animation.
 */
package com.tb.starry.ui.grow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.ViewGroup;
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
import com.tb.starry.bean.VoiceModularFilterOption;
import com.tb.starry.bean.Watch;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.GrowParserImpl;
import com.tb.starry.service.VoicePlayerBackService;
import com.tb.starry.ui.base.ToolBarActivity;
import com.tb.starry.ui.base.WebActivity;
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
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.RoundImageView;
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

public class VoiceModularActivity extends ToolBarActivity {
	View happyEnglishHeader;

	RelativeLayout voiceChannelInfo;
	//	***** 频道信息 ******
	RoundImageView voiceChannelPicture;//频道图标
	TextView voiceChannelName;//频道名字
	TextView voiceChannelDesc;//频道信息
	TextView voiceChannelDetail;//频道详情

	/**
	 * Replaced by the list from each successful channel response in the Handler. It is published
	 * through Constants.VOICES on every play or item click, so the broadcast's position indexes
	 * into it.
	 */
	ArrayList<Voice> mVoices = new ArrayList<Voice>();
	ArrayList<GrowModular> mVoiceSeries = new ArrayList<GrowModular>();
	List<VoiceFilter> mFilters = new ArrayList<VoiceFilter>();
	VoicesSeriesAdapter mVoicesSeriesAdapter;
	ListViewVoicesAdapter mVoicesAdapter;

	ImageView voiceChannelBg;//频道头部背景图

	LinearLayout voicesLayoutTop;

	/**
	 * Spacer whose height onScroll shrinks from 105dp to 0 as the list scrolls up.
	 */
	View changeableView;

	SelectChildDialog selectChildDialog;

	/**
	 * Read from the intent extra "GrowModular". Every later method dereferences it directly, so a
	 * missing extra fails once views are built.
	 */
	GrowModular mGrowModular;

	@Override
	public void onCreateCustomToolBar(Toolbar toolbar) {
		super.onCreateCustomToolBar(toolbar);
		toolbar.showOverflowMenu();
		getLayoutInflater().inflate(R.layout.toolbar_playanim, toolbar);
		titleName = (TextView) toolbar.findViewById(R.id.titleName);
		voicePlayAnim = (ImageButton) toolbar.findViewById(R.id.voicePlayAnim);
		titleName.setText(mGrowModular.getName());
		// On Lollipop and later, both the status bar and the toolbar are made transparent, so the
		// channel background image shows behind them.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			toolbar.setBackgroundColor(Color.TRANSPARENT);
        }
	}

	@Override
	protected void getIntentData() {
		mGrowModular = getIntent().getParcelableExtra("GrowModular");
		// mIsDuoNa only decides whether the analytics events below are sent.
		if (mGrowModular!=null && !TextUtils.isEmpty(mGrowModular.getName()) && mGrowModular.getName().contains("多纳英语")){
			mIsDuoNa = true;
		}
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_voice_modular);
	}

	/**
	 * Uses the header fields assigned in setModularHeader, so it must run after that method.
	 */
	private void setHappyEnglishData() {
		ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getBgPicUrl(), voiceChannelBg, mDisplayImageOptions);
		voiceChannelName.setText(mGrowModular.getName());
		voiceChannelDesc.setText(mGrowModular.getDesc());
		ImageLoaderTools.getImageLoader(mContext).displayImage(mGrowModular.getDetailPicUrl(), voiceChannelPicture, mDisplayImageOptions);
		voiceChannelPicture.setRectAdius(DimenUtils.dip2px(mContext, 4));
	}

	@Override
	protected void findView() {
		voiceChannelBg = (ImageView) findViewById(R.id.voiceChannelBg);
		voicesLayoutTop = (LinearLayout) findViewById(R.id.voicesLayoutTop);
		changeableView = findViewById(R.id.changeableView);
		// Must come before voices.setAdapter, because setModularHeader assigns voices and adds the
		// header. On older Android versions ListView needs header views added before the adapter
		// is set.
		setModularHeader();
		voiceModularFilter = (VoiceModularFilter) findViewById(R.id.voiceModularFilter);
		mVoicesAdapter = new ListViewVoicesAdapter(this, mVoices, R.layout.item_module_item);
		voices.setAdapter(mVoicesAdapter);
		setHappyEnglishData();
	}


//	***** 多纳 通知底部播放或继续播放 ****
	ImageButton voicePlayAnim;
	TextView titleName;
	AnimationDrawable playAnim;

	RecyclerView voiceChannelSeries;
	ListView voices;

	/**
	 * 展示模块header
	 */
	private void setModularHeader() {
		// Inflated without a parent. It becomes the list's first row through addHeaderView at the
		// end of this method.
		happyEnglishHeader = LayoutInflater.from(this).inflate(R.layout.happy_english_header, null);
		RelativeLayout headerLayout = (RelativeLayout) happyEnglishHeader.findViewById(R.id.headerLayout);
		voiceChannelInfo = (RelativeLayout) happyEnglishHeader.findViewById(R.id.voiceChannelInfo);
		voiceChannelPicture = (RoundImageView) happyEnglishHeader.findViewById(R.id.voiceChannelPicture);
		voiceChannelName = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelName);
		voiceChannelDesc = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelDesc);
		voiceChannelDetail = (TextView) happyEnglishHeader.findViewById(R.id.voiceChannelDetail);
		//设置详情的下划线
		voiceChannelDetail.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		voices = (ListView) findViewById(R.id.voices);
		//详情的跳转网址
		if (TextUtils.isEmpty(mGrowModular.getDetailUrl())) {
			voiceChannelDetail.setVisibility(View.GONE);
		} else {
			voiceChannelDetail.setVisibility(View.VISIBLE);
		}
		voiceChannelDetail.setOnClickListener(v->{
			Bundle extras = new Bundle();
			extras.putString("url",mGrowModular.getDetailUrl());
			extras.putString("title",mGrowModular.getName());
			startActivity(WebActivity.class,extras,false);
		});
		voiceChannelSeries = (RecyclerView) findViewById(R.id.voiceChannelSeries);
		// Replaces the field with the module's own content list, which may be null.
		mVoiceSeries = mGrowModular.getGrowModularContentList();
		//如果系列列表大于0，就将系列显示打开
		if (mVoiceSeries != null && mVoiceSeries.size() > 0) {
			// The header's bottom padding is 130dp when series exist, or 40dp plus 1px when they
			// don't. In the second case the strip and its divider are hidden.
			headerLayout.setPadding(0,0,0,DimenUtils.dip2px(mContext,130));
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			//设置系列栏的一排布局格式为水平布局
			voiceChannelSeries.setLayoutManager(linearLayoutManager);
			mVoicesSeriesAdapter = new VoicesSeriesAdapter(this, mVoiceSeries);
			mVoicesSeriesAdapter.setVoiceSeries(mVoiceSeries);
			voiceChannelSeries.setAdapter(mVoicesSeriesAdapter);
			// Tapping a series opens VoiceModularSeriesActivity with that series as its
			// GrowModular extra.
			mVoicesSeriesAdapter.setOnItemClickLitener((view, voicesSerie, position) -> {
				Bundle extras = new Bundle();
				extras.putParcelable("GrowModular",voicesSerie);
				startActivity(VoiceModularSeriesActivity.class,extras,false);
				if (mIsDuoNa){
					MobclickAgent.onEvent(mContext, "DUONA_MODULAR");
				}
			});
		}else {
			headerLayout.setPadding(0,0,0,DimenUtils.dip2px(mContext,40)+1);
			voiceChannelSeries.setVisibility(View.GONE);
			findViewById(R.id.voiceChannelSeriesLine).setVisibility(View.GONE);
		}
		voices.addHeaderView(happyEnglishHeader);
	}

	/**
	 * 请求频道数据并开启后台服务
	 */
	@Override
	protected void initData() {
		// The first request is sent with no filter options, so only the four base fields are
		// posted.
		requestGrowVoiceChannel();
		startService(new Intent(this, VoicePlayerBackService.class));
	}

	VoiceModularFilter voiceModularFilter;
	boolean mIsDuoNa = false;

	/**
	 * 控制播放服务，listview滑动，listview点击, 点击底部设置播放
	 * 广播更新播放状态，广播更新播放时长
	 */
	@Override
	protected void setListener() {
		// An item click opens the player screen and broadcasts with jump=true. The play button
		// sends the same broadcast with jump=false and does not open a screen.
		mVoicesAdapter.setOnItemClickLitener(new ListViewVoicesAdapter.OnItemClickLitener() {
			@Override
			public void onItemClick(int position) {
				startActivity(VoiceModularPlayerActivity.class, false);
				Intent intent = new Intent("ACTION_VOICES");
				Constants.VOICES = mVoices;
				intent.putExtra("voiceChannel", mGrowModular.getName());
				intent.putExtra("position", position);
				intent.putExtra("jump", true);
				sendBroadcast(intent);
			}
			@Override
			public void onPushClick(int position) {
				if (mIsDuoNa) {
					MobclickAgent.onEvent(mContext, "DUONAPUSH_HAPPY_ENGLISH");
				}
				// Pushing needs a real watch. With no watches, or with only the tourist watch, the
				// dialog that leads to the mall is shown instead.
				if (PersonalActivity.watchArrayList == null || PersonalActivity.watchArrayList.size()==0){
					showNoWatch();
				}else if (PersonalActivity.watchArrayList.size()==1 && WatchUtils.getTouristWatchID(mContext).equals(PersonalActivity.watchArrayList.get(0).getWatchid())){
					showNoWatch();
				}else {
					selectChildDialog = new SelectChildDialog(mContext);
					selectChildDialog.show();
					selectChildDialog.setOnDialogClickListener((watch)->{
						// isOnPushClick blocks repeat requests until PushVoiceCallback clears it.
						// A request is sent only when the chosen watch's version is "2".
						if (!isOnPushClick){
							isOnPushClick = true;
							if ("2".equals(watch.getWatchVersion())) {
								requestPushVoice(watch.getWatchid(), mVoices.get(position).getId());
							}
						}
						return false;
					});
				}
			}
			@Override
			public void onPlayClick(int position) {
				if (mIsDuoNa) {
					MobclickAgent.onEvent(mContext, "DUONAPLAY_HAPPY_ENGLISH");
				}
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
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i("VoiceModularActivity", String.valueOf(getVoicesScrollY()));
				// Example at 3x density: 105dp is 315px. At scroll 100 the spacer is 215px high,
				// and at 315 or more it is 0. Once the header row has left the top
				// (firstVisibleItem not 0), it is always 0.
				int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
				int y = getVoicesScrollY();
				LinearLayout.LayoutParams layoutParams;
				if (y < voiceChannelInfoHeight) {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, voiceChannelInfoHeight - y);
				} else {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				}
				if (firstVisibleItem != 0) {
					layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				}
				changeableView.setLayoutParams(layoutParams);
			}
		});
		voicePlayAnim.setOnClickListener(v->{
			if (v.getVisibility() == View.VISIBLE){
				startActivity(VoiceModularPlayerActivity.class, false);
			}
		});
		registerReceiver(this.updatePlayProgress = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// If the broadcast names this channel, the adapter highlights the position, and
				// playPosition changes only when the position differs. If it names another channel
				// or none, the highlight is cleared. The toolbar animation follows playStatus in
				// every case.
				int position = intent.getIntExtra("position", -1);
				String voiceChannel = intent.getStringExtra("voiceChannel");
				boolean isPlay = intent.getBooleanExtra("playStatus", false);
				if (!TextUtils.isEmpty(voiceChannel)){
					if (voiceChannel.equals(mGrowModular.getName())){
						if (position != playPosition){
							mVoicesAdapter.setPlayPosition(position);
							playPosition = position;
						}
					}else {
						mVoicesAdapter.setPlayPosition(-1);
					}
				}else {
					mVoicesAdapter.setPlayPosition(-1);
				}
				if (isPlay){
					playAnimStart();
				}else{
					playAnimStop();
				}
			}
		}, new IntentFilter("ACTION_UPDATE_PLAY_PROGRESS"));
		registerReceiver(this.updatePlayStatus = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String voiceChannel = intent.getStringExtra("voiceChannel");
				boolean isPlay = intent.getBooleanExtra("playStatus", false);
				int position = intent.getIntExtra("position", -1);
				if (!TextUtils.isEmpty(voiceChannel)){
					if (voiceChannel.equals(mGrowModular.getName())){
						// On play, the previously playing row is first marked paused, then the new
						// position is highlighted. On pause, that position is marked paused and
						// playPosition resets to -1. Broadcasts for other channels leave the
						// adapter untouched.
						if (isPlay){
							if (playPosition != -1)
								mVoicesAdapter.setPausePosition(playPosition);
							playPosition = position;
							mVoicesAdapter.setPlayPosition(position);
						}else {
							mVoicesAdapter.setPausePosition(position);
							playPosition = -1;
						}
					}
				}
				if (isPlay){
					playAnimStart();
				}else{
					playAnimStop();
				}
			}
		}, new IntentFilter("ACTION_UPDATE_PLAY_STATUS"));
	}

	boolean isOnPushClick = false;
	int playPosition = -1;
	BroadcastReceiver updatePlayProgress;
	BroadcastReceiver updatePlayStatus;

	/**
	 * Estimates the scroll offset as the first child's hidden part plus its height times the first
	 * visible position, which assumes rows of equal height. Example: top -50, height 200, position
	 * 2 gives 50 + 400 = 450. With no children it returns 0.
	 */
	final int getVoicesScrollY() {
		View c = voices.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = voices.getFirstVisiblePosition();
		int top = c.getTop();
		return -top+c.getHeight()*firstVisiblePosition;
	}

//播放动画
	private void playAnimStart() {
		voicePlayAnim.setVisibility(View.VISIBLE);
		// The button's drawable must be an AnimationDrawable for this cast. Stopping the animation
		// leaves the button visible.
		playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
		playAnim.start();
	}
//停止动画
	private void playAnimStop() {
		playAnim = (AnimationDrawable) voicePlayAnim.getDrawable();
		playAnim.stop();
	}

	/**
	 * 弹出界面 未绑定手表，点击可跳转商城
	 */
	final void showNoWatch() {
		SpannableStringBuilder strMessage = new SpannableStringBuilder("您还没有机器人手表，无法同步英语音频，飞奔去商店购买。");
		// Colors characters 4 through 8 of the message with the light dialog color.
		strMessage.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.dialog_content_light_font_color)), 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		BaseDialog1 assign = new BaseDialog1(mContext);
		assign.show();
		assign.setTitleMessage("", strMessage);
		assign.setButtonText("一会再说", "马上就去");
		assign.setOnDialogClickListener(new BaseDialog1.OnDialogClickListener() {
			@Override
			public void onCancelClick() {

			}
			@Override
			public void onConfirmClick() {
				startActivity(new Intent(mContext, MallActivity.class));
			}
		});
	}

	/**
	 * 请求语音频道数据，参数为模块ID和父ID，以及筛选条件
	 * @param filter 筛选条件
	 */
	private void requestGrowVoiceChannel(VoiceModularFilterOption... filter) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_GROW_VOICE_CHANNEL;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.requestData.put("v", SysConfigs.getVersionName(this));
		vo.requestData.put("uuid", UserUtils.getUserId(this));
		vo.requestData.put("channelId", mGrowModular.getId());
		vo.requestData.put("parentId", mGrowModular.getPid());
		for (VoiceModularFilterOption pair :
				filter) {
			vo.requestData.put(pair.getpName(), pair.getValue());
		}
		vo.parser = new GrowParserImpl<Bean<VoiceChannel>>(1);
		// The result arrives in voiceChannelCallback, which passes it to the Handler.
		getDataFromServer(vo, voiceChannelCallback, "提示", "", false);
	}
	/**
	 * 请求推送音频，需要手表id, 音频id
	 */
	final void requestPushVoice(String watchid, String voiceId) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_GROW_PUSHVOICE;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.requestData.put("v", SysConfigs.getVersionName(this));
		vo.requestData.put("uuid", UserUtils.getUserId(this));
		vo.requestData.put("childId", watchid);
		vo.requestData.put("voiceId", voiceId);
		vo.parser = new GrowParserImpl<Bean<VoiceChannel>>(104);
		getDataFromServer(vo, PushVoiceCallback, "提示", "", false);
	}

	/**
	 * 获取语音频道数据回调函数
	 * 如果成功获取，填充view
	 * 失败则提示获取错误
	 */
	ResponseCallback<Bean<VoiceChannel>> voiceChannelCallback = new ResponseCallback<Bean<VoiceChannel>>() {
		@Override
		public void onResponse(Bean<VoiceChannel> response) {
			// Code "1" becomes message 1 carrying the VoiceChannel. Any other code becomes message
			// 2 carrying the server's text, which is shown as a toast.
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

	/**
	 * 获取推送音频回调函数
	 * 1001 Toast提示
	 * 1002 弹窗提示
	 * 其他情况提示推送音频失败
	 */
	ResponseCallback<Bean<VoiceChannel>> PushVoiceCallback = new ResponseCallback<Bean<VoiceChannel>>() {
		@Override
		public void onResponse(Bean<VoiceChannel> response) {
			Message msg = handler.obtainMessage();
			isOnPushClick = false;//点完就就将改变量恢复false
			// Codes "1001" and "1002" keep their own message numbers, so the Handler can show a
			// toast or an image dialog. Every other code becomes message 2.
			if (response.getCode().equals("1001")) {
				msg.what = 1001;
				msg.obj = response.getMsg();
			}else if (response.getCode().equals("1002")) {
				msg.what = 1002;
				msg.obj = response.getMsg();
			} else {
				msg.what = 2;
				msg.obj = response.getMsg();
			}
			handler.sendMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the two receivers that setListener registered.
		unregisterReceiver(updatePlayProgress);
		unregisterReceiver(updatePlayStatus);
	}
	/**
	 * handler请求
	 *
	 * 主要负责加载各个模块
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
				case 1:
					VoiceChannel voiceChannel = (VoiceChannel) msg.obj;
					// The adapter receives the new list object, and the filter bar is then rebuilt
					// from it and from the response's selects.
					mVoices = voiceChannel.getVoiceList();
					mVoicesAdapter.setData(mVoices);
					mFilters = voiceChannel.getSelects();
					setVoiceModularFilters();
					// Watches from the response replace PersonalActivity's shared list, which
					// onPushClick checks, and update its two refresh flags.
					if (voiceChannel.getWatches() != null) {
						PersonalActivity.watchArrayList = voiceChannel.getWatches();
						PersonalActivity.RefreshInformationWhetherChildren = false;
						PersonalActivity.UpdateInformationWhetherChildren = true;
					}
					break;
				case 2:
					ToastUtils.show(mContext, msg.obj.toString());//获取数据失败
					break;
				case 201:
					PersonalActivity.watchArrayList = (List<Watch>) msg.obj;
					PersonalActivity.RefreshInformationWhetherChildren = false;
					break;
				case 202:
					ToastUtils.show(mContext, msg.obj.toString());//获取手表失败
					break;
				case 1001:
					// Both push outcomes close the child picker before showing their result.
					selectChildDialog.dismiss();
					ToastHelper.ShowNoConnectionChildrenToast(mContext, msg.obj.toString(), 1000).show();
					break;
				case 1002:
					selectChildDialog.dismiss();
					final BaseDialogImage baseDialogImage = new BaseDialogImage(mContext);
					baseDialogImage.show();
					baseDialogImage.setData(msg.obj.toString());
					break;
			}

		}
	};

	/**
	 * 设置筛选栏的集数和筛选条件
	 */
	private void setVoiceModularFilters() {
		// The episode count is 0 when the response has no voice list.
		voiceModularFilter.setEpisodes(mVoices == null ? 0 : mVoices.size());
		voiceModularFilter.setFileters(mFilters, new VoiceModularFilter.OnFiltersClickListener() {
			@Override
			public void onFilter1Click(List<VoiceModularFilterOption> data) {
				// If the list is scrolled less than the 105dp header height, it first scrolls by
				// the remainder over 500ms. Example: at 300px of 315 it scrolls 15px. The popup
				// then opens 200ms later.
				int scrollY = getVoicesScrollY();
				int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
				if (scrollY <= voiceChannelInfoHeight) {
					voices.smoothScrollBy(voiceChannelInfoHeight - scrollY, 500);
				}
				handler.postDelayed(()->{
					// Uses the first filter's options, so mFilters must hold at least one entry.
					// The second button needs two.
					showFilter(mFilters.get(0).getOptions());
				},200);
			}

			@Override
			public void onFilter2Click(List<VoiceModularFilterOption> data) {
				int scrollY = getVoicesScrollY();
				int voiceChannelInfoHeight = DimenUtils.dip2px(mContext, 105);
				if (scrollY <= voiceChannelInfoHeight) {
					voices.smoothScrollBy(voiceChannelInfoHeight - scrollY, 500);
				}
				handler.postDelayed(()->{
					showFilter(mFilters.get(1).getOptions());
				},200);
			}
		});
	}

	/**
	 * Opens a popup of options anchored below the filter bar.
	 */
	final void showFilter(List<VoiceModularFilterOption> data) {
		VoicesFilterPopupWindow popupWindow = new VoicesFilterPopupWindow(mContext);
		popupWindow.setOnItemClickListener(new VoicesFilterPopupWindow.OnItemClickListener() {
			@Override
			public void dismiss() {

			}
			@Override
			public void onItemClick(VoiceModularFilterOption data, int position) {
				String str = data.getLabel();
				if (str.equals("全部")) {
					
				}
				// Sends a new request with only the chosen option, so a choice made with the other
				// filter is not posted with it.
				requestGrowVoiceChannel(data);
			}
		});
		popupWindow.setOptions(data);
		popupWindow.showAsDropDown(voiceModularFilter);
	}
}
