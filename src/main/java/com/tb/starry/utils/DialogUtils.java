/*
 * Shows one of three fixed permission notices, for microphone, camera and photo album, each in a
 * new BaseDialog1 with a single acknowledge label.
 */
package com.tb.starry.utils;

import android.content.Context;

import com.tb.starry.widget.dialog.BaseDialog1;

public class DialogUtils {


    public static void showRecordPermission(Context context) {
        BaseDialog1 baseDialog = new BaseDialog1(context);
        // show is called before the title and button texts are set, the same order in all three
        // methods.
        baseDialog.show();
        baseDialog.setTitleMessage("权限提示", "麦克风没有声音，可能是童伴的录音权限被禁。请在手机设置功能下将童伴的录音功能设置为允许。");
        baseDialog.setButtonText("", "我知道了");
    }

    public static void showCameraPermission(Context context) {
        BaseDialog1 baseDialog = new BaseDialog1(context);
        baseDialog.show();
        baseDialog.setTitleMessage("权限提示", "无法打开相机，可能是童伴的拍照权限被禁。请在手机设置功能下将童伴的拍照权限设置为允许。");
        baseDialog.setButtonText("", "我知道了");
    }
    public static void showPicturePermission(Context context) {
        BaseDialog1 baseDialog = new BaseDialog1(context);
        baseDialog.show();
        baseDialog.setTitleMessage("权限提示", "无法打开相册，可能是童伴的相册权限被禁。请在手机设置功能下将童伴的相册权限设置为允许。");
        // Here the label goes in the first button-text argument, the reverse of the other two
        // methods.
        baseDialog.setButtonText("我知道了", "");
    }


}
