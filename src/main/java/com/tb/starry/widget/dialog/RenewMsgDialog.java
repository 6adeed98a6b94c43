/*
 * A renewal notice dialog with title, content and time texts and a single button that dismisses
 * it. It uses the caller's theme, a transparent window background and 80% of the screen width.
 * Each time the dialog starts showing, onStart saves the current local time under
 * last_renew_msg_time through SharedPreferencesUtils.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 续费提醒。显示时记下last_renew_msg_time，首页据此一天只弹一次。视图在第一次show()时创建，所以先show()再setData。
 */
public class RenewMsgDialog extends Dialog {

    Context context;

    TextView tv_title;
    TextView tv_content;
    TextView tv_time;

    public RenewMsgDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_renew_msg);
        // The window is transparent, so only the layout's own background is visible.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_time = (TextView) findViewById(R.id.tv_time);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        // For example, a 1080 px wide screen gives a 864 px wide dialog.
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every show(), so each display overwrites the stored time. The string
        // follows the pattern yyyy-MM-dd HH:mm:ss in the device's time zone.
        SharedPreferencesUtils.putString(context, "last_renew_msg_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
    }

    /**
     * Each text is written as given, and a null value shows as blank.
     */
    public void setData(String title, String content, String time) {
        tv_title.setText(title);
        tv_content.setText(content);
        tv_time.setText(time);
    }
}
