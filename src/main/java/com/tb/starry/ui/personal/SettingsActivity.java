/*
 * Builds the settings screen for the signed-in user and their watch, sending each setting change
 * to the server and showing the server's replies in the views. Each request method fills a
 * RequestVo with the app version name, the user id and usually the watch id, then passes it to
 * getDataFromServer with a callback. Every callback only turns the reply into a Message for the
 * shared handler, which is the one place that updates views and the shared fields level, mQuiet
 * and mWatchSim. initData loads the ring volume and mute state when getWatchRole allows it, and
 * onResume reloads the SIM data. The update check runs from the parsed reply, through the update
 * dialog, to the download and install.
 */
package com.tb.starry.ui.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Quiet;
import com.tb.starry.bean.Update;
import com.tb.starry.bean.WatchSim;
import com.tb.starry.bean.WatchVoice;
import com.tb.starry.http.NetUtils;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.user.FirstActivity;
import com.tb.starry.utils.DownloadManager;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.PlatformLoginCache;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.ToastUtils;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.UpdateAppDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

/**
 * Acts as its own click listener, so onClick dispatches on view id for every row registered in
 * findView.
 */
public class SettingsActivity extends BasicActivity implements View.OnClickListener {
    private static final int ACTION_MUTE = 0x00000001;
    /**
     * Message codes posted to handler, which picks its branch by this value alone in one switch,
     * so each code must differ from the others.
     */
    private static final int WATCH_SETVOICE_SUCCESS = 0x00000001;
    private static final int WATCH_SETVOICE_FAIL = 0x00000002;
    private static final int WATCH_GETVOICE_0 = 0x00000003;
    private static final int WATCH_GETVOICE_1 = 0x00000004;
    private static final int WATCH_QUIET_0 = 0x00000005;
    private static final int WATCH_QUIET_1 = 0x00000006;
    private static final int WATCH_QUIETSTATE_1 = 0x00000007;
    private static final int WATCH_QUIETSTATE_2 = 0x00000008;
    private static final int WATCH_QUIETSTATE_3 = 0x00000009;
    private static final int WATCH_QUIETSTATE_4 = 0x0000000a;
    private static final int WATCH_QUIETSTATE_5 = 0x0000000b;
    private static final int SYS_UPDATE_1 = 0x0000000c;
    private static final int SYS_UPDATE_2 = 0x0000000d;
    private static final int DOWN_PACKAGE = 0x0000000e;
    private static final int WATCH_WATCHSIM_SUCCESS = 0x0000000f;
    private static final int WATCH_WATCHSIM_ERROR = 0x00000010;
    /**
     * Title bar views; the right-hand button is hidden in findView, and initSkin colours the rest.
     */
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;

    LinearLayout ll_admin_set;// 管理设置
    SeekBar sb_ring;
    LinearLayout ll_mute;
    TextView tv_mute;
    TextView tv_disturb_model;
    TextView tv_change_skin;
    TextView tv_location_model;
    TextView tv_offline_map;
    TextView tv_feedback;
    TextView tv_update;
    TextView tv_about;
    TextView tv_exit_login;
    TextView tv_set_on_off;

    /**
     * Last ring volume the server reported or accepted, starting at 0 until the first reply. When
     * a get or set fails, the handler puts the seek bar back to this value, so the bar does not
     * keep a position the server refused.
     */
    int level = 0;
    /**
     * Progress dialog used only by getPackage, which creates it and dismisses it on the worker
     * thread.
     */
    ProgressDialog pd;
    /**
     * Filled only by a successful SIM reply. The phone-number row that reads it is made visible in
     * that same handler branch.
     */
    WatchSim mWatchSim;
    TextView tv_set_watch_phone_number;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_settings);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("系统设置");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        ll_admin_set = (LinearLayout) findViewById(R.id.ll_admin_set);
        sb_ring = (SeekBar) findViewById(R.id.sb_ring);
        // Volume steps run from 0 to 6. requestWatchSetvoice sends the progress unchanged as the
        // level string, so progress 4 goes out as "4".
        sb_ring.setMax(6);
        sb_ring.setProgress(0);
        ll_mute = (LinearLayout) findViewById(R.id.ll_mute);
        tv_mute = (TextView) findViewById(R.id.tv_mute);
        tv_disturb_model = (TextView) findViewById(R.id.tv_disturb_model);
        tv_change_skin = (TextView) findViewById(R.id.tv_change_skin);
        tv_location_model = (TextView) findViewById(R.id.tv_location_model);
        tv_offline_map = (TextView) findViewById(R.id.tv_offline_map);
        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_about = (TextView) findViewById(R.id.tv_about);
        tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);
        ll_mute.setOnClickListener(this);
        tv_disturb_model.setOnClickListener(this);
        tv_change_skin.setOnClickListener(this);
        tv_location_model.setOnClickListener(this);
        tv_offline_map.setOnClickListener(this);
        tv_feedback.setOnClickListener(this);
        tv_update.setOnClickListener(this);
        tv_about.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);
        tv_set_on_off = (TextView) findViewById(R.id.tv_set_on_off);
        tv_set_on_off.setOnClickListener(this);
        tv_set_watch_phone_number = (TextView) findViewById(R.id.tv_set_watch_phone_number);
        tv_set_watch_phone_number.setOnClickListener(this);
        // The listener acts only when the thumb is released, so dragging sends one request rather
        // than one per step.
        sb_ring.setOnSeekBarChangeListener(new OnSeekBarChangeListenerImp());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data leaves the mute label as it was. Request code 1 is the one ll_mute
        // passes to startActivityForResult.
        if (data != null)
            switch (requestCode) {
                case 1:
                    // The mute screen returns its outcome as a boolean "result" extra; if the
                    // extra is missing, it counts as off.
                    boolean isMute = data.getBooleanExtra("result", false);
                    if (isMute)
                        tv_mute.setText("已开启");
                    else
                        tv_mute.setText("未开启");
                    break;

                default:
                    break;
            }
    }

    @Override
    protected void initData() {
        MobclickAgent.onEvent(mContext, "SYSTEM_SETTINGS");
        // Volume and mute state are loaded only when getWatchRole returns true; otherwise the
        // whole ll_admin_set block is hidden.
        if (WatchUtils.getWatchRole(mContext)) {
            requestWatchGetvoice();
            // The mute label and the mute screen's "quiet" extra come from the state route of the watch's version.
            if ("2".equals(WatchUtils.getWatchVersion(mContext)))
                requestWatchQuietstateV2();
            else
                requestWatchQuietstate();
        } else
            ll_admin_set.setVisibility(View.GONE);

        // Watch versions "1" and "-1" hide the automatic on/off row and its divider l1. Version
        // "2" and any other value leave both as the layout defines them.
        switch (WatchUtils.getWatchVersion(mContext)) {
            case "1":
            case "-1":
                tv_set_on_off.setVisibility(View.GONE);
                findViewById(R.id.l1).setVisibility(View.GONE);
                break;
            case "2":
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the sharing SDK on each resume, paired with stopSDK in onDestroy.
        ShareSDK.initSDK(mContext);
        // With no watch, the admin block is hidden. Otherwise the SIM data is fetched again on
        // every resume, so mWatchSim has current data after a return from the number-change
        // screen.
        if (!UserUtils.getHasWatch(mContext)) {
            ll_admin_set.setVisibility(View.GONE);
        } else {
            // The reply arrives later through WATCH_WATCHSIM_SUCCESS or WATCH_WATCHSIM_ERROR in
            // the handler.
            requestWatchSim();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();
    }

    @Override
    protected void initSkin() {
        // Every background and text colour comes from Skin, so a change of skin only needs this
        // method to run again.
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        findViewById(R.id.rl_ring).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((TextView) findViewById(R.id.tv_ring_hint)).setTextColor(Skin.getBlackTextColor(mContext));
        ll_mute.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((TextView) findViewById(R.id.tv_mute_hint)).setTextColor(Skin.getBlackTextColor(mContext));
        tv_mute.setTextColor(Skin.getGrayTextColor(mContext));
        tv_location_model.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_location_model.setTextColor(Skin.getBlackTextColor(mContext));
        tv_disturb_model.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_disturb_model.setTextColor(Skin.getBlackTextColor(mContext));
        tv_change_skin.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_change_skin.setTextColor(Skin.getBlackTextColor(mContext));
        tv_offline_map.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_offline_map.setTextColor(Skin.getBlackTextColor(mContext));
        tv_feedback.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_feedback.setTextColor(Skin.getBlackTextColor(mContext));
        tv_update.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_update.setTextColor(Skin.getBlackTextColor(mContext));
        tv_about.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_about.setTextColor(Skin.getBlackTextColor(mContext));
        tv_exit_login.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_exit_login.setTextColor(Skin.getSkinFontColor(mContext));
    }

    @Override
    public void onClick(View v) {
        Intent in;
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_mute:
                in = new Intent(this, QuietInClassActivity.class);
                // mQuiet holds whatever the last state reply stored. On the v2 route, a failed
                // reply stores an empty Quiet in its place.
                in.putExtra("quiet", mQuiet);
                // Request code 1 is matched in onActivityResult to update the mute label.
                startActivityForResult(in, 1);
                break;
            case R.id.tv_location_model:
                startActivity(LocationModelActivity.class, false);
                break;
            case R.id.tv_set_on_off:
                startActivity(AutomaticOnOffActivity.class, false);
                break;
            case R.id.tv_set_watch_phone_number:
                Bundle bundle = new Bundle();
                // This row becomes visible only in the WATCH_WATCHSIM_SUCCESS branch, which sets
                // mWatchSim first.
                bundle.putString("mobile", mWatchSim.getMobile());
                startActivity(WatchPhoneNumberChangeActivity.class, bundle, false);
                break;
            case R.id.tv_disturb_model:
                startActivity(DisturbModelActivity.class, false);
                break;
            case R.id.tv_change_skin:
                startActivity(SkinSettingsActivity.class, true);
                break;
            case R.id.tv_offline_map:
                startActivity(OfflineMapActivity.class, false);
                break;
            case R.id.tv_feedback:
                startActivity(FeedbackActivity.class, false);
                break;
            case R.id.tv_update:
                checkUpdate();
                break;
            case R.id.tv_about:
                startActivity(AboutActivity.class, false);
                break;
            case R.id.tv_exit_login:
                // Logging out clears the sharing cache, the stored user id, mobile, password and
                // login platform, the platform login cache and the current watch. It then opens
                // FirstActivity.
                MobclickAgent.onEvent(mContext, "QUIT");
                ShareSDK.deleteCache();
                UserUtils.setUserId(mContext, "");
                UserUtils.setLoginMobile(mContext, "");
                UserUtils.setLoginWordEncryption(mContext, "");
                UserUtils.setLoginPlatform(mContext, 0);
                PlatformLoginCache.getInstance().clear(mContext);
                setCurrentWatchNull();
                startActivity(FirstActivity.class, true);
                // Empties the static watch list that PersonalActivity keeps and sets its refresh
                // flag, so that class's shared state does not carry the old user's watches.
                PersonalActivity.watchArrayList.clear();
                PersonalActivity.RefreshInformationWhetherChildren = true;
                break;
            default:
                break;
        }

    }

    private void checkUpdate() {
        requestSysUpdate();
    }

    @Override
    protected void back() {
        super.back();
        finish();
    }

    /**
     * Code "1" passes the whole Update on to updatePackage through SYS_UPDATE_1. Any other code
     * passes only the server message, which is shown as a toast.
     */
    ResponseCallback<Update> sysUpdateCallback = new ResponseCallback<Update>() {
        @Override
        public void onResponse(Update object) {
            Message msg = new Message();
            if (object.getCode().equals("1")) {
                msg.what = SYS_UPDATE_1;
                msg.obj = object;
            } else {
                msg.what = SYS_UPDATE_2;
                msg.obj = object.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * Sends the app version name, user id and the value from SysConfigs.getFrom. The reply is
     * parsed into an Update and handled by sysUpdateCallback.
     */
    private void requestSysUpdate() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_SYS_UPDATE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("from", SysConfigs.getFrom());
        vo.parser = new SysParserImpl<Update>(2);
        getDataFromServer(vo, sysUpdateCallback);
    }

    /**
     * Both outcomes carry the server message. The success and fail codes decide whether the
     * handler keeps the new bar position or restores level.
     */
    ResponseCallback<Bean> watchSetvoiceCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean object) {
            Message msg = new Message();
            if (object.getCode().equals("1")) {
                msg.what = WATCH_SETVOICE_SUCCESS;
                msg.obj = object.getMsg();
            } else {
                msg.what = WATCH_SETVOICE_FAIL;
                msg.obj = object.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * The level comes from the seek bar's current progress, not from the level field, which keeps
     * the previous value until the server confirms the change.
     */
    private void requestWatchSetvoice() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_SETVOICE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("level", String.valueOf(this.sb_ring.getProgress()));
        vo.parser = new WatchParserImpl<Bean>(12);
        getDataFromServer(vo, watchSetvoiceCallback);
    }

    /**
     * On success the volume is passed as the message object, and the handler parses it as an
     * integer.
     */
    ResponseCallback<WatchVoice> watchGetvoiceCallback = new ResponseCallback<WatchVoice>() {

        @Override
        public void onResponse(WatchVoice object) {
            Message msg = new Message();
            if (object.getCode().equals("1")) {
                msg.what = WATCH_GETVOICE_0;
                msg.obj = object.getLevel();
            } else {
                msg.what = WATCH_GETVOICE_1;
                msg.obj = object.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * The volume reply fills the seek bar and the level field through WATCH_GETVOICE_0 or
     * WATCH_GETVOICE_1.
     */
    private void requestWatchGetvoice() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_GETVOICE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<WatchVoice>(13);
        getDataFromServer(vo, watchGetvoiceCallback);
    }

    /**
     * Success and failure both lead the handler to request the mute state again, so the label
     * shows the server's state rather than the one requested.
     */
    ResponseCallback<Bean> watchQuietCallback = new ResponseCallback<Bean>() {

        @Override
        public void onResponse(Bean object) {
            Message msg = new Message();
            if (object.getCode().equals("1")) {
                msg.what = WATCH_QUIET_0;
                msg.obj = object.getMsg();
            } else {
                msg.what = WATCH_QUIET_1;
                msg.obj = object.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * The mute argument is sent unchanged as the type parameter. The handler's follow-up always
     * uses the first-version state route, requestWatchQuietstate.
     */
    private void requestWatchQuiet(String mute) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_QUIET;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("type", mute);
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<Bean>(14);
        getDataFromServer(vo, watchQuietCallback);
    }

    ResponseCallback<Quiet> watchQuietStateCallback = new ResponseCallback<Quiet>() {

        @Override
        public void onResponse(Quiet object) {

            Message msg = new Message();
            // Comparing against the literal first sends a null code to the error branch.
            if ("1".equals(object.getCode())) {
                String quietStatus = object.getStatus();
                // mQuiet is stored before the label message is posted. On this route, a status of
                // "1" means on, and any other status, including null, means off.
                mQuiet = object;
                if ("1".equals(quietStatus)) {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_1);
                } else {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_2);
                }
            } else {
                // On error the whole Quiet is posted, and the handler shows its toString as a
                // toast.
                msg.what = WATCH_QUIETSTATE_3;
                msg.obj = object;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * Shared by both state callbacks and by onClick, which hands it to the mute screen. A failed
     * first-version reply leaves the previous value in place.
     */
    private Quiet mQuiet;

    private void requestWatchQuietstate() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_QUIETSTATE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<Quiet>(5);
        // Unlike the volume, SIM and update requests, this one is given a title and a text string
        // as extra arguments.
        getDataFromServer(vo, watchQuietStateCallback, "提示", "小星努力加载中……");
    }

    ResponseCallback<Quiet> watchQuietStateCallbackV2 = new ResponseCallback<Quiet>() {

        @Override
        public void onResponse(Quiet object) {

            Message msg = new Message();
            if ("1".equals(object.getCode())) {
                // On the second-version route the status is a word: "on" means on, and any other
                // value, including null, means off.
                mQuiet = object;
                String quietStatus = object.getStatus();
                if ("on".equals(quietStatus)) {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_4);
                } else {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_5);
                }
            } else {
                msg.what = WATCH_QUIETSTATE_3;
                msg.obj = object;
                // A failed reply replaces mQuiet with an empty Quiet, so the mute screen receives
                // an object rather than the previous state.
                mQuiet = new Quiet();
                handler.sendMessage(msg);
            }
        }
    };

    private void requestWatchQuietstateV2() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_GETSILENCE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<Quiet>(6);
        getDataFromServer(vo, watchQuietStateCallbackV2, "提示", "小星努力加载中……");
    }

    /**
     * Despite its name, this callback handles the SIM reply. On success it posts the WatchSim held
     * in the bean; on failure it posts the server message.
     */
    ResponseCallback<Bean<WatchSim>> watchOnOffStateCallback = new ResponseCallback<Bean<WatchSim>>() {

        @Override
        public void onResponse(Bean<WatchSim> object) {
            Message msg = new Message();
            if ("1".equals(object.getCode())) {
                msg.what = WATCH_WATCHSIM_SUCCESS;
                msg.obj = object.getReturnObj();
                handler.sendMessage(msg);
            } else {
                msg.what = WATCH_WATCHSIM_ERROR;
                msg.obj = object.getMsg();
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Called from onResume only when the user has a watch.
     */
    private void requestWatchSim() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_GETSIM;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new WatchParserImpl<WatchSim>(24);
        getDataFromServer(vo, watchOnOffStateCallback);
    }

    /**
     * A Handler created without a looper binds to the thread that builds the activity. Callbacks
     * and getPackage's download thread post to it so that view changes happen on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // hideProgressDialog runs before every case, so no branch has to close the dialog
            // itself.
            hideProgressDialog();
            switch (msg.what) {
                case WATCH_SETVOICE_SUCCESS:
                    showToast(msg.obj.toString());
                    // The server accepted the bar position, so it becomes the new fallback value.
                    level = sb_ring.getProgress();
                    break;
                case WATCH_SETVOICE_FAIL:
                    showToast(msg.obj.toString());
                    sb_ring.setProgress(level);
                    break;
                case WATCH_GETVOICE_0:
                    // The volume arrives as text: "3" becomes 3, and the bar is set to step 3 of
                    // 6.
                    level = Integer.valueOf(msg.obj.toString());
                    sb_ring.setProgress(level);
                    break;
                case WATCH_GETVOICE_1:
                    showToast(msg.obj.toString());
                    sb_ring.setProgress(level);
                    break;
                // Whatever the outcome, the mute state is requested again before the toast so the
                // label follows the server.
                case WATCH_QUIET_0:
                    requestWatchQuietstate();
                    showToast(msg.obj.toString());
                    break;
                case WATCH_QUIET_1:
                    requestWatchQuietstate();
                    showToast(msg.obj.toString());
                    break;
                case WATCH_QUIETSTATE_1:
                    tv_mute.setText("已开启");
                    break;
                case WATCH_QUIETSTATE_2:
                    tv_mute.setText("未开启");
                    break;
                case WATCH_QUIETSTATE_3:
                    showToast(msg.obj.toString());
                    break;

                // Same labels as WATCH_QUIETSTATE_1 and WATCH_QUIETSTATE_2, reached from the
                // second-version state route.
                case WATCH_QUIETSTATE_4:
                    tv_mute.setText("已开启");
                    break;
                case WATCH_QUIETSTATE_5:
                    tv_mute.setText("未开启");
                    break;

                case SYS_UPDATE_1:
                    Update u = (Update) msg.obj;
                    // Only code "1" replies reach this branch. updatePackage then decides between
                    // the "latest version" toast and the update dialog.
                    updatePackage(u);
                    break;
                case SYS_UPDATE_2:
                    showToast(msg.obj.toString());
                    break;

                // Posted by getPackage's download thread when the download or the checksum check
                // fails.
                case DOWN_PACKAGE:
                    showToast("下载更新包失败");
                    break;

                case WATCH_WATCHSIM_SUCCESS:
                    mWatchSim = (WatchSim) msg.obj;
                    // Only SIM type "2" shows the phone-number row and its divider l2. Other types
                    // leave both as the layout set them, and nothing here hides them again.
                    if ("2".equals(mWatchSim.getType())) {
                        tv_set_watch_phone_number.setVisibility(View.VISIBLE);
                        findViewById(R.id.l2).setVisibility(View.VISIBLE);
                    }
                    break;
                case WATCH_WATCHSIM_ERROR:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    private class OnSeekBarChangeListenerImp implements
            SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        /**
         * The volume is sent only when OnClickIntercept.areAllowedClick returns false for this
         * action label. A throwaway View is passed because no real view is involved.
         */
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (!OnClickIntercept.areAllowedClick(mContext, new View(mContext),
                    "修改闹钟铃声音量"))
                requestWatchSetvoice();
        }
    }

    /**
     * Turns an Update reply into either a toast or the update dialog.
     */
    private void updatePackage(Update u) {
        // TextUtils.isEmpty treats null and "" alike, so a reply with no download URL always means
        // the app is up to date.
        if (TextUtils.isEmpty(u.getDownloadurl()))
            showToast("已经是最新版本");
        else {
            UpdateAppDialog update = new UpdateAppDialog(mContext);
            update.show();
            // Update type "1" makes the dialog impossible to dismiss by back or by an outside
            // touch. The same test is passed as the third argument to setMessage. Type "2" and any
            // other value keep the dialog's default cancel behaviour.
            if (u.getUpdatetype().equals("1")) {
                update.setCancelable(false);
                update.setCanceledOnTouchOutside(false);
            } else if (u.getUpdatetype().equals("2")) {

            }
            // The release notes are rendered from HTML markup before being shown.
            update.setMessage(u.getTarversion(), Html.fromHtml(u.getContent()),
                    u.getUpdatetype().equals("1"));
            update.setUpdate(u);
        }
    }

    /**
     * Downloads and installs an update package. It needs a network connection and reports failure
     * through the handler.
     */
    private void getPackage(final Update u) {
        if (!NetUtils.isNetworkAvaliable(this)) {
            ToastUtils.show(this, "网络异常，稍后重试");
        } else {
            // The dialog is horizontal, determinate and cannot be cancelled, and it is handed to
            // DownloadManager.downfile together with the URL.
            pd = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage(Html.fromHtml(u.getContent()));
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.setIndeterminate(false);
            pd.show();

            // The download runs on a separate thread so the dialog stays responsive while the file
            // is fetched.
            new Thread() {
                public void run() {

                    File apkFile = DownloadManager.downfile(u.getDownloadurl(),
                            pd);
                    // The dialog is dismissed after the download returns, whether or not a file
                    // came back.
                    pd.dismiss();
                    // The installer is started only when a file exists, the reply gave an MD5 and
                    // the file's MD5 equals it. A missing or empty MD5 counts as failure.
                    if (apkFile != null
                            && !TextUtils.isEmpty(u.getFmd5())
                            && Utils.getMd5ByFile(apkFile).equals(u.getFmd5())) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Opens the package installer for the downloaded file through the standard
                        // APK MIME type.
                        intent.setDataAndType(Uri.fromFile(apkFile),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                    } else {
                        // This runs on the worker thread, so the failure toast is posted through
                        // the handler rather than shown here.
                        handler.sendEmptyMessage(DOWN_PACKAGE);
                    }
                }
            }.start();
        }
    }
}
