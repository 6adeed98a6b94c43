package com.tb.starry.skin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.tb.starry.BuildConfig;

/**
 * 皮肤管理: resources are looked up by name in the installed skin package, and in the app itself
 * when no skin is set or the skin lacks the name.
 */
public class SkinManager {

    private static Context skinContext = null;
    private static String currentSkinPackageName = BuildConfig.APPLICATION_ID;

    /**
     * Switches to the installed package packageName and keeps the choice for the next start. A
     * package that cannot be opened (for example "com.tb", the default option) brings back the
     * app's own resources.
     */
    public static void setSkinContext(Context context, String packageName) {
        try {
            skinContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            currentSkinPackageName = packageName;
        } catch (PackageManager.NameNotFoundException e) {
            skinContext = null;
            currentSkinPackageName = context.getPackageName();
        }
        SkinUtils.setAppSkin(context, currentSkinPackageName);
    }

    public static String getCurrentSkinPackageName() {
        return currentSkinPackageName;
    }

    public static boolean isInstallPackageName(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static Drawable getDrawable(Context context, String name) {
        if (skinContext != null) {
            Resources res = skinContext.getResources();
            int id = res.getIdentifier(name, "drawable", currentSkinPackageName);
            if (id != 0) {
                return res.getDrawable(id);
            }
        }
        Resources res = context.getResources();
        return res.getDrawable(res.getIdentifier(name, "drawable", context.getPackageName()));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, context.getResources().getResourceEntryName(resId));
    }

    public static int getColor(Context context, String name) {
        if (skinContext != null) {
            Resources res = skinContext.getResources();
            int id = res.getIdentifier(name, "color", currentSkinPackageName);
            if (id != 0) {
                return res.getColor(id);
            }
        }
        Resources res = context.getResources();
        return res.getColor(res.getIdentifier(name, "color", context.getPackageName()));
    }
}
