/*
 * Provides a shared base for screens built on SwipeBackActivity. onCreate registers the activity
 * with the app-wide SysApplication list and creates the loading dialog, then calls the subclass
 * hooks in a fixed order: getIntentData, setContentView, findView, initData. onResume re-applies
 * the skin through initSkin and reports to the Umeng analytics agent, matched by onPause.
 * getDataFromServer can show the loading dialog and then constructs an HttpTask; requestWatchList
 * builds a watch-list POST and turns the parsed reply into a Handler message. The current watch's
 * fields are written to, or cleared from, WatchUtils storage.
 */
package com.tb.starry.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Watch;
import com.tb.starry.bean.WatchList;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.utils.SysApplication;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.SwipeBackLayout;
import com.tb.starry.widget.dialog.LodingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class BaseActivity extends SwipeBackActivity {

	/**
	 * Null until onCreate builds it, so showProgressDialog and hideProgressDialog work only after
	 * onCreate has run.
	 */
	protected LodingDialog mProgressDialog = null;
	
	/**
	 * Evaluated per instance through getClass, so it holds the runtime subclass's simple name
	 * rather than this base class's name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected Context mContext;

	protected Resources mResources;

	/**
	 * Keeps the last toast so that a new message can cancel it instead of queuing behind it.
	 */
	Toast mToast;

	/**
	 * Kept because the subclass hooks called from onCreate take no arguments, so this is how they
	 * reach the restored state.
	 */
	protected Bundle savedInstanceState;

	protected SwipeBackLayout layout;

	protected BaseActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Paired with deleteActivity in onDestroy, so the activity stays in the shared list for
		// exactly its lifetime.
		SysApplication.getInstance().addActivity(this);
		this.savedInstanceState = savedInstanceState;

		this.systemBarEnabled();

		mContext = this;

		// Created before the hooks run, so initData can already show it while a request loads.
		mProgressDialog = new LodingDialog(mContext);
		mResources = mContext.getResources();

		// Intent data is read first, so it is available when the layout is set and when views and
		// data are initialised.
		getIntentData();

		setContentView();
		
		// findView runs after setContentView, so views can be looked up in the inflated layout,
		// and before initData, which can then fill them.
		findView();
		
		initData();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void systemBarEnabled() {
	}

	/**
	 * Sets or clears FLAG_TRANSLUCENT_STATUS with a bitwise OR or AND-NOT on the window flags,
	 * leaving every other flag as it was.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		// Writing the edited params back with setAttributes is what applies the flag change to the
		// window.
		win.setAttributes(winParams);
	}

	/**
	 * 设置Activity的布局界面
	 * 
	 * */
	protected abstract void setContentView();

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
	 * Called from every onResume, so an implementation runs again each time the screen returns to
	 * the foreground.
	 */
	protected abstract void initSkin();

	@Override
	protected void onStart() {
		super.onStart();
		// When the application has been flagged to exit, each activity of this type finishes
		// itself as soon as it starts again.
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

		// Removing the activity from the shared list and cancelling a still-visible dialog keeps
		// neither alive after the activity is destroyed.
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
		// A drawable fresh from resources has empty bounds; setting them to its intrinsic width
		// and height lets it be drawn where bounds are required, such as compound drawables.
		Resources resources = this.getResources();
		Drawable drawable = resources.getDrawable(resId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		return drawable;
	}

	protected void showProgressDialog(String title, String message) {
		// Shows the dialog only when it is not already visible and the activity is not finishing,
		// but always updates the message, so a second call while it is shown only changes the
		// text.
		if (!mProgressDialog.isShowing() && !isFinishing())
			mProgressDialog.show();
		mProgressDialog.setMessage(message);
	}

	protected void hideProgressDialog() {
		if (mProgressDialog.isShowing())
			mProgressDialog.cancel();
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {

		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 calls back() once per press and not for the auto-repeats of a
			// held key; the event still reaches super, so default back handling goes on.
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
		// A null or empty message shows nothing; otherwise any previous toast is cancelled first,
		// so quick calls replace the text. The application context is used for the toast.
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
			String message) {
		// The dialog is shown before the task is constructed; no reference to the HttpTask is kept
		// here.
		showProgressDialog(title, message);
		new HttpTask(requestVo, responseCallback);
	}

	public void getDataFromServer(final RequestVo requestVo,
			final ResponseCallback responseCallback) {
		new HttpTask(requestVo, responseCallback);
	}

	/**
	 * Posts the app version and user id, and reports to the handler with what=1 and the watch list
	 * on success, or what=2 and the server's message otherwise.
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
				// The literal goes first, so a null code does not throw and falls into the failure
				// branch; for example code "0" sends what=2.
				if ("1".equals(watchList.getCode())) {
					msg.what = 1;
					msg.obj = watchList.getWatches();
					
					handler.sendMessage(msg);
				} else {
					msg.what = 2;
					msg.obj = watchList.getMsg();
					
					handler.sendMessage(msg);
				}
			}
		}, "提示", "小星努力加载中……");
	}

	public void hideInputKeyboard() {
		// peekDecorView returns null when the window's decor view has not been created yet; then
		// there is no window token and nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public void showFace(String faceUrl, ImageView watchImageView) {
		// A null or empty URL shows the bundled face drawable; otherwise the shared ImageLoader
		// loads the image into the view.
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

		// True only when PackageManager returns PERMISSION_GRANTED, whose value is 0, for the
		// package name given in this call.
		return (getPackageManager().checkPermission(permission, "com.tbjiaoyu") == 0);

	}

	protected void setCurrentWatchInfo(Watch watch) {
		WatchUtils.setWatchName(mContext, watch.getName());
		WatchUtils.setWatchId(mContext, watch.getWatchid());
		WatchUtils.setWatchFaceUrl(mContext, watch.getFaceurl());
		WatchUtils.setWatchQrcodeurl(mContext, watch.getQrcodeurl());
		WatchUtils.setWatchRole(mContext, watch.getRole());
		WatchUtils.setWatchType(mContext, watch.getWatchType());
		WatchUtils.setWatchMobile(mContext, watch.getMobile());
		WatchUtils.setWatchRelationship(mContext, watch.getRelationship());
		// The version is written only when non-empty, so a version stored earlier survives a watch
		// that reports none.
		if ( !TextUtils.isEmpty(watch.getWatchVersion()) ) {
			WatchUtils.setWatchVersion(mContext, watch.getWatchVersion());
		}
	}

	/**
	 * Stores empty strings for each field listed; the stored watch version is not touched.
	 */
	protected void setCurrentWatchNull() {
		WatchUtils.setWatchName(mContext, "");
		WatchUtils.setWatchId(mContext, "");
		WatchUtils.setWatchFaceUrl(mContext, "");
		WatchUtils.setWatchType(mContext, "");
		WatchUtils.setWatchQrcodeurl(mContext, "");
		WatchUtils.setWatchRole(mContext, "");
		WatchUtils.setWatchMobile(mContext, "");
		WatchUtils.setWatchRelationship(mContext, "");
	}
}
