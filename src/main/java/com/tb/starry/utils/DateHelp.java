/*
 * Two static helpers that convert between strings and Date with SimpleDateFormat, creating a new
 * formatter on every call.
 */
package com.tb.starry.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换
 */
public class DateHelp {

    /**
     * 将长时间格式字符串(yyyy-MM-dd HH:mm:ss)转换为时间
     */
    public static Date strToDateLong(String strDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        // Parsing through a ParsePosition returns null instead of throwing when the text does not
        // match; for example, a string with only the date part and no time gives null.
        return formatter.parse(strDate, pos);
    }

    /**
     * 将时间转换为短时间格式字符串(yyyy-MM-dd)
     */
    public static String dateToStr(Date date) {
        // Only the date part is kept, formatted in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }
}
