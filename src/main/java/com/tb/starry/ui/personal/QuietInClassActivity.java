/*
 * Shows and edits a watch's in-class mute setting, choosing between two server protocols by the
 * value WatchUtils.getWatchVersion returns: "-1" or "1" for the first, "2" for the second.
 * initData fetches the current state, and the response callbacks store it in mQuiet and post
 * message ids to handler. handler then sets the checkbox and, through CompatibleVersion, the
 * weekday and time labels. The weekday and time rows open picker activities, and onActivityResult
 * writes their results back into mQuiet. The save button sends the checkbox state (and, for
 * version "2", mQuiet's date and time), returns the resulting checked state to the caller and
 * finishes.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Quiet;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

public class QuietInClassActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Reads no extras; all state comes from the server request made in initData.
     */
    @Override
    protected void getIntentData() {

    }

    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;
    CheckBox cb_quite;
    LinearLayout ll_quite_weeks;
    TextView tv_quite_weeks;
    LinearLayout ll_quite_times;
    TextView tv_quite_times;

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_quite_in_class);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("上课静音");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setText("保存");
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        cb_quite = (CheckBox) findViewById(R.id.cb_quite);
        ll_quite_weeks = (LinearLayout) findViewById(R.id.ll_quite_weeks);
        tv_quite_weeks = (TextView) findViewById(R.id.tv_quite_weeks);
        ll_quite_times = (LinearLayout) findViewById(R.id.ll_quite_times);
        tv_quite_times = (TextView) findViewById(R.id.tv_quite_times);
        ll_quite_weeks.setOnClickListener(this);
        ll_quite_times.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // ll_SetTime is shown only for version "2", the only protocol whose requests carry date
        // and time. Any other version string matches no case, so no request is made and mQuiet
        // stays null.
        LinearLayout ll_SetTime = (LinearLayout) findViewById(R.id.ll_SetTime);
        switch (WatchUtils.getWatchVersion(mContext)){
            case "-1":
            case "1":
                ll_SetTime.setVisibility(View.GONE);
                requestWatchQuietstate();
                break;
            case "2":
                ll_SetTime.setVisibility(View.VISIBLE);
                requestWatchQuietstateV2();
                break;
        }
    }

    @Override
    protected void initSkin() {
        // Uses views assigned in findView, so those fields must already be set when this runs.
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        findViewById(R.id.ll_quite).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((TextView) findViewById(R.id.tv_quiet)).setTextColor(Skin.getBlackTextColor(mContext));
        cb_quite.setButtonDrawable(Skin.getCheckBoxStyle(mContext));
        ll_quite_times.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ll_quite_weeks.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_quite_weeks.setTextColor(Skin.getGrayTextColor(mContext));
        tv_quite_times.setTextColor(Skin.getGrayTextColor(mContext));
        ((TextView) findViewById(R.id.tv_quite_weeks_hint)).setTextColor(Skin.getBlackTextColor(mContext));
        ((TextView) findViewById(R.id.tv_quite_times_hint)).setTextColor(Skin.getBlackTextColor(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_right:
                // save runs only when OnClickIntercept.areAllowedClick returns false for this
                // view.
                if(!OnClickIntercept.areAllowedClick(mContext, v, "保存上课静音")) {
                    save();
                }
                break;
            case R.id.ll_quite_weeks:
                // Both pickers are seeded from mQuiet, so these rows need a state response to have
                // set it first. The request codes let onActivityResult tell the two results apart.
                Intent intent = new Intent(mContext, QuietInClassWeeksActivity.class);
                intent.putExtra("weeks", mQuiet.getDate());
                startActivityForResult(intent, ACTION_UPDATE_WEEKS);
                break;
            case R.id.ll_quite_times:
                Intent intent1 = new Intent(mContext, QuietInClassTimesActivity.class);
                intent1.putExtra("times", mQuiet.getTime());
                startActivityForResult(intent1, ACTION_UPDATE_TIMES);
                break;
        }
    }

    /**
     * Runs the base back handling, then finishes without setting a result.
     */
    @Override
    protected void back() {
        super.back();
        finish();
    }

    /**
     * Request codes for the weekday and time pickers, matched in onActivityResult.
     */
    private static final int ACTION_UPDATE_WEEKS = 0X65;
    private static final int ACTION_UPDATE_TIMES = 0X66;

    /**
     * Version 1 state callback. On code "1" it keeps the response as mQuiet and maps status "1" to
     * checked and anything else to unchecked. On any other code it posts the response object
     * itself, whose toString is shown as a toast. Views are not touched here; all updates go
     * through handler.
     */
    ResponseCallback<Quiet> watchQuietStateCallback = new ResponseCallback<Quiet>() {
        @Override
        public void onResponse(Quiet mWatchQuietState) {
            Message msg = new Message();
            if ("1".equals(mWatchQuietState.getCode())) {
                String quietStatus = mWatchQuietState.getStatus();
                mQuiet = mWatchQuietState;
                if ("1".equals(quietStatus)) {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_1);
                } else {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_2);
                }
            } else {
                msg.what = WATCH_QUIETSTATE_3;
                msg.obj = mWatchQuietState;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Version 2 callback, where status "on" means enabled. On failure it shows the error, replaces
     * mQuiet with an empty Quiet and still posts WATCH_QUIETSTATE_5. CompatibleVersion then fills
     * in "off", "0" and "00:00:00-00:00:00", so the pickers and save have values to work with.
     */
    ResponseCallback<Quiet> watchQuietStateCallbackV2 = new ResponseCallback<Quiet>() {
        @Override
        public void onResponse(Quiet mWatchQuietState) {
            Message msg = new Message();
            if ("1".equals(mWatchQuietState.getCode())) {
                mQuiet = mWatchQuietState;
                String quietStatus = mWatchQuietState.getStatus();
                if ("on".equals(quietStatus)) {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_4);
                } else {
                    handler.sendEmptyMessage(WATCH_QUIETSTATE_5);
                }
            } else {
                msg.what = WATCH_QUIETSTATE_3;
                msg.obj = mWatchQuietState;
                mQuiet = new Quiet();
                handler.sendMessage(msg);
                handler.sendEmptyMessage(WATCH_QUIETSTATE_5);
            }
        }
    };

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper.
     * Every message first hides the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case WATCH_QUIETSTATE_1:
                    cb_quite.setChecked(true);
                    CompatibleVersion();
                    break;
                case WATCH_QUIETSTATE_2:
                    cb_quite.setChecked(false);
                    break;
                case WATCH_QUIETSTATE_3:
                    showToast(msg.obj.toString());
                    break;
                case WATCH_QUIETSTATE_4:
                    cb_quite.setChecked(true);
                    CompatibleVersion();
                    break;
                case WATCH_QUIETSTATE_5:
                    cb_quite.setChecked(false);
                    CompatibleVersion();
                    break;
            }
        }
    };

    /**
     * Message ids: 1 and 2 come from the version 1 callback, 4 and 5 from version 2, and 3 carries
     * a failed response in msg.obj.
     */
    private static final int WATCH_QUIETSTATE_1 = 0X07;
    private static final int WATCH_QUIETSTATE_2 = 0X08;
    private static final int WATCH_QUIETSTATE_3 = 0X09;
    private static final int WATCH_QUIETSTATE_4 = 0X0A;
    private static final int WATCH_QUIETSTATE_5 = 0X0B;


    /**
     * 获取手表静音状态
     */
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
        getDataFromServer(vo, watchQuietStateCallback, "提示", "", false);
    }

    /**
     * 获取手表静音状态 V2
     */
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
        getDataFromServer(vo, watchQuietStateCallbackV2, "提示", "", false);
    }

    /**
     * Refreshes the views from mQuiet for the current watch version. For version "2" it also
     * writes defaults back into empty fields, so a later save sends them.
     */
    private void CompatibleVersion() {
        switch (WatchUtils.getWatchVersion(getApplicationContext())) {
            case "-1":
            case "1":
                // Version 1 treats status "1" as enabled and any other value as disabled.
                if (mQuiet.getStatus().equals("1")) {
                    cb_quite.setChecked(true);
                } else {
                    cb_quite.setChecked(false);
                }
                break;
            case "2":
                if (TextUtils.isEmpty(mQuiet.getStatus()))
                    mQuiet.setStatus("off");
                if (mQuiet.getStatus().equals("on")) {
                    cb_quite.setChecked(true);
                } else {
                    cb_quite.setChecked(false);
                }

                if (TextUtils.isEmpty(mQuiet.getDate()))
                    mQuiet.setDate("0");
                // The date field is parsed as an integer and passed through
                // Utils.getMuteCycleByMute, then muteCycleToString, to build the label.
                // Integer.valueOf throws NumberFormatException if the field holds non-digits.
                tv_quite_weeks.setText(Utils.muteCycleToString(Utils.getMuteCycleByMute(Integer.valueOf(mQuiet.getDate()))));
                if (TextUtils.isEmpty(mQuiet.getTime()))
                    mQuiet.setTime("00:00:00-00:00:00");
                // Time is expected as "HH:mm:ss-HH:mm:ss"; for "08:00:00-11:30:00" the label
                // becomes "08:00" above "11:30". A value without "-" or with a part shorter than
                // five characters would throw.
                String time = mQuiet.getTime();
                String starttime = time.split("-")[0];
                String endtime = time.split("-")[1];
                tv_quite_times.setText(starttime.substring(0, 5) + "\n" + endtime.substring(0, 5));
                break;
        }
    }

    /**
     * Last state read from the server, then edited by the pickers and read by save. It stays null
     * until a state callback assigns it.
     */
    Quiet mQuiet;

    /**
     * 保存
     */
    private void save() {
        // Same version dispatch as initData; any other value sends nothing.
        switch (WatchUtils.getWatchVersion(getApplicationContext())) {
            case "-1":
            case "1":
                requestWatchQuiet();
                break;
            case "2":
                requestWatchQuietV2();
                break;
        }
    }

    /**
     * 设置手表静音
     */
    private void requestWatchQuiet() {
        // Version 1 saves only the on/off state, sent as type "1" or "0".
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_QUIET;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("type", cb_quite.isChecked() ? "1" : "0");
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));

        vo.parser = new WatchParserImpl<Bean>(21);
        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(final Bean bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On any code other than "1" the checkbox is inverted before its state
                        // goes into the "result" extra. The activity then finishes with -1, which
                        // is Activity.RESULT_OK, whether or not the save succeeded, and the server
                        // message is toasted.
                        if (!"1".equals(bean.getCode())) {
                            cb_quite.setChecked(!cb_quite.isChecked());
                        }
                        Intent in = new Intent();
                        in.putExtra("result", cb_quite.isChecked());
                        setResult(-1, in);
                        finish();
                        hideProgressDialog();
                        showToast(bean.getMsg());
                    }
                });
            }
        }, "提示", "小星努力保存中……");
    }

    /**
     * 设置手表静音 V2
     */
    private void requestWatchQuietV2() {
        // Version 2 sends status as "on" or "off" together with mQuiet's date and time, which the
        // pickers may have changed; mQuiet must be non-null here.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_SETSILENCE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("status", cb_quite.isChecked() ? "on" : "off");
        vo.requestData.put("date", mQuiet.getDate());
        vo.requestData.put("time", mQuiet.getTime());

        vo.parser = new WatchParserImpl<Bean>(7);
        getDataFromServer(vo, new ResponseCallback<Bean>() {
            @Override
            public void onResponse(final Bean bean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same handling as the version 1 save: invert on failure, report the box
                        // state, finish as RESULT_OK, then toast the server message.
                        if (!"1".equals(bean.getCode())) {
                            cb_quite.setChecked(!cb_quite.isChecked());
                        }
                        Intent in = new Intent();
                        in.putExtra("result", cb_quite.isChecked());
                        setResult(-1, in);
                        finish();
                        hideProgressDialog();
                        showToast(bean.getMsg());
                    }
                });
            }
        }, "提示", "小星努力保存中……");
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results change only mQuiet and the labels; nothing reaches the server until save.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACTION_UPDATE_WEEKS) {
                // A missing "week" extra gives 0, stored as the string date that CompatibleVersion
                // and requestWatchQuietV2 read.
                int week = data.getIntExtra("week", 0);
                mQuiet.setDate(String.valueOf(week));
                tv_quite_weeks.setText(Utils.muteCycleToString(Utils.getMuteCycleByMute(week)));
            } else if(requestCode == ACTION_UPDATE_TIMES) {
                String starttime = data.getStringExtra("starttime");
                String endtime = data.getStringExtra("endtime");
                tv_quite_times.setText(starttime + "\n" + endtime);
                // The picker returns "HH:mm", so seconds are appended to rebuild the
                // "HH:mm:ss-HH:mm:ss" form; for example, "07:30" and "11:45" become
                // "07:30:00-11:45:00".
                mQuiet.setTime(starttime + ":00-" + endtime + ":00");
            }
        }
    }
}
