/*
 * Shows and edits the signed-in user's profile: face picture, nickname, sex, address and a QR code
 * link. Each server call goes through getDataFromServer with one of three ResponseCallbacks. Each
 * callback turns the reply into a Message for the activity's handler, which hides the progress
 * dialog and starts the next step. A face picture, from the camera or a cropped gallery pick, is
 * shrunk to 100x100 and uploaded, and its returned URL is saved with requestSetUserInfo. Each
 * successful save starts a fresh fetch, and onResume fetches too. Nickname and sex edits come back
 * from child screens through onActivityResult.
 */
package com.tb.starry.ui;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tb.starry.R;
import com.tb.starry.bean.Address;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Upload;
import com.tb.starry.bean.UserInfo;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.UserInfoParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.WatchAddressActivity;
import com.tb.starry.ui.personal.WatchInfoEditActivity;
import com.tb.starry.ui.personal.WatchInfoSelectedActivity;
import com.tb.starry.ui.personal.WatchQrcodeActivity;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SharedPreferencesUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.TextLayout;
import com.tb.starry.widget.dialog.UploadFacePopupWindow;

import java.io.File;
import java.util.HashMap;

/**
 * 
 *         个人信息界面
 */
public class UserInfoActivity extends BasicActivity implements
		View.OnClickListener {

	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult. CUT_PICTURE
	 * is the crop step that follows a GET_PICTURE pick.
	 */
	private static final int TAKE_PICTURE = 101; // 拍照
	private static final int GET_PICTURE = 102; // 本地相片
	private static final int CUT_PICTURE = 109; // 剪切相片
	private static final int UPDATE_NAME = 103; // 修改名称
	private static final int UPDATE_SEX = 104; // 修改性别
	/**
	 * Message.what values posted by the three callbacks and dispatched in handler.
	 */
	private static final int SET_USERINFO_SUCC = 1;
	private static final int SET_USERINFO_FAIL = 2;
	private static final int GET_USERINFO_SUCC = 3;
	private static final int GET_USERINFO_FAIL = 4;
	private static final int SYS_UPLOAD_SUCC = 5;
	private static final int SYS_UPLOAD_FAIL = 6;
	/**
	 * Target file for the camera shot, set by takePic and read back when TAKE_PICTURE returns. It
	 * is static, so the value outlives this instance and is shared with other instances.
	 */
	static File sdcardTempPictureFile = null;

	// 标题栏
	FrameLayout titlebar;
	TextView tv_title;
	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	RelativeLayout rl_userface;
	CircleImageView civ_face;
	TextLayout tl_nickname;
	TextView tv_watch_qrcode;
	RelativeLayout rl_user_qrcode;
	TextLayout tl_sex;
	TextLayout tl_address;
	LinearLayout ll_parent;
	
	/**
	 * Address from the last fetched UserInfo, handed as a Parcelable to the address screen. It is
	 * null until a fetch has succeeded.
	 */
	Address mAddress;
	
	/**
	 * Code "1" marks success. On success the whole Upload goes in msg.obj so the handler can read
	 * its URL; otherwise msg.obj holds the server's message text.
	 */
	ResponseCallback<Upload> uploadUserFaceCallback = new ResponseCallback<Upload>() {

		@Override
		public void onResponse(Upload result) {
			Message msg = handler.obtainMessage();
			if ("1".equals(result.getCode())) {
				msg.what = SYS_UPLOAD_SUCC;
				msg.obj = result;
			} else {
				msg.what = SYS_UPLOAD_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Success carries no payload, because the handler only starts a fresh fetch after a save.
	 */
	ResponseCallback<Bean> setUserInfoCallback = new ResponseCallback<Bean>() {

		@Override
		public void onResponse(Bean result) {
			Message msg = handler.obtainMessage();
			if ("1".equals(result.getCode())) {
				msg.what = SET_USERINFO_SUCC;
			} else {
				msg.what = SET_USERINFO_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * On success the parsed UserInfo is passed on for setUserInfo to fill the views.
	 */
	ResponseCallback<UserInfo> getUserInfoCallback = new ResponseCallback<UserInfo>() {

		@Override
		public void onResponse(UserInfo result) {
			Message msg = handler.obtainMessage();
			if ("1".equals(result.getCode())) {
				msg.what = GET_USERINFO_SUCC;
				msg.obj = result;
			} else {
				msg.what = GET_USERINFO_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		}
	};

	/**
	 * Each reply first hides the progress dialog. SYS_UPLOAD_SUCC leads to a save and
	 * SET_USERINFO_SUCC leads to a fetch, so a face change runs upload, then save, then fetch.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			hideProgressDialog();
			switch (msg.what) {
			case SYS_UPLOAD_SUCC:
				Upload upload = (Upload) msg.obj;
				showToast("恭喜你设置成功!");
				// Only faceurl is filled; name and sex are sent as empty strings.
				requestSetUserInfo(upload.getUrl(),"","");
				break;
			case SYS_UPLOAD_FAIL:
				showToast(msg.obj.toString());
				break;
			case SET_USERINFO_SUCC:
				// 保存成功,再次获取用户信息
				requestGetUserInfo();
				break;
			case SET_USERINFO_FAIL:
				showToast(msg.obj.toString());
				break;
			case GET_USERINFO_SUCC:
				setUserInfo((UserInfo) msg.obj);
				break;
			case GET_USERINFO_FAIL:
				showToast(msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_user_info);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("个人信息");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_left.setOnClickListener(this);
		ll_right.setVisibility(View.GONE);

		rl_userface = (RelativeLayout) findViewById(R.id.rl_userface);
		civ_face = (CircleImageView) findViewById(R.id.civ_face);
		tl_nickname = (TextLayout) findViewById(R.id.tl_nickname);
		tv_watch_qrcode = (TextView) findViewById(R.id.tv_watch_qrcode);
		rl_user_qrcode = (RelativeLayout) findViewById(R.id.rl_user_qrcode);
		tl_sex = (TextLayout) findViewById(R.id.tl_sex);
		tl_address = (TextLayout) findViewById(R.id.tl_address);

		rl_userface.setOnClickListener(this);
		tl_nickname.setOnClickListener(this);
		rl_user_qrcode.setOnClickListener(this);
		tl_sex.setOnClickListener(this);
		tl_address.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Fetches every time the screen comes back to the front, so changes made on child screens such
	 * as the address screen show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestGetUserInfo();
	}
	@Override
	protected void initSkin() {

		TextView tv_face = (TextView) findViewById(R.id.tv_face);
		tv_face.setTextColor(Skin.getBlackTextColor(mContext));
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		rl_userface.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		rl_user_qrcode.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
		tv_watch_qrcode.setTextColor(Skin.getBlackTextColor(mContext));
	}

	@Override
	public void onClick(View view) {
		// A true result means the click is blocked, so the tap does nothing.
		if (OnClickIntercept.areAllowedClick(mContext, view, null)) {
			return;
		}
		switch (view.getId()) {
		case R.id.ll_left:
			back();
			break;
		case R.id.rl_userface:// 拍照，本地相册获取图片->头像
			uploadFace();
			break;
		case R.id.tl_nickname:// 昵称
			Intent nameIntent = new Intent(this,
					WatchInfoEditActivity.class);
			// The editor gets the row label, the field key "name" and the current value. The new
			// text comes back under "value" with request code UPDATE_NAME.
			nameIntent.putExtra("title", tl_nickname.getName());
			nameIntent.putExtra("name", "name");
			nameIntent.putExtra("value", tl_nickname.getValue());
			startActivityForResult(nameIntent, UPDATE_NAME);
			break;
		case R.id.rl_user_qrcode:// 用户二维码
			// URL cached by setUserInfo. Before the first successful fetch it is empty, and the
			// tap opens nothing.
			String userInfoQrcodeUrl = SharedPreferencesUtils.getString(mContext, "userinfo_qrcode_url", "");
			if (!TextUtils.isEmpty(userInfoQrcodeUrl)) {
				Bundle bundle = new Bundle();
				bundle.putString("title", "我的二维码");
				bundle.putString("url", userInfoQrcodeUrl);
				startActivity(WatchQrcodeActivity.class, bundle, false);
			}
			break;
		case R.id.tl_sex:// 性别
			Intent intent = new Intent(this,
					WatchInfoSelectedActivity.class);
			intent.putExtra("title", tl_sex.getName());
			// Same extras as the nickname editor, but with the key "watch_sex"; the choice returns
			// with UPDATE_SEX.
			intent.putExtra("name", "watch_sex");
			intent.putExtra("value", tl_sex.getValue());
			startActivityForResult(intent, UPDATE_SEX);
			break;
		case R.id.tl_address:
			Bundle address_data = new Bundle();
			address_data.putParcelable("address", mAddress);
			startActivity(WatchAddressActivity.class, address_data, false);
			break;
		default:
			break;
		}
	}

	private void uploadFace(){
		UploadFacePopupWindow pw = new UploadFacePopupWindow(mContext);
		pw.setAnimationStyle(R.style.popupAnimation);
		pw.setOnChildrenClickClistener(new UploadFacePopupWindow.OnChildrenClickClistener() {
			
			@Override
			public void onTakePicClick() {
				takePic();
			}
			
			@Override
			public void onGetPicClick() {
				getPic();
			}
			
			@Override
			public void onCancelClick() {
				
			}
		});
		// The title view only supplies the window token; the popup is placed at the bottom of the
		// window.
		pw.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 获取相册图片
	 */
	private void getPic() {
		// Picks from the external image store; the chosen Uri comes back with GET_PICTURE and is
		// sent on to the crop screen.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		startActivityForResult(intent, GET_PICTURE);
	}

	/**
	 * 拍照获取图片
	 */
	private void takePic() {
		// The photo goes to a timestamped file under tempImage on external storage, for example
		// .../tempImage/<millis>.JPEG, passed as EXTRA_OUTPUT. If storage is not mounted, no new
		// file is made, and the camera starts only if sdcardTempPictureFile still holds a file
		// from an earlier call.
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		String sdcardState = Environment.getExternalStorageState();
		String sdcardPath = Environment.getExternalStorageDirectory()
				.getPath() + "/tempImage/";
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			File fileDir = new File(sdcardPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			sdcardTempPictureFile = new File(sdcardPath
					+ System.currentTimeMillis() + ".JPEG");
		}
		if (sdcardTempPictureFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(sdcardTempPictureFile));
			startActivityForResult(intent, TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Canceled or failed results are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			// Decode target size for ImageLoader; each bitmap is also resized to 100x100 before
			// upload.
			ImageSize imageSize = new ImageSize(100, 100);
			switch (requestCode) {
			// Reads the photo back from the file handed to the camera, not from the result Intent.
			case TAKE_PICTURE:
				// 上传拍摄的照片
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(
						"file://" + sdcardTempPictureFile.getAbsolutePath(),
						imageSize);
				if (bitmap != null) {
					bitmap = ImageUtils.resizeImage(bitmap, 100, 100);
					requestSysUpload(bitmap);
				}
				break;
			case GET_PICTURE:
				if (data != null) {
					// Asks the crop screen for a square 1:1 crop of 150x150, returned inline under
					// "data". That result arrives as CUT_PICTURE.
					Intent picture_intent = new Intent(
							"com.android.camera.action.CROP");
					picture_intent.setDataAndType(data.getData(), "image/*");
					picture_intent.putExtra("crop", "true");
					picture_intent.putExtra("aspectX", 1);
					picture_intent.putExtra("aspectY", 1);
					picture_intent.putExtra("outputX", 150);
					picture_intent.putExtra("outputY", 150);
					picture_intent.putExtra("return-data", true);
					startActivityForResult(picture_intent, CUT_PICTURE);
				}
				break;
			case CUT_PICTURE:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap picture_bitmap = extras.getParcelable("data");
						if (picture_bitmap != null) {
							picture_bitmap = ImageUtils.resizeImage(picture_bitmap,
									100, 100);
							requestSysUpload(picture_bitmap);
						} else {
							String filePath = extras.getString("filePath");
							if (!TextUtils.isEmpty(filePath)) {// 裁剪后，剩余的图片路径
								// 裁剪后，上传图片
								picture_bitmap = ImageLoader.getInstance()
										.loadImageSync("file://" + filePath,
												imageSize);
								if (picture_bitmap != null) {
									picture_bitmap = ImageUtils.resizeImage(
											picture_bitmap, 100, 100);
									requestSysUpload(picture_bitmap);
								} // if(picture_bitmap!=null)end.
							} // if(!TextUtils.isEmpty(filePath))end.
						} // else end.
					} // if(extras!=null) end.
				}
				break;
				
				// Name and sex edits each send only the changed field, with the other two as empty
				// strings.
				case UPDATE_NAME: // tl_nickname
					if (data != null) {
						String name = data.getStringExtra("value");
						requestSetUserInfo("",name,"");
					}
					break;

				case UPDATE_SEX: // tl_sex
					if (data != null) {
						String sex = data.getStringExtra("value");
						requestSetUserInfo("","",sex);
					}
					break;

				default:
					break;
			}
		} // if(resultCode==Activity.RESULT_OK)end.
	}

	/**
	 * 上传头像（用户设置）
	 */
	private void requestSysUpload(Bitmap bitmap) {
		// The bitmap is converted to a string and sent in the filebase64 field. This call goes to
		// HOST_RES, while the profile calls go to HOST.
		String faceUrl = ImageUtils.bitmapToString(bitmap);
		RequestVo requestVo = new RequestVo();
		requestVo.context = this.mContext;
		requestVo.host = UrlConfigs.HOST_RES;
		requestVo.requestUrl = UrlConfigs.URL_UPLOAD_FACEURL;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData
				.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("filebase64", faceUrl);
		requestVo.requestData.put("imageType", String.valueOf(1));
		requestVo.parser = new UserInfoParserImpl<Upload>(3);
		getDataFromServer(requestVo, uploadUserFaceCallback, "提示", "小星努力上传中……");
	}

	/**
	 * 保存个人信息
	 */
	private void requestSetUserInfo(String faceurl,String name,String sex) {
		// All three fields are always sent, so callers pass an empty string for each field they
		// are not changing.
		RequestVo requestVo = new RequestVo();
		requestVo.context = this.mContext;
		requestVo.host = UrlConfigs.HOST;
		requestVo.requestUrl = UrlConfigs.URL_USERINFO_SETUSERINFO;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData
				.put("uuid", UserUtils.getUserId(mContext));
		requestVo.requestData.put("faceurl", faceurl);
		requestVo.requestData.put("name", name);
		requestVo.requestData.put("sex", sex);
		requestVo.parser = new UserInfoParserImpl<Bean>(1);
		getDataFromServer(requestVo, setUserInfoCallback, "提示", "小星努力保存中……");
	}

	/**
	 * 获取个人信息
	 */
	private void requestGetUserInfo() {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this.mContext;
		requestVo.host = UrlConfigs.HOST;
		requestVo.requestUrl = UrlConfigs.URL_USERINFO_GETUSERINFO;
		requestVo.requestMethod = "POST";
		requestVo.requestData = new HashMap<String, String>();
		requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		requestVo.requestData
				.put("uuid", UserUtils.getUserId(mContext));
		requestVo.parser = new UserInfoParserImpl<UserInfo>(2);
		// Unlike the two save calls, this passes an empty message and an extra false argument.
		getDataFromServer(requestVo, getUserInfoCallback, "提示", "", false);
	}

	/**
	 * Fills the views from a fetched UserInfo. A blank name, sex or address leaves the current row
	 * value as it is, but a blank face URL resets the picture to the default drawable. The face
	 * URL is also cached through UserUtils.
	 */
	private void setUserInfo(UserInfo userInfo) {
		mAddress = userInfo.getAddress();
		if (!TextUtils.isEmpty(userInfo.getFaceurl())) {
			ImageLoaderTools.getImageLoader(mContext).displayImage(
					userInfo.getFaceurl(), civ_face);
			UserUtils.setUserFaceUrl(mContext,
					userInfo.getFaceurl());
		} else {
			civ_face.setImageResource(R.drawable.face);
		}
		if (!TextUtils.isEmpty(userInfo.getName())) {
			tl_nickname.setValue(userInfo.getName());
		}

		if (!TextUtils.isEmpty(userInfo.getSex())) {
			// Sex "1" shows 男; any other non-blank value shows 女.
			tl_sex.setValue(userInfo.getSex().equals("1") ? "男" : "女");
		}

		if (!TextUtils.isEmpty(userInfo.getAddress().getAddress())) {
			tl_address.setValue(userInfo.getAddress().getAddress());
		}
		
		// Stored even when blank, which makes the QR row tap do nothing.
		SharedPreferencesUtils.putString(mContext, "userinfo_qrcode_url", userInfo.getQrcodeurl());
	}
	
	@Override
	protected void back() {
		// Closes this screen after the base class back handling.
		super.back();
		finish();
	}
}
