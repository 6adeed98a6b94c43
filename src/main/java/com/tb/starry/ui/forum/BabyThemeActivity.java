/*
 * Shows the list of baby themes and returns the tapped theme's id and name to the caller as the
 * activity result. The themes live in a static list that is fetched from the server only when it
 * is empty. Later openings and the static name lookups therefore reuse whatever the last load
 * stored.
 */
package com.tb.starry.ui.forum;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.BabyTheme;
import com.tb.starry.bean.Bean;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.UrlConfigs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BabyThemeActivity extends BasicActivity{

	/**
	 * Shared by every instance and by GetBoradName, so a name can only be found after some load
	 * has filled the list.
	 */
	public static ArrayList<BabyTheme> BabyThemes = new ArrayList<BabyTheme>();
	
	public static String THEME_ID = "themeID";
	public static String THEME_NAME = "themeName";
	
	TextView tv_quit;
	public static int RESULT_THEME = 0;

	ListView lv_theme;
	LinearLayout ll_theme_list;
	
	SingleItemAdapter singleItemAdapter;
	@Override
	protected void getIntentData() {}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_topic_theme);
	}

	@Override
	protected void findView() {
		lv_theme = (ListView) findViewById(R.id.lv_theme);
		tv_quit = (TextView) findViewById(R.id.tv_quit);
	}

	@Override
	protected void initData() {
		
		singleItemAdapter = new SingleItemAdapter<BabyTheme>(mContext, BabyThemes, R.layout.item_city) {
			@Override
			public void convert(ViewHolder viewHolder, BabyTheme item, int position) {
				viewHolder.setText(R.id.tv_content, item.getName());
			}
		};
		lv_theme.setAdapter(singleItemAdapter);
		lv_theme.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The position indexes BabyThemes directly, which is the same list the adapter was
				// built on.
				intent.putExtra(THEME_ID, BabyThemes.get(position).getId());
				intent.putExtra(THEME_NAME, BabyThemes.get(position).getName());
				
				setResult(RESULT_THEME, intent);
				finish();
			}
		});
		tv_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//加载标签主题
		if(BabyThemes.size()==0){
			// The request runs only when the shared list is empty; otherwise the cached themes are
			// shown without a network call.
			getThemeList("提示", "小星努力加载中……");
		}
	}

	@Override
	protected void initSkin() {}
	
	// 获取主题
	private void getThemeList(String title,String massage) {
		RequestVo requestVo=new RequestVo();
		requestVo.context=mContext;
		requestVo.host=UrlConfigs.HOST_TOPIC;
		requestVo.requestUrl=UrlConfigs.URL_TOPICAPP_GETBABYTHEME;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		// Posts a single form field, and the response is parsed into a Bean wrapping a list of
		// BabyTheme.
		requestVo.requestData.put("status", "2");
		requestVo.parser = new ForumParserImpl<List<BabyTheme>>(5);
		getDataFromServer(requestVo, topicThemeCallback,title,massage);
	}
	ResponseCallback<Bean<List<BabyTheme>>> topicThemeCallback = new ResponseCallback<Bean<List<BabyTheme>>>() {
		@Override
		public void onResponse(Bean<List<BabyTheme>> response) {
			hideProgressDialog();
			Message msg = new Message();
			// On code "1" the shared list is replaced in place (clear, then addAll), so the
			// adapter's reference stays valid. Any other code keeps the old contents and shows a
			// toast.
			if ("1".equals(response.getCode())) {
				BabyThemes.clear();
				BabyThemes.addAll(response.getReturnObj());
				singleItemAdapter.setData(BabyThemes);
			} else {
				showToast("标签主题失败~");
			}
		}
	};
	/**
	 * Converts the id to a string and delegates to the String overload.
	 */
	public static String GetBoradName(int boardId) {
		return GetBoradName(String.valueOf(boardId));
	}
	/**
	 * Searches the list in order, and the first theme with an equal id wins. Returns the empty
	 * string when nothing matches or the list has not been loaded.
	 */
	public static String GetBoradName(String boardId) {
		for (BabyTheme channel : BabyThemes) {
			if (channel.getId().equals(boardId))
				return channel.getName();
		}
		return "";
	}
}
