/*
 * Runs the home screen for a parent whose account is bound to a watch. It shows the watch's
 * position on an AMap map as a round face marker inside a pulsing circle, a message panel the user
 * drags over the map, and buttons that locate, call, listen to or chat with the watch. Each server
 * request is built as a RequestVo and sent through getDataFromServer. Its callback wraps the
 * result in a Message for handler, which stores the watch profile, moves the marker and camera, or
 * rebuilds the message rows. The static mLatLon holds the last known position and the static
 * isChangeWatch flag lifts the locate throttle. Two Timers run in the background: a 200 ms one
 * that resizes the circle and a 1 s one that counts down the locate throttle.
 */
package com.tb.starry.ui.home;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Cache;
import com.tb.starry.bean.Community;
import com.tb.starry.bean.LocCurrent;
import com.tb.starry.bean.MessageIndex;
import com.tb.starry.bean.Quiet;
import com.tb.starry.db.GroupCacheImpl;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.LocParserImpl;
import com.tb.starry.http.parser.MsgParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.AdvertisingActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.CommunityActivity;
import com.tb.starry.ui.chat.TalkActivity;
import com.tb.starry.ui.message.MessageMapActivity;
import com.tb.starry.ui.message.MessageRecordsActivity;
import com.tb.starry.utils.AMapUtil;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.MessageReadCache;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.RenewMsgDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Button and toolbar taps go to onClick, a tap on the face marker opens the activity-statistics
 * screen, and list item clicks open a located message on its own map.
 */
public class HomeActivity1 extends BasicActivity implements OnClickListener,
		OnMarkerClickListener, OnItemClickListener {

	/**
	 * The message panel. Dragging it changes its topMargin, which stays between 55 dp (fully
	 * raised) and ll_msglistTop (fully lowered).
	 */
	LinearLayout ll_msglist;

	LinearLayout ll_check_allmessage;
	ImageButton allMessages;
	ImageView iv_map_location, iv_add, iv_jj;

	MapView mapView;
	LinearLayout ll_handle;
	ImageView iv_location_load;
	ImageView iv_location, iv_phone, iv_listener, iv_talk;
	TextView tv_title, tv_location;
	RelativeLayout rl_parent;

	/**
	 * These hold the child's figures from the latest message index and are passed unchanged to
	 * HomeStatActivity when the marker is tapped. childSay is only read in this class, so it stays
	 * empty here.
	 */
	String childSay = "", childStep = "", childStepDistance = "",
			childProtectday = "", childPower = "", childRanking = "";

	Animation locationAnim;

	BroadcastReceiver loginSuccess;


	/**
	 * The what codes that callbacks post to handler. Each request has a success code and a failure
	 * code. The quiet-state request has three: muted in class, not muted, and request failed.
	 */
	private static final int WATCH_NOW_1 = 1;
	private static final int WATCH_NOW_2 = 2;

	private static final int MSG_INDEX_1 = 3;
	private static final int MSG_INDEX_2 = 4;

	private static final int LOC_CURRENT_SUCCESS = 5;
	private static final int LOC_CURRENT_FAIL = 6;

	private static final int WATCH_QUIETSTATE_1 = 7;
	private static final int WATCH_QUIETSTATE_2 = 8;
	private static final int WATCH_QUIETSTATE_3 = 9;

	/**
	 * Last known watch position, used by the recentre button and by setMarkerIcon. It is static,
	 * so a new instance of this activity starts at the last fetched spot rather than at the
	 * default.
	 */
	public static LatLng mLatLon = new LatLng(39.90865, 116.39751);

	/**
	 * When true, location() ignores the 30-second throttle, and forBidden() throws away the
	 * running throttle timer, starts a fresh one and clears this flag.
	 */
	public static boolean isChangeWatch = false;

	private AMap aMap;

	private Marker regeoMarker;

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper. The network
	 * callbacks post here, which lets all view and map updates happen on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case WATCH_NOW_1:
				cancelLocationAnimation();
				showToast("小星发出信号，寻找宝贝成功~");
				break;
			case WATCH_NOW_2:
				cancelLocationAnimation();
				showToast(msg.obj.toString());
				break;
			case MSG_INDEX_1:
				MessageIndex msgIndex = (MessageIndex) msg.obj;
				updateMessageList(msgIndex);
				// Whenever the index carries a remains list, the advertising screen opens with it.
				// This happens on every successful index load, including each load from onResume.
				if (msgIndex.getRemains() != null) {
					Bundle bundle = new Bundle();
					bundle.putParcelableArrayList("remains", msgIndex.getRemains());
					startActivity(AdvertisingActivity.class, bundle, false);
				}
				break;
			case MSG_INDEX_2:
				break;

			case LOC_CURRENT_SUCCESS:
				LocCurrent locCurrent = (LocCurrent) msg.obj;
				WatchUtils.setWatchFaceUrl(mContext, locCurrent.getFaceurl());
				WatchUtils.setWatchName(mContext, locCurrent.getName());
				WatchUtils.setWatchMobile(mContext, locCurrent.getMobile());
				WatchUtils.setWatchSex(mContext, locCurrent.getSex());
				WatchUtils.setWatchAge(mContext, locCurrent.getAge());
				WatchUtils.setWatchHei(mContext, locCurrent.getHeight());
				WatchUtils.setWatchFamily(mContext, locCurrent.getFamily());
				// A version of "1" hides the talk entry and any other non-empty version shows it.
				// An empty version leaves both the stored value and the visibility as they were.
				if (!TextUtils.isEmpty(locCurrent.getWatchVersion())) {
					WatchUtils.setWatchVersion(mContext, locCurrent.getWatchVersion());
					if (locCurrent.getWatchVersion().equals("1")) {
						findViewById(R.id.ll_talk).setVisibility(View.GONE);
					} else {
						findViewById(R.id.ll_talk).setVisibility(View.VISIBLE);
					}
				}
				// A missing operator is stored as 1. Integer.valueOf throws on text that is not a
				// number. Only operator 1 lets showRenewMsgDialog show the renewal dialog.
				WatchUtils.setTelecomsOperator(mContext,
						Integer.valueOf(!TextUtils.isEmpty(locCurrent.getTelecomsOperator()) ? locCurrent
								.getTelecomsOperator() : "1"));

				// Both coordinates must be present, and Double.valueOf throws on text that is not
				// a number. The camera keeps the current zoom in zoomLevel.
				if (!TextUtils.isEmpty(locCurrent.getLatitude())
						&& !TextUtils.isEmpty(locCurrent.getLongitude())) {
					mLatLon = new LatLng(Double.valueOf(locCurrent.getLatitude()), Double.valueOf(locCurrent
							.getLongitude()));
					regeoMarker.setPosition(mLatLon);
					aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
							AMapUtil.convertToLatLng(new LatLonPoint(Double.valueOf(locCurrent.getLatitude()), Double
									.valueOf(locCurrent.getLongitude()))), zoomLevel));
				}

				// Only a non-empty value overwrites the stored one, so an empty field in a later
				// response keeps the earlier voice-row setting.
				if (!TextUtils.isEmpty(locCurrent.getVoiceRows())) {
					WatchUtils.setWatchvoiceRows(mContext, locCurrent.getVoiceRows());
				}

				// Reads back the face URL that was just stored, so the marker icon is rebuilt from
				// the freshest picture.
				loadFaceUrl(WatchUtils.getWatchFaceUrl(mContext));

				break;
			case LOC_CURRENT_FAIL:
				break;
			case WATCH_QUIETSTATE_1:
				showToast("请关闭上课静音，再拨打手表");
				break;
			case WATCH_QUIETSTATE_2:
				startActivity(CallWatchActivity.class, false);
				break;
			case WATCH_QUIETSTATE_3:
				showToast(msg.obj.toString());
				break;
			}
			if (!isRequestMsgIndex) {
				hideProgressDialog();
			}
		};
	};

	/**
	 * Zoom level shared by the zoom buttons, initMap and the camera moves on new positions.
	 * Nothing here bounds it: each button press changes it by exactly 1.
	 */
	float zoomLevel = 15;
	/**
	 * Throttle timer created by forBidden(). It is reset to null once the 30-second window ends,
	 * so the next tap on the locate button starts a new one.
	 */
	private Timer locationTimer;
	private TimerTask locationTask;

	/**
	 * Timer for the breathing circle, created once by startBreath and cancelled in onDestroy.
	 */
	private Timer timer2;
	private TimerTask task2;

	Circle circle;
	/**
	 * Circle radius in metres. The breathing task changes it in place, and addCircle reads it
	 * whenever the marker is redrawn.
	 */
	private double radius = 500;
	int stepIndex = 0;
	/**
	 * Signed step sizes applied to radius in order, forward and then backward. The table is
	 * symmetric, so each full forward or backward pass sums to zero.
	 */
	private double[] nums = { -2, -1.7f, -1.5, -1, 0, 1, 1.5, 1.7f, 2 };
	double value;
	boolean forward = true;

	/**
	 * True while the 30-second locate throttle runs. location() reads it to refuse repeated taps.
	 */
	boolean isForBidden = false;


	/**
	 * Seconds counted so far in the current throttle window. The timer task resets it to 0 when
	 * the window ends.
	 */
	private int forBiddenTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must get onCreate with the saved state before initMap asks it for its AMap
		// instance.
		mapView.onCreate(savedInstanceState);
		initMap();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// aMap already exists at this point, so only the zoom level and UI settings are applied
		// again. The marker and circle are kept.
		initMap();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Nothing is fetched while logged out. The position request is also skipped when the user
		// has no watch, so the marker stays where it was.
		if (TBApplication.getInstance().isLogin()) {
			requestMsgIndex();
			if (UserUtils.getHasWatch(mContext)) {
				requestLocCurrent("提示", "小星努力加载中……");
			}
		}

		// Both receivers are created and registered on every resume and unregistered in onPause,
		// so each registration is paired with exactly one unregistration.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				requestMsgIndex();
			}
		};
		registerReceiver(refreshReceiver, new IntentFilter("com.tbjiaoyu.app.home.list.refresh"));

		loginSuccess = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (UserUtils.getHasWatch(mContext)) {
					requestLocCurrent("", "");
				}
				requestMsgIndex();
			}
		};
		registerReceiver(loginSuccess, new IntentFilter("LOGIN_SUCCESS"));
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(loginSuccess);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Stops both Timer threads so their tasks no longer touch the circle or the throttle state
		// after the map is destroyed.
		if (locationTimer != null) {
			locationTimer.cancel();
			locationTimer = null;
		}
		if (locationTask != null) {
			locationTask.cancel();
			locationTask = null;
		}
		if (timer2 != null) {
			timer2.cancel();
			timer2 = null;
		}
		if (task2 != null) {
			task2.cancel();
			task2 = null;
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_home1);
	}

	@Override
	protected void initData() {
		MobclickAgent.onEvent(mContext, "MAIN_ACTIVITY");
		// The fully lowered topMargin of the message panel: 379 dp converted to pixels for this
		// screen.
		ll_msglistTop = DimenUtils.dip2px(mContext, 379);
	}

	@Override
	protected void initSkin() {
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		rl_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		tv_title.setBackgroundDrawable(Skin.getTitlebarBg(mContext));

		iv_location.setImageDrawable(Skin.getBotLocation(mContext));
		iv_phone.setImageDrawable(Skin.getBotPhone(mContext));
		iv_listener.setImageDrawable(Skin.getBotListener(mContext));
		iv_talk.setImageDrawable(Skin.getBotTalk(mContext));

		((TextView) findViewById(R.id.tv_location)).setTextColor(Skin.getModuleFontColor(mContext));
		((TextView) findViewById(R.id.tv_phone)).setTextColor(Skin.getModuleFontColor(mContext));
		((TextView) findViewById(R.id.tv_listener)).setTextColor(Skin.getModuleFontColor(mContext));
		((TextView) findViewById(R.id.tv_talk)).setTextColor(Skin.getModuleFontColor(mContext));

		ll_handle.setBackgroundColor(Skin.getModulesBg(mContext));

		ll_msglist.setBackgroundColor(Skin.getMessageBackgroundColor(mContext));
	}

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void findView() {
		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		tv_title = (TextView) findViewById(R.id.tv_title);

		allMessages = (ImageButton) findViewById(R.id.allMessages);
		iv_map_location = (ImageView) findViewById(R.id.iv_map_location);

		iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_jj = (ImageView) findViewById(R.id.iv_jj);

		ll_handle = (LinearLayout) findViewById(R.id.ll_handle);
		iv_location_load = (ImageView) findViewById(R.id.iv_location_load);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		tv_location = (TextView) findViewById(R.id.tv_location);
		iv_phone = (ImageView) findViewById(R.id.iv_phone);
		iv_listener = (ImageView) findViewById(R.id.iv_listener);
		iv_talk = (ImageView) findViewById(R.id.iv_talk);

		ll_msglist = (LinearLayout) findViewById(R.id.ll_msglist);
		ll_check_allmessage = (LinearLayout) findViewById(R.id.ll_check_allmessage);
		ll_check_allmessage.setOnClickListener(this);

		allMessages.setOnClickListener(this);
		iv_map_location.setOnClickListener(this);
		findViewById(R.id.btn_online_service).setOnClickListener(this);

		iv_add.setOnClickListener(this);
		iv_jj.setOnClickListener(this);

		iv_location.setOnClickListener(this);
		iv_phone.setOnClickListener(this);
		iv_listener.setOnClickListener(this);
		iv_talk.setOnClickListener(this);

		startBreath();

	}

	@Override
	public void onClick(View v) {
		// A true result drops the click completely, so none of the cases below run.
		if (OnClickIntercept.areAllowedClick(mContext, v, null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_add:
			// The camera jumps to the new level without animation. Repeated presses keep adding 1
			// with no upper limit in this method.
			zoomLevel = zoomLevel + 1;
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			break;
		case R.id.iv_jj:
			zoomLevel = zoomLevel - 1;
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			break;
		case R.id.btn_online_service:
			startActivity(OnlineServiceActivity.class, false);
			break;
		case R.id.iv_map_location:
			// Recentres on the stored position without asking the server. The marker is also reset
			// there in case it was dragged.
			regeoMarker.setPosition(mLatLon);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLatLon, zoomLevel));

			MobclickAgent.onEvent(mContext, "LOCATION");
			break;
		case R.id.iv_location:
			location();
			MobclickAgent.onEvent(mContext, "LOCATION");
			break;
		case R.id.iv_phone:
			call();
			MobclickAgent.onEvent(mContext, "PHONE");
			break;

		case R.id.iv_listener:
			listen();
			MobclickAgent.onEvent(mContext, "LISTENER");
			break;

		case R.id.ll_check_allmessage:
			startActivity(MessageRecordsActivity.class, false);
			break;

		case R.id.allMessages:
			startActivity(MessageRecordsActivity.class, false);
			break;
		case R.id.iv_talk:
			// The click is reported to the server and the chat screen opens at once, without
			// waiting for the empty response handler.
			requestClickSubscribe();
			startActivity(TalkActivity.class, false);
			MobclickAgent.onEvent(mContext, "TALK");

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the current messages list, which updateMessageList replaces on
		// every successful index load.
		com.tb.starry.bean.Message message = messages.get(position);
		if (!TextUtils.isEmpty(message.getLatitude()) && !TextUtils.isEmpty(message.getLongitude())) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("message", message);
			startActivity(MessageMapActivity.class, bundle, false);
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// After the first marker tap, marker_show is saved as false, so initMap no longer shows
		// the hint info window on later launches.
		regeoMarker.hideInfoWindow();
		SharedPreferencesUtils.putBoolean(mContext, "marker_show", false);

		Bundle extras = new Bundle();
		extras.putString("childSay", childSay);
		extras.putString("childStep", childStep);
		extras.putString("childProtectday", childProtectday);
		extras.putString("childStepDistance", childStepDistance);
		extras.putString("childPower", childPower);
		extras.putString("childRanking", childRanking);
		startActivity(HomeStatActivity.class, extras, false);

		// Returning false leaves the map's default marker-click handling in place as well.
		return false;
	}

	private void setMarkerIcon(Bitmap bt) {
		// With no loaded picture, the bundled face drawable is used. Either one is cropped to a 40
		// dp circle.
		Bitmap b = bt != null ? bt : BitmapFactory.decodeResource(getResources(), R.drawable.face);
		b = ImageUtils.toRoundBitmap(b, DimenUtils.dip2px(mContext, 40), DimenUtils.dip2px(mContext, 40));
		BitmapDrawable bitmapDrawable = (BitmapDrawable) this.getResources().getDrawable(R.drawable.path);
		Bitmap backArrow = bitmapDrawable.getBitmap();
		// Anchoring at the centre places the middle of the icon on the coordinate, which is also
		// where addCircle centres the circle.
		regeoMarker.setAnchor(0.5f, 0.5f);
		// The round face is drawn onto the path background bitmap at a 4 dp offset on both axes,
		// forming the final marker image.
		Bitmap face = ImageUtils.toConformBitmap(backArrow, b, DimenUtils.dip2px(mContext, 4),
				DimenUtils.dip2px(mContext, 4));

		regeoMarker.setIcon(BitmapDescriptorFactory.fromBitmap(face));
		regeoMarker.setPosition(mLatLon);
		addCircle(regeoMarker);

		b.recycle();
		face.recycle();
	}

	/**
	 * Only the first call creates the marker and starts loading the face. Later calls from
	 * onRestart only set the zoom and UI options again.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);

			regeoMarker = aMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(0)));
			// Defaults to true until the user first taps the marker (see onMarkerClick).
			boolean flag = SharedPreferencesUtils.getBoolean(mContext, "marker_show", true);
			if (flag) {
				regeoMarker.showInfoWindow();
				regeoMarker.setDraggable(true);
				regeoMarker.setPerspective(true);
				regeoMarker.setTitle("点击头像可查看宝贝运动信息");
			} else {
				regeoMarker.hideInfoWindow();
			}

			String currentBabyFaceUrl = WatchUtils.getWatchFaceUrl(mContext);
			loadFaceUrl(currentBabyFaceUrl);
		}

		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
		UiSettings settings = aMap.getUiSettings();
		settings.setLogoPosition(2);
		settings.setAllGesturesEnabled(true);

		settings.setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		aMap.setMyLocationType(2);
		settings.setScaleControlsEnabled(true);
		settings.setZoomControlsEnabled(false);

		aMap.getUiSettings().setMyLocationButtonEnabled(false);
	}

	private void loadFaceUrl(String currentBabyFaceUrl) {
		// Loads asynchronously at a 30×30 target size. Only onLoadingComplete acts, so a failed or
		// cancelled load leaves the current icon, which is the default pin before any face has
		// loaded.
		imageLoader.loadImage(currentBabyFaceUrl, new ImageSize(30, 30), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

				Bitmap bt = loadedImage;
				setMarkerIcon(bt);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
	}

	private void addCircle(Marker marker) {
		// Removing the previous circle first keeps a single circle on the map. The new circle
		// starts from the current breathing radius, not from 500.
		if (circle != null) {
			circle.remove();
		}
		circle = aMap.addCircle(new CircleOptions()
				.center(new LatLng(marker.getPosition().latitude, marker.getPosition().longitude))
				.radius(radius).strokeColor(Color.rgb(255, 118, 0)).fillColor(Color.argb(20, 255, 118, 0))
				.strokeWidth(1));
	}

	// Makes the circle around the marker "breathe" by walking back and forth through nums.
	private void startBreath() {
		// The checks let the timer start only once per instance. onDestroy sets both fields back
		// to null.
		if (timer2 == null || task2 == null) {
			timer2 = new Timer();
			task2 = new TimerTask() {
				@Override
				public void run() {
					// Each 200 ms tick adds ten times nums[stepIndex] metres to the radius. At either
					// end stepIndex overshoots by one, and the step back of two skips the end value
					// just used, so stepIndex runs 0..8, then 7..0, then 1..8, and so on. From 500 the
					// first pass dips to 438 and returns to 500. The backward pass rises to 542 and
					// ends at 480, and the next forward pass ends back at 500. The radius therefore
					// swings between 438 and 542 with a period of 16 ticks, which is 3.2 s.
					value = nums[stepIndex];
					radius += value * 10;
					// Until the first face load creates a circle, the task still changes radius,
					// so the first circle starts at whatever point of the swing radius has
					// reached.
					if (circle != null) {
						circle.setRadius(radius);
					}
					boolean wasForward = forward;
					if (forward) {
						stepIndex++;
					} else {
						stepIndex--;
					}
					if (stepIndex < 0 || stepIndex > nums.length - 1) {
						forward = !wasForward;
						if (forward) {
							stepIndex = stepIndex + 2;
						} else {
							stepIndex = stepIndex - 2;
						}
					}
				}
			};
			// The first step runs immediately and then every 200 ms on the Timer's own thread.
			timer2.schedule(task2, 0, 200);

		}

	}

	private void location() {
		// Inside the throttle window a tap only shows a toast, unless the watch was just changed.
		if (isForBidden && !isChangeWatch) {
			showToast("点击过于频繁，戳的小星好疼哦~");
		} else {
			// Marks that the spinner should be stopped when the throttle ends, so it disappears
			// after about 30 s even if the server never answers.
			isCancelLocationAnimation = true;
			forBidden();
			// The throttle has already started at this point, so a tap without a bound watch also
			// blocks the locate button for the next 30 s.
			if (TextUtils.isEmpty(WatchUtils.getWatchId(mContext))) {
				showToast("请首先绑定手表");
			} else {

				iv_location_load.setVisibility(View.VISIBLE);

				locationAnim = AnimationUtils.loadAnimation(this, R.anim.load_anim);
				iv_location_load.setAnimation(locationAnim);
				tv_location.setText("定位中...");
				requestWatchNow();
			}
		}
	}

	/**
	 * Starts the 30-second throttle. If a throttle timer is already running, it is kept as it is
	 * unless isChangeWatch is set. In that case the old timer and the spinner are stopped and a
	 * new window starts.
	 */
	private void forBidden() {
		if (locationTimer != null && locationTask != null) {
			if (isChangeWatch) {
				locationTimer.cancel();
				cancelLocationAnimation();
				locationTask.cancel();
				isChangeWatch = false;
			} else {
				return;
			}
		}
		isForBidden = true;
		locationTimer = new Timer();
		locationTask = new TimerTask() {
			@Override
			public void run() {
				// Runs once a second. Ticks at 0 to 29 s raise the count to 30, and the tick at 30
				// s ends the window, so taps are refused for about 30 seconds.
				if (forBiddenTime < 30) {
					isForBidden = true;
					forBiddenTime++;
				} else {
					isForBidden = false;
					locationTask.cancel();
					forBiddenTime = 0;
					locationTimer = null;
					if (isCancelLocationAnimation) {
						cancelLocationAnimation();
						isCancelLocationAnimation = false;
					}
				}
			}
		};
		locationTimer.schedule(locationTask, 0, 1000);
	}

	boolean isCancelLocationAnimation = false;

	/**
	 * The call may come from the throttle's Timer thread, so the view changes are posted to
	 * cancelhanlder to run on the main thread.
	 */
	private void cancelLocationAnimation() {
		cancelhanlder.sendEmptyMessage(0);
	}

	/**
	 * Both blocks depend on locationAnim being non-null. The second block sets it to null, so a
	 * second call with no new spinner does nothing.
	 */
	Handler cancelhanlder = new Handler() {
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
		};
	};

	private void call() {
		if (Utils.isAllowOpenPermission(mContext, "android.permission.CALL_PHONE")) {
			// Versions "1" and "-1" check the in-class mute first, and version "2" opens the call
			// screen directly. Any other version does nothing.
			switch (WatchUtils.getWatchVersion(mContext)) {
			case "1":
			case "-1":
				requestWatchQuietstate();
				break;
			case "2":
				startActivity(CallWatchActivity.class, false);
				break;
			default:
				break;
			}
		} else {
			showToast("请先打开打电话权限");
		}
	}

	private void listen() {
		if (TextUtils.isEmpty(WatchUtils.getWatchId(mContext))) {
			showToast("请首先绑定手表");
		} else {
			startActivity(ListenWatchActivity.class, false);
		}
	}

	/**
	 * Reports a tap on the chat entry with the app version and user id. Its callback ignores the
	 * reply.
	 */
	private void requestClickSubscribe() {
		RequestVo vo = new RequestVo();
		vo.context = HomeActivity1.this;
		vo.host = UrlConfigs.HOST;
		vo.requestUrl = UrlConfigs.URL_USER_VOICE_CHAT_CLICK;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(this));
		vo.requestData.put("uuid", UserUtils.getUserId(this));
		vo.parser = new MsgParserImpl<Bean>(4);
		getDataFromServer(vo, msgCliCkrateCallback);
	}

	ResponseCallback<Bean> msgCliCkrateCallback = new ResponseCallback<Bean>() {
		@Override
		public void onResponse(Bean subscribeMsg) {

		}
	};

	/**
	 * Asks the server to make the watch report its position now. No progress dialog title is
	 * passed, and the result comes back as WATCH_NOW_1 or WATCH_NOW_2.
	 */
	private void requestWatchNow() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_WATCH_NOW;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.parser = new WatchParserImpl<Bean>(4);
		getDataFromServer(vo, watchNowCallback);
	}

	ResponseCallback<Bean> watchNowCallback = new ResponseCallback<Bean>() {
		@Override
		public void onResponse(Bean bean) {
			Message msg = new Message();
			// Only a code of "1" counts as success. For any other code, the server's message text
			// is shown as a toast by handler.
			if ("1".equals(bean.getCode())) {
				handler.sendEmptyMessage(WATCH_NOW_1);
			} else {
				msg.what = WATCH_NOW_2;
				msg.obj = bean.getMsg();
				handler.sendMessage(msg);
			}
		}
	};

	private void requestWatchQuietstate() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_WATCH_QUIETSTATE;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.parser = new WatchParserImpl<Quiet>(5);
		// This overload shows a progress dialog with a title and message while the state is
		// fetched.
		getDataFromServer(vo, watchQuietstateCallback, "提示", "小星努力加载中……");
	}

	ResponseCallback<Quiet> watchQuietstateCallback = new ResponseCallback<Quiet>() {
		@Override
		public void onResponse(Quiet quiet) {
			Message msg = new Message();
			if ("1".equals(quiet.getCode())) {
				String quiet_type = quiet.getStatus();
				// Status "1" means the watch is muted for class, so handler only shows a toast.
				// Any other status opens CallWatchActivity.
				if ("1".equals(quiet_type)) {
					handler.sendEmptyMessage(WATCH_QUIETSTATE_1);
				} else {
					handler.sendEmptyMessage(WATCH_QUIETSTATE_2);
				}
			} else {
				msg.obj = quiet.getMsg();
				msg.what = WATCH_QUIETSTATE_3;
				handler.sendMessage(msg);
			}
		}
	};

	private void requestLocCurrent(String title, String message) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_LOC_CURRENT;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.parser = new LocParserImpl<LocCurrent>(1);
		// With both texts empty the plain overload is used, as from the login receiver. Otherwise
		// only the title is passed on and the message is replaced by an empty string.
		if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
			getDataFromServer(vo, locCurrentCallback);
		} else {
			getDataFromServer(vo, locCurrentCallback, title, "", false);
		}
	}


	private void requestMsgIndex() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_MSG_INDEX;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.parser = new MsgParserImpl<MessageIndex>(1);
		// The flag is set before sending, and msgIndexCallback clears it after either outcome.
		isRequestMsgIndex = true;
		getDataFromServer(vo, msgIndexCallback);
	}

	ResponseCallback<LocCurrent> locCurrentCallback = new ResponseCallback<LocCurrent>() {
		@Override
		public void onResponse(LocCurrent locCurrent) {
			Message msg = new Message();
			Log.i(TAG, locCurrent.toString());
			// A failure is posted as LOC_CURRENT_FAIL, which handler only uses to hide the
			// progress dialog. The marker and stored profile keep their old values.
			if ("1".equals(locCurrent.getCode())) {
				msg.what = LOC_CURRENT_SUCCESS;
				msg.obj = locCurrent;
			} else {
				msg.what = LOC_CURRENT_FAIL;
				msg.obj = locCurrent.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	ResponseCallback<MessageIndex> msgIndexCallback = new ResponseCallback<MessageIndex>() {
		@Override
		public void onResponse(MessageIndex messageIndex) {
			Message msg = new Message();
			if ("1".equals(messageIndex.getCode())) {
				msg.what = MSG_INDEX_1;
				msg.obj = messageIndex;
				// The UI update is posted first. The cache write below then runs on the callback's
				// thread, in parallel with the handler's work.
				handler.sendMessage(msg);
				// Replace the cached message index of this user with the fresh one
				GroupCacheImpl groupCache = new GroupCacheImpl(getApplicationContext());
				// Deleting every type-2 entry for the user before inserting leaves one cached
				// index per user, provided both calls succeed.
				groupCache.deleteAllByUserIDAndType(UserUtils.getUserId(mContext), 2);
				Gson gson = new Gson();
				Cache cache = new Cache();
				cache.setUserID(UserUtils.getUserId(mContext));
				cache.setType(2);
				cache.setJsonText(gson.toJson(messageIndex));
				cache.setGuid(UUID.randomUUID().toString());
				groupCache.insert(cache);
			} else {
				msg.what = MSG_INDEX_2;
				msg.obj = messageIndex.getMsg();
				handler.sendMessage(msg);
			}
			// Cleared after both success and failure, so the next requestMsgIndex can set it
			// again.
			isRequestMsgIndex = false;
		}
	};
	boolean isRequestMsgIndex = false;

	List<com.tb.starry.bean.Message> messages = new ArrayList<com.tb.starry.bean.Message>();

	/**
	 * Skipped once the activity is finishing, so no rows or dialogs are added to a screen that is
	 * closing.
	 */
	private void updateMessageList(MessageIndex msgIndex) {
		if (!isFinishing()) {
			childStep = msgIndex.getStep();
			childStepDistance = msgIndex.getDistance();
			childProtectday = msgIndex.getProtectday();
			childPower = msgIndex.getPower();
			childRanking = msgIndex.getStepRanking();
			messages = msgIndex.getMsgs();
			// Sorts newest first by comparing time strings. An empty time becomes "_", which
			// compares greater than any string starting with a digit, so such entries go to the
			// top.
			Collections.sort(messages, new Comparator<com.tb.starry.bean.Message>() {
				@Override
				public int compare(com.tb.starry.bean.Message l, com.tb.starry.bean.Message r) {
					String ls = l.getTime();
					String rs = r.getTime();
					if (TextUtils.isEmpty(ls)) {
						ls = "_";
					}
					if (TextUtils.isEmpty(rs)) {
						rs = "_";
					}
					return rs.compareTo(ls);
				}
			});
			// Runs on the sorted list, so the renewal scan meets the newest type-9 message first.
			showRenewMsgDialog(messages);
			updatellUI();
		}
	}

	RenewMsgDialog msgDialog = null;

	/**
	 * Shows at most one renewal dialog per call. It needs the first type-9 message dated today, a
	 * stored last-renewal time that is not today, and operator 1. A type-9 message that fails the
	 * test does not stop the loop, so older ones are still checked.
	 */
	private void showRenewMsgDialog(List<com.tb.starry.bean.Message> messages) {
		for (com.tb.starry.bean.Message message : messages) {
			String type = message.getType();
			if (!"9".equals(type)) {
				continue;
			}
			String time = message.getTime();


			String lastRenewTime = SharedPreferencesUtils.getString(mContext, "last_renew_msg_time",
					"2015-01-01 00:00:00");
			int teleOper = WatchUtils.getTelecomsOperator(mContext);
			if (Utils.isToday(time, "yyyy-MM-dd HH:mm:ss") && !Utils.isToday(lastRenewTime, "yyyy-MM-dd HH:mm:ss")
					&& teleOper == 1) {
				// If a dialog is already visible, no second one is stacked on it, but the loop
				// still stops.
				if (msgDialog == null || !msgDialog.isShowing()) {
					msgDialog = new RenewMsgDialog(mContext, android.R.style.Theme_Dialog);
					msgDialog.show();
					String childName = WatchUtils.getWatchName(mContext);
					// The child's name is added in brackets only when it is not empty.
					String title = "续费提醒" + ("".equals(childName) ? "" : "(" + childName + ")");
					msgDialog.setData(title, message.getContent(), time);
				}
				break;
			}
		}
	}

	ObjectAnimator animationUp;
	ObjectAnimator animationDown;
	BroadcastReceiver refreshReceiver = null;

	OnClickListener MyMessageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isClick) {
				return;
			}
		}
	};
	/**
	 * Set once in initData. The drag code, up, down and their duration formulas all use it as the
	 * lowest panel position.
	 */
	int ll_msglistTop = 0;

	private String getMemoByTy(com.tb.starry.bean.Message msg) {
		String memo = "";
		// Integer.valueOf throws when the type is not numeric. Type 9 gets a fixed label, and
		// every other type shows its own memo.
		int type = Integer.valueOf(msg.getType());
		switch (type) {
		case 9:
			memo = "续费通知";
			break;
		default:
			memo = msg.getMemo();
			break;
		}
		return memo;
	}

	private void updatellUI() {
		// At most 5 rows are added per refresh.
		updateListMessage(ll_msglist, 5);
	}

	/**
	 * Adds rows only. The panel's tag holds the newest message from the previous fill. On the
	 * first fill, with no tag, up to addMessageCount rows are appended in order. Later fills walk
	 * newest first and stop at the message whose time equals the tagged one. Each newer message is
	 * inserted at index i, so new rows stack above the old ones. For example, with tag time T and
	 * new list [A, B, T, …], A goes in at 0 and B at 1, and the loop stops at T.
	 */
	private void updateListMessage(LinearLayout ll_Msglist, int addMessageCount) {
		int maxSize = messages.size();
		if (messages.size() == 0) {
			return;
		}

		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < maxSize; i++) {
			if (i >= addMessageCount) {
				break;
			}
			com.tb.starry.bean.Message message = messages.get(i);

			if (ll_Msglist.getTag() != null
					&& message.getTime().equals(((com.tb.starry.bean.Message) ll_Msglist.getTag()).getTime())) {
				// Before stopping, the tag is moved to the newest message so the next refresh
				// compares against it.
				ll_Msglist.setTag(messages.get(0));
				break;
			}

			View view = inflater.inflate(R.layout.item_message, ll_Msglist, false);

			LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
			ll_layout.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
			LinearLayout ll_message = (LinearLayout) view.findViewById(R.id.ll_message);
			ll_message.setBackgroundDrawable(Skin.getMessageIndexDotBg(mContext));
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
			TextView tv_memo = (TextView) view.findViewById(R.id.tv_memo);

			ImageView img = (ImageView) view.findViewById(R.id.img);

			if (!TextUtils.isEmpty(message.getPicUrl())) {
				img.setVisibility(View.VISIBLE);
				ImageLoaderTools.init(mContext).displayImage(message.getPicUrl(), img, options);
			} else {
				img.setVisibility(View.GONE);
			}

			tv_time.setText(message.getTime());
			tv_content.setText(message.getContent());
			tv_memo.setText(getMemoByTy(message));

			tv_time.setTextColor(Skin.getLightGrayTextColor(mContext));
			tv_content.setTextColor(Skin.getBlackTextColor(mContext));
			tv_memo.setTextColor(Skin.getLightGrayTextColor(mContext));

			// The row keeps its message so the touch listener can open it on a tap.
			view.setTag(message);
			view.setOnTouchListener(onTouchListener);
			view.setOnClickListener(MyMessageClickListener);

			if (ll_Msglist.getTag() == null) {
				ll_Msglist.addView(view);
			} else {
				ll_Msglist.addView(view, i);
			}
		}
		// Also reached when the loop ends through the count limit. The tag then points at
		// messages.get(0) for the next comparison.
		ll_Msglist.setTag(messages.get(0));
	}

	float startX = 0;
	float mNewY = 0;
	float startY = 0;
	boolean isClick = false;

	// Drags the message list up and down; a touch without movement opens the message.
	OnTouchListener onTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent motionEvent) {
			// Set on every touch event. It is cleared only when a finger lifts after moving more
			// than 10 px.
			isClick = true;
			// Only the row where the gesture started drives the drag. Events for other rows are
			// ignored until that gesture ends or is cancelled.
			if (touchView != null && v != touchView) {
				return false;
			}
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ll_msglist.getLayoutParams();
			// The touch y inside the row plus the panel's current top margin, so the position
			// follows the panel as it moves.
			int newY = (int) (motionEvent.getY() + linearParams.topMargin);
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {

			case MotionEvent.ACTION_DOWN: {
				Log.i("homedebug", "第一个按下");
				// A new touch stops any running settle animation, so the finger takes over from
				// the current position.
				ll_msglist.clearAnimation();
				if (animationUp != null) {
					animationUp.cancel();
				}

				if (animationDown != null) {
					animationDown.cancel();
				}
				touchView = v;
				startX = motionEvent.getX();
				startY = motionEvent.getY();
				mNewY = newY;

				// At touch-down the panel is stretched to the parent's height, so raising it
				// leaves no empty strip below.
				linearParams.height = rl_parent.getHeight();

				break;
			}
			case MotionEvent.ACTION_MOVE: {

				// Once the finger moves, the pressed highlight is removed from every row, so a
				// drag does not look like a press.
				for (int i = 0; i < ll_msglist.getChildCount(); i++) {
					View viewStatus = ll_msglist.getChildAt(i);
					viewStatus.setPressed(false);
				}

				// The new top margin is the finger's position minus where it first touched the
				// row. Values outside 55 dp to ll_msglistTop return early, and the layout is not
				// updated for that event.
				int top = (int) (newY - startY);
				if (top <= ll_msglistTop
						&& top >= DimenUtils.dip2px(mContext, 55)) {
					updateAllmessageVisiable(top);

					linearParams.topMargin = top;
				} else {
					return false;
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				Log.i("homedebug", "最后一个弹出");


				// The direction of the whole gesture decides where the panel settles. For example,
				// going down at 800 and lifting at 700 gives −100, so the panel animates up unless
				// it is already at 55 dp.
				if ((newY - mNewY) < 0 && linearParams.topMargin > DimenUtils.dip2px(mContext, 55)) {
					up(linearParams.topMargin);

				} else if ((newY - mNewY) > 0 && linearParams.topMargin < ll_msglistTop) {
					down(linearParams.topMargin);
				}
				touchView = null;
				// Movement of no more than 10 px on both axes counts as a tap. The row's message
				// is opened and the event is consumed.
				if (Math.abs(startX - motionEvent.getX()) <= 10 && Math.abs(startY - motionEvent.getY()) <= 10) {
					SeeMessage((com.tb.starry.bean.Message) v.getTag());
					return true;
				} else
					isClick = false;
				break;
			}

			case MotionEvent.ACTION_CANCEL: {
				touchView = null;
				break;
			}
			default:
				break;
			}
			// Applies the height set at touch-down and the margin set during the move.
			ll_msglist.setLayoutParams(linearParams);

			return false;
		}
	};

	/**
	 * A message with coordinates opens on a map. Otherwise a message with a target URL opens as a
	 * community page and is recorded as read. A message with neither does nothing.
	 */
	private void SeeMessage(com.tb.starry.bean.Message message) {
		if (message != null) {
			if (!TextUtils.isEmpty(message.getLongitude()) && !TextUtils.isEmpty(message.getLatitude())) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("message", message);
				startActivity(MessageMapActivity.class, bundle, false);
			} else if (!TextUtils.isEmpty(message.getTargetUrl())) {
				if (!TextUtils.isEmpty(message.getTargetUrl())) {
					Community community = new Community(message.getTargetUrl(), message.getContent(),
							message.getMemo(), message.getPicUrl());
					Bundle extras = new Bundle();
					extras.putParcelable("community", community);
					MessageReadCache.getMessageReadCache().setReadMessage(message, mContext);
					startActivity(CommunityActivity.class, extras, false);

				} else {
					Bundle bundle = new Bundle();
					bundle.putParcelable("message", message);
					startActivity(MessageMapActivity.class, bundle, false);

				}
			}
		}
	}

	/**
	 * The "check all messages" bar shows once the panel's top is above the bar height plus 10 dp.
	 * It only switches between VISIBLE and INVISIBLE, so a bar set to GONE stays hidden.
	 */
	private void updateAllmessageVisiable(int top) {
		int allmessageVisible = ll_check_allmessage.getHeight() + DimenUtils.dip2px(mContext, 10);
		if (top < allmessageVisible) {
			if (ll_check_allmessage.getVisibility() == View.INVISIBLE) {
				ll_check_allmessage.setVisibility(View.VISIBLE);
			}
		} else {
			if (ll_check_allmessage.getVisibility() == View.VISIBLE) {
				ll_check_allmessage.setVisibility(View.INVISIBLE);

			}
		}
	}

	View touchView;

	private void up(int startTop) {
		if (animationUp != null) {
			animationUp.cancel();
		}
		// The animator drives no view property of its own: the update listener turns each value
		// into the panel's top margin. The duration is 600 ms scaled by the panel's current top
		// over ll_msglistTop, so from halfway down it takes 300 ms.
		animationUp = ObjectAnimator.ofFloat(ll_msglist, "随便什么都可以,反正我不针对某个属性", new float[] { startTop,
				DimenUtils.dip2px(mContext, 55) })
				.setDuration((long) (600 * (ll_msglist.getTop() / (float) (ll_msglistTop))));
		animationUp.start();
		animationUp.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float cVal = (Float) valueAnimator.getAnimatedValue();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_msglist.getLayoutParams();
				lp.setMargins(0, (int) cVal, 0, 0);
				ll_msglist.setLayoutParams(lp);
				updateAllmessageVisiable((int) cVal);
			}

		});
	}

	private void down(int startTop) {
		if (animationDown != null) {
			animationDown.cancel();
		}
		// Animates the margin down to ll_msglistTop. The duration is 600 ms scaled by the distance
		// still to go, so from the fully raised position it takes nearly the full 600 ms.
		animationDown = ObjectAnimator.ofFloat(ll_msglist, "随便什么都可以,反正我不针对某个属性", new float[] { startTop,
				ll_msglistTop }).setDuration(
				(long) (600 * ((ll_msglistTop - ll_msglist.getTop()) / (float) (ll_msglistTop))));
		animationDown.start();
		animationDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				float cVal = (Float) valueAnimator.getAnimatedValue();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll_msglist.getLayoutParams();
				lp.setMargins(0, (int) cVal, 0, 0);
				ll_msglist.setLayoutParams(lp);
				updateAllmessageVisiable((int) cVal);
			}
		});
	}

}
