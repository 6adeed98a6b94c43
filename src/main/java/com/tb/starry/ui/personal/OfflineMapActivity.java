/*
 * Lists each city the map SDK's OfflineMapManager reports, with its size in megabytes and whether
 * its offline data is downloaded, under a summary line that counts the downloaded cities. initData
 * creates the manager and fills the list once, and nothing here starts a download or refreshes the
 * list later. onDestroy releases the manager that initData created.
 */
package com.tb.starry.ui.personal;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

import java.util.List;

/**
 * 离线地图：显示地图SDK中各城市离线地图的状态（已下载或未下载）
 */
public class OfflineMapActivity extends BasicActivity implements View.OnClickListener {
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	TextView tv_left;

	TextView tv_state;
	ListView lv_city;
	/**
	 * Built with only the item_offline_city layout, which ArrayAdapter uses as the TextView for
	 * each String row.
	 */
	ArrayAdapter<String> adapter;

	OfflineMapManager offlineMapManager;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_offline_map);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("离线地图");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		tv_left = (TextView) findViewById(R.id.tv_left);
		ll_left.setOnClickListener(this);

		tv_state = (TextView) findViewById(R.id.tv_state);
		lv_city = (ListView) findViewById(R.id.lv_city);
		adapter = new ArrayAdapter<String>(mContext, R.layout.item_offline_city);
		lv_city.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		// The second argument is the download listener; with null, no download status callbacks
		// reach this page.
		offlineMapManager = new OfflineMapManager(mContext, null);
		showOfflineMapState();
	}

	private void showOfflineMapState() {
		List<OfflineMapCity> downloaded = offlineMapManager.getDownloadOfflineMapCityList();
		// The null check covers an SDK call that returns no list at all, as well as one that
		// returns an empty list.
		if (downloaded == null || downloaded.isEmpty()) {
			tv_state.setText("暂无已下载的离线地图");
		} else {
			tv_state.setText("已下载" + downloaded.size() + "个城市的离线地图");
		}
		// Clearing before refilling keeps a second call from appending duplicate rows.
		adapter.clear();
		for (OfflineMapCity city : offlineMapManager.getOfflineMapCityList()) {
			// Only OfflineMapStatus.SUCCESS counts as downloaded; every other state, including one
			// still in progress, is shown as "未下载".
			String state = city.getState() == OfflineMapStatus.SUCCESS ? "已下载" : "未下载";
			// getSize is treated as bytes and divided by 1024 twice, so 5242880 becomes "5.0M" and
			// a row reads like "<city>  5.0M  已下载".
			adapter.add(city.getCity() + "  " + String.format("%.1fM", city.getSize() / 1024f / 1024f) + "  " + state);
		}
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_state.setTextColor(Skin.getBlackTextColor(mContext));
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
	protected void back() {
		super.back();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK manager that initData created, after the base class has done its own
		// teardown.
		offlineMapManager.destroy();
	}
}
