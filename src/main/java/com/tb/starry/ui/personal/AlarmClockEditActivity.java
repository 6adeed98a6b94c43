/*
 * Lets the user create or edit one watch alarm. A "clock" extra puts the screen into edit mode and
 * pre-fills the hour and minute pickers, the repeat type and the label. The type and name rows
 * open AlarmClockEditTypeActivity and AlarmClockEditNameActivity for a result, and
 * onActivityResult writes each returned value back into type or tv_name. Save checks the label,
 * then requestWatchUpdatebell posts the alarm to an edit or add URL chosen by the watch version.
 * The response callback passes the outcome to handler, which hides the progress dialog, shows the
 * server message and closes the screen on success.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Clock;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.Log;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.numberpicker.NumberPicker;

import java.util.HashMap;

/**
 * 手表闹钟编辑
 *
 */
public class AlarmClockEditActivity extends BasicActivity implements View.OnClickListener {

    /**
     * Message.what codes that watchEditbellCallback sends to handler.
     */
    private static final int WATCH_UPDATEBELL_SUCCESS = 1;
    private static final int WATCH_UPDATEBELL_FAIL = 2;
    /**
     * Request codes for the two child screens; onActivityResult tells their results apart by
     * these.
     */
    private static final int ACTION_UPDATE_TYPE = 101;
    private static final int ACTION_UPDATE_NAME = 102;
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left, ll_right;
    TextView tv_left, tv_right;
    NumberPicker np_hour, np_minute;
    LinearLayout ll_type, ll_name;
    TextView tv_type_hint, tv_type, tv_name_hint, tv_name;
    /**
     * True only when a "clock" extra was supplied. It picks the edit or add endpoint and decides
     * whether an id is sent.
     */
    boolean isEdit = false;
    Clock mClock;
    /**
     * Repeat code as sent to the server. setAlarmType shows "1", "2" and "3" as once, daily and
     * weekdays.
     */
    String type = "1";
    String name = "";

    @Override
    protected void getIntentData() {
        mClock = getIntent().getParcelableExtra("clock");
        if (mClock == null) {
            isEdit = false;
        } else {
            isEdit = true;
        }
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_alarm_clock_edit);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_title.setText("闹钟");
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_right.setText("保存");
        np_hour = (NumberPicker) findViewById(R.id.np_hour);
        // The pickers are bounded to 0–23 and 0–59, so the request time holds a 24-hour hour and a
        // minute.
        np_hour.setMaxValue(23);
        np_hour.setMinValue(0);
        np_minute = (NumberPicker) findViewById(R.id.np_minute);
        np_minute.setMaxValue(59);
        np_minute.setMinValue(0);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        tv_type_hint = (TextView) findViewById(R.id.tv_type_hint);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_name_hint = (TextView) findViewById(R.id.tv_name_hint);
        tv_name = (TextView) findViewById(R.id.tv_name);
        ll_type.setOnClickListener(this);
        ll_name.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (mClock != null) {
            // The stored time is split on ":"; for example "07:30" gives hour 7 and minute 30.
            int hour = Integer.valueOf(mClock.getTime().split(":")[0]);
            int minute = Integer.valueOf(mClock.getTime().split(":")[1]);
            np_hour.setValue(hour);
            np_minute.setValue(minute);
            type = mClock.getType();
            name = mClock.getName();
            tv_name.setText(name);
        } else {
            // New alarms start as type "1".
            type = "1";
        }
        setAlarmType();
    }

    private void setAlarmType() {
        String s = "";
        // Any code outside 1–3 leaves the type label empty.
        switch (Integer.valueOf(type)) {
            case 1:
                s = "一次";
                break;
            case 2:
                s = "每天";
                break;
            case 3:
                s = "工作日";
                break;
        }
        tv_type.setText(s);
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        ll_type.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ll_name.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_type_hint.setTextColor(Skin.getBlackTextColor(mContext));
        tv_type.setTextColor(Skin.getGrayTextColor(mContext));
        tv_name_hint.setTextColor(Skin.getBlackTextColor(mContext));
        tv_name.setTextColor(Skin.getGrayTextColor(mContext));
    }

    /**
     * In edit mode the request goes to the edit URL and carries the alarm id; in add mode it goes
     * to the set URL. Versions "1" and "-1" share one endpoint, "2" has its own, and any other
     * version leaves the URL empty. The fields added after the branch are the same for both modes.
     */
    private void requestWatchUpdatebell() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestData = new HashMap<>();
        if (isEdit) {//修改
            String url = "";
            switch (WatchUtils.getWatchVersion(getApplicationContext())) {
                case "1":
                case "-1":
                    url = UrlConfigs.URL_WATCH_EDITBELL;
                    break;
                case "2":
                    url = UrlConfigs.URL_WATCH_EDITBELL_FORV2;
                    break;
            }
            vo.requestUrl = url;
            vo.parser = new WatchParserImpl<Bean>(10);
            if (mClock != null) {
                Log.e(TAG, mClock.toString());
                vo.requestData.put("id", mClock.getId());
            }
        } else {//新增
            String url = "";
            String watchVersion = WatchUtils.getWatchVersion(getApplicationContext());
            switch (watchVersion) {
                case "1":
                case "-1":
                    url = UrlConfigs.URL_WATCH_SETBELL;
                    break;
                case "2":
                    url = UrlConfigs.URL_WATCH_SETBELL_FORV2;
                    break;
            }
            vo.requestUrl = url;
            vo.parser = new WatchParserImpl<Bean>(11);
        }
        vo.requestMethod = "POST";
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The label is read from tv_name, not from the name field, so the text returned by the
        // name screen is what gets sent.
        vo.requestData.put("name", tv_name.getText().toString());
        vo.requestData.put("type", type);
        // state is fixed to "1" for both add and edit.
        vo.requestData.put("state", "1");
        // format zero-pads both parts; hour 7 and minute 5 become "07:05", the same "HH:mm" form
        // that initData splits.
        vo.requestData.put("time", format(np_hour.getValue()) + ":" + format(np_minute.getValue()));
        // The parsed Bean goes to watchEditbellCallback; the two strings are the title and message
        // of the progress dialog that handler later hides.
        getDataFromServer(vo, watchEditbellCallback, "提示", "小星努力加载中……");
    }

    /**
     * Pads to two digits: 9 gives "09", and 12 stays "12".
     */
    public String format(int val) {
        String result = String.valueOf(val);
        if (val < 10) {
            result = "0" + result;
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type://闹钟重复
                // The current code is passed so the type screen can preselect the matching button.
                Intent IntentType = new Intent(this, AlarmClockEditTypeActivity.class);
                IntentType.putExtra("type", type);
                startActivityForResult(IntentType, ACTION_UPDATE_TYPE);
                break;
            case R.id.ll_name://闹钟名称
                Intent intentName = new Intent(this, AlarmClockEditNameActivity.class);
                intentName.putExtra("name", tv_name.getText().toString().trim());
                startActivityForResult(intentName, ACTION_UPDATE_NAME);
                break;
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_right://保存
                // save runs only when areAllowedClick returns false.
                if (!OnClickIntercept.areAllowedClick(mContext, v, "保存闹钟修改")) {
                    save();
                }
                break;
        }
    }

    /**
     * 保存
     */
    private void save() {
        // This local name shadows the field. The check uses the text on screen, so an empty label
        // shows a toast instead of sending the request.
        String name = tv_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("闹钟显示文字不能为空！");
        } else {
            requestWatchUpdatebell();
        }
    }

    @Override
    protected void back() {
        super.back();
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave type and the label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTION_UPDATE_TYPE:
                    // The type screen's back() returns RESULT_OK with the "type" extra, and
                    // setAlarmType then refreshes the shown label.
                    type = data.getStringExtra("type");
                    setAlarmType();
                    break;
                case ACTION_UPDATE_NAME:
                    if (data != null) {
                        String name = data.getStringExtra("name");
                        tv_name.setText(name);
                    }
                    break;
            }
        }
    }

    //更新闹钟信息回调
    ResponseCallback<Bean> watchEditbellCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean response) {
            Message msg = new Message();
            // Code "1" means success and any other code means failure; both carry the server msg
            // for the toast.
            if (response.getCode().equals("1")) {
                msg.what = WATCH_UPDATEBELL_SUCCESS;
                msg.obj = response.getMsg();
            } else {
                msg.what = WATCH_UPDATEBELL_FAIL;
                msg.obj = response.getMsg();
            }
            // handler was created along with the activity, so handleMessage runs on that thread's
            // looper, not in the callback.
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case WATCH_UPDATEBELL_SUCCESS:
                    // On success the screen closes, and the toast still shows the server message.
                    back();
                    showToast(msg.obj.toString());
                    break;
                case WATCH_UPDATEBELL_FAIL:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };
}
