/*
 * Collects a name and an optional avatar for the child wearing the watch, then moves on to
 * SetRelationActivity. Tapping civ_upload opens a popup. A camera shot, or a gallery pick after
 * cropping, arrives in onActivityResult, is shrunk to 100 by 100 and is sent by requestSysUpload.
 * On success the handler calls requestChildSetinfoFaceurl with the returned path, and after that
 * succeeds it shows the image. btn_next sends requestChildSetinfoName and, on success, starts
 * SetRelationActivity. Each server callback only builds a Message; handler does all UI work and
 * chains the next request. faceurl is the state the two flows share.
 */
package com.tb.starry.ui.user;

import android.annotation.SuppressLint;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Upload;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.ImageUtils;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.dialog.UploadFacePopupWindow;
import com.tb.starry.widget.dialog.UploadFacePopupWindow.OnChildrenClickClistener;

import java.io.File;
import java.util.HashMap;

/**
 * 中间页面2--录入小星宝贝信息
 * 
 */
public class InputWatchInfoActivity extends BasicActivity implements
		OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. CUT_PICTURE is issued
	 * from inside that method after a gallery pick.
	 */
	private static final int TAKE_PICTURE = 101;// 拍照
	private static final int GET_PICTURE = 102;// 找相册图片
	private static final int CUT_PICTURE = 109;// 裁剪图片

	/**
	 * Message codes from the three callbacks to handler. Each pair marks success or failure of one
	 * request, and all six must stay distinct.
	 */
	private static final int SYS_UPLOAD_SUCCESS = 0X0001;//sys上传成功
	private static final int SYS_UPLOAD_FAIL = 0X0002;//sys上传失败

	private static final int CHILD_SETINFO_FACEURL_SUCCESS = 0X0003;//child_setinfo头像上传成功
	private static final int CHILD_SETINFO_FACEURL_FAIL = 0X0004;//child_setinfo头像上传失败

	private static final int CHILD_SETINFO_NAME_SUCCESS = 0X0005;//修改child_setinfo昵称成功
	private static final int CHILD_SETINFO_NAME_FAIL = 0X0006;//修改child_setinfo昵称失败

	// 主页所有控件的父容器
	LinearLayout ll_parent;
	TextView tv_title;
	// 儿童头像
	CircleImageView civ_upload;
	// 小星宝贝姓名
	EditText et_watch_name;
	ImageButton ib_prev;
	Button btn_next;
	
	String watchid = "";
	/**
	 * Full display address of the uploaded avatar, set in handler after an upload succeeds. It
	 * stays null until then, so SetRelationActivity receives null when no avatar was uploaded.
	 */
	String faceurl;

	/**
	 * Camera target file. onSaveInstanceState keeps its path across recreation, so
	 * onActivityResult can still find the photo.
	 */
	File sdcardTempPictureFile;

	@SuppressWarnings("deprecation")
	@Override
	protected void getIntentData() {
		watchid = getIntent().getStringExtra("watchid");
		WatchUtils.setWatchId(mContext, watchid);
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_input_watch_info);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		tv_title = (TextView) findViewById(R.id.tv_title);
		civ_upload = (CircleImageView) findViewById(R.id.civ_upload);
		et_watch_name = (EditText) findViewById(R.id.et_watch_name);
		
		ib_prev = (ImageButton) findViewById(R.id.ib_prev);
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		civ_upload.setOnClickListener(this);
		ib_prev.setOnClickListener(this);
		btn_next.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initSkin() {
		ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
		tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
		et_watch_name.setTextColor(Skin.getEditFontColor(mContext));
		btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
		btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
		et_watch_name.setBackgroundColor(Skin.getEditTextBg(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_prev:
			startActivity(MainActivity.class, false);
			break;
		case R.id.btn_next:
			String watchName = et_watch_name.getText().toString().trim();
			// A name that is empty after trimming, such as all spaces, only produces a hint and
			// sends no request.
			if (TextUtils.isEmpty(watchName)) {
				showToast("告诉小星宝贝名字吧~");
			} else {
				requestChildSetinfoName(watchName);
			}
			break;
		case R.id.civ_upload:
			uploadFace();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传头像
	 */
	private void uploadFace() {
		// 隐藏软键盘
		View view = getWindow().peekDecorView();
		// Closes the soft keyboard before the popup appears. peekDecorView returns null when the
		// window has no decor view yet, and then this step is skipped.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		UploadFacePopupWindow popupWindow = new UploadFacePopupWindow(mContext);
		popupWindow
				.setOnChildrenClickClistener(new OnChildrenClickClistener() {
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
		// tv_title only supplies the window; Gravity.BOTTOM with zero offsets puts the popup at
		// the bottom of the screen.
		popupWindow.showAtLocation(tv_title, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 找相册
	 */
	private void getPic() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, GET_PICTURE);
	}

	/**
	 * 拍图片
	 */
	private void takePic() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 判断存储卡是否可以用
		String sdcardState = Environment.getExternalStorageState();
		String sdcardPath = Environment.getExternalStorageDirectory().getPath()
				+ "/tempImage/";
		// If storage is not mounted, no new file is created and the field keeps its previous
		// value. When that value is still null, the camera is not started at all.
		if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
			File fileDir = new File(sdcardPath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			sdcardTempPictureFile = new File(sdcardPath
					+ System.currentTimeMillis() + ".JPEG");
		}

		if (sdcardTempPictureFile != null) {
			// The camera writes the photo to this file instead of returning it in the result
			// intent, so TAKE_PICTURE reads the file, not data.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(sdcardTempPictureFile));
			startActivityForResult(cameraIntent, TAKE_PICTURE);
		}
	}

	@Override
	protected void back() {
		super.back();
		finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (sdcardTempPictureFile != null) {
			outState.putString("sdcardTempPictureFile", sdcardTempPictureFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		String path = savedInstanceState.getString("sdcardTempPictureFile");
		if (path != null) {
			sdcardTempPictureFile = new File(path);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			// Target size passed to ImageLoader, so it can decode a smaller bitmap; resizeImage
			// then brings it to exactly 100 by 100.
			ImageSize imageSize = new ImageSize(100, 100);
			switch (requestCode) {
			// 拍照
			case TAKE_PICTURE:
				bitmap = ImageLoader.getInstance().loadImageSync(
						"file://" + sdcardTempPictureFile.getAbsolutePath(),
						imageSize);
				if (bitmap != null) {
					requestSysUpload(ImageUtils
							.resizeImage(bitmap, 100, 100));
				}
				break;
			// 找相册
			case GET_PICTURE:
				if (data != null) {
					// Gallery picks are not uploaded directly. They go through a crop activity
					// that asks for a square 150 by 150 result. That result comes back as
					// CUT_PICTURE and is shrunk again to 100 by 100.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(data.getData(), "image/*");
					intent.putExtra("crop", "true");
					// 设置宽高比例
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// 设置裁剪图片宽高
					intent.putExtra("outputX", 150);
					intent.putExtra("outputY", 150);
					// 设置是否返回数据
					intent.putExtra("return-data", true);
					startActivityForResult(intent, CUT_PICTURE);
				}
				break;
			case CUT_PICTURE:
				if (data != null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						// The crop result is taken from the "data" extra first. If that is absent,
						// the "filePath" extra is loaded from disk instead. If neither gives a
						// bitmap, nothing is uploaded.
						Bitmap photo = bundle.getParcelable("data");
						if (photo != null) {
							// 上传图片
							requestSysUpload(ImageUtils.resizeImage(photo, 100,
									100));
						} else {
							String filePath = bundle.getString("filePath");
							if (!TextUtils.isEmpty(filePath)) {
								bitmap = ImageLoader.getInstance().loadImageSync(
										"file://" + filePath, imageSize);
								if (bitmap != null) {
									// 上传图片
									requestSysUpload(ImageUtils.resizeImage(bitmap,
											100, 100));
								}
							}
						}
					}
				}
				break;
			}
		}
	}
	
	/**
	 * 请求上传图片
	 * 
	 * @param bitmap bitmap
	 */
	private void requestSysUpload(Bitmap bitmap) {
		// The bitmap is converted to a string by ImageUtils and sent as filebase64.
		String str = ImageUtils.bitmapToString(bitmap);
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		// The only request here that sets host, pointing it at HOST_RES; the setinfo requests
		// leave it unset.
		vo.host = UrlConfigs.HOST_RES;
		vo.requestUrl = UrlConfigs.URL_UPLOAD_FACEURL;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", watchid);
		vo.requestData.put("filebase64", str);
		vo.requestData.put("imageType", String.valueOf(1));
		vo.parser = new SysParserImpl<Upload>(3);
		getDataFromServer(vo, sysUploadCallback);
	}

	/**
	 * 上传图片后的响应
	 */
	ResponseCallback<Upload> sysUploadCallback = new ResponseCallback<Upload>() {
		public void onResponse(Upload result) {
			Message msg = new Message();
			if ("1".equals(result.getCode())) {
				msg.what = SYS_UPLOAD_SUCCESS;
				msg.obj = result;
			} else {
				msg.what = SYS_UPLOAD_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		};
	};
	
	/**
	 * 请求修改儿童昵称
	 * 
	 * @param watchName
	 */
	private void requestChildSetinfoName(String watchName) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_CHILD_SETINFO;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", watchid);
		// Only name carries a value; the other profile fields, faceurl included, go as empty
		// strings. requestChildSetinfoFaceurl does the reverse with faceurl.
		vo.requestData.put("name", watchName);
		vo.requestData.put("birthday", "");
		vo.requestData.put("sex", "");
		vo.requestData.put("age", "");
		vo.requestData.put("height", "");
		vo.requestData.put("weight", "");
		vo.requestData.put("grade", "");
		vo.requestData.put("faceurl", "");
		vo.parser = new ChildParserImpl<Bean>(1);
		// Uses the overload that also takes a title and a message text, unlike the other requests
		// here.
		getDataFromServer(vo, childSetinfoNameCallback, "提示", "小星努力上传中……");
	}

	/**
	 * 请求修改儿童昵称后的响应
	 */
	ResponseCallback<Bean> childSetinfoNameCallback = new ResponseCallback<Bean>() {
		public void onResponse(Bean result) {
			Message msg = new Message();
			if ("1".equals(result.getCode())) {
				msg.what = CHILD_SETINFO_NAME_SUCCESS;
				msg.obj = result.getMsg();
			} else {
				msg.what = CHILD_SETINFO_NAME_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		};
	};

	/**
	 * 请求修改儿童头像
	 * 
	 * @param faceurl
	 */
	private void requestChildSetinfoFaceurl(String faceurl) {
		RequestVo vo = new RequestVo();
		vo.context = mContext;
		vo.requestUrl = UrlConfigs.URL_CHILD_SETINFO;
		vo.requestMethod = "POST";
		vo.requestData = new HashMap<String, String>();
		vo.requestData.put("v", SysConfigs.getVersionName(mContext));
		vo.requestData.put("uuid", UserUtils.getUserId(mContext));
		vo.requestData.put("watchid", watchid);
		vo.requestData.put("name", "");
		vo.requestData.put("birthday", "");
		vo.requestData.put("sex", "");
		vo.requestData.put("age", "");
		vo.requestData.put("height", "");
		vo.requestData.put("weight", "");
		vo.requestData.put("grade", "");
		vo.requestData.put("faceurl", faceurl);
		vo.parser = new ChildParserImpl<Bean>(1);
		getDataFromServer(vo, childSetinfoFaceurlCallback);
	}

	/**
	 * 请求修改儿童头像后的响应
	 */
	ResponseCallback<Bean> childSetinfoFaceurlCallback = new ResponseCallback<Bean>() {
		public void onResponse(Bean result) {
			Message msg = new Message();
			if ("1".equals(result.getCode())) {
				msg.what = CHILD_SETINFO_FACEURL_SUCCESS;
				msg.obj = result.getMsg();
			} else {
				msg.what = CHILD_SETINFO_FACEURL_FAIL;
				msg.obj = result.getMsg();
			}
			handler.sendMessage(msg);
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SYS_UPLOAD_SUCCESS:
				Upload uploadResult = (Upload) msg.obj;
				// The local faceurl joins shost and url, so with shost "S" and url "U" it becomes
				// "SU" and is used for display. Only "U" is sent to the child record.
				faceurl = uploadResult.getShost() + uploadResult.getUrl();
				requestChildSetinfoFaceurl(uploadResult.getUrl());
				break;
			case SYS_UPLOAD_FAIL:
				showToast(msg.obj.toString());
				break;
			case CHILD_SETINFO_FACEURL_SUCCESS:
				// The avatar appears only after the child record accepts the new path, not right
				// after the upload.
				ImageLoader.getInstance().displayImage(faceurl, civ_upload);
				showToast(msg.obj.toString());
				break;
			case CHILD_SETINFO_FACEURL_FAIL:
				showToast(msg.obj.toString());
				break;
			case CHILD_SETINFO_NAME_SUCCESS:
				Bundle bundle = new Bundle();
				bundle.putString("faceurl", faceurl);
				bundle.putString("watchid", watchid);
				bundle.putString("authcode", "");
				// Carries faceurl (null if no upload succeeded), watchid and an empty authcode.
				startActivity(SetRelationActivity.class, bundle, true);
				break;
			case CHILD_SETINFO_NAME_FAIL:
				showToast(msg.obj.toString());
				break;
			}
			// Runs after every message, failures included, so PersonalActivity's static flag is
			// set whenever any request here completes.
			PersonalActivity.RefreshInformationWhetherChildren = true;
		};
	};

}
