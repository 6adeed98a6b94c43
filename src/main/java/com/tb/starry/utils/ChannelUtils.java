/*
 * Reads the "channel" meta-data value from the app's own application manifest entry and returns it
 * as a string.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * @Description: 根据包名获取当前渠道号
 */
public class ChannelUtils {

    private static String CHANNEL = "channel";

    /**
     * 获取当前的渠道号
     *
     * @return 未配置渠道时返回"官网"
     */
    public static String getChannelName(Context context) {
        // This default is returned when there is no meta-data bundle, when the key is absent, or
        // when the package lookup fails.
        String channel = "官网";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData != null ? ai.metaData.get(CHANNEL) : null;
            if (value != null) {
                channel = value.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {

        }
        return channel;
    }
}
