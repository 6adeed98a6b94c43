/*
 * Builds centred custom toasts from the toast_helper layout, each with one of three icons and a
 * text, but does not show them. Callers must call show() on the returned Toast.
 */
package com.tb.starry.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tb.starry.R;

/**
 * 带图标的居中 Toast。duration 以毫秒计：超过 2000 按长时间显示，否则按短时间显示
 */
public class ToastHelper {

    public static Toast ShowSuccessToast(Context context, String text, int duration) {
        return makeToast(context, R.drawable.ic_toast_success, text, duration);
    }

    public static Toast ShowErrorToast(Context context, String text, int duration) {
        return makeToast(context, R.drawable.ic_toast_error, text, duration);
    }

    /**
     * 手表未连接时的提示
     */
    public static Toast ShowNoConnectionChildrenToast(Context context, String text, int duration) {
        return makeToast(context, R.drawable.ic_toast_no_connection, text, duration);
    }

    private static Toast makeToast(Context context, int icon, String text, int duration) {
        // Inflated without a parent, because the toast's own window hosts the view.
        View view = LayoutInflater.from(context).inflate(R.layout.toast_helper, null);
        ((ImageView) view.findViewById(R.id.iv_toast_icon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.tv_toast_text)).setText(text);
        // The toast is created on the application context, not directly on the context passed in.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Only two lengths exist. For example, 3000 gives LENGTH_LONG, while 2000 or less,
        // including 0 and negative values, gives LENGTH_SHORT.
        toast.setDuration(duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        return toast;
    }
}
