/*
 * Turns a typed place name into coordinates with the map SDK's GeocodeSearch. search() validates
 * the input, shows a progress dialog and starts an asynchronous query. onGeocodeSearched later
 * clears mAddresses and the adapter and refills both in the same order, which lets onItemClick use
 * a list position as an index into mAddresses. The reverse-geocoding callback is left empty
 * because only forward lookups are made.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全区域：按名称搜索地点，选中后以"latitude"/"longitude"（double）返回 RESULT_OK
 */
public class SafetyMapSearchActivity extends BasicActivity implements View.OnClickListener,
		GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;

	EditText et_search;
	ListView lv_result;
	ArrayAdapter<String> adapter;

	GeocodeSearch geocodeSearch;
	/**
	 * Runs parallel to the adapter: row i shows mAddresses.get(i).getFormatAddress(), so the two
	 * must always be cleared and filled together.
	 */
	List<GeocodeAddress> mAddresses = new ArrayList<GeocodeAddress>();

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_safety_map_search);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("搜索地点");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("搜索");
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_search);
		lv_result = (ListView) findViewById(R.id.lv_result);
		adapter = new ArrayAdapter<String>(mContext, R.layout.item_map_search);
		lv_result.setAdapter(adapter);
		// tv_empty is shown whenever the adapter has no rows, including before the first search.
		lv_result.setEmptyView(findViewById(R.id.tv_empty));
		lv_result.setOnItemClickListener(this);
	}

	@Override
	protected void initData() {
		geocodeSearch = new GeocodeSearch(mContext);
		// The listener is registered here, before any query can start, because results only arrive
		// through it.
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_left:
				back();
				break;
			case R.id.ll_right:
				search();
				break;
		}
	}

	private void search() {
		// Trimming means input made only of spaces counts as empty and gets the prompt instead of
		// a query.
		String name = et_search.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showToast("请输入地点名称");
			return;
		}
		// The keyboard is hidden and the dialog shown before the asynchronous call;
		// onGeocodeSearched is what hides the dialog again.
		hideInputKeyboard();
		showProgressDialog("提示", "正在搜索……");
		// 第二个参数为城市，空串表示不限城市
		geocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(name, ""));
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// The dialog is hidden first, so it closes on every outcome, errors included.
		hideProgressDialog();
		mAddresses.clear();
		adapter.clear();
		// Only rCode 0 is treated as success. Any other code, a null result or a null address list
		// leaves both lists empty, which leads to the "not found" toast below.
		if (rCode == 0 && result != null && result.getGeocodeAddressList() != null) {
			mAddresses.addAll(result.getGeocodeAddressList());
		}
		for (GeocodeAddress address : mAddresses) {
			adapter.add(address.getFormatAddress());
		}
		if (mAddresses.isEmpty()) {
			showToast("没有找到相关地点");
		}
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mAddresses directly, because the adapter rows were added in the
		// same order.
		GeocodeAddress address = mAddresses.get(position);
		Intent intent = new Intent();
		// Both coordinates are put as double extras.
		intent.putExtra("latitude", address.getLatLonPoint().getLatitude());
		intent.putExtra("longitude", address.getLatLonPoint().getLongitude());
		setResult(RESULT_OK, intent);
		// setResult comes before finish, so the caller receives RESULT_OK with the coordinates
		// when this page closes.
		finish();
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}
}
