/*
 * Lists the alarm clocks stored for the current watch and lets the user add, open, delete or
 * switch them on and off. Each request is built as a RequestVo with version name, user id and
 * watch id, and its ResponseCallback turns the reply into a Message for the shared handler. The
 * handler hides the progress dialog, updates the views and, after a delete or edit, fetches the
 * list again. The list is also fetched on every onResume, so returning from the edit screen
 * reloads it.
 */
package com.tb.starry.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.ClockAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Clock;
import com.tb.starry.bean.Clocks;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.skin.SkinListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 闹钟设置
 * @Description:本页面列出已经设定的定时闹钟，并可对闹钟进行相应的设置<br>
 * 或者新增用户闹钟等等。<br>
 */
public class AlarmClockActivity extends BasicActivity implements View.OnClickListener,
        ClockAdapter.OnClockClickListener {
    FrameLayout titlebar;
    LinearLayout ll_parent, ll_left, ll_right;
    TextView tv_left, tv_title, tv_right;
    LinearLayout ll_add_newclock;
    TextView tv_add_newclock;
    SkinListView lv_clocks;
    /**
     * Created in findView and reused for every reload; setData replaces its contents rather than
     * creating a new adapter.
     */
    ClockAdapter clockAdapter = null;
    /**
     * Starts false to match the setIsEdit(false) call in findView; editor() keeps this flag, the
     * right button's label and the adapter's mode in step.
     */
    boolean isEditor = false;

    /**
     * Message codes for the handler, one success/failure pair per request; each callback reports
     * success only when the reply code is "1".
     */
    private static final int WATCH_GETBELL_SUCCESS = 1, WATCH_GETBELL_FAIL = 2,//获取闹钟
            WATCH_DELBELL_SUCCESS = 3, WATCH_DELBELL_FAIL = 4,//删除闹钟
            WATCH_EDITBELL_SUCCESS = 5, WATCH_EDITBELL_FAIL = 6;//编辑闹钟

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_alarm_clock);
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
        tv_title.setText("闹钟设置");
        ll_left.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_right.setText("编辑");
        ll_add_newclock = (LinearLayout) findViewById(R.id.ll_add_newclock);
        tv_add_newclock = (TextView) findViewById(R.id.tv_add_newclock);
        lv_clocks = (SkinListView) findViewById(R.id.lv_clocks);
        clockAdapter = new ClockAdapter(mContext);
        lv_clocks.setAdapter(clockAdapter);
        clockAdapter.setIsEdit(false);
        clockAdapter.setOnClockClickListener(this);
        ll_add_newclock.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {
        // setBackgroundDrawable is used here instead of setBackground, so this method carries no
        // API-level annotation.
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        ll_add_newclock.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_add_newclock.setTextColor(Skin.getSkinFontColor(mContext));
    }

    private void editor() {
        // Each tap flips the mode: in edit mode the button reads "完成", otherwise "编辑", and the
        // adapter is told the new mode after the label changes.
        if (isEditor) {
            isEditor = false;
            tv_right.setText("编辑");
        } else {
            isEditor = true;
            tv_right.setText("完成");
        }
        clockAdapter.setIsEdit(isEditor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in initData means the list is refreshed each time the screen
        // returns to the front, including after AlarmClockEditActivity closes.
        requestWatchGetbell();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.ll_right:
                editor();
                break;
            case R.id.ll_add_newclock:
                // The add row opens the edit screen with no clock in its extras, while a tapped
                // clock is passed under the key "clock".
                startActivity(AlarmClockEditActivity.class, false);
                break;
        }
    }

    @Override
    public void onClick(Clock clock) {
        // Clock goes into the Bundle as a Parcelable under the key "clock".
        Bundle bundle = new Bundle();
        bundle.putParcelable("clock", clock);
        startActivity(AlarmClockEditActivity.class, bundle, false);
    }

    @Override
    public void onDeleteClick(Clock clock) {
        // The delete request is sent only when areAllowedClick returns false; any other result
        // leaves the clock untouched.
        if (!OnClickIntercept.areAllowedClick(mContext, new View(mContext), "删除闹钟"))
            requestWatchDelbell(clock.getId());
    }

    @Override
    public void onToggleCheckChanged(Clock clock, boolean state) {
        // The toggle state is sent as the string "1" for on and "0" for off, and only when
        // areAllowedClick returns false.
        if (!OnClickIntercept.areAllowedClick(mContext, new View(mContext), "关闭开始闹钟"))
            requestWatchEditbell(clock.getId(), state ? "1" : "0");
    }

    /**
     * 获取闹钟
     */
    ResponseCallback<Clocks> watchGetbellCallback = new ResponseCallback<Clocks>() {
        @Override
        public void onResponse(Clocks responseData) {
            Message msg = new Message();
            // On success the bell list goes into msg.obj; on failure the server's message text
            // goes there instead, and the handler reads it according to msg.what.
            if (responseData.getCode().equals("1")) {
                msg.what = WATCH_GETBELL_SUCCESS;
                msg.obj = responseData.getBells();
            } else {
                msg.what = WATCH_GETBELL_FAIL;
                msg.obj = responseData.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    private void requestWatchGetbell() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_GETBELL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // Each request uses its own parser instance; the integer passed in differs per request (8
        // here, 9 for delete, 10 for edit).
        vo.parser = new WatchParserImpl<Clocks>(8);
        getDataFromServer(vo, watchGetbellCallback, "提示", "", false);
    }

    /**
     * 删除闹钟
     */
    ResponseCallback<Bean> watchDelbellCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean responseData) {
            Message msg = new Message();
            if (responseData.getCode().equals("1")) {
                msg.what = WATCH_DELBELL_SUCCESS;
                msg.obj = responseData.getMsg();
            } else {
                msg.what = WATCH_DELBELL_FAIL;
                msg.obj = responseData.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    private void requestWatchDelbell(String clockId) {
        String url = "";
        // The endpoint depends on the stored watch version: "1" and "-1" use the first URL, "2"
        // uses the V2 URL, and any other value matches no case, leaving url at its initial value.
        switch (WatchUtils.getWatchVersion(getApplicationContext())){
            case "1":
            case "-1":
                url = UrlConfigs.URL_WATCH_DELBELL;
                break;
            case "2":
                url = UrlConfigs.URL_WATCH_DELBELL_FORV2;
                break;
        }
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = url;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("id", clockId);
        vo.parser = new WatchParserImpl<Bean>(9);
        getDataFromServer(vo, watchDelbellCallback, "提示", "", false);
    }

    /**
     * 编辑闹钟
     */
    ResponseCallback<Bean> watchEditbellCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean responseData) {
            Message msg = new Message();
            if (responseData.getCode().equals("1")) {
                msg.what = WATCH_EDITBELL_SUCCESS;
                msg.obj = responseData.getMsg();
            } else {
                msg.what = WATCH_EDITBELL_FAIL;
                msg.obj = responseData.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    private void requestWatchEditbell(String clockId, String open) {
        String url = "";
        switch (WatchUtils.getWatchVersion(getApplicationContext())){
            case "1":
            case "-1":
                url = UrlConfigs.URL_WATCH_EDITBELL;
                break;
            case "2":
                url = UrlConfigs.URL_WATCH_EDITBELL_FORV2;
                break;
        }
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = url;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("id", clockId);
        // Besides the shared fields, the edit request carries only the clock id and the new on/off
        // state; time and repeat settings are not sent from this screen.
        vo.requestData.put("state", open);
        vo.parser = new WatchParserImpl<Bean>(10);
        getDataFromServer(vo, watchEditbellCallback, "提示", "", false);
    }

    /**
     * @Description:用于处理返回的结果
     * 设置提示信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each callback sends its result as a Message, so all view updates happen on the
            // thread that owns this Handler, whatever thread the callback ran on.
            super.handleMessage(msg);
            // Every result, success or failure, closes the progress dialog before its own case
            // runs.
            hideProgressDialog();
            switch (msg.what) {
                case WATCH_GETBELL_SUCCESS:
                    // For a null or empty list, the separators are hidden and the adapter still
                    // receives the list as is. The add row is shown again.
                    if (msg.obj == null || ((List) msg.obj).size() <= 0) {
                        ll_add_newclock.setVisibility(View.VISIBLE);
                        findViewById(R.id.lv_line1).setVisibility(View.GONE);
                        findViewById(R.id.lv_line2).setVisibility(View.GONE);
                        clockAdapter.setData((ArrayList) msg.obj);
                    } else {
                        // At most four clocks can be added: with 4 or more returned, the add row
                        // is hidden; with 3, it stays visible.
                        if (((List) msg.obj).size() >= 4)
                            ll_add_newclock.setVisibility(View.GONE);
                        else
                            ll_add_newclock.setVisibility(View.VISIBLE);
                        clockAdapter.setData((ArrayList) msg.obj);
                        findViewById(R.id.lv_line1).setVisibility(View.VISIBLE);
                        findViewById(R.id.lv_line2).setVisibility(View.VISIBLE);
                    }
                    break;
                case WATCH_GETBELL_FAIL:
                    // On a failed fetch the separators are hidden but the adapter keeps whatever
                    // list it had before.
                    findViewById(R.id.lv_line1).setVisibility(View.GONE);
                    findViewById(R.id.lv_line2).setVisibility(View.GONE);
                    showToast(msg.obj.toString());
                    break;
                case WATCH_DELBELL_SUCCESS:
                    showToast(msg.obj.toString());
                    // After a successful delete the whole list is fetched again, so the shown rows
                    // and the add row's visibility follow the server's state.
                    requestWatchGetbell();
                    break;
                case WATCH_DELBELL_FAIL:
                    showToast((String) msg.obj);
                    break;
                case WATCH_EDITBELL_SUCCESS:
                    showToast(msg.obj.toString());
                    requestWatchGetbell();
                    break;
                case WATCH_EDITBELL_FAIL:
                    showToast((String) msg.obj);
                    // The list is reloaded even when editing fails, so the toggles shown come from
                    // the server again rather than from the user's tap.
                    requestWatchGetbell();
                    break;
            }
        }
    };

    @Override
    protected void back() {
        // As on the about screen, the base back handling runs before finish() closes the activity.
        super.back();
        finish();
    }
}
