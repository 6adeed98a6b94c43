/*
 * An Android screen that shows one watch-bound child's profile, lets an editor change each field
 * and the face picture, and lets a non-editor unbind the watch. Taps start child screens for a
 * result. Returned values go to the server through requestChildSetinfo, and each result is then
 * re-read with requestChildGetinfo. A new face takes a longer path: pick-and-crop or camera
 * capture, a 100x100 bitmap, an upload request, then a setinfo call that carries the returned URL.
 * Every network callback turns its response into a Message, and the single handler field does all
 * the UI work and chains the follow-up requests.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.ChildInfo;
import com.tb.starry.bean.Upload;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.TextLayout;
import com.tb.starry.widget.dialog.UploadFacePopupWindow;

import java.io.File;
import java.util.HashMap;

public class WatchInfoActivity extends BasicActivity implements
		OnClickListener {

	// 定义请求码常量
	private static final int TAKE_PICTURE = 101;
	/**
	 * Request codes for startActivityForResult; a GET_PICTURE result starts a crop whose result
	 * then comes back under CUT_PICTURE.
	 */
	private static final int GET_PICTURE = 102;
	private static final int CUT_PICTURE = 109;
	private static final int UPDATE_NAME = 103;
	private static final int UPDATE_BIRTHDAY = 104;
	private static final int UPDATE_SEX = 105;
	private static final int UPDATE_HEIGHT = 106;
	private static final int UPDATE_WEIGHT = 107;
	private static final int UPDATE_AGE = 108;

	/**
	 * Message.what codes used between the response callbacks and the handler; they are a separate
	 * set from the request codes above.
	 */
	private static final int SYS_UPLOAD_FAIL = 4;
	private static final int SYS_UPLOAD_SUCCESS = 3;
	private static final int CHILD_SETINFO_FAIL = 6;
	private static final int CHILD_SETINFO_SUCCESS = 5;
	private static final int CHILD_GETINFO_SUCCESS = 7;
	private static final int CHILD_GETINFO_FAIL = 8;
	private static final int WATCH_CANCELBIND_SUCCESS = 1;
	private static final int WATCH_CANCELBIND_FAIL = 2;

	ImageView iv_qrcode;
	TextView tv_left, tv_right, tv_unbind;
	TextLayout watch_name, watch_parent_mobile, watch_birthday, watch_sex,
			watch_height, watch_weight, watch_age, watch_address;
	ImageView iv_face;

	LinearLayout ll_parent, ll_left, ll_right;

	RelativeLayout rl_upload_face, rl_watch_qrcode;
	FrameLayout titlebar;

	TextView tv_title;

	/**
	 * Target file for the camera capture; takePic sets it and the TAKE_PICTURE result branch reads
	 * the image back from it.
	 */
	File sdcardTempPictureFile;

	/**
	 * Last profile loaded from the server, assigned only when a fetch succeeds; it stays null
	 * until then, so the address screen gets an empty Bundle.
	 */
	ChildInfo mChildInfo;

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_watch_info);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("宝贝信息");
		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		// The right title-bar slot is hidden, and only the left slot gets a click listener as a
		// back button.
		ll_right.setVisibility(View.GONE);
		ll_left.setOnClickListener(this);

		rl_upload_face = (RelativeLayout) findViewById(R.id.rl_upload_face);
		iv_face = (ImageView) findViewById(R.id.iv_face);

		watch_name = (TextLayout) findViewById(R.id.watch_name);
		rl_watch_qrcode = (RelativeLayout) findViewById(R.id.rl_watch_qrcode);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
		watch_birthday = (TextLayout) findViewById(R.id.watch_birthday);
		watch_sex = (TextLayout) findViewById(R.id.watch_sex);
		watch_height = (TextLayout) findViewById(R.id.watch_height);
		watch_weight = (TextLayout) findViewById(R.id.watch_weight);
		watch_age = (TextLayout) findViewById(R.id.watch_age);
		watch_parent_mobile = (TextLayout) findViewById(R.id.watch_parent_mobile);
		watch_address = (TextLayout) findViewById(R.id.watch_address);
		tv_unbind = (TextView) findViewById(R.id.tv_unbind);
		// Shows the locally stored face URL at once; setChildInfo replaces it after the server
		// fetch completes.
		showFace(WatchUtils.getWatchFaceUrl(mContext), iv_face);

		rl_upload_face.setOnClickListener(this);
		watch_name.setOnClickListener(this);
		rl_watch_qrcode.setOnClickListener(this);
		watch_birthday.setOnClickListener(this);
		watch_sex.setOnClickListener(this);
		watch_height.setOnClickListener(this);
		watch_weight.setOnClickListener(this);
		watch_age.setOnClickListener(this);
		watch_parent_mobile.setOnClickListener(this);
		watch_address.setOnClickListener(this);
		tv_unbind.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initSkin() {

		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		rl_upload_face.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		// These labels are looked up here only to colour them and are not kept as fields.
		TextView tv_face = (TextView) findViewById(R.id.tv_face);
		tv_face.setTextColor(Skin.getBlackTextColor(mContext));
		rl_watch_qrcode.setBackgroundDrawable(Skin
				.getPersonalModelBg(mContext));
		TextView tv_watch_qrcode = (TextView) findViewById(R.id.tv_watch_qrcode);
		tv_watch_qrcode.setTextColor(Skin.getBlackTextColor(mContext));

		tv_unbind.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		tv_unbind.setTextColor(Skin.getSkinFontColor(mContext));

	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so a face upload that has just started sets the
		// flag and skips this refresh; the chain refreshes the profile itself once setinfo
		// answers.
		if (!isRequestSysUpload) {
			requestChildGetinfo();
		}

	}

	/**
	 * 设置宝贝信息
	 */
	private void setChildInfo(ChildInfo childInfo) {
		watch_name.setValue(childInfo.getName());
		watch_birthday.setValue(childInfo.getBirthday());
		// Sex code "2" maps to one label and every other value, empty included, maps to the other.
		watch_sex.setValue(childInfo.getSex().equals("2") ? "女" : "男");
		// Units are appended for display only: a height of "120" shows as "120cm", weight gets
		// "kg" and age gets "岁".
		watch_height.setValue(childInfo.getHeight() + "cm");
		watch_weight.setValue(childInfo.getWeight() + "kg");
		watch_age.setValue(childInfo.getAge() + "岁");
		watch_address.setValue(childInfo.getAddress());
		showFace(childInfo.getFaceurl(), iv_face);
	}

	@Override
	public void onClick(View v) {
		// When the intercept returns true, the click is dropped before any branch runs.
		if (OnClickIntercept.areAllowedClick(mContext, v, null)) {
			return;
		}
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.rl_upload_face:
			// Editing branches go ahead only when getWatchRole returns true; otherwise a toast is
			// shown instead.
			if (WatchUtils.getWatchRole(mContext)) {
				uploadFace();
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.rl_watch_qrcode:
			String watchQrcodeUrl = WatchUtils.getWatchQrcodeurl(mContext);
			// With a null or empty stored QR URL the tap does nothing.
			if (!TextUtils.isEmpty(watchQrcodeUrl)) {
				Bundle watchQrcode = new Bundle();
				watchQrcode.putString("title", "宝贝二维码");
				watchQrcode.putString("url", watchQrcodeUrl);
				startActivity(WatchQrcodeActivity.class, watchQrcode, false);
			}
			break;
		case R.id.watch_name:
			if (WatchUtils.getWatchRole(mContext)) {
				// Each edit screen receives the row label, a field key such as "watch_name", and
				// the current shown value; it must return the new text as the "value" extra.
				Intent watchName = new Intent(this, WatchInfoEditActivity.class);
				watchName.putExtra("title", watch_name.getName());
				watchName.putExtra("name", "watch_name");
				watchName.putExtra("value", watch_name.getValue());
				startActivityForResult(watchName, UPDATE_NAME);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_birthday:
			// Birthday and sex use the selection screen instead of the free-text edit screen.
			if (WatchUtils.getWatchRole(mContext)) {
				Intent watchBirthday = new Intent(this,
						WatchInfoSelectedActivity.class);
				watchBirthday.putExtra("title", watch_birthday.getName());
				watchBirthday.putExtra("name", "watch_birthday");
				watchBirthday.putExtra("value", watch_birthday.getValue());
				startActivityForResult(watchBirthday, UPDATE_BIRTHDAY);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_sex:
			if (WatchUtils.getWatchRole(mContext)) {
				Intent watchSex = new Intent(this,
						WatchInfoSelectedActivity.class);
				watchSex.putExtra("title", watch_sex.getName());
				watchSex.putExtra("name", "watch_sex");
				watchSex.putExtra("value", watch_sex.getValue());
				startActivityForResult(watchSex, UPDATE_SEX);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_height:
			if (WatchUtils.getWatchRole(mContext)) {
				Intent watchHeight = new Intent(this,
						WatchInfoEditActivity.class);
				watchHeight.putExtra("title", watch_height.getName());
				watchHeight.putExtra("name", "watch_height");
				watchHeight.putExtra("value", watch_height.getValue());
				startActivityForResult(watchHeight, UPDATE_HEIGHT);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_weight:
			if (WatchUtils.getWatchRole(mContext)) {
				Intent watchWeight = new Intent(this,
						WatchInfoEditActivity.class);
				watchWeight.putExtra("title", watch_weight.getName());
				watchWeight.putExtra("name", "watch_weight");
				watchWeight.putExtra("value", watch_weight.getValue());
				startActivityForResult(watchWeight, UPDATE_WEIGHT);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_age:
			if (WatchUtils.getWatchRole(mContext)) {
				Intent watchAge = new Intent(this, WatchInfoEditActivity.class);
				watchAge.putExtra("title", watch_age.getName());
				watchAge.putExtra("name", "watch_age");
				watchAge.putExtra("value", watch_age.getValue());
				startActivityForResult(watchAge, UPDATE_AGE);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.watch_parent_mobile:
			// The parent mobile row opens the edit screen with no role check.
			Intent watchParentMobile = new Intent(this,
					WatchInfoEditActivity.class);
			watchParentMobile.putExtra("title", watch_parent_mobile.getName());
			watchParentMobile.putExtra("name", "watch_parent_mobile");
			watchParentMobile.putExtra("value", watch_parent_mobile.getValue());
			startActivityForResult(watchParentMobile, 1);
			break;
		case R.id.watch_address:
			if (WatchUtils.getWatchRole(mContext)) {
				Bundle watchAddress = new Bundle();
				// The address is passed only once a profile has been loaded.
				if (mChildInfo != null) {
					Address address = new Address(mChildInfo.getReceiver(),
							mChildInfo.getAddress(),
							mChildInfo.getAddressDetail(),
							mChildInfo.getAddressMoible(),
							mChildInfo.getZipCode());
					watchAddress.putParcelable("address", address);
				}
				startActivity(WatchAddressActivity.class, watchAddress, false);
			} else {
				showToast("只有管理员才能修改");
			}
			break;
		case R.id.tv_unbind:
			// The role test is reversed here: a true role blocks unbinding, and only other roles
			// send the cancel-bind request.
			if (WatchUtils.getWatchRole(mContext)) {
				showToast("您的身份是管理员，不能解除绑定");
			} else {
				requestWatchCancelbind();
			}

			break;
		default:
			break;
		}
	}

	boolean isRequestSysUpload = false;

	/**
	 * 上传头像
	 */
	private void uploadFace() {
		// A popup at the bottom of the screen offers gallery or camera; cancel does nothing.
		UploadFacePopupWindow pw = new UploadFacePopupWindow(mContext);
		pw.setAnimationStyle(R.style.popupAnimation);
		pw.setOnChildrenClickClistener(new UploadFacePopupWindow.OnChildrenClickClistener() {

			@Override
			public void onCancelClick() {
			}

			@Override
			public void onGetPicClick() {
				getPic();
			}

			@Override
			public void onTakePicClick() {
				takePic();
			}

		});
		pw.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 从相册中获得图片
	 */
	private void getPic() {
		// The gallery pick returns a content Uri under GET_PICTURE, which onActivityResult then
		// sends on to cropping.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, GET_PICTURE);
	}

	/**
	 * 拍照获得图片
	 */
	private void takePic() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes into a timestamp-named JPEG under tempImage on external storage,
		// creating the folder if needed.
		String sdcardState = Environment.getExternalStorageState();
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getPath() + "/tempImage/";
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			File fileDir = new File(sdcardPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			sdcardTempPictureFile = new File(sdcardPath + System
					.currentTimeMillis() + ".JPEG");
		}
		// If storage is not mounted the field is not reassigned, so on first use it stays null and
		// the camera is not started.
		if (sdcardTempPictureFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(sdcardTempPictureFile));
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}

	@Override
	protected void back() {
		// Runs the base back handling and then closes this screen.
		super.back();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// Decode target of 100x100, which matches the size the bitmap is then resized to
			// before upload.
			ImageSize imageSize = new ImageSize(100, 100);

			// All eight profile fields start empty; each case fills in just one, so a setinfo call
			// carries one real value and seven empty strings.
			String name = "";
			String birthday = "";
			String sex = "";
			String age = "";
			String height = "";
			String weight = "";
			String grade = "";
			String faceurl = "";
			switch (requestCode) {
			case TAKE_PICTURE:
				// 上传到服务器，返回一个路径，更新到服务器
				Bitmap resizeBitmap_take = ImageLoader.getInstance()
						.loadImageSync("file://" + sdcardTempPictureFile
								.getAbsolutePath(), imageSize);
				// The camera image is decoded synchronously from the temp file; a failed decode
				// means no upload and the flag stays unchanged.
				if (resizeBitmap_take != null) {
					// Set before the request so that the onResume that follows does not fetch the
					// profile while the upload chain is running.
					isRequestSysUpload = true;
					requestSysUpload(ImageUtils.resizeImage(resizeBitmap_take,
							100, 100));
				}
				break;
			case CUT_PICTURE:
				if (data != null) {
					String filePath = "";
					Bundle extras = data.getExtras();
					if (extras != null) {
						// The crop returns either a bitmap in the "data" extra or, when that is
						// absent, a "filePath" extra that is loaded from disk instead.
						Bitmap photo = extras.getParcelable("data");
						if (photo != null) {
							isRequestSysUpload = true;

							requestSysUpload(ImageUtils.resizeImage(photo, 100,
									100));
						} else {
							filePath = extras.getString("filePath");
							if (!TextUtils.isEmpty(filePath)) {
								Bitmap resizeBitmap_cut = ImageLoader
										.getInstance()
										.loadImageSync("file://" + filePath,
												imageSize);
								if (resizeBitmap_cut != null) {
									isRequestSysUpload = true;
									requestSysUpload(ImageUtils
											.resizeImage(resizeBitmap_cut, 100,
													100));
								}
							}
						}
					}
				}
				break;
			case GET_PICTURE:
				if (data != null) {
					// Asks a crop activity for a square 1:1 crop at 150x150 returned inline, which
					// then arrives under CUT_PICTURE.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CUT_PICTURE);
				}
				break;
			case UPDATE_NAME:
				if (data != null) {
					// The returned text goes straight to the server, and the shown rows update
					// only after the following getinfo succeeds.
					name = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			case UPDATE_BIRTHDAY:
				if (data != null) {
					birthday = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			case UPDATE_SEX:
				if (data != null) {
					sex = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			case UPDATE_HEIGHT:
				if (data != null) {
					height = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			case UPDATE_WEIGHT:
				if (data != null) {
					weight = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			case UPDATE_AGE:
				if (data != null) {
					age = data.getStringExtra("value");
					requestChildSetinfo(name, birthday, sex, age, height,
							weight, grade, faceurl);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 请求系统上传
	 */
	private void requestSysUpload(Bitmap bitmap) {
		// The bitmap is turned into a string by ImageUtils and sent as the "filebase64" form
		// field.
		String base64Face = ImageUtils.bitmapToString(bitmap);

		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		// Only this request sets an explicit host, HOST_RES; the other requests leave host unset.
		requestVo.host = UrlConfigs.HOST_RES;
		requestVo.requestUrl = UrlConfigs.URL_UPLOAD_FACEURL;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.requestData.put("filebase64", base64Face);
		requestVo.requestData.put("imageType", String.valueOf(2));
		// Parser selector 3 yields an Upload whose code and URL the callback reads.
		requestVo.parser = new SysParserImpl<Upload>(3);

		// Unlike the other requests, this one passes a titled progress message and uses the
		// four-argument overload.
		getDataFromServer(requestVo, sysUploadCallback, "提示",
				"小星努力上传中……");
	}

	/**
	 * 编辑宝贝信息请求
	 */
	private void requestChildSetinfo(String name, String birthday, String sex,
			String age, String height, String weight, String grade,
			String faceurl) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_CHILD_SETINFO;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		requestVo.requestData.put("name", name);
		requestVo.requestData.put("birthday", birthday);
		requestVo.requestData.put("sex", sex);
		requestVo.requestData.put("age", age);
		requestVo.requestData.put("height", height);
		requestVo.requestData.put("weight", weight);
		requestVo.requestData.put("grade", grade);
		requestVo.requestData.put("faceurl", faceurl);
		// All eight fields are always posted; the handler's face-update path uses this same method
		// with only faceurl filled.
		requestVo.parser = new ChildParserImpl<Bean>(1);

		getDataFromServer(requestVo, childSetinfoCallback, "提示", "", false);
	}

	/**
	 * 获取宝贝信息请求
	 */
	private void requestChildGetinfo() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_CHILD_GETINFO;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		// Parser selector 2 on ChildParserImpl produces the ChildInfo read by the getinfo
		// callback.
		requestVo.parser = new ChildParserImpl<ChildInfo>(2);

		getDataFromServer(requestVo, childGetinfoCallback, "提示", "", false);
	}

	/**
	 * 解除绑定请求
	 */
	private void requestWatchCancelbind() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = mContext;
		requestVo.requestUrl = UrlConfigs.URL_WATCH_CANCELBIND;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
		// Cancel-bind uses the watch parser with selector 1 and needs only the common v, uuid and
		// watchid fields.
		requestVo.parser = new WatchParserImpl<Bean>(1);

		getDataFromServer(requestVo, watchCancelbindCallback, "提示", "", false);
	}

	/**
	 * 系统头像上传
	 */
	ResponseCallback<Upload> sysUploadCallback = new ResponseCallback<Upload>() {

		@Override
		public void onResponse(Upload object) {
			Message msg = new Message();
			// Code "1" counts as success, and the Upload object is passed on whole so that the
			// handler can read its URL; any other code passes only the message text.
			if ("1".equals(object.getCode())) {
				msg.what = SYS_UPLOAD_SUCCESS;
				msg.obj = object;
			} else {
				msg.what = SYS_UPLOAD_FAIL;
				msg.obj = object.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 宝贝信息更新
	 */
	ResponseCallback<Bean> childSetinfoCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean object) {
			Message msg = new Message();
			if ("1".equals(object.getCode())) {
				msg.what = CHILD_SETINFO_SUCCESS;
				msg.obj = object.getMsg();
			} else {
				msg.what = CHILD_SETINFO_FAIL;
				msg.obj = object.getMsg();
			}
			// Any setinfo answer clears the upload flag, so later onResume calls fetch the profile
			// again.
			isRequestSysUpload = false;
			handler.sendMessage(msg);
		}
	};

	/**
	 * 获取宝贝信息
	 */
	ResponseCallback<ChildInfo> childGetinfoCallback = new ResponseCallback<ChildInfo>() {

		@Override
		public void onResponse(ChildInfo object) {
			Message msg = new Message();
			if ("1".equals(object.getCode())) {
				msg.what = CHILD_GETINFO_SUCCESS;
				msg.obj = object;
			} else {
				msg.what = CHILD_GETINFO_FAIL;
				msg.obj = object.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * 解除绑定宝贝
	 */
	ResponseCallback<Bean> watchCancelbindCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean object) {
			Message msg = new Message();
			if ("1".equals(object.getCode())) {
				msg.what = WATCH_CANCELBIND_SUCCESS;
				msg.obj = object.getMsg();
			} else {
				msg.what = WATCH_CANCELBIND_FAIL;
				msg.obj = object.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Created with the no-argument constructor while the activity is being built, so handleMessage
	 * runs on the main thread, where views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog first, whichever request produced it.
			hideProgressDialog();
			String name = "";
			String birthday = "";
			String sex = "";
			String age = "";
			String height = "";
			String weight = "";
			String grade = "";
			String faceurl = "";
			switch (msg.what) {
			case WATCH_CANCELBIND_SUCCESS:
				showToast(msg.obj.toString());
				// A successful unbind flags PersonalActivity to refresh and empties its shared
				// watch list before this screen closes.
				PersonalActivity.RefreshInformationWhetherChildren = true;
				PersonalActivity.watchArrayList.clear();
				back();
				// Runs after back(), which has already called finish; finish only schedules
				// closing, so this call still runs.
				setCurrentWatchNull();
				break;
			case WATCH_CANCELBIND_FAIL:
				showToast(msg.obj.toString());
				break;
			case SYS_UPLOAD_SUCCESS:
				Upload upload = (Upload) msg.obj;
				// The uploaded file's URL is the only non-empty field in the follow-up setinfo
				// call.
				faceurl = upload.getUrl();
				requestChildSetinfo(name, birthday, sex, age, height, weight,
						grade, faceurl);
				break;
			case SYS_UPLOAD_FAIL:
				showToast(msg.obj.toString());
				break;
			case CHILD_SETINFO_SUCCESS:
				showToast(msg.obj.toString());
				// Re-reads the profile so the rows show what the server stored, and flags
				// PersonalActivity to refresh as well.
				requestChildGetinfo();
				PersonalActivity.RefreshInformationWhetherChildren = true;
				break;
			case CHILD_SETINFO_FAIL:
				showToast(msg.obj.toString());
				break;
			case CHILD_GETINFO_SUCCESS:
				// Caches the profile for the address screen before filling the rows.
				mChildInfo = (ChildInfo) msg.obj;
				setChildInfo(mChildInfo);
				break;
			case CHILD_GETINFO_FAIL:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

}
