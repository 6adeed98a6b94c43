/*
 * Static request values and device facts: the app version name, a device string, fixed request
 * constants, whether a user ID is stored, and a first-launch flag kept through
 * SharedPreferencesUtils.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

/**
 * 系统配置
 */
public class SysConfigs {

    /**
     * 升级请求的来源(客户端平台)
     */
    private static final String FROM = "android";

    /**
     * 绑定游客手表时使用的默认验证码
     */
    private static final String DEFAULT_VERIFICATION_CODE = "000000";

    private static final String KEY_FIRST_IN = "is_first_in";

    /**
     * 获取当前应用版本名称，请求参数 v
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data; if the package lookup fails, an empty string
            // is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 请求头中的 ua：手机品牌_型号_系统版本
     */
    public static String infos() {
        // A device reporting brand B, model M and release 9 gives B_M_9; the parts are not
        // escaped, so an underscore inside any of them stays.
        return Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;
    }

    /**
     * 是否已保存用户ID
     */
    public static boolean hasUid(Context context) {
        // TextUtils.isEmpty treats null and an empty string alike, so either one means no user ID.
        return !TextUtils.isEmpty(UserUtils.getUserId(context));
    }

    public static String getFrom() {
        return FROM;
    }

    public static String getDefaultVerificationCode() {
        return DEFAULT_VERIFICATION_CODE;
    }

    /**
     * 是否第一次进入(引导页未看过)
     */
    public static boolean isFirstIn(Context context) {
        // Defaults to true, so a fresh install counts as a first entry until setFirstIn stores
        // false.
        return SharedPreferencesUtils.getBoolean(context, KEY_FIRST_IN, true);
    }

    /**
     * 记录已进入过引导页
     */
    public static void setFirstIn(Context context) {
        SharedPreferencesUtils.putBoolean(context, KEY_FIRST_IN, false);
    }
}
