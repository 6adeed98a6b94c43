/*
 * Shows and changes a do-not-disturb setting held on the server: a switch for on or off and a
 * label for the quiet hours. initData fetches the current configuration. Server replies come back
 * through callbacks that post messages to handler, which updates defDisturb and the views on the
 * activity's thread. defDisturb holds the last state the server accepted (1 on, 0 off), and the
 * switch is put back to match it whenever a set request returns or the hours dialog is cancelled.
 * Turning the switch on goes through DisturbSetDialog to pick hours; turning it off sends a
 * request at once.
 */
package com.tb.starry.ui.personal;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.UserConfig;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ParserImpl;
import com.tb.starry.http.parser.UserParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.DisturbSetDialog;

import java.util.HashMap;

public class DisturbModelActivity extends BasicActivity implements View.OnClickListener {
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_right;
    TextView tv_left;

    CheckBox switch_disturb;
    TextView tv_disturb_time;
    LinearLayout ll_parent;

    /**
     * defDisturb mirrors the server's disturb flag as a number; it stays 0 until a fetched
     * configuration says otherwise.
     */
    UserConfig config = new UserConfig();
    int defDisturb = 0;
    /**
     * Message codes for handler: SETCONFIG 0 and 1 are the success and failure replies to a set
     * request, and GETCONFIG 0 and 1 below are the same for the fetch.
     */
    private static final int USER_SETCONFIG_0 = 0X001;
    private static final int USER_SETCONFIG_1 = 0X002;
    /**
     * A reply code of "1" means success and hands over the whole configuration; any other code
     * passes the server's message on for a toast.
     */
    ResponseCallback<UserConfig> userGetconfigCallback = new ResponseCallback<UserConfig>() {
        @Override
        public void onResponse(UserConfig data) {
            Message msg = new Message();
            if (data.getCode().equals("1")) {
                msg.what = USER_GETCONFIG_0;
                msg.obj = data;
            } else {
                msg.what = USER_GETCONFIG_1;
                msg.obj = data.getMsg();
            }
            handler.sendMessage(msg);
        }
    };
    private static final int USER_GETCONFIG_0 = 0X003;
    private static final int USER_GETCONFIG_1 = 0X004;
    /**
     * Created with no looper, so it is bound to the thread that builds the activity, and
     * handleMessage runs there, where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_GETCONFIG_0:
                    config = (UserConfig) msg.obj;
                    if (!TextUtils.isEmpty(config.getDisturb())) {
                        defDisturb = Integer.valueOf(config.getDisturb());
                    }
                    setDisturbData(config);
                    break;
                case USER_GETCONFIG_1:
                    showToast(msg.obj.toString());
                    break;
                // msg.obj is the disturb value that was sent, so on success defDisturb takes the
                // requested state; for example, "0" switches it off.
                case USER_SETCONFIG_0:
                    defDisturb = Integer.valueOf((String) msg.obj);
                    switch_disturb.setChecked(defDisturb == 0x001);
                    break;
                // On failure the switch returns to the last accepted state, undoing the toggle the
                // touch already made.
                case USER_SETCONFIG_1:
                    switch_disturb.setChecked(defDisturb == 0x001);
                    showToast(msg.obj.toString());
                    break;
            }
            isRequestState = false;
        }
    };
    boolean isRequestState = false;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_disturb_model);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("免打扰设置");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);


        switch_disturb = (CheckBox) findViewById(R.id.switch_disturb);
        tv_disturb_time = (TextView) findViewById(R.id.tv_disturb_time);
        tv_disturb_time.setOnClickListener(this);

        // Returning false lets the CheckBox toggle itself on release, but the decision here comes
        // from defDisturb, not the checked state. When on, it asks the server to turn off with
        // empty hours; when off, it opens the hours dialog and sends nothing yet.
        switch_disturb.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        if (defDisturb == 0x001) {
                            requestUserSetconfig("0", "", "", "");
                        } else if ((defDisturb == 0x000)) {
                            setDisturbSetTime();
                        }
                        break;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        requestUserGetconfig();
    }

    /**
     * setBackground exists only from API 16; the annotation marks that requirement for lint.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initSkin() {
        ll_parent.setBackground(Skin.getPageBg(mContext));
        titlebar.setBackground(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        switch_disturb.setButtonDrawable(Skin.getCheckBoxStyle(mContext));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.tv_disturb_time:
                setDisturbSetTime();
                break;
        }
    }

    /**
     * Opens the hours picker; nothing is sent unless the user confirms a start and an end hour.
     */
    private void setDisturbSetTime() {
        final DisturbSetDialog dialog = new DisturbSetDialog(mContext);
        dialog.show();
        dialog.setTitle("免打扰设置");
        // Closed without confirming, the dialog puts the checkbox back to the last confirmed state.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                switch_disturb.setChecked(defDisturb == 0x001);
            }
        });
        dialog.setOnConfirmClickListener(new DisturbSetDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick(int time1, int time2) {
                // A confirmed window is left to the reply, which sets the checkbox.
                dialog.setOnDismissListener(null);
                tv_disturb_time.setText(format(time1, time2));
                requestUserSetconfig("1", String.valueOf(time1), String.valueOf(time2), "");
            }
        });
    }

    /**
     * Builds the hours label. A start later than the end means the window runs past midnight:
     * format(22, 7) gives "22点到第二天7点 >", while format(8, 12) gives "8点到12点 >".
     */
    private String format(int h1, int h2) {
        if (h1 > h2) {
            return h1 + "点到第二天" + h2 + "点" + " >";
        } else {
            return h1 + "点到" + h2 + "点" + " >";
        }
    }

    @Override
    protected void back() {
        super.back();
        finish();
    }

    /**
     * The fetch sends the app version, user id and watch id, and its reply goes to
     * userGetconfigCallback.
     */
    private void requestUserGetconfig() {
        isRequestState = true;
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USER_GETCONFIG;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.parser = new UserParserImpl<UserConfig>(2);
        getDataFromServer(vo, userGetconfigCallback);
    }

    /**
     * disturb is "1" or "0", and start and end are hours as strings, empty when turning off. The
     * anonymous callback captures disturb, so on success it can record exactly the state that was
     * sent.
     */
    private void requestUserSetconfig(final String disturb, final String start, final String end, final String trail) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USER_SETCONFIG;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("disturb", disturb);
        vo.requestData.put("start", start);
        vo.requestData.put("end", end);
        vo.requestData.put("trail", trail);
        vo.parser = new ParserImpl<Bean>(20);
        getDataFromServer(vo, new ResponseCallback<Bean>() {

            @Override
            public void onResponse(Bean data) {
                Message msg = new Message();
                if (data.getCode().equals("1")) {
                    msg.what = USER_SETCONFIG_0;
                    msg.obj = disturb;
                } else {
                    msg.what = USER_SETCONFIG_1;
                    msg.obj = data.getMsg();
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Applies a fetched configuration to the views. The switch is set only when a disturb value is
     * present, and the label only when both start and end are present, parsed as whole hours.
     */
    private void setDisturbData(UserConfig config) {
        String t1 = config.getDisturb();
        String t2 = config.getStart();
        String t3 = config.getEnd();
        config.getTrail();

        if (!TextUtils.isEmpty(t1)) {
            switch_disturb.setChecked(t1.equals("1"));
        }

        if (!TextUtils.isEmpty(t2) && !TextUtils.isEmpty(t3)) {
            tv_disturb_time.setText(format(Integer.valueOf(t2), Integer.valueOf(t3)));
        }
    }
}
