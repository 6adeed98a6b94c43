/*
 * Shows one message on a map: a panel with its icon, type name, time, content and memo, plus a
 * marker at its coordinates. getIntentData takes the message from the intent and fills in a
 * fallback position when coordinates are missing. setLayoutId creates the map and the geocoder,
 * and findView fills the panel, adds the marker and starts a reverse-geocode query. The result
 * comes back on onRegeocodeSearched, which zooms the camera onto the marker or shows an error
 * toast. The lifecycle methods at the end forward each step to the MapView.
 */
package com.tb.starry.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tb.starry.R;
import com.tb.starry.bean.Message;
import com.tb.starry.bean.MsgType;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.AMapUtil;

public class MessageMapActivity extends BasicActivity implements GeocodeSearch.OnGeocodeSearchListener,View.OnClickListener{
    /**
     * 整体标题布局
     */
    FrameLayout titlebar;
    /**
     * 中间标题
     */
    TextView tv_title;
    /**
     * 左侧按钮布局
     */
    LinearLayout ll_left;
    /**
     * 右侧按钮布局
     */
    LinearLayout ll_right;
    /**
     * 左侧按钮
     */
    TextView tv_left;
    /**
     * 右侧按钮
     */
    TextView tv_right;
    /**
     * 整体布局
     */
    LinearLayout ll_parent;
    MapView mv_mapview;
    /**
     * 控制地图的对象
     */
    private AMap aMap;
    /**
     * Registered in initMap with this activity as listener, so its results arrive on
     * onRegeocodeSearched and onGeocodeSearched.
     */
    private GeocodeSearch geocoderSearch;
    private MarkerOptions markerOption;
    ImageView iv_icon;
    TextView tv_name;
    TextView tv_time;
    TextView tv_desc;
    TextView tv_location;

    /**
     * Placeholder until getIntentData replaces it. findView reads it, so findView relies on
     * getIntentData having run first.
     */
    Message message  = new Message();
    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_message_map);
        mv_mapview = (MapView) findViewById(R.id.mv_mapview);
        // The MapView must get onCreate with the saved state before getMap is used. The other
        // lifecycle calls are forwarded at the end for the same reason.
        mv_mapview.onCreate(savedInstanceState);
        initMap();
    }

    private void initMap() {
        // The map object is fetched only once; later calls reuse it.
        if (aMap == null) {
            aMap = mv_mapview.getMap();
        }
        UiSettings mSettings = aMap.getUiSettings();
        mSettings.setScaleControlsEnabled(true);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
    }
    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The title is looked up by the message's type string.
        tv_title.setText(MsgType.PULL_TYPE_NAME.get(message.getType()));
        ll_left.setOnClickListener(this);
        ll_right.setVisibility(View.GONE);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_location = (TextView) findViewById(R.id.tv_location);

        tv_time.setText(message.getTime());
        tv_desc.setText(message.getContent());
        tv_location.setText(message.getMemo());
        // Integer.valueOf throws NumberFormatException unless the type is a decimal integer; for
        // example "8" parses but "" does not.
        int type = Integer.valueOf(message.getType());
        // Each case only chooses the icon, and the name lookup is the same in every branch. Types
        // 6 and 7 share the pin icon, and any unlisted type gets the generic message icon.
        switch (type) {
            case 8:
                iv_icon.setImageResource(R.drawable.s_listen);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 1:
                iv_icon.setImageResource(R.drawable.loca);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 2:
                iv_icon.setImageResource(R.drawable.start);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 3:
                iv_icon.setImageResource(R.drawable.arrive);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 4:
                iv_icon.setImageResource(R.drawable.botte);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 5:
                iv_icon.setImageResource(R.drawable.sos);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 9:
                iv_icon.setImageResource(R.drawable.recharge);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;

            case 6:
                iv_icon.setImageResource(R.drawable.pin);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            case 7:
                iv_icon.setImageResource(R.drawable.pin);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
            default:
                iv_icon.setImageResource(R.drawable.msg);
                tv_name.setText(MsgType.TYPE.get(message.getType()));
                break;
        }

        // The marker and the geocode query use the same coordinates, each time parsed again from
        // the message strings. Double.valueOf throws if either string is not a number.
        markerOption = new MarkerOptions();
        markerOption.position(new LatLng(
                Double.valueOf(message.getLatitude()), Double.valueOf(message.getLongitude())));
        markerOption.draggable(true);// 设置Marker可拖动
        markerOption.icon(BitmapDescriptorFactory
                .defaultMarker(0.0F));
        aMap.addMarker(markerOption);
        toAddress(new LatLonPoint(
                Double.valueOf(message.getLatitude()), Double.valueOf(message.getLongitude())));
    }

    /**
     * 响应逆地理编码
     */
    private void toAddress(LatLonPoint latLonPoint) {
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500,
                GeocodeSearch.AMAP);
        // The query runs asynchronously, so the camera only moves once the result reaches
        // onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    protected void getIntentData() {
        message = getIntent().getParcelableExtra("message");
        // If either coordinate is missing, both are replaced by a fixed fallback position. The
        // memo, which findView shows in tv_location, is set to a no-location notice.
        if (TextUtils.isEmpty(message.getLatitude())||TextUtils.isEmpty(message.getLongitude())){
            message.setLatitude("39.90865");
            message.setLongitude("116.39751");
            message.setMemo("没有定位信息");
        }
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
        // Themes the info panel and its text views, so findView must already have bound them.
        findViewById(R.id.ll).setBackgroundColor(Skin.getModulesBg(mContext));
        tv_name.setTextColor(Skin.getSkinFontColor(mContext));
        tv_time.setTextColor(Skin.getBlackTextColor(mContext));
        tv_desc.setTextColor(Skin.getBlackTextColor(mContext));
        tv_location.setTextColor(Skin.getGrayTextColor(mContext));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
        
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // Code 0 means success. The camera zooms to level 15 on the message position only when a
        // formatted address came back; the address text itself is never shown.
        if (rCode == 0) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        AMapUtil.convertToLatLng(new LatLonPoint(Double.valueOf(message.getLatitude()), Double.valueOf(message.getLongitude()))), 15));
            } else {
                showToast(getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            showToast(getString(R.string.error_network));
        } else if (rCode == 32) {
            showToast(getString(R.string.error_key));
        } else {
            showToast(getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                back();
                break;
            default:
                break;
        }
    }


    @Override
    protected void back() {
        super.back();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle step is forwarded to the MapView after the activity's own call, because
        // the map view needs these calls to run, pause and release its rendering.
        mv_mapview.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mv_mapview.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved map state is what setLayoutId passes back to mv_mapview.onCreate when the
        // activity is recreated.
        mv_mapview.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mv_mapview.onDestroy();
    }

}
