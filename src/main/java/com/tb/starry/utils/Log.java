/*
 * Thin wrapper over android.util.Log whose d, i and e methods write only when the build-time flag
 * BuildConfig.LOG_DEBUG is true, and otherwise do nothing.
 */
package com.tb.starry.utils;

import com.tb.starry.BuildConfig;

/**
 * android.util.Log 的封装，只在 BuildConfig.LOG_DEBUG 打开时输出
 */
public class Log {

    public static void d(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            // String.valueOf turns a null msg into the text "null" before it reaches
            // android.util.Log.
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.LOG_DEBUG) {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }
}
