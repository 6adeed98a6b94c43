/*
 * Edits an alarm label. The current name arrives as the "name" extra and fills a focused EditText,
 * with the soft keyboard set to appear. The clear icon empties the field. Leaving through back()
 * returns the trimmed text with RESULT_OK, so the caller gets whatever the field holds, even an
 * empty string.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

public class AlarmClockEditNameActivity extends BasicActivity implements View.OnClickListener {

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left, ll_right;
    TextView tv_left, tv_right;
    RelativeLayout rl_name;
    ImageView iv_clear;
    EditText et_name;
    /**
     * Holds the incoming extra; it is used only to pre-fill et_name.
     */
    String name = "";

    @Override
    protected void getIntentData() {
        name = getIntent().getStringExtra("name");
    }

    @Override
    protected void setLayoutId() {
        // The keyboard is asked to show on entry, and ADJUST_PAN pans the window instead of
        // resizing it.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_alarm_clock_name);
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
        tv_title.setText("闹钟名称");
        // There is no save button; the name goes back to the caller through back().
        tv_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        rl_name = (RelativeLayout) findViewById(R.id.rl_name);
        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setText(name);
        et_name.setFocusable(true);
        // Focus on the field, together with the visible input mode, opens the keyboard on the
        // name.
        et_name.requestFocus();
        iv_clear.setOnClickListener(this);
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
        rl_name.setBackgroundColor(Skin.getEditTextBg(mContext));
        et_name.setTextColor(Skin.getGrayTextColor(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.iv_clear:
                et_name.setText("");
                break;
        }
    }

    @Override
    protected void back() {
        Intent intent = new Intent();
        // The text is trimmed, so "  Wake " comes back as "Wake"; the caller's save rejects an
        // empty result.
        intent.putExtra("name", et_name.getText().toString().trim());
        setResult(RESULT_OK, intent);
        finish();
    }
}
