/*
 * Edits a watch's delivery address and posts it to the server. findView fills the form from the
 * Address passed in the intent, or from an empty one. Tapping the address row opens
 * CitySelectActivity, whose result stores province, city and area codes on mAddress and shows the
 * city name. Saving reads the trimmed form fields, adds those stored codes, and sends them in a
 * POST request. childUserAddressCallback passes the server's verdict and message to handler, which
 * shows the message and closes the page only on success.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

public class WatchAddressActivity extends BasicActivity implements
		View.OnClickListener {

	LinearLayout ll_parent;

	FrameLayout titlebar;
	TextView tv_title;

	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;

	EditText et_receiver;
	EditText et_address_mobile;
	TextView et_address;
	EditText et_address_details;
	EditText et_zipcode;
	LinearLayout ll_address;

	Address mAddress;

	@Override
	protected void getIntentData() {
		// findView reads mAddress directly, so it depends on this method running first. A missing
		// extra gives a blank Address rather than null.
		mAddress = getIntent().getParcelableExtra("address");
		if(mAddress == null)
		{
			mAddress = new Address();
		}
	}

	@Override
	protected void setLayoutId() {
		// Set before the content view. ADJUST_PAN pans the window instead of resizing it when the
		// keyboard opens, and STATE_VISIBLE shows the keyboard on entry.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		setContentView(R.layout.activity_watch_address);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("收货地址");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("保存");
		ll_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);

		et_receiver = (EditText) findViewById(R.id.et_receiver);
		et_address_mobile = (EditText) findViewById(R.id.et_address_mobile);
		// The address line is a TextView, filled from the city picker result rather than typed in.
		et_address = (TextView) findViewById(R.id.et_address);
		et_address_details = (EditText) findViewById(R.id.et_address_details);
		et_zipcode = (EditText) findViewById(R.id.et_zipcode);
		et_receiver.setText(TextUtils.isEmpty(mAddress.getReceiver()) ? "" : mAddress.getReceiver());
		// A missing or "0" mobile number is shown as an empty field, so the hint appears instead
		// of a zero. The zip code below is handled the same way.
		if (TextUtils.isEmpty(mAddress.getAddressMoible()) || mAddress.getAddressMoible().equals("0")) {
			et_address_mobile.setText("");
		} else {
			et_address_mobile.setText(mAddress.getAddressMoible());
		}

		et_address.setText(mAddress.getAddress());
		et_address_details.setText(mAddress.getAddressDetail());
		if (TextUtils.isEmpty(mAddress.getZipCode()) || mAddress.getZipCode().equals("0")) {
			et_zipcode.setText("");
		} else {
			et_zipcode.setText(mAddress.getZipCode());
		}
		ll_address = (LinearLayout)findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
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

		findViewById(R.id.ll_receiver).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		TextView tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_receiver.setTextColor(Skin.getBlackTextColor(mContext));
		et_receiver.setTextColor(Skin.getGrayTextColor(mContext));
		et_receiver.setHintTextColor(Skin.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address_mobile).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		TextView tv_address_mobile = (TextView) findViewById(R.id.tv_address_mobile);
		tv_address_mobile.setTextColor(Skin.getBlackTextColor(mContext));
		et_address_mobile.setTextColor(Skin.getGrayTextColor(mContext));
		et_address_mobile.setHintTextColor(Skin.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		TextView tv_address = (TextView) findViewById(R.id.tv_address);
		tv_address.setTextColor(Skin.getBlackTextColor(mContext));
		et_address.setTextColor(Skin.getGrayTextColor(mContext));
		et_address.setHintTextColor(Skin.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address_details).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		TextView tv_address_details = (TextView) findViewById(R.id.tv_address_details);
		tv_address_details.setTextColor(Skin.getBlackTextColor(mContext));
		et_address_details.setTextColor(Skin.getGrayTextColor(mContext));
		et_address_details.setHintTextColor(Skin.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_zipcode).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		TextView tv_zipcode = (TextView) findViewById(R.id.tv_zipcode);
		tv_zipcode.setTextColor(Skin.getBlackTextColor(mContext));
		et_zipcode.setTextColor(Skin.getGrayTextColor(mContext));
		et_zipcode.setHintTextColor(Skin.getLightGrayTextColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.ll_right:
			save();
			break;
		case R.id.ll_address:
			Intent intent = new Intent(mContext,CitySelectActivity.class);
			// Request code 101 is not checked on return; onActivityResult dispatches on the result
			// code 100 instead.
			startActivityForResult(intent, 101);
			break;
		default:
			break;
		}
	}

	private void save() {
        // Fields are only trimmed and not validated here, so blank inputs are sent as empty
        // strings.
        String receiver = et_receiver.getText().toString().trim();
        String mobile = et_address_mobile.getText().toString().trim();
        String address = et_address.getText().toString().trim();
        String addressDetails = et_address_details.getText().toString().trim();
        String zipCode = et_zipcode.getText().toString().trim();
		requestChildUserAddress(receiver,mobile,address,addressDetails,zipCode);
	}

	@Override
	protected void back() {
		super.back();
		finish();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 100:
			String cityName = data.getStringExtra("city_name");
			// city_code is dash-separated province-city-area. For example "11-1101-110101" sets
			// all three, while "11-1101" sets only province and city and clears the previous area.
			String codes [] = data.getStringExtra("city_code").split("-");
			// Unlike the area, earlier values are not cleared. A city_code of just "11" sets the
			// province, keeps the earlier city and clears the area. An empty city_code splits into
			// one empty string, so the province becomes "".
			if(codes.length > 0)
			mAddress.setProvince(codes[0]);
			if(codes.length > 1)
			mAddress.setCity(codes[1]);
			if(codes.length > 2)
			mAddress.setArea(codes[2]);
			else
			mAddress.setArea("");
			et_address.setText(cityName);
			break;
		default:
			break;
		}
	}

	private void requestChildUserAddress(String receiver, String addressMobile, String address, String addressDetail, String zipCode) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_USERINFO_USERADDRESS;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		vo.requestData.put("receiver", receiver);
		vo.requestData.put("addressMobile", addressMobile);
		vo.requestData.put("address", address);
		vo.requestData.put("addressDetail", addressDetail);
		vo.requestData.put("zipCode", zipCode);
		// Province, city and area come from mAddress, meaning the values received in the intent or
		// from the last city picker result, not from the displayed address text.
		vo.requestData.put("province", mAddress.getProvince());
		vo.requestData.put("city", mAddress.getCity());
		vo.requestData.put("area", mAddress.getArea());
		vo.parser = new ChildParserImpl<Bean>(3);
		 getDataFromServer(vo, childUserAddressCallback);
	}

	ResponseCallback<Bean> childUserAddressCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean bean) {
			Message msg = new Message();
			// "1" is the only success code. Every other code, including null, counts as failure,
			// and the server message is passed on either way.
			if("1".equals(bean.getCode()))
			{
				msg.what = USERINFO_USERADDRESS_SUCC;
				msg.obj = bean.getMsg();
			}
			else
			{
				msg.what = USERINFO_USERADDRESS_FAIL;
				msg.obj = bean.getMsg();
			}

			// Posting through handler runs the toast and finish on the main thread, because the
			// Handler is created together with the activity there.
			handler.sendMessage(msg);
		}
	};

	/**
	 * These constants serve only as msg.what values between childUserAddressCallback and handler.
	 */
	private static final int USERINFO_USERADDRESS_SUCC = 1;
	private static final int USERINFO_USERADDRESS_FAIL = 2;

	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case USERINFO_USERADDRESS_SUCC:
				showToast(msg.obj.toString());
				// Only a successful save closes the page; on failure the form stays filled so the
				// user can try again.
				finish();
				break;
			case USERINFO_USERADDRESS_FAIL:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
}
