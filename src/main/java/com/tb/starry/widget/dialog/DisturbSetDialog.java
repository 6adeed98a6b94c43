/*
 * A dialog with two hour pickers, each limited to 0 to 23, that hands the selected start and end
 * hours to an optional listener on confirm. onCreate inflates dialog_disturb_set, sets the picker
 * ranges and wires both buttons. Every button tap dismisses the dialog.
 */
package com.tb.starry.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.widget.numberpicker.NumberPicker;

/**
 * 免打扰时段：选开始和结束的整点（0-23）。视图在第一次show()时创建，所以先show()再setTitle。
 */
public class DisturbSetDialog extends Dialog implements View.OnClickListener {

    Context context;

    TextView tv_title;
    NumberPicker np_start;
    NumberPicker np_end;

    OnConfirmClickListener listener;

    public DisturbSetDialog(Context context) {
        super(context, R.style.TransparentDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disturb_set);

        tv_title = (TextView) findViewById(R.id.tv_title);
        np_start = (NumberPicker) findViewById(R.id.np_start);
        np_end = (NumberPicker) findViewById(R.id.np_end);
        // Both pickers span 0 to 23, one value per hour.
        np_start.setMinValue(0);
        np_start.setMaxValue(23);
        np_end.setMinValue(0);
        np_end.setMaxValue(23);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);

        // 宽度为屏幕的0.8
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        lp.width = (int) (d.widthPixels * 0.8);
        // For example, a 1080 px wide screen gives a 864 px wide dialog.
        getWindow().setAttributes(lp);
    }

    @Override
    public void setTitle(CharSequence title) {
        tv_title.setText(title);
    }

    /**
     * 确定时把开始和结束的小时交给监听；开始大于结束表示跨到第二天。
     */
    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener, only dismisses. For example, picking 22 and 7
        // passes (22, 7).
        if (v.getId() == R.id.tv_confirm && listener != null) {
            listener.onConfirmClick(np_start.getValue(), np_end.getValue());
        }
        dismiss();
    }

    public interface OnConfirmClickListener {
        /**
         * time1 is the start hour and time2 the end hour, each in the range 0 to 23.
         */
        void onConfirmClick(int time1, int time2);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.listener = listener;
    }
}
