/*
 * Provides a shared base for full-screen activities built on plain Activity. onCreate registers
 * the activity with SysApplication, removes the title bar, creates a title-less loading dialog and
 * sets up the ImageLoader and its display options, then calls the subclass hooks in a fixed order:
 * getIntentData, setLayoutId, findView, initData. onResume re-applies the skin and reports to
 * Umeng analytics, matched by onPause. getDataFromServer can show the dialog, optionally with a
 * background flag, before constructing an HttpTask. requestWatchList sends the watch-list POST and
 * reports the result to a Handler, and the current watch's fields are written to or cleared from
 * WatchUtils storage.
 */
package com.tb.starry.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Watch;
import com.tb.starry.bean.WatchList;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.utils.ImageLoaderTools;
import com.tb.starry.utils.SysApplication;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.LodingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BasicActivity extends Activity {

	/**
	 * Null until onCreate builds it, so the dialog helpers work only after onCreate.
	 */
	protected LodingDialog mProgressDialog = null;

	protected final String TAG = getClass().getSimpleName();

	protected Context mContext;

	protected Resources mResources;

	/**
	 * Filled by initImageLoader before any subclass hook runs, so the hooks can use it and options
	 * at once.
	 */
	public ImageLoader imageLoader;

	protected DisplayImageOptions options;

	Toast mToast;

	/**
	 * Kept so that the argument-less hooks called from onCreate can read the restored state.
	 */
	protected Bundle savedInstanceState;

	protected BasicActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		this.savedInstanceState = savedInstanceState;

		// Window features must be requested before any content is set, so this comes before
		// setLayoutId in the hooks below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		mContext = this;

		mProgressDialog = new LodingDialog(mContext);
		// Requested before the dialog is first shown, so it also appears without a title bar.
		mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mResources = mContext.getResources();

		// The loader is ready before the hooks run, and intent data is read before the layout is
		// set and before findView and initData.
		initImageLoader();
		getIntentData();

		setLayoutId();
		findView();
		initData();
	}

	protected void initImageLoader() {

		imageLoader = ImageLoader.getInstance();
		// The options come from ImageLoaderTools; showFace and showQrcode below call ImageLoader
		// directly and do not pass them.
		options = ImageLoaderTools.GetDefaultImageLoaderOptions2();

	}

	/**
	 * 设置Activity的布局界面
	 * 
	 * */
	protected abstract void setLayoutId();

	/**
	 * 得到Activiy上个Activiy传递的数据
	 * */
	protected abstract void getIntentData();

	/**
	 * 渲染Activiy界面上的资源（文字、图片）
	 * */
	protected abstract void findView();

	/**
	 * 处理与服务器的操作
	 * */
	protected abstract void initData();

	/**
	 * Called from each onResume, so an implementation runs again every time the screen comes back.
	 */
	protected abstract void initSkin();

	@Override
	protected void onStart() {
		super.onStart();
		// When the application has been flagged to exit, every activity of this type finishes
		// itself on its next start.
		if (TBApplication.getInstance().isExitApp()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		initSkin();

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Unregisters the activity and cancels a still-visible dialog, so neither outlives the
		// activity.
		SysApplication.getInstance().deleteActivity(this);

		hideProgressDialog();
	}

	/**
	 * 封装startActivity
	 * 
	 * @param cls
	 * @param isFinish
	 */
	public void startActivity(Class<?> cls, boolean isFinish) {
		Intent intent = new Intent(this, cls);
		this.startActivity(intent);

		if (isFinish) {
			this.finish();
		}
	}

	public void startActivity(Class<?> cls, Bundle bundle, boolean isFinish) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		this.startActivity(intent);

		if (isFinish) {
			this.finish();
		}
	}

	/**
	 * 获取已设置边界的Drawable
	 */
	public Drawable getResourcesDrawable(int resId) {
		Resources resources = this.getResources();
		// Bounds are set to the intrinsic size because a drawable fresh from resources has empty
		// bounds and cannot be sized where bounds are required.
		Drawable drawable = resources.getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	protected void showProgressDialog(String title, String message) {
		// Unlike the swipe-back base, this does not check isFinishing; the message is updated even
		// when the dialog was already visible.
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
		mProgressDialog.setMessage(message);
	}

	protected void showProgressDialog(String title, String message,
			boolean isShowBackground) {
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
		mProgressDialog.setMessage(message);
		// The flag is passed straight to the dialog's setHideBackground each time this overload
		// runs.
		mProgressDialog.setHideBackground(isShowBackground);
	}

	protected void hideProgressDialog() {
		if (mProgressDialog.isShowing())
			mProgressDialog.cancel();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// Only the first down event of a press calls back(), not the auto-repeats of a held
			// key; super still receives the event.
			if (event.getRepeatCount() == 0) {
				back();
			}
			break;
		}

		return super.onKeyDown(keycode, event);
	}

	protected void back() {
	}

	public void showToast(String message) {
		// A null or empty message is ignored; the previous toast is cancelled, so rapid calls
		// replace rather than queue.
		if (!TextUtils.isEmpty(message)) {
			if (mToast == null) {
				mToast = Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG);
			} else {
				mToast.cancel();
				mToast = Toast.makeText(getApplicationContext(), message,
						Toast.LENGTH_LONG);
			}
			mToast.show();
		}
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void getDataFromServer(final RequestVo requestVo,
			final ResponseCallback responseCallback, String title,
			String message, boolean isShowBackground) {
		// Shows the dialog with the background flag before the task is constructed; the HttpTask
		// is not kept.
		showProgressDialog(title, message, isShowBackground);
		new HttpTask(requestVo, responseCallback);
	}

	public void getDataFromServer(final RequestVo requestVo,
			final ResponseCallback responseCallback, String title,
			String message) {
		showProgressDialog(title, message);
		new HttpTask(requestVo, responseCallback);
	}

	public void getDataFromServer(final RequestVo requestVo,
			final ResponseCallback responseCallback) {
		new HttpTask(requestVo, responseCallback);
	}

	/**
	 * Same request as the swipe-back base, but success and failure reach the handler as what=201
	 * and what=202, and the dialog is shown with an empty message and a false background flag.
	 */
	protected void requestWatchList(final Handler handler) {
		RequestVo mRequestVo = new RequestVo();
		mRequestVo.context = mContext;
		mRequestVo.requestUrl = UrlConfigs.URL_WATCH_LIST;
		mRequestVo.requestMethod = "POST";
		mRequestVo.requestData = new HashMap<String, String>();
		mRequestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
		mRequestVo.requestData.put("uuid", UserUtils.getUserId(mContext));

		mRequestVo.parser = new WatchParserImpl(17);

		getDataFromServer(mRequestVo, new ResponseCallback<WatchList>() {

			@Override
			public void onResponse(WatchList watchList) {

				Message msg = new Message();
				// With the literal first, a null code does not throw: it sends what=202 with the
				// server message, and only code "1" sends the watch list.
				if ("1".equals(watchList.getCode())) {
					// 201：获取手表列表成功，202：失败
					msg.what = 201;
					msg.obj = watchList.getWatches();

					handler.sendMessage(msg);
				} else {
					msg.what = 202;
					msg.obj = watchList.getMsg();

					handler.sendMessage(msg);
				}
			}
		}, "提示", "", false);
	}

	public void hideInputKeyboard() {
		// Without a decor view there is no window token, so the keyboard call is skipped.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showFace(String faceUrl, ImageView watchImageView) {
		// Empty or null URLs fall back to the bundled drawable instead of asking the loader for an
		// empty address.
		if (TextUtils.isEmpty(faceUrl)) {
			watchImageView.setImageResource(R.drawable.face);
		} else {
			ImageLoader.getInstance().displayImage(faceUrl, watchImageView);
		}
	}

	public void showQrcode(String qrcodeUrl, ImageView qrcodeImageView) {
		if (TextUtils.isEmpty(qrcodeUrl)) {
			qrcodeImageView.setImageResource(R.drawable.ic_qrcode_thumb);
		} else {
			ImageLoader.getInstance().displayImage(qrcodeUrl, qrcodeImageView);
		}
	}

	public boolean isAllowPermission(String permission) {

		// Compares with 0, the value of PERMISSION_GRANTED, for the package name given here.
		return (getPackageManager().checkPermission(permission, "com.tbjiaoyu") == 0);

	}

	protected void setCurrentWatchInfo(Watch watch) {
		WatchUtils.setWatchName(mContext, watch.getName());
		WatchUtils.setWatchId(mContext, watch.getWatchid());
		WatchUtils.setWatchFaceUrl(mContext, watch.getFaceurl());
		WatchUtils.setWatchQrcodeurl(mContext, watch.getQrcodeurl());
		WatchUtils.setWatchRole(mContext, watch.getRole());
		WatchUtils.setWatchMobile(mContext, watch.getMobile());
		WatchUtils.setWatchType(mContext, watch.getWatchType());
		WatchUtils.setWatchRelationship(mContext, watch.getRelationship());
		// An empty version leaves any previously stored version unchanged.
		if (!TextUtils.isEmpty(watch.getWatchVersion())) {
			WatchUtils.setWatchVersion(mContext, watch.getWatchVersion());
		}
	}

	/**
	 * Clears each field listed to an empty string; the stored watch version is left as it was.
	 */
	protected void setCurrentWatchNull() {
		WatchUtils.setWatchName(mContext, "");
		WatchUtils.setWatchId(mContext, "");
		WatchUtils.setWatchFaceUrl(mContext, "");
		WatchUtils.setWatchQrcodeurl(mContext, "");
		WatchUtils.setWatchRole(mContext, "");
		WatchUtils.setWatchMobile(mContext, "");
		WatchUtils.setWatchRelationship(mContext, "");
		WatchUtils.setWatchType(mContext, "");
	}
}
