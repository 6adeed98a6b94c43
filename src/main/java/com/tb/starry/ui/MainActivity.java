/*
 * Hosts the app's four main tabs in a TabHost, each running its own activity, and switches between
 * them from a custom NavigationView. On creation it logs in again in the background if the
 * application is not marked logged in. It also checks for an app update and loads the forum board
 * list. HTTP callbacks only build Messages and post them to loginHandler or handler, which then
 * save login data, open FirstActivity or show the update dialog. Leaving the app is coordinated
 * through the TBApplication exit flag, which onStart checks so that a flagged activity finishes as
 * soon as it starts again.
 */
package com.tb.starry.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Board;
import com.tb.starry.bean.Login;
import com.tb.starry.bean.PlatformBean;
import com.tb.starry.bean.Update;
import com.tb.starry.http.HttpTask;
import com.tb.starry.http.NetUtils;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ForumParserImpl;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.service.ForunUpLoadService;
import com.tb.starry.ui.forum.BoardListActivity;
import com.tb.starry.ui.forum.CommunityHomeActivity;
import com.tb.starry.ui.grow.GrowUpNewActivity;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.utils.DownloadManager;
import com.tb.starry.utils.PlatformLoginCache;
import com.tb.starry.utils.SysApplication;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.NavigationView;
import com.tb.starry.widget.dialog.UpdateAppDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends TabActivity {

    Context mContext;
    public final static String TAG = MainActivity.class.getSimpleName();

    /**
     * Broadcast action that myReceiver answers by calling updateReadMessage.
     */
    public static final String ACTION = "com.android.tbjiaoyu.newMessage";

    NavigationView nv_tab;
    private LinearLayout ll_tab;
    private TabHost mTabHost;


    /**
     * These tags also serve as the indicator labels, and setCurrentTabByTag selects tabs by them,
     * so each must stay distinct.
     */
    public static final String TAB_HOME = "HOME_ACTIVITY";
    public static final String TAB_MESSAGE = "GROWUP_ACTIVITY";
    public static final String TAB_FIND = "FIND_ACTIVITY";
    public static final String TAB_PERSONAL = "SETTING_ACTIVITY";
    /**
     * What codes for handler: SYS_UPDATE carries an Update to show, DOWN_PACKAGE reports a failed
     * or rejected download.
     */
    private static final int SYS_UPDATE = 0x01;
    private static final int DOWN_PACKAGE = 0x02;

    /**
     * Registered in onCreate and unregistered in onDestroy. For UpLoadForum, the status is an int
     * extra stored under the same key as the action: -1 is failure with an optional "content"
     * text, -2 is success, and any other value (including the default 0 when the extra is missing)
     * is ignored.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case ACTION:
                    updateReadMessage();

                    break;
                case "com.android.tbjiaoyu.UpLoadForum":

                    switch (intent.getIntExtra("com.android.tbjiaoyu.UpLoadForum", 0)) {
                        case -1:
                            String content = intent.getStringExtra("content");
                            // Falls back to a generic error text when the upload service sends no
                            // message.
                            if (TextUtils.isEmpty(content)) {
                                content = "帖子上传错误!";
                            }
                            ToastUtils.show(mContext, content);
                            // ForunUpLoadService is stopped once it has reported either outcome.
                            stopService();

                            break;

                        case -2:
                            ToastUtils.show(mContext, "帖子上传成功!");
                            stopService();

                            break;

                    }

                    break;
            }
        }


    };

    /**
     * Created on the main thread, so its handleMessage runs there whichever thread delivered the
     * HTTP response. What 1 carries a Login to store; what 2 sends the user back to FirstActivity
     * and closes this screen.
     */
    private Handler loginHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Login login = (Login) msg.obj;
                    loginSuccessLogic(login);
                    break;

                case 2:

                    ToastUtils.show(MainActivity.this, "登录失败");
                    startActivity(new Intent(MainActivity.this, FirstActivity.class));
                    finish();

                    break;
            }
        }
    };
    ProgressDialog pd;
    /**
     * onBackPressed uses these two fields for its two-press exit window of 2000 ms.
     */
    long currentBackPressedTime = 0;
    long BACK_PRESSED_INTERVAL = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        mContext = this;
        findViewById();
        initView();

        // Logs in again only when the application-wide flag says the user is not logged in; the
        // result arrives later through loginHandler.
        if (!TBApplication.getInstance().isLogin()) {
            initLogin();
        }
        // The update check is sent whatever the login state, using the user id already stored.
        requestSysUpdate();

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION);
        filter.addAction("com.android.tbjiaoyu.UpLoadForum");

        MainActivity.this.registerReceiver(myReceiver, filter);

        // 论坛板块
        getBoardList();

        // initView always selects the home tab first; this then restores the indicator index that
        // onSaveInstanceState stored.
        if (savedInstanceState != null) {
            int index = savedInstanceState.getInt("nv_tab_index");
            nv_tab.setIndicator(index);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mCurIndicator is a static field read through the NavigationView class, not through the
        // nv_tab instance.
        outState.putInt("nv_tab_index", NavigationView.mCurIndicator);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        String userId = UserUtils.getUserId(mContext);
        // With no stored user id there is no session to show, so the app exits through exitApp.
        if (TextUtils.isEmpty(userId)) {
            exitApp();
        }
        initSkin();
        updateReadMessage();

    }

    private void getBoardList() {
        RequestVo requestVo = new RequestVo();
        requestVo.context = mContext;
        requestVo.host = UrlConfigs.HOST_TOPIC;
        requestVo.requestUrl = UrlConfigs.URL_GET_BOARD;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.parser = new ForumParserImpl<Bean<List<Board>>>(3);

        new HttpTask<>(requestVo, new ResponseCallback<Bean<List<Board>>>() {
            @Override
            public void onResponse(Bean<List<Board>> data) {
                // Only a code of "1" replaces the static BoardListActivity.BoardList, and clearing
                // it first stops boards from an earlier call from piling up. Any other code leaves
                // the previous contents in place.
                if ("1".equals(data.getCode())) {
                    BoardListActivity.BoardList.clear();
                    BoardListActivity.BoardList.addAll(data.getReturnObj());
                }
            }
        });

    }

    private void stopService() {

        Intent intent2 = new Intent(mContext, ForunUpLoadService.class);

        stopService(intent2);

    }

    private void updateReadMessage() {


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(myReceiver);

    }

    private void initLogin() {
        // A stored platform of 1 means mobile-and-password login; any other value uses the cached
        // third-party account info.
        if (UserUtils.getLoginPlatform(this) == 1) {
            initMobileLogin();
        } else {
            PlatformBean bean = PlatformLoginCache.getInstance().getPlatformInfo(mContext);
            initAuthLogin(bean);
        }
    }

    private void initAuthLogin(PlatformBean bean) {
        // With no cached platform info no request is sent, and the user takes the same failure
        // path as loginHandler's case 2.
        if (bean == null) {
            ToastUtils.show(this, "登陆失败");
            startActivity(new Intent(this, FirstActivity.class));
            finish();

            return;
        }

        RequestVo requestVo = new RequestVo();
        requestVo.context = this;
        requestVo.requestUrl = UrlConfigs.URL_USERINFO_AUTHLOGIN;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        requestVo.requestData.put("clientId", UserUtils.getClientId(mContext));
        requestVo.requestData.put("authId", bean.getUserId());// 用户第三方ID
        requestVo.requestData.put("authName", bean.getUserName());// 用户名称
        requestVo.requestData.put("authFaceUrl", bean.getUserIconUrl());// 用户头像
        requestVo.requestData.put("authType", String.valueOf(bean.getPlatform()));
        requestVo.requestData.put("location", bean.getLocation());
        requestVo.parser = new RegParserImpl<Login>(4);

        new HttpTask<>(requestVo, new ResponseCallback<Login>() {
            @Override
            public void onResponse(Login login) {
                Message msg = new Message();
                // The callback does no UI work itself: a code of "1" forwards the Login as what 1,
                // and any other code becomes what 2.
                if (login.getCode().equals("1")) {
                    msg.what = 1;
                    msg.obj = login;
                } else {
                    msg.what = 2;
                    msg.obj = login.getMsg();
                }
                loginHandler.sendMessage(msg);
            }
        });
    }

    private void initMobileLogin() {
        String loginMobile = UserUtils.getLoginMobile(this);
        String loginPwd = UserUtils.getLoginPassword(this);
        // Both stored credentials must be non-empty; otherwise the user returns to FirstActivity
        // without a request being sent.
        if (TextUtils.isEmpty(loginMobile) || TextUtils.isEmpty(loginPwd)) {
            ToastUtils.show(this, "登陆失败");
            startActivity(new Intent(this, FirstActivity.class));
            finish();

            return;
        }

        RequestVo requestVo = new RequestVo();
        requestVo.context = this;
        requestVo.requestUrl = UrlConfigs.URL_REG_LOGIN;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("mobile", loginMobile);
        requestVo.requestData.put("pwd", loginPwd);
        // This request sends the push client id under "clientid", while initAuthLogin sends
        // UserUtils.getClientId under "clientId".
        requestVo.requestData.put("clientid", PushManager.getInstance().getClientid(mContext));
        requestVo.parser = new RegParserImpl<Login>(4);

        new HttpTask<>(requestVo, new ResponseCallback<Login>() {
            @Override
            public void onResponse(Login login) {
                Message msg = new Message();
                if (login.getCode().equals("1")) {
                    msg.what = 1;
                    msg.obj = login;
                } else {
                    msg.what = 2;
                    msg.obj = login.getMsg();
                }
                loginHandler.sendMessage(msg);
            }
        });
    }

    /**
     * Stores the returned profile through UserUtils and records whether a watch is bound, judged
     * by a non-empty watch id. It then announces the login with a LOGIN_SUCCESS broadcast.
     */
    private void loginSuccessLogic(Login login) {

        //保存信息
        UserUtils.setUserId(this, login.getUuid());
        UserUtils.setLoginWordEncryption(this, login.getWordEncryption());
        UserUtils.setUserFaceUrl(this, login.getUserFaceUrl());
        UserUtils.setLoginMobile(mContext, login.getMobile());
        UserUtils.setUserName(mContext, login.getUserName());
        UserUtils.setUserFaceUrl(mContext, login.getUserFaceUrl());

        if (!TextUtils.isEmpty(login.getWatchid())) {
            //设备已绑定
            UserUtils.setHasWatch(mContext, true);
            WatchUtils.setWatchId(this, login.getWatchid());
        } else {
            // 未绑定
            UserUtils.setHasWatch(mContext, false);

            // Writing an empty id clears any watch id kept from an earlier session.
            WatchUtils.setWatchId(this, "");

        }

        loginSuccessSendBroadcast();

    }


    private void loginSuccessSendBroadcast() {
        Intent intent = new Intent();
        intent.setAction("LOGIN_SUCCESS");
        // The flag is set before the broadcast goes out, so a LOGIN_SUCCESS receiver that checks
        // isLogin() sees true.
        TBApplication.getInstance().setLogin(true);
        sendBroadcast(intent);
    }


    private void initSkin() {
    }

    private void initView() {
        // Tabs are added in the order home, grow-up, community, personal, each hosting the
        // activity its Intent names.
        mTabHost = getTabHost();
        Intent i_home = new Intent(this, HomeActivity1.class);
        Intent i_message = new Intent(this, GrowUpNewActivity.class);
        Intent i_find = new Intent(this, CommunityHomeActivity.class);
        Intent i_personal = new Intent(this, PersonalActivity.class);

        // 将Intent转换为View
        // 第一个tab选项卡
        mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(TAB_HOME)
                .setContent(i_home));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_MESSAGE)
                .setIndicator(TAB_MESSAGE).setContent(i_message));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_FIND)
                .setIndicator(TAB_FIND).setContent(i_find));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_PERSONAL)
                .setIndicator(TAB_PERSONAL).setContent(i_personal));

        mTabHost.setCurrentTabByTag(TAB_HOME);
        initTabFontColor();

        nv_tab.setOnIndicateListener(new NavigationView.OnIndicateListener() {
            @Override
            public void onIndicate(View v, int which) {
                // The branch uses the clicked view's tag string rather than the which argument.
                // Each indicator view therefore needs a tag of "0" to "3"; a view without a tag
                // would make toString throw.
                switch (v.getTag().toString()) {

                    case "0":
                        mTabHost.setCurrentTabByTag(TAB_HOME);

                        break;

                    case "1":

                        mTabHost.setCurrentTabByTag(TAB_MESSAGE);

                        break;
                    case "2":
                        mTabHost.setCurrentTabByTag(TAB_FIND);

                        break;
                    case "3":
                        mTabHost.setCurrentTabByTag(TAB_PERSONAL);

                        break;
                }
            }
        });

    }

    private void initTabFontColor() {


    }

    private void findViewById() {

        nv_tab = (NavigationView) findViewById(R.id.nv_tab);
    }

    @Override
    public void onBackPressed() {
        // The first press records its time and shows a hint. A second press within 2000 ms, for
        // example at 11500 after one at 10000, cancels all notifications and sets the exit flag.
        long currentTime = System.currentTimeMillis();

        if ((currentTime - currentBackPressedTime) > BACK_PRESSED_INTERVAL) {
            currentBackPressedTime = currentTime;
            Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
        } else {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // Unlike exitApp, this only sets the flag and does not finish; onStart acts on the
            // flag.
            TBApplication.getInstance().setExitApp(true);
        }
    }


    private long exitTime = 0;

    @Override
    protected void onStart() {
        super.onStart();
        // Once the exit flag is set, this activity finishes whenever it is started again.
        if (TBApplication.getInstance().isExitApp()) {
            finish();

        }
    }

    /**
     * Sets the application-wide exit flag, finishes this activity, then calls SysApplication's
     * exit.
     */
    protected void exitApp() {
        TBApplication.getInstance().setExitApp(true);
        finish();
        SysApplication.getInstance().exit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Back key-down events are handled here with their own timer, exitTime, and consumed by
        // returning true. A second press within 2000 ms of the last hint calls exitApp.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                exitApp();
            }

            return true;

        }

        // Other keys, and the back key's up event, go through normal dispatch.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 1.系统升级
     */
    private void requestSysUpdate() {

        RequestVo requestVo = new RequestVo();
        requestVo.context = this;
        requestVo.requestUrl = UrlConfigs.URL_SYS_UPDATE;
        requestVo.requestMethod = "POST";
        requestVo.requestData = new HashMap<>();
        requestVo.requestData.put("v", SysConfigs.getVersionName(this));
        requestVo.requestData.put("uuid", UserUtils.getUserId(this));
        requestVo.requestData.put("from", SysConfigs.getFrom());
        requestVo.parser = new SysParserImpl<Update>(2);

        new HttpTask<>(requestVo, new ResponseCallback<Update>() {
            @Override
            public void onResponse(Update update) {
                Message msg = new Message();
                // For any code other than "1", the Message keeps what 0, which matches no case in
                // handler, so nothing is shown.
                if (update.getCode().equals("1")) {
                    msg.what = SYS_UPDATE;
                    msg.obj = update;
                }
                handler.sendMessage(msg);
            }
        });

    }


    /**
     * Like loginHandler, it is bound to the main thread, so the update dialog and the failure
     * toast can be shown from background callbacks.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case SYS_UPDATE:
                    final Update update = (Update) msg.obj;
                    updatePackage(update);
                    break;

                case DOWN_PACKAGE:
                    ToastUtils.show(MainActivity.this, "下载更新包失败");

                    break;
            }
        }
    };

    private void updatePackage(Update update) {
        // With no download URL there is nothing to install, so no dialog appears.
        if (TextUtils.isEmpty(update.getDownloadurl())) {
            return;
        }

        UpdateAppDialog dialog = new UpdateAppDialog(this);
        dialog.show();

        // Type "1" is a forced update: the dialog cannot be dismissed by back or by an outside
        // touch, and the third setMessage argument passes the same fact to the dialog.
        if (update.getUpdatetype().equals("1")) {
            //强制升级

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

        } else if (update.getUpdatetype().equals("2")) {
            //非强制升级

        }

        dialog.setMessage(update.getTarversion(), Html.fromHtml(update.getContent()), update.getUpdatetype().equals("1"));
        dialog.setUpdate(update);
    }


    private void getPackage(final Update update) {
        // Returns before any progress dialog is created when there is no network.
        if (!NetUtils.isNetworkAvaliable(this)) {
            ToastUtils.show(MainActivity.this, "网络异常，稍后重试");
            return;
        }
        pd = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(Html.fromHtml(update.getContent()));
        pd.setCancelable(false);
        pd.setCanceledOnTouchOutside(false);
        pd.setIndeterminate(false);
        pd.show();

        //下载
        new Thread() {
            public void run() {

                // The download runs on this background thread, and pd is handed to the download so
                // it can report progress.
                File file = DownloadManager.downfile(update.getDownloadurl(), pd);
                pd.dismiss();

                // The package is offered for install only if it was downloaded, the server gave an
                // MD5, the file's MD5 matches it and hasSameSignature accepts the archive.
                // Otherwise the failure is posted to handler on the main thread.
                if (file != null && !TextUtils.isEmpty(update.getFmd5()) && Utils.getMd5ByFile(file).equals(update.getFmd5())
                        && hasSameSignature(file)) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    startActivity(intent);

                } else {
                    handler.sendEmptyMessage(DOWN_PACKAGE);
                }


            }

        }.start();
    }

    /**
     * Compares the downloaded archive's package info with the installed app's. It is true only
     * when the package name is the same and the archive has a non-empty signature array equal
     * element by element to the installed one. A NameNotFoundException yields false.
     */
    private boolean hasSameSignature(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
