/*
 * Collects a prize winner's shipping details and posts them to the camp win-info endpoint. The
 * form is pre-filled either from an Address passed in the launching intent or from the user
 * profile fetched from the server. The region comes from CitySelectActivity and is kept as a
 * hyphen-joined code string in addressCode, which both the save request and the returned Address
 * split back into province, city and area. Network callbacks post messages to a Handler, so form
 * updates, toasts and finishing happen in handleMessage after the progress dialog is hidden. On a
 * successful save the activity returns a summary string and an Address to its caller and closes.
 */
package com.tb.starry.ui.find.luckshake;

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
import com.tb.starry.bean.UserInfo;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.http.parser.UserInfoParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.CitySelectActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;

/**
 * 获取奖品地址
 *
 */

public class PrizeAddressActivity extends BasicActivity implements View.OnClickListener {

	/**
	 * Request code for the region picker, and also the result code this activity sets when a save
	 * succeeds.
	 */
	public static final int SELECT_ADDRESS = 101;
	/**
	 * Result extra holding the summary text: receiver and mobile, a newline, then region, details
	 * and zip code.
	 */
	public static final String PRIZE_ADDRESS_NAME = "prize_address_name";
	/**
	 * Key under which an Address may arrive in the launching intent, and under which the saved
	 * Address is returned.
	 */
	public static final String PRIZE_ADDRESS = "address";

	// 标题栏
	LinearLayout ll_parent;
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;

	// 获取用户信息
	private static final int GET_USERINFO_SUCC = 3;
	private static final int GET_USERINFO_FAIL = 4;
	// 设置收货地址
	private static final int SET_PRIZEADDRESS_SUCC = 2;

	/**
	 * Win record id received from PrizeReceiveActivity and sent as wId when saving.
	 */
	String mWId;
	EditText et_receiver;
	EditText et_address_mobile;
	TextView et_address;
	EditText et_address_details;
	EditText et_zipcode;
	/**
	 * Region codes joined as province-city-area, set by the picker or rebuilt in setUserInfo; it
	 * starts empty, so splitting it yields a single empty part.
	 */
	String addressCode = "";
	LinearLayout ll_address;

	@Override
	protected void getIntentData() {
		mWId = getIntent().getStringExtra(PrizeReceiveActivity.WID);
	}

	@Override
	protected void setLayoutId() {
		// The soft keyboard is shown on entry, and pan mode shifts the window instead of resizing
		// it so the focused field stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_prize_address);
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
		et_address = (TextView) findViewById(R.id.et_address);
		et_address_details = (EditText) findViewById(R.id.et_address_details);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_address.setOnClickListener(this);
		et_zipcode = (EditText) findViewById(R.id.et_zipcode);

	}

	@Override
	protected void initData() {
		// A caller that already has an address passes it in; otherwise the form is filled once the
		// profile request answers through getUserInfoCallback.
		if (getIntent().getParcelableExtra(PRIZE_ADDRESS) == null) {
			requestGetUserInfo();
		} else {
			setUserInfo((Address) getIntent().getParcelableExtra(PRIZE_ADDRESS));
		}
	}

	@Override
	protected void initSkin() {
		// titlebar背景
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		findViewById(R.id.ll_receiver).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		((TextView) findViewById(R.id.tv_receiver))
				.setTextColor(Skin.getBlackTextColor(mContext));
		et_receiver.setTextColor(Skin.getGrayTextColor(mContext));
		et_receiver.setHintTextColor(Skin
				.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address_mobile).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		((TextView) findViewById(R.id.tv_address_mobile))
				.setTextColor(Skin.getBlackTextColor(mContext));
		et_address_mobile.setTextColor(Skin.getGrayTextColor(mContext));
		et_address_mobile.setHintTextColor(Skin
				.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		((TextView) findViewById(R.id.tv_address))
				.setTextColor(Skin.getBlackTextColor(mContext));
		et_address.setTextColor(Skin.getGrayTextColor(mContext));
		et_address.setHintTextColor(Skin
				.getLightGrayTextColor(mContext));

		findViewById(R.id.ll_address_details).setBackgroundColor(
				Skin.getEditTextBg(mContext));
		((TextView) findViewById(R.id.tv_address_details))
				.setTextColor(Skin.getBlackTextColor(mContext));
		et_address_details.setTextColor(Skin.getGrayTextColor(mContext));
		et_address_details.setHintTextColor(Skin
				.getLightGrayTextColor(mContext));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		// The region row opens the picker, and its answer lands in onActivityResult.
		case R.id.ll_address:
			Intent intent = new Intent(mContext, CitySelectActivity.class);
			startActivityForResult(intent, SELECT_ADDRESS);
			break;
		case R.id.ll_right:
			// 保存地址
			String userName = et_receiver.getText().toString().trim();
			String mobile = et_address_mobile.getText().toString().trim();
			String address = et_address.getText().toString().trim();
			String addressDetails = et_address_details.getText().toString()
					.trim();

			// Fields are checked in screen order, and the first blank one gets focus and a toast;
			// the zip code is not required.
			if (TextUtils.isEmpty(userName)) {
				et_receiver.requestFocus();
				showToast("请输入收货人!");
				return;
			}
			if (TextUtils.isEmpty(mobile)) {
				et_address_mobile.requestFocus();
				showToast("请输入手机号!");
				return;
			}
			// Only the length is checked, so any 11 characters pass.
			if (mobile.length() != 11) {
				et_address_mobile.requestFocus();
				showToast("请输入11位手机号!");
				return;
			}
			if (TextUtils.isEmpty(address)) {
				et_address.requestFocus();
				showToast("请输入地区信息!");
				return;
			}
			if (TextUtils.isEmpty(addressDetails)) {
				et_address_details.requestFocus();
				showToast("请输入详细信息!");
				return;
			}

			String zip_code = et_zipcode.getText().toString().trim();

			String province = "";
			String city = "";
			String area = "";

			// Example: addressCode "A-B-C" gives province A, city B and area C, while an empty
			// addressCode splits to one empty part, so all three stay empty.
			String[] codes = addressCode.split("-");
			if (codes.length > 0) {
				province = codes[0];
			}
			if (codes.length > 1) {
				city = codes[1];
			}
			if (codes.length > 2) {
				area = codes[2];
			}

			RequestVo vo = new RequestVo();
			vo.context = mContext;
			vo.host = UrlConfigs.HOST;
			vo.requestUrl = UrlConfigs.URL_CAMP_UPDATEWININFO;
			vo.requestMethod = "POST";
			vo.requestData = new HashMap<String, String>();
			vo.requestData.put("v",
					SysConfigs.getVersionName(mContext));
			vo.requestData.put("uuid", UserUtils.getUserId(mContext));
			vo.requestData.put("wId", mWId);
			vo.requestData.put("userName", userName);
			vo.requestData.put("mobile", mobile);
			// The region text shown in et_address is not sent; only the split codes and the
			// details go to the server.
			vo.requestData.put("address", addressDetails);
			vo.requestData.put("province", province);
			vo.requestData.put("city", city);
			vo.requestData.put("area", area);
			vo.requestData.put("zipCode", zip_code);

			vo.parser = new CampParserImpl<Bean>(104);

			// The answer arrives in setPrizeAddressCallback, and the handler hides the progress
			// dialog when it processes the message.
			getDataFromServer(vo, setPrizeAddressCallback, "提示", "小星努力加载中……");

			break;
		default:
			break;
		}
	}

	@Override
	protected void back() {
		// Runs the base back handling, then closes this screen.
		super.back();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Branches on the result code, not the request code; code 100 carries the picked region's
		// name and its code string.
		switch (resultCode) {
		case 100:
			String cityName = data.getStringExtra("city_name");
			// Replaces any code built from a prefilled address, so the save uses the newly picked
			// region.
			addressCode = data.getStringExtra("city_code");
			et_address.setText(cityName);
			break;

		default:
			break;
		}
	}

	/**
	 * Rebuilds addressCode by hyphen-joining the non-empty province, city and area, then fills
	 * every form field from the given address.
	 */
	private void setUserInfo(Address mAddress) {
		addressCode = "";
		if (!TextUtils.isEmpty(mAddress.getProvince())) {
			addressCode = mAddress.getProvince();
		}
		// Example: province "P", city "C" and area "R" give "P-C-R"; an empty part is skipped
		// rather than kept as a blank slot.
		if (!TextUtils.isEmpty(mAddress.getCity())) {
			if (!TextUtils.isEmpty(addressCode)) {
				addressCode += "-" + mAddress.getCity();
			} else {
				addressCode = mAddress.getCity();
			}
		}
		if (!TextUtils.isEmpty(mAddress.getArea())) {
			if (!TextUtils.isEmpty(addressCode)) {
				addressCode += "-" + mAddress.getArea();
			} else {
				addressCode = mAddress.getArea();
			}
		}

		et_receiver.setText(TextUtils.isEmpty(mAddress.getReceiver()) ? ""
				: mAddress.getReceiver());
		// A missing mobile, or the value "0", leaves the field blank instead of showing 0.
		if (!(TextUtils.isEmpty(mAddress.getAddressMoible())||mAddress.getAddressMoible().equals("0"))) {
			et_address_mobile.setText(mAddress.getAddressMoible());
		}else{
			et_address_mobile.setText("");
		}
		et_address.setText(mAddress.getAddress());
		et_address_details.setText(mAddress.getAddressDetail());
		// The zip code follows the same rule as the mobile: blank or "0" shows as empty.
		if (!(TextUtils.isEmpty(mAddress.getZipCode()) || mAddress
				.getZipCode().equals("0"))) {
			et_zipcode.setText(mAddress.getZipCode());
		}else{
			et_zipcode.setText("");
		}
			
	}

	private void requestGetUserInfo() {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.host = UrlConfigs.HOST;
		vo.requestUrl = UrlConfigs.URL_USERINFO_GETUSERINFO;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v",
				SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.parser = new UserInfoParserImpl<UserInfo>(2);

		getDataFromServer(vo, getUserInfoCallback, "提示", "小星努力加载中……");
	}

	/**
	 * 获取用户信息响应返回
	 */
	ResponseCallback<UserInfo> getUserInfoCallback = new ResponseCallback<UserInfo>() {

		@Override
		public void onResponse(UserInfo t) {
			// Hands the result to the handler instead of touching views here; a code of "1" means
			// success.
			android.os.Message msg = handler.obtainMessage();
			if ("1".equals(t.getCode())) {
				msg.what = GET_USERINFO_SUCC;
				msg.obj = t;
			} else {
				msg.what = GET_USERINFO_FAIL;
				// On failure only the server message is forwarded, and the handler shows it as a
				// toast.
				msg.obj = t.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 设置收货地址
	 */
	ResponseCallback<Bean> setPrizeAddressCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean t) {
			android.os.Message msg = handler.obtainMessage();
			// Success carries a fixed confirmation text, while failure reuses GET_USERINFO_FAIL so
			// the server message is toasted.
			if ("1".equals(t.getCode())) {
				msg.what = SET_PRIZEADDRESS_SUCC;
				msg.obj = "设置成功!";
			} else {
				msg.what = GET_USERINFO_FAIL;
				msg.obj = t.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 回调消息处理Handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The handler is bound to the thread that created the activity, so these branches run
			// there, and the dialog is hidden for every message before branching.
			hideProgressDialog();
			switch (msg.what) {
			case GET_USERINFO_SUCC:
				// The profile's address fills the form in the same way an intent-supplied one
				// would.
				setUserInfo(((UserInfo) msg.obj).getAddress());
				break;

			case GET_USERINFO_FAIL:
				showToast(msg.obj.toString());
				break;

			case SET_PRIZEADDRESS_SUCC:
				showToast(msg.obj.toString());
				// The form is read again, and addressCode is split just as it was when saving, to
				// build the result for the caller.
				String userName = et_receiver.getText().toString().trim();
				String mobile = et_address_mobile.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				String addressDetails = et_address_details.getText()
						.toString().trim();

				String zip_code = et_zipcode.getText().toString().trim();

				String province = "";
				String city = "";
				String area = "";

				String[] codes = addressCode.split("-");
				if (codes.length > 0) {
					province = codes[0];
				}
				if (codes.length > 1) {
					city = codes[1];
				}
				if (codes.length > 2) {
					area = codes[2];
				}
				Intent intent = new Intent();
				// Example: receiver "R", mobile "M", region "X", details "Y" and zip "Z" give "R
				// M\nXY Z"; region and details join with no space between them.
				intent.putExtra(PRIZE_ADDRESS_NAME, userName + " " + mobile
						+ "\n" + address + addressDetails + " " + zip_code);

				Address mAddress = new Address();
				mAddress.setAddressDetail(addressDetails);
				mAddress.setAddress(address);
				mAddress.setProvince(province);
				mAddress.setArea(area);
				mAddress.setCity(city);
				mAddress.setAddressMoible(mobile);
				mAddress.setReceiver(userName);
				mAddress.setZipCode(zip_code);
				// The Address is stored as a Parcelable under the same key that initData reads it
				// from.
				intent.putExtra(PRIZE_ADDRESS, mAddress);
				// The result code is SELECT_ADDRESS (101), so a caller comparing it with RESULT_OK
				// will not match.
				setResult(SELECT_ADDRESS, intent);
				finish();
				break;

			default:
				break;
			}
		}
	};

}
