/*
 * A single-field editor opened for a result. The caller supplies a title, a field name and the
 * current value, and the user edits that value. Saving returns the text under the "value" extra
 * with RESULT_OK, while back returns RESULT_CANCELED with no data.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

public class WatchInfoEditActivity extends BasicActivity implements View.OnClickListener {

	LinearLayout ll_parent;

	FrameLayout titlebar;
	TextView tv_title;

	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	
	String title;
	String name;
	String value;
	
	ImageView iv_clear;
	
	EditText et_val;

	@Override
	protected void getIntentData() {
		title = getIntent().getStringExtra("title");
		name = getIntent().getStringExtra("name");
		value = getIntent().getStringExtra("value");
		if ("watch_height".equals(name)) {
			// Height and weight arrive with their unit attached, so "120cm" becomes "120" and only
			// the number is edited. The unit is not added back when saving.
			value = value.replace("cm", "");
		} else if ("watch_weight".equals(name)) {
			value = value.replace("kg", "");
		}
	}

	@Override
	protected void setLayoutId() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_watch_info_edit);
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
		
		iv_clear = (ImageView)findViewById(R.id.iv_clear);
		et_val = (EditText)findViewById(R.id.et_val);
		et_val.requestFocus();
		et_val.setFocusable(true);
		et_val.setText(value);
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
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null,
				null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		findViewById(R.id.rl_val).setBackgroundColor(Skin.getEditTextBg(mContext));
		
		et_val.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.ll_right:
			Intent intent = new Intent();
			// The text is returned exactly as typed, untrimmed, and may be empty after the clear
			// button.
			intent.putExtra("value", et_val.getText().toString());
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_clear:
			et_val.setText("");
			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		// Unlike the other pages, back here skips super.back(). It only reports cancellation and
		// closes.
		setResult(RESULT_CANCELED);
		finish();
    }

}
