/*
 * Lets the user pick a mute start and end time with four number pickers and returns them to the
 * caller as "starttime" and "endtime" extras. The incoming "times" extra seeds the pickers. Back
 * is the only path that returns a result, and it validates the range before finishing.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Utils;
import com.tb.starry.widget.numberpicker.NumberPicker;

public class QuietInClassTimesActivity extends BasicActivity implements View.OnClickListener {
    @Override
    protected void getIntentData() {
        // Expected in "HH:mm:ss-HH:mm:ss" form; findView parses this value, so it must be set
        // before findView runs.
        times = getIntent().getStringExtra("times");
    }

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;
    NumberPicker np_hour1, np_minute1, np_hour2, np_minute2;
    /**
     * Stays "" when unset; split("-") on "" yields a single element, so the [1] index in findView
     * would throw.
     */
    String times = "";

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_quite_in_class_times);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("静音时间");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The right button is hidden, so leaving through back is the only way to return a result.
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);

        np_hour1 = (NumberPicker) findViewById(R.id.np_hour1);
        np_minute1 = (NumberPicker) findViewById(R.id.np_minute1);
        np_hour2 = (NumberPicker) findViewById(R.id.np_hour2);
        np_minute2 = (NumberPicker) findViewById(R.id.np_minute2);

        // Bounds form a 24-hour clock: hours 0 to 23 and minutes 0 to 59.
        np_hour1.setMaxValue(23);
        np_hour1.setMinValue(0);
        np_minute1.setMaxValue(59);
        np_minute1.setMinValue(0);
        np_hour2.setMaxValue(23);
        np_hour2.setMinValue(0);
        np_minute2.setMaxValue(59);
        np_minute2.setMinValue(0);
        // Only hours and minutes are read, so seconds are dropped; for "08:00:00-11:30:00" the
        // pickers show 8, 0, 11 and 30.
        String startTime = times.split("-")[0];
        String endTime = times.split("-")[1];
        np_hour1.setValue(Integer.valueOf(startTime.split(":")[0]));
        np_minute1.setValue(Integer.valueOf(startTime.split(":")[1]));
        np_hour2.setValue(Integer.valueOf(endTime.split(":")[0]));
        np_minute2.setValue(Integer.valueOf(endTime.split(":")[1]));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
        }
    }

    @Override
    protected void back() {
        super.back();
        int hour1 = np_hour1.getValue();
        int minute1 = np_minute1.getValue();
        int hour2 = np_hour2.getValue();
        int minute2 = np_minute2.getValue();
        // The base back runs first, then the end must be strictly later on the same day. For
        // example, 08:00 to 11:30 passes, while 22:00 to 06:00, or two equal times, shows a toast
        // and keeps the activity open.
        if(hour1 < hour2 || (hour1 == hour2 && minute1 < minute2)) {
            Intent intent = new Intent();
            // Each part goes through Utils.expandByZero with width 2 before joining with a colon;
            // the caller appends ":00" to each when storing.
            String starttime = Utils.expandByZero(String.valueOf(np_hour1.getValue()), 2) + ":" + Utils.expandByZero(String.valueOf(np_minute1.getValue()), 2);
            String endtime = Utils.expandByZero(String.valueOf(np_hour2.getValue()), 2) + ":" + Utils.expandByZero(String.valueOf(np_minute2.getValue()), 2);
            intent.putExtra("starttime",starttime);
            intent.putExtra("endtime",endtime);
            setResult(RESULT_OK,intent);
            finish();
        } else {
            showToast("您选择的静音时间段不正确");
        }
    }
}
