/*
 * Empty screen that only sets the activity_expert_article layout; none of the other lifecycle
 * hooks do anything.
 */
package com.tb.starry.ui.grow;

import com.tb.starry.R;
import com.tb.starry.ui.base.BasicActivity;

public class ExpertArticleActivity extends BasicActivity {

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_expert_article);

	}

	@Override
	protected void findView() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initSkin() {

	}

}
