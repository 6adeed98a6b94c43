/*
 * Static accessors that keep the selected watch's profile and settings in shared preferences
 * through SharedPreferencesUtils, with one fixed key per value. The class holds no state of its
 * own; each call takes a Context and reads or writes straight through. A getter called before its
 * setter has ever run returns that key's fallback, and the fallbacks differ by key. A few setters
 * change the value before storing it, so what a getter returns is not always what was passed to
 * the setter.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.text.TextUtils;

public class WatchUtils {
    /**
     * 读取游客手表号,String
     */
    public static String getTouristWatchID(Context context) {
        // The fallback is a fixed literal, and no method in this class writes "tourist_Watch_id",
        // so the result is the literal unless something else stores that key.
        return SharedPreferencesUtils.getString(context, "tourist_Watch_id", "201511090000003");
    }


    /**
     * 获取手表名称,String
     */
    public static String getWatchName(Context context) {
        return SharedPreferencesUtils.getString(context, "watchName", "");
    }

    /**
     * 设置手表名称,String
     */
    public static void setWatchName(Context context, String watchName) {
        SharedPreferencesUtils.putString(context, "watchName", watchName);
    }

    /**
     * 获取手表性别,String
     */
    public static String getWatchSex(Context context) {
        // Returns the stored label rather than a code, and "男" when the key was never written.
        String sex = SharedPreferencesUtils.getString(context, "watchSex", "男");
        return sex;
    }

    /**
     * 设置手表性别,String
     */
    public static void setWatchSex(Context context, String watchSex) {
        // Maps the code "0" to "男" and any other code, including "1" or "", to "女", so a round
        // trip of set "0" then get yields "男"; equals is called on the argument, so a null code
        // throws NullPointerException.
        SharedPreferencesUtils.putString(context, "watchSex", watchSex.equals("0") ? "男" : "女");
    }

    /**
     * 获取手表年龄,String
     */
    public static String getWatchAge(Context context) {
        return SharedPreferencesUtils.getString(context, "watchAge", "0");
    }

    /**
     * 设置手表年龄,String
     */
    public static void setWatchAge(Context context, String watchAge) {
        SharedPreferencesUtils.putString(context, "watchAge", watchAge);
    }

    /**
     * 获取手表身高,String
     */
    public static String getWatchHei(Context context) {
        // An unset key reads as "1", while the setter below stores "100" for null or empty input,
        // so an unset height and a cleared one read back differently.
        return SharedPreferencesUtils.getString(context, "watchHeight", "1");
    }

    /**
     * 设置手表身高,String
     */
    public static void setWatchHei(Context context, String watchHeight) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither is ever stored here.
        SharedPreferencesUtils.putString(context, "watchHeight", TextUtils.isEmpty(watchHeight) ? "100" : watchHeight);
    }

    /**
     * 查询角色是不是是管理员or子账户
     * @param context
     * @return  boolean true:子账号  false:管理员
     */
    public static boolean getWatchRole(Context context) {
        // No fallback role, so a role never written counts as an admin.
        String admin =  SharedPreferencesUtils.getString(context, "watchRole", "");
        // True only for a non-empty role other than "1": "2" gives true, while "1", "" and an
        // unset key give false.
        return !TextUtils.isEmpty(admin) && !admin.equals("1");
    }

    /**
     * 设置手表角色,String
     */
    public static void setWatchRole(Context context , String role) {
        // Stored verbatim; getWatchRole alone interprets the value.
        SharedPreferencesUtils.putString(context, "watchRole", role);
    }

    /**
     * 获取选中手表ID,String
     */
    public static String getWatchId(Context context) {
        // An empty string means no watch has been selected yet.
        return SharedPreferencesUtils.getString(context,"watchId","");
    }
    /**
     * 设置选中手表ID,String
     */
    public static void setWatchId(Context context, String watchId) {
        SharedPreferencesUtils.putString(context,"watchId",watchId);
    }
    /**
     * 获取选中手表号码,String
     */
    public static String getWatchMobile(Context context) {
        return SharedPreferencesUtils.getString(context,"watchMobile","");
    }
    /**
     * 设置选中手表号码,String
     */
    public static void setWatchMobile(Context context, String mobile) {
        SharedPreferencesUtils.putString(context,"watchMobile",mobile);
    }
    /**
     * 获取选中手表关系,String
     */
    public static String getWatchRelationship(Context context) {
        return SharedPreferencesUtils.getString(context,"watchRelationship","");
    }
    /**
     * 设置选中手表关系,String
     */
    public static void setWatchRelationship(Context context, String relationship) {
        SharedPreferencesUtils.putString(context,"watchRelationship",relationship);
    }


    /**
     * 获取选中手表家人信息,String
     */
    public static String getWatchFamily(Context context) {
        return SharedPreferencesUtils.getString(context, "watchFamily", "");
    }

    /**
     * 设置选中手表家人信息,String
     */
    public static void setWatchFamily(Context context, String family) {
        SharedPreferencesUtils.putString(context, "watchFamily", family);
    }

    /**
     * 获取选中手表头像路径
     */
    public static String getWatchFaceUrl(Context context) {
        return SharedPreferencesUtils.getString(context, "watchFaceUrl", "");
    }

    /**
     * 设置选中手表头像路径
     */
    public static void setWatchFaceUrl(Context context, String faceurl) {
        SharedPreferencesUtils.putString(context, "watchFaceUrl", faceurl);
    }

    /**
     * 获取选中手表绑定二维码路径
     */
    public static String getWatchQrcodeurl(Context context) {
        return SharedPreferencesUtils.getString(context, "watchQrcodeUrl", "");
    }

    /**
     * 设置选中手表绑定二维码路径
     */
    public static void setWatchQrcodeurl(Context context, String faceurl) {
        SharedPreferencesUtils.putString(context, "watchQrcodeUrl", faceurl);
    }

    /**
     * SharedPreferences记录手表运营商，默认为1。
     */
    public static int getTelecomsOperator(Context context){
        // Kept as an int through getInt/putInt, unlike the string values around it, so reads and
        // writes of this key must both use the int calls.
        return SharedPreferencesUtils.getInt(context, "telecomsOperator", 1);
    }

    /**
     * SharedPreferences记录手表运营商。
     */
    public static void setTelecomsOperator(Context context, int telecomsOperator){
        SharedPreferencesUtils.putInt(context, "telecomsOperator", telecomsOperator);
    }

    /**
     * SharedPreferences记录获取手表版本号
     */
    public static String getWatchVersion(Context context){
        return SharedPreferencesUtils.getString(context, "watchVersion", "1");
    }

    /**
     * SharedPreferences记录设置手表版本号
     */
    public static void setWatchVersion(Context context, String watchVersion){
        SharedPreferencesUtils.putString(context, "watchVersion", watchVersion);
    }

    /**
     * 获取手表音频条数
     */
    public static String getWatchvoiceRows(Context context){
        // Stored as a string with fallback "5", so callers that need a count must parse it
        // themselves.
        return SharedPreferencesUtils.getString(context, "voiceRows", "5");
    }
    /**
     * 设置手表音频条数
     */
    public static void setWatchvoiceRows(Context context, String voiceRows){
        SharedPreferencesUtils.putString(context, "voiceRows", voiceRows);
    }


    /**
     * 获取手表类型
     */
    public static String getWatchType(Context context) {
        return SharedPreferencesUtils.getString(context, "watchType", "1");
    }

    /**
     * 设置手表类型
     */
    public static void setWatchType(Context context, String voiceRows) {
        // The argument is stored as given under "watchType".
        SharedPreferencesUtils.putString(context, "watchType", voiceRows);
    }

}
