// Plain stand-in for the AMap search SDK (GeocodeSearch), which can't be had here: the real one asks
// AMap's web service, which must never be called from these machines.
// It answers from a small list of named places it holds. A reverse geocode gives the nearest place
// within the query's radius, or else an address made from the point; a geocode by name gives the
// places whose address contains the name (and the city, when one is given). Answers reach the
// listener asynchronously on the caller's looper, with code 0 for success, as the real one does.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private static final String[] PLACE_ADDRESSES = {
            "北京市东城区东长安街天安门",
            "北京市东城区王府井大街",
            "北京市海淀区中关村大街",
            "上海市黄浦区人民大道人民广场",
            "上海市浦东新区陆家嘴环路",
            "广州市天河区天河路",
    };
    private static final double[][] PLACE_POINTS = {
            {39.90865, 116.39751},
            {39.91490, 116.41090},
            {39.98350, 116.31600},
            {31.23042, 121.47370},
            {31.23970, 121.49980},
            {23.13220, 113.32750},
    };

    private OnGeocodeSearchListener listener;
    private Handler handler;

    public GeocodeSearch(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        String address = String.format("纬度%.5f 经度%.5f", point.getLatitude(), point.getLongitude());
        double nearest = query.getRadius();
        for (int i = 0; i < PLACE_ADDRESSES.length; i++) {
            double d = distance(point, PLACE_POINTS[i][0], PLACE_POINTS[i][1]);
            if (d <= nearest) {
                nearest = d;
                address = PLACE_ADDRESSES[i];
            }
        }
        final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(address));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 0);
                }
            }
        });
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        String name = query.getLocationName() == null ? "" : query.getLocationName();
        String city = query.getCity() == null ? "" : query.getCity();
        List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
        for (int i = 0; i < PLACE_ADDRESSES.length; i++) {
            if (!name.isEmpty() && PLACE_ADDRESSES[i].contains(name) && PLACE_ADDRESSES[i].contains(city)) {
                list.add(new GeocodeAddress(PLACE_ADDRESSES[i], new LatLonPoint(PLACE_POINTS[i][0], PLACE_POINTS[i][1])));
            }
        }
        final GeocodeResult result = new GeocodeResult(list);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(result, 0);
                }
            }
        });
    }

    // Great-circle distance in metres.
    private static double distance(LatLonPoint p, double lat, double lng) {
        double dLat = Math.toRadians(lat - p.getLatitude());
        double dLng = Math.toRadians(lng - p.getLongitude());
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(p.getLatitude())) * Math.cos(Math.toRadians(lat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
