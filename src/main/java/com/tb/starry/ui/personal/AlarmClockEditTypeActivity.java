/*
 * Lets the user choose how an alarm repeats. The incoming "type" extra checks the matching radio
 * button, and onCheckedChanged maps each button back to its code "1", "2" or "3". back() returns
 * the current code with RESULT_OK, so the last selection reaches the caller whenever the screen is
 * left through back().
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

public class AlarmClockEditTypeActivity extends BasicActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left, ll_right;
    TextView tv_left, tv_right;
    RadioGroup rg_type;
    /**
     * The repeat code is kept as a string to match what the caller sends to the server. The extra
     * replaces it first, then each radio change replaces it again.
     */
    String type = "1";

    @Override
    protected void getIntentData() {
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_alarm_clock_edit_type);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("闹钟重复");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // There is no confirm button; the selection goes back to the caller through back().
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        // The listener is attached before the first setChecked, so preselecting also runs
        // onCheckedChanged and sets type to the same value.
        rg_type.setOnCheckedChangeListener(this);
        // A code outside 1–3 checks no button, and type keeps the passed value until the user
        // picks one.
        switch (Integer.valueOf(type)) {
            case 1:
                ((RadioButton) findViewById(R.id.rb_type1)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.rb_type2)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.rb_type3)).setChecked(true);
                break;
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
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        ((RadioButton) findViewById(R.id.rb_type1)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type1)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type2)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type2)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type3)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type3)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Button ids map to the codes that the caller's setAlarmType reads: rb_type1 to "1",
        // rb_type2 to "2", rb_type3 to "3".
        switch (checkedId) {
            case R.id.rb_type1:
                type = "1";
                break;
            case R.id.rb_type2:
                type = "2";
                break;
            case R.id.rb_type3:
                type = "3";
                break;
        }
    }

    @Override
    protected void back() {
        super.back();
        // The result is set before finish(), so the caller's onActivityResult receives the chosen
        // code.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        finish();
    }
}
