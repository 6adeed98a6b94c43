/*
 * License agreement page that only passes its layout and the title "许可使用协议" to TextPageActivity,
 * adding no code of its own.
 */
package com.tb.starry.ui.user;

import com.tb.starry.R;
import com.tb.starry.ui.base.TextPageActivity;

/**
 * 注册协议
 */
public class AgreementActivity extends TextPageActivity {

	public AgreementActivity() {
		super(R.layout.activity_agreement, "许可使用协议");
	}
}
