/*
 * Formats reply counts for display: values up to 9999 stay as plain digits, and larger ones become
 * a count of 万 (ten thousands) with at most one decimal place.
 */
package com.tb.starry.utils;

import java.text.DecimalFormat;

public class DigitUtils {


    /**
     * 将int类型(5位)转成字符串 超过4位(1*10000)的转成x.x万
     */
    public static String forReplyCount(int count) {

        String StrCount = "";
        if (count <= 9999) {
            StrCount = count + "";
        } else {
            StrCount = getRate(count, 10000, "0.0");
        }

        // Examples: 12345 formats as "1.2" and becomes "1.2万"; 20000 formats as "2.0" and drops
        // its zero fraction to give "2万"; 99999 rounds to "10.0" and, being at least 10, becomes
        // "10万".
        if (StrCount.indexOf(".") != -1) {
            String[] number = StrCount.split("\\.");
            if (Integer.valueOf(number[0]) >= 10) {
                StrCount = StrCount.split("\\.")[0] + "万";
            } else {
                if (StrCount.split("\\.")[1].equals("0")) {
                    StrCount = StrCount.split("\\.")[0] + "万";
                } else {
                    StrCount = StrCount + "万";
                }
            }
        }
        return StrCount;
    }

    public static String getRate(double s1, double s2, String pattern) {
        float rate = (float) ((float) s1 / s2);
        DecimalFormat df = new DecimalFormat(pattern);
        String filesize = df.format(rate);
        return filesize;
    }
}
