/*
 * Provides stateless static helpers: zero-padding, date, password and mobile-number checks, file
 * MD5, ListView height fitting, permission and contact-phone lookup, and a weekly mute schedule
 * kept as an int bitmask, a boolean array or display text. The three mute methods share one
 * layout: bit i and element i mean the same weekday, with index 0 shown as Monday and index 6 as
 * Sunday. As a result, getMuteCycleByMute and getMuteByMuteCycle undo each other for masks 0 to
 * 127.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    // 补充前面的0
    public static String toTwoString(int i) {
        // %02d left-pads with zeros to at least two characters: 7 becomes "07", 12 stays "12", and
        // a wider value such as 123 passes through unchanged.
        return String.format("%02d", i);
    }

    // 是否是今天
    public static boolean isToday(String dateString, String formatStr) {
        // Parses dateString with the formatStr pattern and compares its year, month and day of
        // month with the current time in the default time zone. A ParseException yields false, but
        // an invalid pattern throws IllegalArgumentException, which is not caught here.
        boolean isDay = true;
        try {
            Calendar pre = Calendar.getInstance();
            Calendar predate = Calendar.getInstance();

            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat(formatStr);
            Date oldDate = format.parse(dateString);

            pre.setTime(date);
            predate.setTime(oldDate);

            if (pre.get(Calendar.YEAR) == predate.get(Calendar.YEAR)) {
                if (pre.get(Calendar.MONTH) == predate.get(Calendar.MONTH)) {
                    if (pre.get(Calendar.DATE) == predate.get(Calendar.DATE))
                        isDay = true;
                    else
                        isDay = false;

                } else {
                    isDay = false;
                }

            } else {
                isDay = false;
            }

        } catch (ParseException e) {
            isDay = false;
        }
        return isDay;
    }

    /**
     * 判断是否由数字、字母或下划线组成
     */
    public static boolean isNumberOr_Letter(String password) {
        // matches() must cover the whole string, so "abc_12" passes while "abc-12", a string with
        // a space or one with non-ASCII letters fails. Null and empty input return false before
        // any matching.
        String regu = "[A-Za-z0-9_]+";
        if (TextUtils.isEmpty(password)) {
            return false;
        } else {
            if (password.matches(regu)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 判断手机号是否合法
     */
    public static boolean isMobileNO(String mobiles) {
        // The whole string must match, so only exactly 11 digits pass; a leading "+86", spaces or
        // dashes make it fail.
        String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8，"\\d{9}"代表后面是可以是0～9的数字，有9位
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    /**
     * Memory-maps the whole file read-only, feeds it to MD5 and returns the digest as 32 lowercase
     * hex characters. Any failure, such as a missing file, is printed and gives null.
     */
    public static String getMd5ByFile(File file) {
        String value = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(byteBuffer);
            // Signum 1 reads the 16 digest bytes as a positive number, and %032x restores the
            // leading zeros that BigInteger drops, so a digest starting with a zero byte still
            // yields 32 characters.
            BigInteger bi = new BigInteger(1, md5.digest());
            value = String.format("%032x", bi);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return value;
    }

    /**
     * Fixes the ListView's height to the sum of all item heights plus dividers by building every
     * item view from the adapter and measuring it. The view needs layout params, so call this once
     * the ListView is in a layout, and call it again after the adapter's data changes, because the
     * height stays fixed.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {

        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // 判断没有适配器的情况
            return;
        }
        int totalHeight = 0; // 初始化高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size with
            // no width limit.
            listItem.measure(0, 0); // 计算子项的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items: 3 items of 50 px with 2 px dividers give 150 + 2 × 2 =
        // 154. Math.max keeps zero items from subtracting a divider.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));

        listView.setLayoutParams(params);

    }


    // 判断所给权限是否已授予
    public static boolean isAllowOpenPermission(Context mContext, String RequestledPermission) {
        // Checks the permission against this app's own package; only PERMISSION_GRANTED counts as
        // true.
        PackageManager pm = mContext.getPackageManager();
        boolean granted = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(RequestledPermission, mContext.getPackageName()));
        return granted;
    }

    /**
     * 得到联系人电话号码
     */
    public static String getContactPhone(Context mContext, Cursor cursor) {
        String result = "";
        // Expects a cursor over Contacts rows. The cursor is moved to its first row, and that
        // contact's HAS_PHONE_NUMBER decides whether phones are queried, so an empty cursor
        // returns "".
        int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
        //联系人有可能有多个号码，所以获取全部号码需要联合出来多个数据
        int phoneNum = 0;
        if (cursor.moveToFirst()) {
            phoneNum = cursor.getInt(phoneColumn);
        }
        if (phoneNum > 0) {
            int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            String contactId = cursor.getString(idColumn);
            //根据获取的联系人的ID
            Cursor phones = mContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phones.moveToFirst()) {
                String strPhoneNumber = null;
                // Each row overwrites result, so when a contact has several numbers, the last
                // row's number is returned.
                for (; !phones.isAfterLast(); phones.moveToNext()) {
                    int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phones.getInt(typeindex);
                    strPhoneNumber = phones.getString(index);
                    result = strPhoneNumber;
                }
            }
            //关闭游标
            if (!phones.isClosed())
                phones.close();
        }
        // Spaces are stripped, so a number stored with spaces comes back without them.
        result = result.replace(" ", "");
        return result;
    }

    /**
     * 获取静音周期
     */
    public static boolean[] getMuteCycleByMute(int mute) {
        // Bit i of mute becomes element i, lowest bit first: mute 5 (binary 101) gives true,
        // false, true followed by four false. Bits above the seventh are ignored.
        int count = 7;
        boolean[] mutecycle = new boolean[count];
        for (int i = 0; i < count; i++) {
            mutecycle[i] = (mute & 1) == 1;
            mute = mute >> 1;
        }
        return mutecycle;
    }

    /**
     * 获取静音周期值
     */
    public static int getMuteByMuteCycle(boolean[] mutecycle) {
        // Adds 2^i for each true element, the inverse of getMuteCycleByMute: true, false, true
        // gives 1 + 4 = 5. The double sum is narrowed to int by +=.
        int mute = 0;
        int count = mutecycle.length;
        for (int i = 0; i < count; i++) {
            if (mutecycle[i])
                mute += Math.pow(2, i);
        }
        return mute;
    }

    /**
     * 静音周期格式化
     */
    public static String muteCycleToString(boolean[] mutecycle) {
        String mutestring = "";
        // Needs at least seven elements. The named patterns are checked first, with indexes 5 and
        // 6 as the weekend days, and an all-false array gives an empty string.
        if (mutecycle[0] && mutecycle[1] && mutecycle[2] && mutecycle[3] && mutecycle[4] && mutecycle[5] && mutecycle[6]) {
            mutestring =  "每天";
        } else if (mutecycle[0] && mutecycle[1] && mutecycle[2] && mutecycle[3] && mutecycle[4] && !mutecycle[5] && !mutecycle[6]) {
            mutestring = "工作日";
        } else if (!mutecycle[0] && !mutecycle[1] && !mutecycle[2] && !mutecycle[3] && !mutecycle[4] && mutecycle[5] && mutecycle[6]) {
            mutestring = "周末";
        } else if (!mutecycle[0] && !mutecycle[1] && !mutecycle[2] && !mutecycle[3] && !mutecycle[4] && !mutecycle[5] && !mutecycle[6]) {
            mutestring = "";
        } else {
            // Any other mix lists the chosen days after "周" in index order: true at 0 and 2 only
            // gives "周一三".
            StringBuilder strMuteStringBuilder = new StringBuilder();
            strMuteStringBuilder.append("周");
            int muteCycleLength = mutecycle.length;
            for (int i = 0; i < muteCycleLength; i++) {
                int index = i;
                switch (index) {
                    case 0:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("一");
                        break;
                    case 1:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("二");
                        break;
                    case 2:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("三");
                        break;
                    case 3:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("四");
                        break;
                    case 4:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("五");
                        break;
                    case 5:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("六");
                        break;
                    case 6:
                        if (mutecycle[index] == true)
                            strMuteStringBuilder.append("日");
                        break;
                    default:
                        break;
                }
            }
            mutestring = strMuteStringBuilder.toString();
        }
        return mutestring;
    }
    /**
     * 字符串长度位数扩充
     * @param str 待扩充字符串
     * @param maxLen 扩充位数
     * */
    public static String expandByZero(String str, int maxLen){
        /*声明变量*/
        String exStr=str;
        /*当前字符串长度*/
        int curLen=str.length();
        /*判断是否超过当前扩展位数*/
        if(curLen>maxLen)
            System.out.println("字符串["+str+"]长度超出扩展位数["+maxLen+"]！");
        /*当前长度小于扩展位数时在前面补0*/
        if(!TextUtils.isEmpty(str))
        {
            // Left-pads with zeros up to maxLen, so "7" with maxLen 3 becomes "007". A longer
            // string only triggers the printed warning and is returned as is, an empty string
            // stays empty, and null throws at length().
            for(int i=curLen; i<maxLen; i++)
                exStr="0"+exStr;
        }
        /*返回扩展后的字符串*/
        return exStr;
    }
}
