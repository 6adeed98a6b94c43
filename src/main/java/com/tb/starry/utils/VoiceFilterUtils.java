/*
 * Builds VoiceFilter key/value lists for filtering voice content: fixed difficulty levels and
 * episode ranges. Each list is led by a "全部" entry with the value "-1", meaning no filter.
 */
package com.tb.starry.utils;

import com.tb.starry.bean.VoiceFilter;

import java.util.ArrayList;
import java.util.List;

public class VoiceFilterUtils {

    /**
     * 难度系数筛选项，"全部"的值为"-1"(不筛选)
     */
    public static List<VoiceFilter> getDifficultys() {
        List<VoiceFilter> filters = new ArrayList<VoiceFilter>();
        filters.add(newFilter("全部", "-1"));
        filters.add(newFilter("初级", "1"));
        filters.add(newFilter("中级", "2"));
        filters.add(newFilter("高级", "3"));
        return filters;
    }

    /**
     * 选集筛选项：按每页pageSize集分组，如"1-20"、"21-40"，值为第几组(从1开始)；"全部"的值为"-1"
     */
    public static List<VoiceFilter> getSelectSeries(int total, int pageSize) {
        List<VoiceFilter> filters = new ArrayList<VoiceFilter>();
        filters.add(newFilter("全部", "-1"));
        // Each range holds pageSize items, with the last one clipped to total: total 45 and
        // pageSize 20 give 1-20, 21-40 and 41-45 with values 1, 2 and 3. A pageSize of 0 or less,
        // or a total below 1, leaves only "全部".
        for (int start = 1, page = 1; pageSize > 0 && start <= total; start += pageSize, page++) {
            int end = Math.min(start + pageSize - 1, total);
            filters.add(newFilter(start + "-" + end, String.valueOf(page)));
        }
        return filters;
    }

    private static VoiceFilter newFilter(String key, String value) {
        VoiceFilter filter = new VoiceFilter();
        filter.setKey(key);
        filter.setValue(value);
        return filter;
    }
}
