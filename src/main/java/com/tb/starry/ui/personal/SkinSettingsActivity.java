/*
 * Lets the user pick an app skin from a radio group, and either switches to it or offers to
 * install it. initData reads the current skin package from SkinManager and checks the matching
 * radio button. It runs on every resume and after every selection, so the group keeps following
 * the active skin. Selecting a button calls onCheckedChanged: an installed skin package is
 * applied, and a missing one opens a dialog whose confirm button copies a bundled APK from assets
 * into the app's files directory and hands it to the package installer. After each selection,
 * initSkin repaints the page with the skin that is now active.
 */
package com.tb.starry.ui.personal;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.skin.SkinManager;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.widget.dialog.BaseDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkinSettingsActivity extends BasicActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	LinearLayout ll_parent;

	FrameLayout titlebar;
	TextView tv_title;

	LinearLayout ll_left;
	LinearLayout ll_right;
	TextView tv_left;
	TextView tv_right;
	RadioGroup rg_setskin;

	Handler handler = new Handler();

	@Override
	protected void getIntentData() {
	}

	@Override
	protected void setLayoutId() {
		setContentView(R.layout.activity_skin_settings);
	}

	@Override
	protected void findView() {
		ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
		titlebar = (FrameLayout) findViewById(R.id.titlebar);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("更换主题");

		ll_left = (LinearLayout) findViewById(R.id.ll_left);
		ll_right = (LinearLayout) findViewById(R.id.ll_right);
		tv_left = (TextView) findViewById(R.id.tv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		ll_right.setVisibility(View.GONE);
		ll_left.setOnClickListener(this);
		rg_setskin = (RadioGroup) findViewById(R.id.rg_setskin);
		rg_setskin.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initData() {
		// Only these four package names map to a radio button. Any other name leaves the group's
		// check untouched, so no button may be checked at all.
		String packageName = SkinManager.getCurrentSkinPackageName();
		if(packageName.equals("com.tb.starry"))
		{
			RadioButton rb_default = (RadioButton) findViewById(R.id.rb_default);
			rb_default.setChecked(true);
		}else if(packageName.equals("com.tb.starry.skin.duolaameng"))
		{
			RadioButton rb_duolaameng = (RadioButton) findViewById(R.id.rb_duolaameng);
			rb_duolaameng.setChecked(true);
		}
		else if(packageName.equals("com.tb.starry.skin.balalaxiaomoxian"))
		{
			RadioButton rb_duolaameng = (RadioButton) findViewById(R.id.rb_balalaxiaomoxian);
			rb_duolaameng.setChecked(true);
		}else if(packageName.equals("com.tb.starry.skin.kaijiayongshi"))
		{
			RadioButton rb_duolaameng = (RadioButton) findViewById(R.id.rb_kaijiayongshi);
			rb_duolaameng.setChecked(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-syncing here makes the group show the active skin again after the user comes back,
		// for example from the installer screen started in onCheckedChanged.
		initData();
	}

	@Override
	protected void initSkin() {
		// Each skinned view takes its drawable or color from Skin for the current context, so
		// calling this again after a skin switch repaints the page.
		ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
		titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
		tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
		tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null,
				null);
		tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

		// The rb_duolaameng button is hidden each time the skin is applied.
		findViewById(R.id.rb_duolaameng).setVisibility(View.GONE);
		findViewById(R.id.v_line).setBackgroundColor(
				Skin.getListViewDividerColor(mContext));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left:
			back();
			break;

		default:
			break;
		}
	}

	@Override
	protected void back() {
		super.back();
		// After the base back handling, MainActivity is opened through the BasicActivity helper.
		startActivity(MainActivity.class, true);
    }

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each skin button follows the same pattern. If the package is installed, the skin is
		// applied at once. Otherwise the install dialog appears and the current skin stays in
		// place.
		switch (checkedId) {
		case R.id.rb_default:
			SkinManager.setSkinContext(mContext, "com.tb");
			break;
		case R.id.rb_duolaameng:
				if(SkinManager.isInstallPackageName(mContext, "com.tb.starry.skin.duolaameng"))
				{
					SkinManager.setSkinContext(mContext, "com.tb.starry.skin.duolaameng");
				}
				else
				{
					BaseDialog baseDialog = new BaseDialog(mContext);
					baseDialog.show();
					baseDialog.setButtonText("取消", "安装");
					baseDialog.setTitleMessage("安装皮肤", "", "您当前未安装哆啦A梦的皮肤，是否安装?");
					baseDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
						@Override
						public void onConfirmClick() {
							// The APK is written under getFilesDir() with the asset's own name,
							// which overwrites any earlier copy. The installer starts only if the
							// copy reports success.
							File apkFile = new File(mContext.getFilesDir(), "duolaameng.apk");
							if(copyApkFromAssets(mContext, "duolaameng.apk", apkFile.getAbsolutePath()))
							{
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// FLAG_ACTIVITY_NEW_TASK lets the installer start in its own task
								// from mContext.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								// The APK MIME type on a file Uri makes ACTION_VIEW resolve to the
								// system package installer.
								intent.setDataAndType(Uri.fromFile(apkFile),
										"application/vnd.android.package-archive");
								mContext.startActivity(intent);
							}
						}

						@Override
						public void onCancelClick() {

						}
					});
				}
			break;
		case R.id.rb_balalaxiaomoxian:
			if(SkinManager.isInstallPackageName(mContext, "com.tb.starry.skin.balalaxiaomoxian"))
			{
				SkinManager.setSkinContext(mContext, "com.tb.starry.skin.balalaxiaomoxian");
			}
			else
			{
				BaseDialog baseDialog = new BaseDialog(mContext);
				baseDialog.show();
				baseDialog.setButtonText("取消", "安装");
				baseDialog.setTitleMessage("安装皮肤", "", "您当前未安装巴啦啦小魔仙的皮肤，是否安装?");
				baseDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
					@Override
					public void onConfirmClick() {
						File apkFile = new File(mContext.getFilesDir(), "balalaxiaomoxian.apk");
						if(copyApkFromAssets(mContext, "balalaxiaomoxian.apk", apkFile.getAbsolutePath()))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apkFile),
									"application/vnd.android.package-archive");
							mContext.startActivity(intent);
						}
					}

					@Override
					public void onCancelClick() {

					}
				});
			}
			break;
		case R.id.rb_kaijiayongshi:
			if(SkinManager.isInstallPackageName(mContext, "com.tb.starry.skin.kaijiayongshi"))
			{
				SkinManager.setSkinContext(mContext, "com.tb.starry.skin.kaijiayongshi");
			}
			else
			{
				BaseDialog baseDialog = new BaseDialog(mContext);
				baseDialog.show();
				baseDialog.setButtonText("取消", "安装");
				baseDialog.setTitleMessage("安装皮肤", "", "您当前未安装铠甲勇士的皮肤，是否安装?");
				baseDialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
					@Override
					public void onConfirmClick() {
						File apkFile = new File(mContext.getFilesDir(), "kaijiayongshi.apk");
						if(copyApkFromAssets(mContext, "kaijiayongshi.apk", apkFile.getAbsolutePath()))
						{
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setDataAndType(Uri.fromFile(apkFile),
									"application/vnd.android.package-archive");
							mContext.startActivity(intent);
						}
					}

					@Override
					public void onCancelClick() {

					}
				});
			}
			break;
		default:
			break;
		}

		// When the chosen skin was not installed, re-checking from the current skin package moves
		// the selection back to the active skin's button. initSkin then repaints with whichever
		// skin is active.
		initData();
		initSkin();
	}

	/**
	 * Copies an asset to path in 1024-byte chunks and returns true only once every chunk is
	 * written and both streams are closed. Any IOException, such as a missing asset, is printed
	 * and yields false. For example, a 2500-byte asset is written as 1024, 1024 and 452 bytes
	 * before read returns -1.
	 */
	public boolean copyApkFromAssets(Context context, String fileName, String path) {
		boolean copyIsFinish = false;
		try {
			InputStream is = context.getAssets().open(fileName);
			File file = new File(path);
			// createNewFile does nothing if the file already exists, and the FileOutputStream
			// below truncates it, so a repeated install starts from an empty file.
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] temp = new byte[1024];
			int i = 0;
			while ((i = is.read(temp)) > 0) {
				fos.write(temp, 0, i);
			}
			fos.close();
			is.close();
			// Making the file readable by everyone (ownerOnly false) lets the separate installer
			// process read it from the app's private files directory.
			file.setReadable(true, false);
			copyIsFinish = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return copyIsFinish;
	}

}
