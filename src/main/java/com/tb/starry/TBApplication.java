/*
 * Sets up process-wide services when the app process starts, and keeps device identifiers and
 * session flags in static fields that other code reads. onCreate records the running instance,
 * starts crash reporting and fills imei, imsi and macAddress from the system. It then configures
 * the shared ImageLoader and applies any stored skin. Login and exit flags sit in static fields
 * behind instance accessors, so every caller sees the same values. onTerminate clears the shared
 * voice list, stops the location service and removes notifications.
 */
package com.tb.starry;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tb.starry.http.RequestManager;
import com.tb.starry.skin.SkinManager;
import com.tb.starry.skin.SkinUtils;
import com.tb.starry.utils.Constants;
import com.tb.starry.utils.CrashHandler;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class TBApplication extends Application {
    public static final String TAG = "TBApplication";

    /**
     * Assigned in onCreate, so from then on getInstance hands back the live application.
     */
    private static TBApplication instance = null;
    /**
     * These defaults last only until onCreate runs. After that imei, imsi and macAddress hold
     * whatever the lookups return, which may be an empty string.
     */
    public static String imei = "00";
    public static String imsi = "00";
    public static String macAddress = "00";
    public static String vv = "00";
    public static String appid = "1";

    private static boolean isProgramExit = false;
    private static boolean isLogin = false;

    public static RequestManager mRequestManager;

    public static TBApplication getInstance() {
        if (instance == null) {
            instance = new TBApplication();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mRequestManager = RequestManager.getInstance();
        CrashHandler.getInstance().init(getApplicationContext());
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        imei = getImei();
        imsi = getImsi();
        appid = "1";
        macAddress = getMacAddress();
        vv = "20150717";

        // Images are cached on disk under imageloader/Cache in the app's own cache directory. The
        // memory cache gets one eighth of the maximum heap, so a 256 MB heap gives 32 MB. LIFO
        // order loads the most recently requested images first, and downloads use a 5 s connect
        // timeout and a 30 s read timeout.
        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "imageloader/Cache");
        ImageLoaderConfiguration ImageLoaderConfigurationconfig = new ImageLoaderConfiguration.Builder(this)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8L)))
                .memoryCacheSize((int) (Runtime.getRuntime().maxMemory() / 8L))
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(500)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 5 * 1000, 30 * 1000))
                .writeDebugLogs()
                .build();
        // The singleton ImageLoader has to be initialised here before any adapter calls
        // displayImage on it.
        ImageLoader.getInstance().init(ImageLoaderConfigurationconfig);
        // The skin directory is prepared before initSkins reads the stored skin choice.
        SkinUtils.initSkinDir(this);
        initSkins();
    }

    /**
     * The flag is static, so it reflects the whole process rather than this object.
     */
    public void setExitApp(boolean isExit) {
        isProgramExit = isExit;
    }

    public boolean isExitApp() {
        return isProgramExit;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    /**
     * Reads the device ID from TelephonyManager and turns null or empty into an empty string, so
     * callers never get null.
     */
    public String getImei() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }
        return deviceId;
    }

    /**
     * Follows the same pattern as getImei for the subscriber ID: null or empty becomes an empty
     * string.
     */
    public String getImsi() {
        TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = tm.getSubscriberId();
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "";
        }
        return subscriberId;
    }

    /**
     * Reads the Wi-Fi interface's hardware address by running cat on its sysfs file and taking the
     * first line of output.
     */
    private String getMacAddress() {
        String macAddress = "";
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // The first non-null line is trimmed and kept, then the loop stops. A null line,
            // meaning no output, ends the loop with macAddress null.
            for (; null != macAddress; ) {
                macAddress = input.readLine();
                if (null != macAddress) {
                    macAddress = macAddress.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            // A failure to start the process or read from it is printed and leaves macAddress
            // empty or null. The check below maps both cases to an empty string.
            ex.printStackTrace();
        } finally {
            // The reader is closed and the process destroyed whether or not reading succeeded, so
            // no child process is left running.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        // Output without a colon is treated as not an address. Otherwise the colons are dropped,
        // so six two-digit hex groups become one 12-character string.
        if (TextUtils.isEmpty(macAddress) || !macAddress.contains(":")) {
            return "";
        } else {
            return macAddress.replace(":", "");
        }
    }

    /**
     * With no stored skin name, the app keeps its built-in resources.
     */
    public void initSkins() {
        String skinPackageName = SkinUtils.getAppSkin(this);
        if (!TextUtils.isEmpty(skinPackageName)) {
            SkinManager.setSkinContext(this, skinPackageName);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Clears the shared voice list, stops the location service through an intent limited to
        // this package, and cancels every notification the app posted.
        Constants.VOICES.clear();
        stopService(new Intent("com.tb.starry.LocationService").setPackage(getPackageName()));
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
