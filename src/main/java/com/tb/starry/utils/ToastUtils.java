/*
 * Shows short toasts through one shared Toast, cancelling the previous one first so that rapid
 * calls replace the message instead of queueing.
 */
package com.tb.starry.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 作用：Toast
 */
public class ToastUtils
{
    private static Toast mToast = null;

    /**
     * @param context 上下文
     * @param info    显示的内容
     */
    public static void show(Context context, String info)
    {
        // Null or empty text is ignored, and any toast already showing stays.
        if (!TextUtils.isEmpty(info))
        {
            if (mToast != null)
            {
                mToast.cancel();
            }
            mToast = Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    public static void show(Context context, int info)
    {
        show(context, context.getString(info));
    }
}
