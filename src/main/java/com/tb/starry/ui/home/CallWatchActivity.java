/*
 * Posts a call request for the user's watch to the server while showing a dialing animation, then
 * either dials the watch or closes. initData sends the request and starts a Timer whose task posts
 * CHANGE_TEXT to the handler every 3 seconds, which moves the dots in the status text. The server
 * reply arrives in watchCall, which turns its code into a handler message. The handler stops the
 * timer through cancel() and then either starts a phone call to the watch's number and leaves, or
 * just finishes. The count, timer and task fields are shared between the timer thread and the
 * handler.
 */
package com.tb.starry.ui.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页-监听界面
 */
public class CallWatchActivity extends BasicActivity implements View.OnClickListener{
    /**
     * Codes the handler switches on: CHANGE_TEXT comes from the timer task, while WATCH_CALL_1 and
     * WATCH_CALL_2 come from the server reply.
     */
    private static final int ERROR = 0;
    private static final int WATCH_CALL_1 = 1;
    private static final int WATCH_CALL_2 = 2;
    private static final int CHANGE_TEXT = 0x004;
    TextView tv_call_state;
    CircleImageView civ_face;
    Button btn_cancel;
    /**
     * Counts the 500 ms timer ticks. Only the timer thread changes it, and it resets at 6, so the
     * text changes once every 3 seconds.
     */
    private int count = 0;
    /**
     * Created in initData and released by cancel(). cancel() nulls both fields, so it can be
     * called more than once.
     */
    Timer timer = null;
    TimerTask task = null;


    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_call_watch);
    }

    @Override
    protected void findView() {
        civ_face = (CircleImageView) findViewById(R.id.civ_face);
        tv_call_state = (TextView) findViewById(R.id.tv_call_state);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
        // The request goes out before the timer starts. Its reply can close this screen while the
        // timer is still running, so each closing branch in the handler calls cancel() first.
        requestWatchMonitor();
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {

                count++;
                if (count==6){
                    count = 0;
                    // A TimerTask runs on the timer's own thread, so the view change is handed to
                    // the handler instead of being done here.
                    handler.sendEmptyMessage(CHANGE_TEXT);
                }
            }
        };
        // The first tick runs at once and then every 500 ms. Because of the reset at 6, the first
        // text change comes after about 3 seconds.
        timer.schedule(task, 0, 500);
    }

    @Override
    protected void initSkin() {
    }

    /**
     * Cycles the trailing dots: "..." becomes ".", "." becomes "..", and ".." becomes "...". Any
     * other text is left as it is, so the animation only runs while the view holds one of these
     * three strings.
     */
    private void timerText() {
        if (tv_call_state.getText().equals("正在拨号...")) {
            tv_call_state.setText("正在拨号.");
        } else if (tv_call_state.getText().equals("正在拨号..")) {
            tv_call_state.setText("正在拨号...");
        } else if (tv_call_state.getText().equals("正在拨号.")) {
            tv_call_state.setText("正在拨号..");
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Maps the server code to a handler message. "1" leads to the phone call, "-3" shows the
     * server's text as a toast and then closes, and any other code just closes.
     */
    ResponseCallback<Bean> watchCall = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean data) {
            if ("1".equals(data.getCode())) {
                handler.sendEmptyMessage(WATCH_CALL_1);
            } else if ("-3".equals(data.getCode())) {
                showToast(data.getMsg());
                handler.sendEmptyMessage(WATCH_CALL_2);
            } else {
                handler.sendEmptyMessage(WATCH_CALL_2);
            }
        }
    };

    private void requestWatchMonitor() {
        //创建一个RequestVo来进行访问参数的封装
        RequestVo rqVo = new RequestVo();
        rqVo.context = mContext;//通常为当前Activity
        rqVo.requestUrl = UrlConfigs.URL_WATCH_CALL;
        rqVo.requestMethod = "POST";
        rqVo.requestData = new HashMap<String, String>();
        rqVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        rqVo.requestData.put("uuid", UserUtils.getUserId(mContext));
        rqVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));

        //创建一个自定义泛型的ResponseParser来处理返回的结果
        rqVo.parser = new WatchParserImpl<Bean>(2);

        //直接调用父类的方法来按照上面初始化好的RequestVo来存取数据
        getDataFromServer(rqVo, watchCall);
    }

    /**
     * Built while the activity is being constructed, so handleMessage runs on that thread and may
     * touch views. Both the timer task and the response callback post here instead of acting
     * themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_TEXT:
                    timerText();
                    break;
                case ERROR:
                    cancel();
                    finish();
                    break;
                case WATCH_CALL_1:
                    // ACTION_CALL dials the watch's stored number directly, without opening the
                    // dialer. The timer is stopped before the call starts, so no text update fires
                    // after the screen leaves.
                    Intent phone = new Intent(Intent.ACTION_CALL,
                            Uri.parse("tel:" + WatchUtils.getWatchMobile(mContext)));
                    cancel();
                    startActivity(phone);
                    back();
                    break;
                case WATCH_CALL_2:
                    cancel();
                    finish();
                    break;
            }
        }
    };
    @Override
    protected void back() {
        super.back();
        finish();
    }
    /**
     * Cancels the task and then the timer, nulling each one so that a second call does nothing.
     */
    private void cancel() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
