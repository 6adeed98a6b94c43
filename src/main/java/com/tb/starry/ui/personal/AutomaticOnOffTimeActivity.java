/*
 * Lets the user pick a start time and an end time with four NumberPickers and returns them to the
 * caller. The incoming "times" extra is split into hours and minutes to preset the pickers. Saving
 * first checks that the two times differ, then returns them as the starttime and endtime extras
 * with RESULT_OK. The left button returns RESULT_CANCELED.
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

/**
 * AutomaticOnOffTimeActivity 小朋友开关机时间设置
 * 
 */
public class AutomaticOnOffTimeActivity extends BasicActivity implements
		View.OnClickListener, NumberPicker.Formatter {
	LinearLayout ll_parent, ll_left, ll_right;
	FrameLayout titlebar;
	TextView tv_title, tv_left, tv_right;
	NumberPicker np_hour1, np_minute1, np_hour2, np_minute2;
	/**
	 * Holds the caller's start-end string. findView parses it, so it must contain a "-", and each
	 * side must contain a ":" between two numbers.
	 */
	String times = "";

	@Override
	protected void getIntentData() {
		times = getIntent().getStringExtra("times");

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_automatic_on_off_time);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("开关机时间");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_left.setOnClickListener(this);
		// The save listener is attached to tv_right itself, which is why onClick checks
		// R.id.tv_right rather than ll_right.
		tv_right.setOnClickListener(this);
		tv_right.setText("保存");

		np_hour1 = (NumberPicker) findViewById(R.id.np_hour1);
		np_minute1 = (NumberPicker) findViewById(R.id.np_minute1);
		np_hour2 = (NumberPicker) findViewById(R.id.np_hour2);
		np_minute2 = (NumberPicker) findViewById(R.id.np_minute2);
		// Hours run from 0 to 23 and minutes from 0 to 59; format below shows each value as two
		// digits.
		np_hour1.setMaxValue(23);
		np_hour1.setMinValue(0);
		np_hour1.setFormatter(this);
		np_minute1.setMaxValue(59);
		np_minute1.setMinValue(0);
		np_minute1.setFormatter(this);
		np_hour2.setMaxValue(23);
		np_hour2.setMinValue(0);
		np_hour2.setFormatter(this);
		np_minute2.setMaxValue(59);
		np_minute2.setMinValue(0);
		np_minute2.setFormatter(this);


		// For "07:30-21:00", startTime is "07:30" and endTime is "21:00". These become hour 7,
		// minute 30 and hour 21, minute 0.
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
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_right:
			int hour1 = np_hour1.getValue();
			int minute1 = np_minute1.getValue();
			int hour2 = np_hour2.getValue();
			int minute2 = np_minute2.getValue();
			// Only identical start and end times are rejected. An end earlier than the start, such
			// as 22:00 to 07:00, is accepted.
			if (hour1 == hour2 && minute1==minute2) {
				showToast("开始时间不能等于结束时间!");
				return;
			}
			Intent intent = new Intent();
			// Each hour and minute goes through Utils.expandByZero with length 2, and the two
			// parts are joined with ":".
			String starttime = Utils.expandByZero(
					String.valueOf(np_hour1.getValue()), 2)
					+ ":"
					+ Utils.expandByZero(
							String.valueOf(np_minute1.getValue()), 2);
			String endtime = Utils.expandByZero(
					String.valueOf(np_hour2.getValue()), 2)
					+ ":"
					+ Utils.expandByZero(
							String.valueOf(np_minute2.getValue()), 2);

			intent.putExtra("starttime", starttime);
			intent.putExtra("endtime", endtime);

			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		// There is no setResult call here, so the caller's onActivityResult gets the default
		// RESULT_CANCELED and keeps its old times.
		finish();
	}

	@Override
	public String format(int value) {
		// Values under 10 get a leading zero, so 5 shows as "05" and 12 stays "12".
		String tmpStr = String.valueOf(value);
		if (value < 10) {
			tmpStr = "0" + tmpStr;
		}
		return tmpStr;
	}
}
