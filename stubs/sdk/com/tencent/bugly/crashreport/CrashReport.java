// Plain stand-in for the Bugly crash report SDK, which can't be had here.
// It reports nothing; the call is only logged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d("CrashReport", "initCrashReport " + appId);
    }
}
