/*
 * Gives named getters and setters over SharedPreferencesUtils for the user's stored values: login
 * platform, user id, client id, mobile, password forms, avatar link, name, tourist values and the
 * hasWatch flag. Each pair shares one fixed key, and each getter supplies the default returned
 * when that key is unset. Renaming a key string therefore orphans any value already saved under
 * the old key.
 */
package com.tb.starry.utils;

import android.content.Context;

public class UserUtils {
    /**
     * Returns 1 until setLoginPlatform stores another value.
     */
    public static int getLoginPlatform(Context context)
    {
        return SharedPreferencesUtils.getInt(context,"login_platform",1);
    }
    public static void setLoginPlatform(Context context,int login_platform)
    {
        SharedPreferencesUtils.putInt(context,"login_platform",login_platform);
    }

    public static String getUserFaceUrl(Context context)
    {
        return SharedPreferencesUtils.getString(context,"user_face_url","");
    }

    public static void setUserFaceUrl(Context context,String faceUrl)
    {
        SharedPreferencesUtils.putString(context,"user_face_url",faceUrl);
    }
    /**
     * The tourist id, mobile and password getters have no setters in this class, so unless another
     * writer fills their keys they return their fixed defaults.
     */
    public static String getTouristLoginID(Context context)
    {
        return SharedPreferencesUtils.getString(context,"tourist_login_id","-1");
    }
    public static String getTouristLoginMobile(Context context)
    {
         return  SharedPreferencesUtils.getString(context,"tourist_login_mobile","20000000000");
    }
    public static String getTouristLoginPassword(Context context)
    {
        return  SharedPreferencesUtils.getString(context,"tourist_login_password","<TOURIST_PASSWORD>");
    }
    /**
     * Returns false until setIsTouristLogin(true) is called, so a store with no entry reads as a
     * normal login.
     */
    public static boolean getIsTouristLogin(Context context)
    {
        return  SharedPreferencesUtils.getBoolean(context,"is_tourist_login",false);
    }
    public static void setIsTouristLogin(Context context,boolean is_tourist_login)
    {
        SharedPreferencesUtils.putBoolean(context,"is_tourist_login",is_tourist_login);
    }
    /**
     * An empty string means no id is stored under "user_id"; the same holds for the other string
     * getters here that default to "".
     */
    public static String getUserId(Context mContext) {
            return SharedPreferencesUtils.getString(mContext, "user_id", "");
    }
    public static void setUserId(Context context, String user_id) {
        SharedPreferencesUtils.putString(context, "user_id", user_id);
    }
    public static String getClientId(Context context) {
        return SharedPreferencesUtils.getString(context, "client_id", "");
    }

    public static void setClientId(Context context, String clientid) {
        SharedPreferencesUtils.putString(context,"client_id", clientid);
    }
    public static void setLoginMobile(Context context, String login_mobile) {
        SharedPreferencesUtils.putString(context, "login_mobile", login_mobile);
    }

    public static String getLoginMobile(Context context) {
        return SharedPreferencesUtils.getString(context,"login_mobile","");
    }

    public static void setLoginPassword(Context context, String login_password) {
        SharedPreferencesUtils.putString(context, "login_password", login_password);
    }

    public static String getLoginPassword(Context context) {
        return SharedPreferencesUtils.getString(context,"login_password","");
    }

    /**
     * Kept under its own key, separate from "login_password", so setting one never changes the
     * other.
     */
    public static void setLoginWordEncryption(Context context, String wordEntryption)
    {
        SharedPreferencesUtils.putString(context, "login_word_encryption", wordEntryption);
    }

    public static String getLoginWordEncryption(Context context)
    {
        return SharedPreferencesUtils.getString(context,"login_word_encryption","");
    }
    /**
     * The key is "hasWatch", in camel case unlike the underscore keys, so the getter and setter
     * must keep spelling it exactly alike.
     */
    public static boolean getHasWatch(Context context) {
        return SharedPreferencesUtils.getBoolean(context,"hasWatch",false);
    }

    public static void setHasWatch(Context context, boolean hasWatch) {
        SharedPreferencesUtils.putBoolean(context, "hasWatch", hasWatch);

    }


    public static String getUserName(Context context)
    {
        return SharedPreferencesUtils.getString(context,"userName","");
    }

    public static void setUserName(Context context,String userName)
    {
        SharedPreferencesUtils.putString(context,"userName",userName);
    }

}
