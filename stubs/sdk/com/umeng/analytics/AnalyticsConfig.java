// Plain stand-in for the Umeng analytics SDK (AnalyticsConfig), which can't be had here.
// It only keeps the setting it is given.
package com.umeng.analytics;

public class AnalyticsConfig {
    static boolean encrypt = false;

    public static void enableEncrypt(boolean enable) {
        encrypt = enable;
    }
}
