package com.tb.starry.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.tb.starry.bean.Bean;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.UserParserImpl;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;

/**
 * 更新用户的clientId信息
 */
public class ResetClientIdService extends Service {
    public ResetClientIdService() {
    }

    /**
     * This holds the same string as LocationService.ACTION.
     */
    public static final String ACTION = "com.tb.starry.LocationService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a restart, sends nothing.
        if (intent != null) {
            String clientId = intent.getStringExtra("clientid");
            resetClientId(this, clientId);
        }
        // The base method returns START_STICKY, so the system may restart the service with a null
        // intent.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 根据用户ID、设备ID更新用户的clientId信息
     * @param context
     * @param clientId 新的clientId
     */
    private void resetClientId(Context context, String clientId) {
        String uuid = UserUtils.getUserId(context);
        // If no user ID is stored, nothing is sent, although the receiver has already saved the
        // new ID locally.
        if (!TextUtils.isEmpty(uuid)) {
            RequestVo requestVo = new RequestVo();
            requestVo.context = context;
            requestVo.requestUrl = UrlConfigs.URL_USER_RESETCID;
            requestVo.requestMethod = "POST";
            requestVo.requestData = new HashMap<String, String>();
            requestVo.requestData.put("v", SysConfigs.getVersionName(context));
            requestVo.requestData.put("uuid", uuid);
            requestVo.requestData.put("clientid", clientId);
            requestVo.parser = new UserParserImpl<Bean>(4);
            // The response is ignored, and the service is not stopped here.
            new HttpTask<>(requestVo, new ResponseCallback<Bean>() {

                @Override
                public void onResponse(Bean result) {
                }
            });
        }
    }
}
