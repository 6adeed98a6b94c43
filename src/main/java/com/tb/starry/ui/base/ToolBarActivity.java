/*
 * Abstract base activity that fixes the order of setup steps and wraps each layout in a toolbar.
 * onCreate stores the context and tag, builds the loading dialog and image options, then calls
 * getIntentData, setContentView, findView, initData and setListener in that order, so intent data
 * is read before any view exists and the layout is set before views are looked up. The int
 * overload of setContentView wraps the layout with ToolBarHelper and installs its toolbar as the
 * action bar, whose up arrow calls back(). It also offers progress-dialog helpers, HTTP wrappers
 * that can show the dialog first, activity starters and a watch-list request that reports through
 * a Handler.
 */
package com.tb.starry.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.WatchList;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.utils.SysApplication;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.widget.dialog.LodingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public abstract class ToolBarActivity extends AppCompatActivity {

    /**
     * Static and shared by every activity: each onCreate overwrites it with its own simple class
     * name, so it holds the name of the most recently created activity.
     */
    public static String TAG = "";

    protected abstract void getIntentData();

    protected abstract void setContentView();

    protected abstract void findView();

    protected abstract void initData();

    protected abstract void setListener();

    protected DisplayImageOptions mDisplayImageOptions;
    private ToolBarHelper mToolBarHelper;
    public Toolbar toolbar;
    public Context mContext;
    // 加载提示框
    protected LodingDialog mProgressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        mProgressDialog = new LodingDialog(mContext);
        initImageLoaderOptions();
        getIntentData();
        setContentView();
        findView();
        initData();
        setListener();
    }

    /**
     * 初始化图片加载器配置信息
     */
    protected void initImageLoaderOptions() {
        // ic_normal stands in while loading, for an empty URI and on failure; loading waits 1000
        // ms, results are cached in memory and on disk, and bitmaps are downsampled by powers of
        // two.
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_normal)
                .showImageForEmptyUri(R.drawable.ic_normal)
                .showImageOnFail(R.drawable.ic_normal).resetViewBeforeLoading(false)
                .delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisc(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()).handler(new Handler())
                .build();
    }

    /**
     * 默认返回事件
     */
    protected void back() {
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // setSupportActionBar has to run before getSupportActionBar, which would otherwise return
        // no bar to put the up indicator on.
        mToolBarHelper = new ToolBarHelper(this, layoutResID);
        toolbar = mToolBarHelper.getToolBar();
        setContentView(mToolBarHelper.getContentView());
        setSupportActionBar(toolbar);
        onCreateCustomToolBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_go_back_white);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Once the application is flagged as exiting, each activity of this type that starts again
        // finishes itself, which empties the back stack.
        if (TBApplication.getInstance().isExitApp()) {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // The activity removes itself from SysApplication's registry, and the dialog is closed so
        // no window outlives it.
        SysApplication.getInstance().deleteActivity(this);
        hideProgressDialog();
    }

    public void onCreateCustomToolBar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // The toolbar up arrow goes through back(), so a subclass that overrides back() changes
        // both the arrow and its own back handling; any other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            back();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * 显示等待提示框
     */
    protected void showProgressDialog(String title, String msg) {
        // The dialog is shown only if it is hidden, so repeated calls just update the message
        // instead of stacking dialogs.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.setMessage(msg);// 设置显示的窗口文本
    }

    /**
     * 显示等待提示框
     */
    protected void showProgressDialog(String title, String msg,
                                      boolean isShowBg) {
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mProgressDialog.setMessage(msg);// 设置显示的窗口文本
        // isShowBg is passed through unchanged as the dialog's hide-background flag.
        mProgressDialog.setHideBackground(isShowBg);
    }

    /**
     * 关闭等待提示框
     */
    protected void hideProgressDialog() {
        if (mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    public void getDataFromServer(RequestVo vo, ResponseCallback callback,
                                  String title, String msg, boolean isShowBg) {
        showProgressDialog(title, msg, isShowBg);
        new HttpTask<>(vo, callback);
    }

    public void getDataFromServer(RequestVo vo, ResponseCallback callback,
                                  String title, String msg) {
        showProgressDialog(title, msg);
        new HttpTask<>(vo, callback);
    }

    /**
     * This variant shows no dialog before handing the request and callback to HttpTask.
     */
    public void getDataFromServer(RequestVo vo, ResponseCallback callback) {
        new HttpTask<>(vo, callback);
    }

    /**
     * activity启动器
     */
    public void startActivity(Class<?> clazz, boolean finish) {
        this.startActivity(new Intent(this, clazz));
        if (finish)
            this.finish();
    }

    /**
     * The bundle's extras are copied into the launch intent; when finish is true this activity
     * ends right after the launch.
     */
    public void startActivity(Class<?> clazz, Bundle bundle, boolean finish) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        this.startActivity(intent);
        if (finish)
            this.finish();
    }

    /**
     * 获取手表列表
     */
    protected void requestWatchList(final Handler handler) {
        // Posts the app version name and the user id to the watch-list URL while the loading
        // dialog is shown.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_LIST;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.parser = new WatchParserImpl<WatchList>(17);
        getDataFromServer(vo, new ResponseCallback<WatchList>() {
            @Override
            public void onResponse(WatchList watchList) {
                Message msg = new Message();
                // Code "1" sends what 201 with the watch list to the caller's handler; any other
                // code, null included, sends what 202 with the server message.
                if ("1".equals(watchList.getCode())) {
                    msg.what = 201;
                    msg.obj = watchList.getWatches();
                    handler.sendMessage(msg);
                } else {
                    msg.what = 202;
                    msg.obj = watchList.getMsg();
                    handler.sendMessage(msg);
                }
            }
        }, "提示", "小星努力加载中……");
    }
}
