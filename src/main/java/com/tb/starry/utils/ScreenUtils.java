/*
 * Two pixel-size lookups: the display width from the context's resources and a view's current
 * height.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.view.View;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    /**
     * 屏幕宽度(px)
     */
    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 控件当前高度(px)
     */
    public static int getViewHeight(View view) {
        // Returns 0 until the view has been laid out.
        return view.getHeight();
    }
}
