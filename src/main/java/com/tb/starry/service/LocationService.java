package com.tb.starry.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.tb.starry.bean.Bean;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.UserParserImpl;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;

/**
 * 更新用户当前的位置信息
 */
public class LocationService extends Service implements LocationListener {

    public static final String ACTION = "com.tb.starry.LocationService";

    private LocationManager locationManager;
    private static final String TAG = "LocationService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The network provider is preferred over GPS. If neither is present, a toast is shown and
        // no updates are requested.
        if (locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
            // With zero minimum time and distance, the first fix arrives as soon as the provider
            // has one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
        } else if (locationManager.getProvider(LocationManager.GPS_PROVIDER) != null) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        } else {
            Toast.makeText(this, "无法定位", Toast.LENGTH_SHORT).show();
            this.stopSelf();
        }
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }

    /**
     * This is a one-shot listener: after the first fix it reports the position, removes the
     * updates and stops the service.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Get the current position \n" + location);
        // 更新当前位置
        setUserLocation(this, location);
        // 停止定位
        locationManager.removeUpdates(this);
        // 停掉服务自身
        this.stopSelf();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * 根据用户ID上传用户的当前位置
     * @param context
     * @param location 当前位置
     */
    private void setUserLocation(Context context, Location location) {
        // The position is only reported when a user ID is stored.
        String uuid = UserUtils.getUserId(context);
        if (!TextUtils.isEmpty(uuid)) {
            RequestVo requestVo = new RequestVo();
            requestVo.context = context;
            // The request goes to the same endpoint and uses the same parser code as
            // ResetClientIdService.
            requestVo.requestUrl = UrlConfigs.URL_USER_RESETCID;
            requestVo.requestMethod = "POST";
            requestVo.requestData = new HashMap<String, String>();
            requestVo.requestData.put("v", SysConfigs.getVersionName(context));
            requestVo.requestData.put("uuid", uuid);
            requestVo.requestData.put("clientid", String.valueOf(location.getLatitude()));
            requestVo.requestData.put("clientid", String.valueOf(location.getLatitude()));
            requestVo.parser = new UserParserImpl<Bean>(4);
            new HttpTask<>(requestVo, new ResponseCallback<Bean>() {

                @Override
                public void onResponse(Bean result) {

                    // The service stops itself by an intent that carries ACTION and the app's package.
                    LocationService.this.stopService(new Intent(ACTION).setPackage(getPackageName()));

                }
            });
        }
    }
}
