/*
 * Help page that only hands its layout and title to TextPageActivity, adding no code of its own.
 */
package com.tb.starry.ui.personal;

import com.tb.starry.R;
import com.tb.starry.ui.base.TextPageActivity;

/**
 * 帮助：常见问题说明
 */
public class HelpActivity extends TextPageActivity {

	public HelpActivity() {
		super(R.layout.activity_help, "帮助");
	}
}
