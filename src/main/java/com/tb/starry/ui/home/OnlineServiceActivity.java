/*
 * Customer-service page that only passes its layout and the title "在线客服" to TextPageActivity,
 * adding no code of its own.
 */
package com.tb.starry.ui.home;

import com.tb.starry.R;
import com.tb.starry.ui.base.TextPageActivity;

/**
 * 在线客服
 */
public class OnlineServiceActivity extends TextPageActivity {

	public OnlineServiceActivity() {
		super(R.layout.activity_online_service, "在线客服");
	}
}
