/*
 * Process-wide registry of Activity instances: screens add and remove themselves, and exit
 * finishes every one still listed and empties the list.
 */
package com.tb.starry.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 保存打开的Activity，退出时全部关闭
 */
public class SysApplication {

    private static SysApplication instance;

    /**
     * Holds strong references until deleteActivity or exit; an activity added twice is listed
     * twice, and remove drops only one copy.
     */
    private List<Activity> mList = new LinkedList<Activity>();

    private SysApplication() {
    }

    public synchronized static SysApplication getInstance() {
        if (instance == null) {
            instance = new SysApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mList.add(activity);
    }

    public void deleteActivity(Activity activity) {
        mList.remove(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void exit() {
        // Iterates over a copy so the loop is not disturbed if deleteActivity runs while
        // activities finish; null entries are skipped.
        for (Activity activity : new ArrayList<Activity>(mList)) {
            if (activity != null) {
                activity.finish();
            }
        }
        mList.clear();
    }
}
