/*
 * Lets the user pick either a watch birthday or a watch sex, chosen by the "name" extra, and hands
 * the choice back to the caller through setResult. getIntentData reads the extras and seeds year,
 * month and day from a "year-month-day" value or from today's date. findView then sets up three
 * number pickers and a radio group, hides whichever does not apply, and wires listeners that keep
 * the day range in step with the chosen month. Save puts either "year-month-day" or the sex code
 * into the result's "value" extra. findView reads calendar and the seeded date, so getIntentData
 * must run before it.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.widget.numberpicker.NumberPicker;

import java.util.Calendar;

public class WatchInfoSelectedActivity extends BasicActivity implements View.OnClickListener{
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	
	/**
	 * title, name and value come from the launching intent; name must be non-null because it is
	 * compared with equals, and only "watch_birthday" or "watch_sex" select a mode.
	 */
	String title;
	String name;
	String value;
	LinearLayout ll_birthday;
	NumberPicker np_year;
	NumberPicker np_month;
	NumberPicker np_day;
	/**
	 * 生日
	 */
	int year;
	int month;
	int day;
	
	/**
	 * Holds the current time; its year is the top of the year picker and it supplies the default
	 * date when no birthday is given.
	 */
	Calendar calendar;
	
	RadioGroup rg_sex;
	RadioButton rb_man;
	RadioButton rb_woman;
	
	/**
	 * 性别 1-男 2-女
	 */
	String sex = "1";
	
	@Override
	protected void getIntentData() {
		title = getIntent().getStringExtra("title");
		name = getIntent().getStringExtra("name");
		value = getIntent().getStringExtra("value");
		calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
		if(name.equals("watch_birthday")){
			if(!TextUtils.isEmpty(value)){
				// Expects the value as "year-month-day", e.g. "2012-5-9" gives year 2012, month 5,
				// day 9; a value without three numeric parts throws here.
				String[] date = value.split("-");
				year = Integer.valueOf(date[0]);
				month = Integer.valueOf(date[1]);
				day = Integer.valueOf(date[2]);
			}else{
				year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, the picker uses 1-12
				month = calendar.get(Calendar.MONTH) + 1;
				day = calendar.get(Calendar.DAY_OF_MONTH);
			}
		}else if(name.equals("watch_sex")){
			
		}
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_watch_info_selected);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		
		tv_title.setText(title);
		tv_right.setText("保存");
		
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		
		ll_birthday = (LinearLayout) findViewById(R.id.ll_birthday);
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_month = (NumberPicker) findViewById(R.id.np_month);
		np_day = (NumberPicker) findViewById(R.id.np_day);
		
		// Years run from 1970 up to the current year.
		np_year.setMinValue(1970);
		np_year.setMaxValue(calendar.get(Calendar.YEAR));
		np_year.setValue(year);
		np_month.setMinValue(1);
		np_month.setMaxValue(12);
		np_month.setValue(month);
		np_day.setMinValue(1);
		// The day range depends on both seeded year and month, e.g. February 2016 gives 1..29, so
		// it is set before the day value.
		np_day.setMaxValue(calDays(year,month));
		np_day.setValue(day);
		
		//设定时间变换监听时间
        np_year.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
                // Changing the year resets month and day to 1, and the day range is recomputed for
                // January, which always gives 31.
                np_month.setValue(1);
                np_day.setMaxValue(calDays(newVal,1));
                np_day.setValue(1);
            }
        });
        np_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal,EditText editText) {
                // Reads the year from its picker rather than the year field, which holds only the
                // seed; day goes back to 1 so it can never exceed the new maximum, e.g. day 31
                // when April is picked.
                int num = calDays(np_year.getValue(),np_month.getValue());
                np_day.setMaxValue(num);
                np_day.setValue(1);
            }
        });
        
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_man:
					sex = "1";
					break;
				case R.id.rb_woman:
					sex = "2";
					break;
				default:
					break;
				}
			}
		});
        
        // Only the matching widget stays visible; with any other name both remain shown.
        if(name.equals("watch_birthday")){
        	rg_sex.setVisibility(View.GONE);
        }else if(name.equals("watch_sex")){
        	ll_birthday.setVisibility(View.GONE);
        	// An empty value or "男" checks the man button, anything else the woman button;
        	// checking a button here fires the listener set above, so sex matches the shown
        	// choice.
        	if(TextUtils.isEmpty(value)||value.equals("男")){
        		RadioButton rb_man = (RadioButton) this.findViewById(R.id.rb_man);
        		rb_man.setChecked(true);
        	}else{
        		RadioButton rb_woman = (RadioButton) this.findViewById(R.id.rb_woman);
        		rb_woman.setChecked(true);
        	}
        }
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null,null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
		
		rb_man.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
		rb_woman.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
		rb_man.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		rb_woman.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		
		rb_man.setTextColor(Skin.getBlackTextColor(mContext));
		rb_woman.setTextColor(Skin.getBlackTextColor(mContext));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.ll_right:
			Intent intent = new Intent();
			// The date is built unpadded, e.g. 2016, 2, 9 becomes "2016-2-9", the same form
			// getIntentData splits; for any other name the intent carries no value.
			if(name.equals("watch_birthday")){
				intent.putExtra("value", np_year.getValue()+"-"+np_month.getValue()+"-"+np_day.getValue());
			}else if(name.equals("watch_sex")){
				intent.putExtra("value", sex);
			}
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void back() {
		// The base back runs first, then RESULT_CANCELED is set before the page closes.
		super.back();
		setResult(RESULT_CANCELED);
		finish();
	}
	
	// 判断某月的天数
    public int calDays(int year, int month) {
        boolean leap = false;
        int num=31;
 
        leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
        for (int i = 1; i <= 12; i++) {
            switch (month) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    num = 31;
                    break;
                case 2:
                    if (leap) {
                        num = 29;
                    } else {
                        num = 28;
                    }
                    break;
                case 4:
                case 6:
                case 9:
                case 11:
                    num = 30;
                    break;
            }
        }
        return num;
    }
}
