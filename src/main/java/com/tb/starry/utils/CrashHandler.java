/*
 * Singleton that installs itself as the process-wide default uncaught-exception handler. It logs
 * each crash with the thread's name, then passes the crash on to the handler that was the default
 * before. Nothing takes effect until init is called.
 */
package com.tb.starry.utils;

import android.content.Context;

/**
 * 未捕获异常处理：记录异常后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public synchronized static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        // The previous default is saved before it is replaced, so each crash still reaches it
        // after being logged.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        android.util.Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
