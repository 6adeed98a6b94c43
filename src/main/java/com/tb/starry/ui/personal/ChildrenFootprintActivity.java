/*
 * Shows one day of a watch's location history: it asks the server for the chosen date, lists the
 * returned points and draws them on an AMap map as numbered markers joined by a line. The server
 * callback posts a message to the handler, which fills the list adapter and calls setUpMap;
 * picking a day in the calendar panel sends the request again. The list panel ll_content slides up
 * and down. The touch listeners on iv_drag and lv_list share startY, isTopFlag and isDrag, the
 * gesture detector moves the panel while the finger moves, and DragNormal snaps it open or
 * collapsed on release. findView creates the map, geocoder and adapter that initData and the
 * handler later use.
 */
package com.tb.starry.ui.personal;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tb.starry.R;
import com.tb.starry.adapter.HistoryLocationAdapter;
import com.tb.starry.bean.History;
import com.tb.starry.bean.Location;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.LocParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.AMapUtil;
import com.tb.starry.utils.BitmapUtils;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CalendarView;
import com.tb.starry.widget.XListView;
import com.tb.starry.widget.skin.SkinListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildrenFootprintActivity extends BasicActivity implements
		View.OnClickListener, AMap.OnMarkerClickListener,
		GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {

	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title, tv_left, tv_right;
	LinearLayout ll_left, ll_right;

	MapView mapView;
	/**
	 * Replaced in setUpMap by the first located entry, which is then passed to getAddress.
	 */
	LatLonPoint latLonPoint = new LatLonPoint(39.90865, 116.39751);
	/**
	 * Keyed by the AMap marker id, so a marker can be traced back to the Location it was drawn
	 * from.
	 */
	private Map<String, Location> mapBean = new HashMap<String, Location>();
	/**
	 * Message codes that the reply callback sends to the handler.
	 */
	private static final int LOC_HISTORY_SUCCESS = 0x01;
	private static final int LOC_HISTORY_FAIL = 0x02;
	/**
	 * When true, setUpMap joins the day's points with a polyline.
	 */
	boolean line_status = true;

	TextView tv_desc, tv_time;
	SkinListView lv_list;
	LinearLayout ll_show_calendar, ll_trail_item, ll_content;
	TextView tv_prev_month, tv_showtime, tv_next_month;
	CalendarView cv_calendar;
	HistoryLocationAdapter historyLocationAdapter = null;
	FrameLayout fl_content;
	ImageView iv_drag;
	ImageView iv_jj,iv_add;
	GestureDetector gestureDetector;

	private AMap aMap;
	private GeocodeSearch geocoderSearch;
	private Date selectDate = new Date();
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Builds the date string sent to the server: year, month and day run together with no
	 * separators.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Holds the list passed to setUpMap, which is the same list given to the adapter, so
	 * onItemClick can use a row position as an index into it.
	 */
	List<Location> mLocations = new ArrayList<Location>();

	/**
	 * Set only when the list comes to rest with its first row visible; it lets a downward pull
	 * move the panel instead of scrolling the list.
	 */
	boolean isTopFlag = false;
	/**
	 * True while the panel is collapsed, that is, pushed down by deviationY.
	 */
	boolean isDrag = false;
	/**
	 * Raw screen Y of the last press. The drag offsets are measured from it, and it is reset to 0
	 * after each release.
	 */
	float startY = 0L;
	/**
	 * In dp; dip2px turns it into pixels before each scroll.
	 */
	float deviationY = 200L;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_children_footprint);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("宝贝足迹");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_right.setVisibility(View.GONE);
		ll_left.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView must get onCreate before initMap asks it for the map.
		mapView.onCreate(savedInstanceState);

		initMap();

		tv_desc = (TextView) findViewById(R.id.tv_desc);
		tv_time = (TextView) findViewById(R.id.tv_time);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
		tv_time.setText(dateformat.format(selectDate));
		lv_list = (SkinListView) findViewById(R.id.lv_list);
		ll_show_calendar = (LinearLayout) findViewById(R.id.ll_show_calendar);
		tv_prev_month = (TextView) findViewById(R.id.tv_prev_month);
		tv_showtime = (TextView) findViewById(R.id.tv_showtime);
		tv_next_month = (TextView) findViewById(R.id.tv_next_month);
		cv_calendar = (CalendarView) findViewById(R.id.cv_calendar);

		tv_time.setOnClickListener(this);
		tv_prev_month.setOnClickListener(this);
		tv_next_month.setOnClickListener(this);
		cv_calendar.setOnItemClickListener(new CalendarItemClickListener());

		historyLocationAdapter = new HistoryLocationAdapter(mContext);
		this.lv_list.setAdapter(historyLocationAdapter);
		lv_list.setOnItemClickListener(this);

		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月");
		tv_showtime.setText(format.format(new Date()));

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		ImageView iv_jj = (ImageView) findViewById(R.id.iv_jj);
		iv_add.setOnClickListener(this);
		iv_jj.setOnClickListener(this);

		ll_trail_item = (LinearLayout) findViewById(R.id.ll_trail_item);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		fl_content = (FrameLayout) findViewById(R.id.fl_content);

		iv_drag = (ImageView) findViewById(R.id.iv_drag);

		iv_drag.setOnTouchListener(mOnTouchListener);
		gestureDetector = new GestureDetector(mContext, mOnGestureListener);

		lv_list.setOnInterceptTouchEvent(new SkinListView.OnInterceptTouchEvent() {

			@Override
			public boolean OnInterceptTouch(MotionEvent ev) {
				return true;
			}
		});

		lv_list.setOnScrollListener(new XListView.OnXScrollListener() {

			@Override
			public void onXScrolling(View view) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Cleared on every scroll state change and set again only when the list is idle at
				// position 0, so starting a scroll turns off pull-to-drag.
				isTopFlag = false;
				switch (scrollState) {
				case SCROLL_STATE_FLING:
					break;
				case SCROLL_STATE_IDLE:
					if (lv_list.getFirstVisiblePosition() == 0) {
						Log.d(TAG, "滚动到顶部 ");
						isTopFlag = true;
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		lv_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = event.getRawY();
					// While collapsed the list swallows presses, so its rows do not react until
					// the panel is open again.
					if (isDrag) {

						return true;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (isTopFlag || isDrag) {
						// Copied first because mOnTouchListener resets startY to 0 and isTopFlag
						// to false on release.
						float pressY = startY;
						boolean flag = isTopFlag;

						mOnTouchListener.onTouch(iv_drag, event);
						if (flag) {
							// A near-stationary release at the top is left to the list as a tap
							if (Math.abs(event.getRawY() - pressY) < 5) {
								return false;
							} else {
								return true;
							}
						}
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// At the top, a downward move is handed to the panel drag, and pressed states
					// are cleared so no row stays highlighted during the drag.
					if (isTopFlag && event.getRawY() > startY) {
						Log.d(TAG, "滑动到头，让拖拽相应事件！--》");
						mOnTouchListener.onTouch(iv_drag, event);
						for (int i = 0; i < lv_list.getChildCount(); i++) {
							View view = lv_list.getChildAt(i);
							view.setPressed(false);
						}
					} else if (isDrag && event.getRawY() < startY) {
						// While collapsed, an upward move drags the panel back open.
						Log.d(TAG, "轨迹隐藏，现在打开当日轨迹！");
						mOnTouchListener.onTouch(iv_drag, event);
						return true;
					}
					// While isTopFlag is set, a downward move is consumed here, so the list itself
					// does not scroll.
					return isTopFlag && event.getRawY() > startY;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Passes every event to the gesture detector so moves scroll the panel. On release it sets the
	 * final state from the distance travelled: more than 100 px up opens the panel, more than 100
	 * px down collapses it, and anything shorter keeps the current state. It then snaps with
	 * DragNormal. Example: pressed at 800 and released at 650 gives 150 > 100, so isDrag becomes
	 * false and the panel opens.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gestureDetector.onTouchEvent(event);
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getRawY();
				Log.d(TAG, " ACTION_DOWN->  event.getY()="
						+ String.valueOf(event.getY()));
				break;
			case MotionEvent.ACTION_UP:
				if (startY - event.getRawY() > 100) {
					isDrag = false;
				}
				if (startY - event.getRawY() < -100) {
					isDrag = true;
				}

				isTopFlag = false;
				DragNormal();
				startY=0L;
				break;
			}
			return true;
		}
	};

	GestureDetector.OnGestureListener mOnGestureListener = new GestureDetector.OnGestureListener() {

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		// Moves the panel with the finger, and only while its scrollY is at or below 0. A negative
		// scrollY draws the content lower. Open example: finger moves from 500 to 600 gives
		// scrollTo(0, -100), so the panel follows 100 px down. Collapsed example, at a density
		// where 200 dp is 400 px: finger moves from 600 to 500 gives 100 - 400 = -300, so the
		// panel rises from -400 to -300.
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			Log.d(TAG, "ACTION_MOVE ->event.getRawY()="
					+ String.valueOf(e2.getRawY()));
			if (ll_content.getScrollY() <= 0) {
				if (isDrag) {
					ll_content
							.scrollTo(
									0,
									(int) (startY
											- e2.getRawY() - DimenUtils.dip2px(
											mContext, deviationY)));
				} else {
					ll_content.scrollTo(0, (int) (startY - e2.getRawY()));
				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	};

	/**
	 * Snaps to one of the two resting positions: collapsed at deviationY dp below normal, or open
	 * at 0.
	 */
	private void DragNormal() {
		if (isDrag) {
			ll_content.scrollTo(0, -DimenUtils.dip2px(mContext, deviationY));

		} else {
			ll_content.scrollTo(0, 0);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// aMap is kept from the first call, but the geocode search is created again and its
		// listener is registered again.
		initMap();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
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
	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// The map and its marker listener are set up once, and later calls reuse them.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMarkerClickListener(this);
		}
		aMap.getUiSettings().setScaleControlsEnabled(true);
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);

		aMap.getUiSettings().setZoomControlsEnabled(false);
	}

	/**
	 * Redraws the map for one day's list. Markers are numbered i + 1 from the list position, so
	 * entries without coordinates leave gaps in the numbering but labels still match the list
	 * rows. The camera is centered on entry 0 only when that entry has coordinates. The caller
	 * must pass a non-empty list, because entry 0 is read after the loop.
	 */
	private void setUpMap(List<Location> locations) {
		mLocations = locations;
		float zoomLevel = 15;
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));// 设置地图缩放等级
		aMap.setMapTextZIndex(15);
		// Removes the previous day's markers and line before the new ones are added.
		aMap.clear();
		PolylineOptions mPolylineOptions = new PolylineOptions();

		for (int i = 0; i < locations.size(); i++) {
			Location location = locations.get(i);
			if (TextUtils.isEmpty(location.getLatitude())
					|| TextUtils.isEmpty(location.getLongitude()))
				continue;
			mPolylineOptions.add(new LatLng(Double.valueOf(location
					.getLatitude()), Double
					.valueOf(location.getLongitude())));
			LatLonPoint latLonPoint = new LatLonPoint(Double.valueOf(location
					.getLatitude()), Double.valueOf(location.getLongitude()));
			// The anchor at 0.5, 0.5 centers the numbered icon on the point instead of standing it
			// on its bottom edge.
			MarkerOptions markerOptions = new MarkerOptions()
					.anchor(0.5f, 0.5f)
					.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils
							.getMarkerBitmap(mContext,
									String.valueOf(i + 1))));
			Marker tMarker = aMap.addMarker(markerOptions);
			tMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
			mapBean.put(tMarker.getId(), location);
			if (i == 0) {
				LatLng latLng = new 
						LatLng(Double.valueOf(location.getLatitude()),
						Double.valueOf(location.getLongitude()));
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
			}
		}
		// The line follows list order and skips entries that have no coordinates.
		if (line_status) {
			mPolylineOptions
			
			.geodesic(true).width(6f).color(Color.argb(255, 255, 90, 90));
			aMap.addPolyline(mPolylineOptions);
		}

		// Reverse geocoding uses the first entry, and only when it has coordinates.
		if (!TextUtils.isEmpty(locations.get(0).getLatitude())
				&& !TextUtils.isEmpty(locations.get(0).getLongitude())) {
			latLonPoint = new LatLonPoint(Double.valueOf(locations.get(0)
					.getLatitude()), Double.valueOf(locations.get(0).getLongitude()));
			getAddress(latLonPoint);
		}
	}

	public void getAddress(final LatLonPoint latLonPoint) {
		// The reply arrives asynchronously in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				"autonavi"); // 第一个参数表示一个LatLng(经纬度)，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	@Override
	protected void initData() {
		// selectDate starts at the current time, so the first request is for today.
		requestLocHistory(dateFormat.format(selectDate));
	}

	@Override
	protected void initSkin() {
		// 背景
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		// 标题栏
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		tv_prev_month.setCompoundDrawables(Skin.getArrowLeft(mContext), null,
				null, null);
		tv_prev_month.setTextColor(Skin.getSkinFontColor(mContext));
		tv_showtime.setTextColor(Skin.getSkinFontColor(mContext));
		tv_next_month.setCompoundDrawables(null, null,
				Skin.getArrowRight(mContext), null);
		tv_next_month.setTextColor(Skin.getSkinFontColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_time:
			isDrag = false;
			DragNormal();
			// A visibility of 0 is View.VISIBLE. The panel is snapped open first, and the calendar
			// then replaces the drag handle or gives way to it.
			if (ll_show_calendar.getVisibility() == 0) {
				ll_show_calendar.setVisibility(View.GONE);
				iv_drag.setVisibility(View.VISIBLE);
				tv_time.setCompoundDrawables(null, null,
						getResourcesDrawable(R.drawable.arrow_bottom), null);
			} else {
				ll_show_calendar.setVisibility(View.VISIBLE);
				iv_drag.setVisibility(View.GONE);
				tv_time.setCompoundDrawables(null, null,
						getResourcesDrawable(R.drawable.arrow_top), null);
			}
			break;
		case R.id.tv_prev_month:
			// calendar tracks only the month shown in the header and is separate from selectDate.
			// Calendar.MONTH counts from zero, so 1 is added for display, and stepping back from
			// the first month rolls the year back.
			calendar.add(Calendar.MONTH, -1);
			tv_showtime.setText(calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月");
			cv_calendar.clickLeftMonth();
			break;
		case R.id.tv_next_month:
			calendar.add(Calendar.MONTH, 1);
			tv_showtime.setText(calendar.get(Calendar.YEAR) + "年"
					+ (calendar.get(Calendar.MONTH) + 1) + "月");
			cv_calendar.clickRightMonth();
			break;
		case R.id.iv_add:
			// Steps from the current camera zoom, which setUpMap and onItemClick set to 15.
			zoomLevel = Math.round(aMap.getCameraPosition().zoom) + 1;
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			break;
		case R.id.iv_jj:
			// Steps out one level from the rounded current zoom.
			zoomLevel = Math.round(aMap.getCameraPosition().zoom) - 1;
			aMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
			break;
		case R.id.ll_left:
			back();
			break;
		}
	}

	/**
	 * Shared by the zoom buttons; it only holds the last level they requested.
	 */
	int zoomLevel=15;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows whose entry has no coordinates are ignored.
		Location location = mLocations.get(position);
		if (TextUtils.isEmpty(location.getLatitude())
				|| TextUtils.isEmpty(location.getLongitude()))
			return;
		LatLng latLng = new 
				LatLng(Double.valueOf(location.getLatitude()),
				Double.valueOf(location.getLongitude()));

		// Center the map a quarter of its height below the selected point
		aMap.getCameraPosition();
		int mapHeight = mapView.getHeight();
		int rightScroll=mapHeight/4;
		Projection projection = aMap.getProjection();
		Point center_point = projection.toScreenLocation(latLng);

		// Example: with a map 800 px high the shift is 200 px, so a point drawn at y = 300 gives y
		// = 500. The location under 500 becomes the center, which leaves the selected point 200 px
		// above the middle of the map.
		center_point.y = center_point.y + rightScroll;
		final LatLng new_center_point = projection
				.fromScreenLocation(center_point);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new_center_point, 15f));

	}

	/**
	 * 获取位置历史记录
	 */
	private void requestLocHistory(String date) {
		// A POST carrying the app version, user id, watch id and the date string.
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_LOC_HISTORY;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.requestData.put("date", date);
		vo.parser = new LocParserImpl<>(2);

		// The reply goes to locHistoryCallback.
		getDataFromServer(vo, locHistoryCallback, "提示", "", false);

	}

	ResponseCallback<History> locHistoryCallback = new ResponseCallback<History>() {
		@Override
		public void onResponse(History data) {
			// Code "1" sends the History to the handler. Any other code sends the server's message
			// text, which is shown as a toast.
			Message msg = new Message();
			if ("1".equals(data.getCode())) {

				msg.obj = data;
				msg.what = LOC_HISTORY_SUCCESS;
				handler.sendMessage(msg);
			} else {
				String error = data.getMsg();
				msg.obj = error;
				msg.what = LOC_HISTORY_FAIL;
				handler.sendMessage(msg);
			}
		}
	};

	@Override
	protected void back() {
		super.back();
		finish();
	}

	/**
	 * Created on the activity's thread, so map and list updates from the server reply run on the
	 * UI thread. The progress dialog is hidden for each message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case LOC_HISTORY_SUCCESS:
				History history = (History) msg.obj;
				List<Location> locations = history.getLocs();

				if (locations != null && locations.size() > 0) {
					// The adapter and setUpMap receive the same list object, which keeps row
					// positions and marker numbers in step.
					historyLocationAdapter.setData((ArrayList<Location>) locations);
					setUpMap(locations);

				} else {
					// On an empty day the markers and line are removed. The list was already
					// cleared when the date was picked.
					aMap.clear();
					showToast("没有宝贝足迹哦~");
				}
				break;
			case LOC_HISTORY_FAIL:
				String content = msg.obj.toString();
				showToast(content);
				break;
			}
		}
	};

	/**
	 * Handles a day picked in the calendar: it clears the list, requests that day, hides the
	 * calendar and updates the month header and date label.
	 */
	class CalendarItemClickListener implements CalendarView.OnItemClickListener {

		@Override
		public void OnItemClick(Date date) {
			tv_time.setCompoundDrawables(null, null,
					getResourcesDrawable(R.drawable.arrow_bottom), null);
			// Old rows are cleared at once, but the map keeps the previous track until the new
			// reply draws that day's track or clears the map for a day without one.
			historyLocationAdapter.clear();
			selectDate = date;
			// Same pattern as dateFormat, so the request string matches the one initData sends.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			String lastTime = format.format(selectDate);
			requestLocHistory(lastTime);
			ll_show_calendar.setVisibility(View.GONE);
			// The drag handle comes back once the calendar is hidden.
			iv_drag.setVisibility(View.VISIBLE);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月");
			tv_showtime.setText(dateformat.format(selectDate));
			dateformat = new SimpleDateFormat("yyyy-MM-dd");
			tv_time.setText(dateformat.format(selectDate));
		}

	}

}
