/*
 * Lets the user place a circular safe area on an AMap map and save it to the server, either as a
 * new area or as an edit of one whose values arrive in the launching intent. getIntentData fills
 * the center, radius, name and memo, and findView then builds the map, circle and radius controls
 * and calls resetRound. Map taps and the search activity's result change the center, while the
 * seek bar and the plus/minus buttons change the radius. Every change goes through resetRound,
 * which redraws the circle and starts an asynchronous reverse geocode whose callback stores the
 * address in memo. Saving posts all fields, and the response reaches a Handler that either
 * finishes with result 101 or shows the server message.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tb.starry.R;
import com.tb.starry.bean.Squares;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SafeParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.AMapUtil;
import com.tb.starry.utils.AsyncImageTask;
import com.tb.starry.utils.BitmapUtils;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

public class SafetyMapActivity extends BasicActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener, AMap.OnMapClickListener {

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;
    EditText et_square_name;
    TextView tv_square_location;
    ImageView iv_square_minus;
    TextView tv_radius;
    SeekBar sb_square_radius;
    ImageView iv_square_plus;
    TextView tv_save_square;

    private static final int SHOW_MAP = 0x65;
    /**
     * Message codes passed from the save callback to the handler: success and failure.
     */
    private static final int SAFE_SETSQUARE_0 = 1;
    private static final int SAFE_SETSQUARE_1 = 2;

    private String id = "";   //编辑安全区域的id，空表示添加新区域
    private Double latitude = 39.90865;  //安全区域中心点纬度
    private Double longitude = 116.39751;  //安全区域中心点经度
    private String memo;  //安全区域位置描述
    /**
     * The seek bar stores radius as progress radius - 300, so progress 0..MAX_PROGRESS maps to
     * 300..1000 meters.
     */
    private int radius = 300;  //安全区域半径，默认为300，最小300，最大1000
    private MapView mapView;
    private AMap aMap;
    private Marker regeoMarker;
    private GeocodeSearch geocoderSearch;  //地址反查（坐标获取地址）
    /**
     * Request code for the search activity; onActivityResult only reacts to this value.
     */
    private int SHOW_SEARCH = 10;
    private Circle circle;
    /**
     * Upper seek bar progress; with the 300 offset, 700 gives a 1000 meter radius.
     */
    private static final int MAX_PROGRESS = 700;
    private String name;

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (null != intent.getStringExtra("id")) {
            id = intent.getStringExtra("id");
            latitude = new Double(intent.getStringExtra("latitude"));
            longitude = new Double(intent.getStringExtra("longitude"));
            name = intent.getStringExtra("name");
            memo = intent.getStringExtra("memo");
            radius = new Integer(intent.getStringExtra("radius"));
        }
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_safety_map);

    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);

        mapView = (MapView) findViewById(R.id.mapView);
        // The MapView must get onCreate before initMap calls getMap, and initMap must run before
        // the next line because aMap is null until then.
        mapView.onCreate(savedInstanceState);
        this.initMap();
        aMap.setOnMapClickListener(this);
        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        //titlebar
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);

        tv_title.setText("编辑安全区域");
        tv_right.setText("搜索");

        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);

        iv_square_minus = (ImageView) findViewById(R.id.iv_square_minus);
        sb_square_radius = (SeekBar) findViewById(R.id.sb_square_radius);
        sb_square_radius.setMax(MAX_PROGRESS);
        // Setting progress here fires the change listener, which sets tv_radius and calls
        // resetRound; the circle is still null at this point, so resetRound does nothing yet.
        sb_square_radius.setProgress(radius - 300);

        iv_square_plus = (ImageView) findViewById(R.id.iv_square_plus);
        iv_square_minus.setOnClickListener(this);
        iv_square_plus.setOnClickListener(this);

        et_square_name = (EditText) findViewById(R.id.et_square_name);
        if (!TextUtils.isEmpty(name)) {
            et_square_name.setText(name);
        }
        tv_square_location = (TextView) findViewById(R.id.tv_square_location);
        tv_save_square = (TextView) findViewById(R.id.tv_save_square);
        tv_save_square.setTextColor(Color.WHITE);

        tv_radius = (TextView) findViewById(R.id.tv_radius);
        tv_radius.setText("半径" + radius + "米");

        tv_save_square.setOnClickListener(this);
        sb_square_radius.setOnSeekBarChangeListener(seekListener);

        // The circle starts at the current center and radius; resetRound only updates it once it
        // exists, so it must be created before that call.
        circle = aMap.addCircle(new CircleOptions()
                .center(new LatLng(latitude, longitude))
                .radius(radius)
                .strokeColor(getResources().getColor(R.color.darkgreen_font_color))
                .fillColor(getResources().getColor(R.color.transgreen))
                .strokeWidth(1));
        // This first call also starts the reverse geocode that fills tv_square_location for the
        // initial center.
        resetRound();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        et_square_name.setCompoundDrawables(Skin.getSafetySquareLocation(mContext), null, null, null);
        tv_square_location.setCompoundDrawables(Skin.getSafetySquareLocation(mContext), null, null, null);
        et_square_name.setBackgroundColor(Skin.getEditTextBg(mContext));
        tv_square_location.setBackgroundColor(Skin.getEditTextBg(mContext));
        et_square_name.setTextColor(Skin.getGrayTextColor(mContext));
        et_square_name.setTextColor(Skin.getBlackTextColor(mContext));
        tv_save_square.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_save_square.setTextColor(Skin.getSkinFontColor(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_right:                         //搜索
                Intent intent = new Intent(this, SafetyMapSearchActivity.class);
                startActivityForResult(intent, SHOW_SEARCH);
                break;
            case R.id.tv_save_square:
                // The save request is sent only when OnClickIntercept.areAllowedClick returns
                // false.
                if (!OnClickIntercept.areAllowedClick(mContext, v, null)) {
                    requestSafeSetsquare();
                }
                break;
            case R.id.iv_square_minus:
                // Steps of 100 stay within 300..1000: minus needs at least 400 and plus at most
                // 900. A radius of 350 set by the seek bar cannot be decreased here. setProgress
                // goes through the seek bar listener, which refreshes the label and circle, so
                // these cases do not call resetRound themselves.
                if (radius >= 400) {
                    radius -= 100;
                    sb_square_radius.setProgress(radius - 300);
                }
                break;
            case R.id.iv_square_plus:
                if (radius <= 900) {
                    radius += 100;
                    sb_square_radius.setProgress(radius - 300);
                }
                break;
        }
    }

    private void initMap() {
        // getMap and the face download run only once; the UI settings below are applied on every
        // call.
        if (aMap == null) {
            aMap = mapView.getMap();
            loadFaceUrl(WatchUtils.getWatchFaceUrl(mContext));
        }

        aMap.getUiSettings().setAllGesturesEnabled(true);
        aMap.getUiSettings().setMyLocationButtonEnabled(false); //不显示定位按钮
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationType(2);
        aMap.getUiSettings().setScaleControlsEnabled(false);    //不显示比例尺
        aMap.getUiSettings().setZoomControlsEnabled(false);     //不显示地图放大缩小按钮
        aMap.getUiSettings().setMyLocationButtonEnabled(false);    //不显示定位按钮
    }

    private void loadFaceUrl(String currentBabyFaceUrl) {
        // A value made only of digits uses the bundled face drawable; anything else is fetched by
        // URL and arrives later in the callback.
        if (TextUtils.isDigitsOnly(currentBabyFaceUrl)) {
            setMarkerIcon(BitmapUtils.getBitmapById(mContext, R.drawable.face));
        } else {
            BitmapUtils.getBitmapByUrl(currentBabyFaceUrl, new AsyncImageTask.Callback() {
                @Override
                public void getBitmap(Bitmap bitmap) {
                    setMarkerIcon(bitmap);
                }
            });
        }
    }

    private void setMarkerIcon(Bitmap bitmap) {
        // A null bitmap, such as a failed download, falls back to the bundled face drawable by
        // calling this method again.
        if (bitmap == null) {
            setMarkerIcon(BitmapUtils.getBitmapById(mContext, R.drawable.face));
        } else {
            bitmap = ImageUtils.toRoundBitmap(bitmap, DimenUtils.dip2px(mContext, 50), DimenUtils.dip2px(mContext, 50));
            // regeoMarker stays null until this runs, which may be after an asynchronous download,
            // so onMapClick checks it before moving it.
            regeoMarker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
            regeoMarker.setPosition(new LatLng(latitude, longitude));
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(new LatLonPoint(latitude,longitude)), 15));
        }
    }

    /**
     * Single point that keeps the circle in step with radius and center and asks for the address
     * of the center. Each call sends a new geocode request, so dragging the seek bar sends one per
     * progress step.
     */
    private void resetRound() {
        if (circle != null) {
            circle.setRadius(radius);
            circle.setCenter(new LatLng(latitude, longitude));
            toAddress(new LatLonPoint(latitude,longitude));
        }
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Inverse of the progress mapping used elsewhere: progress 200 gives radius 500.
            radius = progress + 300;
            tv_radius.setText("半径" + radius + "米");
            resetRound();
        }
    };

    /**
     * 坐标转为地址
     *
     * @param latlonPoint
     */
    public void toAddress(LatLonPoint latlonPoint) {
        // Searches within 500 meters of the point, using the "autonavi" coordinate system. The
        // answer arrives in onRegeocodeSearched, not as a return value.
        RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 500, "autonavi");
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs each activity lifecycle call forwarded to it, which these overrides
        // do.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search leaves the current center unchanged; for any other result, data is
        // read directly.
        if (resultCode == RESULT_CANCELED) return;

        if (requestCode == SHOW_SEARCH) {
            // The defaults match the fields' initial center, so a missing extra returns the area
            // to that point.
            latitude = data.getDoubleExtra("latitude", 39.90865);
            longitude = data.getDoubleExtra("longitude", 116.39751);
            // Moves the marker and the circle and looks up the new address.
            regeoMarker.setPosition(new LatLng(latitude, longitude));
            resetRound();
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only rCode 0 counts as success. Codes 27 and 32 map to the network and key error
        // messages, and any other code is appended to a generic error text.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // The camera recenters after each successful lookup. memo is overwritten only
                // here, so after a failed lookup it keeps the address from the intent or the last
                // success, and that value is what gets saved.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(AMapUtil.convertToLatLng(new LatLonPoint(latitude,longitude)), 15));
                memo = result.getRegeocodeAddress().getFormatAddress();
                tv_square_location.setText(memo);
            } else {
                showToast(R.string.no_result);
            }
        } else if (rCode == 27) {
            showToast(R.string.error_network);
        } else if (rCode == 32) {
            showToast(R.string.error_key);
        } else {
            showToast(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap moves only the center; the radius is kept.
        latitude = latLng.latitude;
        longitude = latLng.longitude;
        if (regeoMarker != null) {
            regeoMarker.setPosition(latLng);
        }
        resetRound();
    }

    /**
     * Sends every value as a string. id is empty for a new area, and memo may still be null if no
     * address lookup succeeded and none came with the intent.
     */
    private void requestSafeSetsquare() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_SAFE_SETSQUARE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("id", id);
        vo.requestData.put("name", et_square_name.getText().toString());
        vo.requestData.put("memo", memo);
        vo.requestData.put("radius", String.valueOf(radius));
        vo.requestData.put("latitude", String.valueOf(latitude));
        vo.requestData.put("longitude", String.valueOf(longitude));
        vo.parser = new SafeParserImpl<>(3);
        getDataFromServer(vo, safeSetsquareCallback);
    }

    ResponseCallback<Squares> safeSetsquareCallback = new ResponseCallback<Squares>() {
        @Override
        public void onResponse(Squares squares) {
            Message msg = new Message();
            // The server reports success with code "1", which sends the square list on; any other
            // code sends the server's message text instead.
            if ("1".equals(squares.getCode())) {
                msg.what = SAFE_SETSQUARE_0;
                msg.obj = squares.getSquares();
            } else {
                msg.what = SAFE_SETSQUARE_1;
                msg.obj = squares.getMsg();
            }
            // The Handler is created on the activity's thread when the activity is constructed, so
            // posting to it moves finish and toast calls onto that thread whatever thread delivers
            // the response.
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SAFE_SETSQUARE_0:          //成功
                    // Returns result code 101 to the activity that started this one, then closes.
                    setResult(101);
                    finish();
                    break;
                case SAFE_SETSQUARE_1:          //失败
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void back() {
        // Closes the activity after the base class back handling.
        super.back();
        finish();
    }
}
