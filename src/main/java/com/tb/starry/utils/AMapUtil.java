/*
 * Converts the search SDK's LatLonPoint into the map SDK's LatLng by copying latitude and
 * longitude; a null point throws a NullPointerException.
 */
package com.tb.starry.utils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图工具类
 */
public class AMapUtil {

    /**
     * LatLonPoint 转 LatLng
     */
    public static LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }
}
