/*
 * Screen where the user types a server host before going to the loading screen. On tap, a blank
 * entry keeps UrlConfigs.HOST and copies it into HOST. Otherwise the trimmed text overwrites both,
 * so later requests use the new host.
 */
package com.tb.starry.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tb.starry.R;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.user.LoadingActivity;
import com.tb.starry.utils.UrlConfigs;

/***
 * 输入URL地址界面
 * 
 */
public class TestInActivity extends BasicActivity {

	EditText etHost;
	Button in;
	
	/**
	 * Host picked on this screen. It stays empty until the button has been tapped once.
	 */
	public static String HOST = "";
	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_test_in);
	}

	@Override
	protected void findView() {
		
		etHost = (EditText) findViewById(R.id.host);
		in = (Button) findViewById(R.id.in);
		in.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String host = etHost.getText().toString().trim();
				if (TextUtils.isEmpty(host)) {
					HOST = UrlConfigs.HOST;
				}else {
					UrlConfigs.HOST = HOST = host;
				}
				startActivity(LoadingActivity.class,true);
			}
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
	}

}
