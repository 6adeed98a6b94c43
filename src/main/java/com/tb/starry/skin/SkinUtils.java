/*
 * Stores the app's skin state: a fixed skin folder on external storage that holds .zip skin files,
 * plus two values in a private SharedPreferences file, the chosen skin's package name and a
 * from-zip flag. SKIN_DIR starts null, so initSkinDir must run before getSkins.
 */
package com.tb.starry.skin;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 样式资源应用工具类
 */
public class SkinUtils {

    /**
     * Null until initSkinDir assigns it.
     */
    public static String SKIN_DIR = null;

    public static final String SHARED_PREFERENCE_NAME = "tbjiaoyu_skin";
    
    public static final String PACKAGE_CONTEXT_KEY = "skin_package_name";
    
    public static final String FROM_ZIP = "from_zip";

    public static void initSkinDir(Context context) {
        SKIN_DIR = "/sdcard/aaa_skin/";
        File file = new File(SKIN_DIR);
        if (!file.exists()) {
            // mkdirs also creates any missing parent folders.
            file.mkdirs();
        }
    }

    public static List<File> getSkins() {
        List<File> files = new ArrayList<File>();
        File[] fs = new File(SKIN_DIR).listFiles();
        // listFiles returns null if the folder is missing or unreadable, and then an empty list is
        // returned.
        if (fs != null) {
            for (File file : fs) {
                if (file.isFile()) {
                    // This matches ".zip" anywhere in the name, so "a.zip.bak" is included too.
                    if (file.getName().contains(".zip")) {
                        files.add(file);
                    }
                }
            }
        }

        return files;
    }
    
    public static void setAppSkin(Context context, String packageName) {
        SharedPreferences share = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // commit writes to storage synchronously before returning.
        share.edit().putString(PACKAGE_CONTEXT_KEY, packageName).commit();
    }
    
    public static String getAppSkin(Context context) {
        SharedPreferences share = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Null when no skin has been saved yet.
        return share.getString(PACKAGE_CONTEXT_KEY, null);
    }

    public static boolean isFromZip(Context context) {
        SharedPreferences share = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // False when the flag has never been saved.
        return share.getBoolean(FROM_ZIP, false);
    }

    public static void setFromZip(Context context, boolean fromzip) {
        SharedPreferences share = context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        share.edit().putBoolean(FROM_ZIP, fromzip).commit();
    }
}
