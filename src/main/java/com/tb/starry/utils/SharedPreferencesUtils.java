/*
 * Reads and writes string, boolean and int values in one private preferences file named tb_starry,
 * fetching it through getSp on every call.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用户数据的 SharedPreferences 读写
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "tb_starry";

    private static SharedPreferences getSp(Context context) {
        // MODE_PRIVATE keeps the file to this app; the platform caches the returned instance, so
        // repeated calls are cheap.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk synchronously and blocks the calling thread; its success flag is
        // discarded.
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException instead of
        // returning defValue.
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getSp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }
}
