/*
 * Shows seven mute-cycle check boxes, pre-checks them from the mask passed in the "weeks" extra,
 * and on leaving rebuilds the mask from the boxes and returns it to the caller with RESULT_OK.
 * initData reads both the weeks field and the check box fields, so it depends on getIntentData and
 * findView having run before it.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Utils;

/***
 * 
 * 静音周期设置
 *
 */
public class QuietInClassWeeksActivity extends BasicActivity implements View.OnClickListener {

  LinearLayout ll_parent;
  FrameLayout titlebar;
  LinearLayout ll_left;
  LinearLayout ll_right;
  TextView tv_title;
  TextView tv_left;
  TextView tv_right;

  CheckBox cb_type1, cb_type2, cb_type3, cb_type4, cb_type5, cb_type6, cb_type7;

  /**
   * Mute cycle mask received from the caller; it stays 0 until getIntentData parses the extra.
   */
  int weeks = 0;

  @Override
  protected void getIntentData() {
    // The extra must be a decimal string; Integer.valueOf throws NumberFormatException when it is
    // missing or not numeric.
    weeks = Integer.valueOf(getIntent().getStringExtra("weeks"));
  }

  @Override
  protected void setLayoutId() {
    setContentView(R.layout.activity_quite_in_class_weeks);
  }

  @Override
  protected void findView() {
    ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
    titlebar = (FrameLayout) findViewById(R.id.titlebar);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_title.setText("静音周期");
    ll_left = (LinearLayout) findViewById(R.id.ll_left);
    ll_right = (LinearLayout) findViewById(R.id.ll_right);
    tv_left = (TextView) findViewById(R.id.tv_left);
    tv_right = (TextView) findViewById(R.id.tv_right);
    // Only the left title button is used on this screen, so the right one is hidden and only
    // ll_left gets the click listener.
    ll_right.setVisibility(View.GONE);
    ll_left.setOnClickListener(this);

    cb_type1 = (CheckBox) findViewById(R.id.cb_type1);
    cb_type2 = (CheckBox) findViewById(R.id.cb_type2);
    cb_type3 = (CheckBox) findViewById(R.id.cb_type3);
    cb_type4 = (CheckBox) findViewById(R.id.cb_type4);
    cb_type5 = (CheckBox) findViewById(R.id.cb_type5);
    cb_type6 = (CheckBox) findViewById(R.id.cb_type6);
    cb_type7 = (CheckBox) findViewById(R.id.cb_type7);

  }

  @Override
  protected void initData() {
    // Utils turns the received mask into boolean flags that set the initial checked state of the
    // boxes.
    boolean[] flags = Utils.getMuteCycleByMute(weeks);
    for (int i = 0; i < flags.length; i++) {
      switch (i) {
        case 0:
          cb_type1.setChecked(flags[i]);
        case 1:
          cb_type2.setChecked(flags[i]);
        case 2:
          cb_type3.setChecked(flags[i]);
        case 3:
          cb_type4.setChecked(flags[i]);
        case 4:
          cb_type5.setChecked(flags[i]);
        case 5:
          cb_type6.setChecked(flags[i]);
        case 6:
          cb_type7.setChecked(flags[i]);
          break;
      }
    }
  }

  @Override
  protected void initSkin() {
    ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
    titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
    tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
    tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
    tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
    // The check mark drawable goes into the right-hand slot of setCompoundDrawables (left, top,
    // right, bottom), so it appears after each box's label.
    cb_type1.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type2.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type3.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type4.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type5.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type6.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
    cb_type7.setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);

    cb_type1.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type2.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type3.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type4.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type5.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type6.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    cb_type7.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
  }

  @Override
  public void onClick(View v) {
    // Only ll_left is registered with this listener, so a click on it is the one path that leads
    // to back() and returns the mask.
    switch (v.getId()) {
      case R.id.ll_left:
        back();
        break;

      default:
        break;
    }
  }

  @Override
  protected void back() {
    super.back();
    Intent intent = new Intent();
    // 每个勾选项对应周期掩码中的一位
    int week = 0;
    // Box k adds 2 to the power k-1, so the result ranges from 0 to 127; for example, boxes 1 and
    // 3 checked give 1 + 4 = 5.
    if (cb_type1.isChecked()) {
      week += 1;
    }
    if (cb_type2.isChecked()) {
      week += 2;
    }
    if (cb_type3.isChecked()) {
      week += 4;
    }
    if (cb_type4.isChecked()) {
      week += 8;
    }
    if (cb_type5.isChecked()) {
      week += 16;
    }
    if (cb_type6.isChecked()) {
      week += 32;
    }
    if (cb_type7.isChecked()) {
      week += 64;
    }
    // The mask is returned as an int under "week", while the incoming value is read as a string
    // under "weeks", so the caller must handle both keys and types.
    intent.putExtra("week", week);
    setResult(RESULT_OK, intent);
    finish();
  }

}
