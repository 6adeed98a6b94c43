/*
 * Binds a mobile number to the current user by SMS auth code. The "get code" button is enabled
 * only while the typed mobile passes Utils.isMobileNO. Tapping it starts a 60-second countdown on
 * the button and requests a code. submit sends the mobile, code, password and stored user id to
 * the bind endpoint. Both ResponseCallbacks turn replies into Messages for handler. handler hides
 * the progress dialog and toasts. On a successful bind it also stores the returned credentials and
 * watch id, then either opens OpenWatchActivity or flags PersonalActivity to update, and finishes.
 * The countdown state (time, timer, task) is shared by getTime, handler1 and onDestroy.
 */
package com.tb.starry.ui.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.UserInfoParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.PersonalActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.ToastHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity extends BasicActivity implements View.OnClickListener {
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;
    EditText inputMobile;
    Button getCode;
    EditText inputAuthCode;
    EditText inputPassword;
    Button submit;

    /**
     * The countdown's timer and task are null whenever no countdown is running.
     */
    TimerTask task;
    Timer timer;
    /**
     * Seconds left shown on the button. It is put back to 60 when a countdown ends.
     */
    int time = 60;
    String mMobile;
    String mPassword;
    /**
     * Message.what codes for handler. Each callback maps server code "1" to the SUCC code and
     * anything else to FAIL.
     */
    private static final int USERINFO_BINDMOBILE_AUTHCODE_SUCC = 1;
    private static final int USERINFO_BINDMOBILE_AUTHCODE_FAIL = 2;
    private static final int USERINFO_BINDMOBILE_SUCC = 3;
    private static final int USERINFO_BINDMOBILE_FAIL = 4;

    /**
     * Each timer tick arrives here and decrements time. From 60, the first tick shows "59s". The
     * 60th tick shows "0s". The 61st tick drops time to -1, which resets it to 60, stops the timer
     * and re-enables the button.
     */
    private Handler handler1 = new Handler() {//更新ui
        @Override
        public void handleMessage(Message m) {
            super.handleMessage(m);
            time--;
            if (time < 0) {
                time = 60;
                if (task != null) {
                    task.cancel();
                    task = null;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                getCode.setEnabled(true);
                getCode.setText("重新获取");
            } else {
                // Each tick disables the button again, overriding any enable from the mobile text
                // watcher during the countdown.
                getCode.setEnabled(false);
                getCode.setText(time + "s");
            }
        }
    };


    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("完善信息");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_left.setOnClickListener(this);
        ll_right.setVisibility(View.GONE);
        inputMobile = (EditText) findViewById(R.id.inputMobile);
        getCode = (Button) findViewById(R.id.getCode);
        inputAuthCode = (EditText) findViewById(R.id.inputAuthCode);
        inputPassword = (EditText) findViewById(R.id.inputPassword);
        submit = (Button) findViewById(R.id.submit);
        getCode.setOnClickListener(this);
        submit.setOnClickListener(this);
        inputMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only for a non-empty number that Utils.isMobileNO accepts.
                String phone = inputMobile.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && Utils.isMobileNO(phone)) {
                    getCode.setEnabled(true);
                } else {
                    getCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCode:
                getCode();
                break;
            case R.id.submit:
                submit();
                break;
            case R.id.ll_left:
                back();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here means no more ticks are posted to handler1 after the activity is
        // destroyed.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void getCode() {
        mMobile = inputMobile.getText().toString().trim();
        // The format is checked again because the end of a countdown re-enables the button
        // whatever the current text is.
        if (!Utils.isMobileNO(mMobile)) {
            showToast("手机号码格式有误");
        } else {
            // The countdown starts before the request is sent and keeps running even if the server
            // reports failure; only a toast follows.
            getTime();
            requestRegSms(mMobile);
        }
    }

    private void getTime() {
        getCode.setText(time + "s");
        // This check stops a second timer being created while one is already running.
        if (timer == null || task == null) {
            timer = new Timer();
            task = new TimerTask() {
                @Override
                public void run() {//定时任务每秒调用一次
                    handler1.sendEmptyMessage(0);
                }
            };
            // A delay of 0 makes the first tick immediate, replacing the "60s" set above with
            // "59s" at once.
            timer.schedule(task, 0, 1000);       //开启定时任务，1秒执行一次
        }
    }

    private void submit() {
        mMobile = inputMobile.getText().toString().trim();
        String authcode = inputAuthCode.getText().toString().trim();
        mPassword = inputPassword.getText().toString().trim();
        // Only emptiness is checked. The mobile format is not rechecked, and the password is sent
        // as typed, even if empty.
        if (TextUtils.isEmpty(mMobile)) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(authcode)) {
            showToast("验证码不能为空");
        } else {
            // mMobile and mPassword are kept in fields so the success branch of handler stores
            // exactly the values that were submitted.
            requestBindMobile(authcode);
        }

    }

    @Override
    protected void back() {
        super.back();
        finish();
    }

    @Override
    public void showToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.ShowSuccessToast(mContext, text, 2000).show();
        }
    }

    /**
     * 请求绑定手机的验证码
     */
    private void requestRegSms(final String mobile) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USERINFO_BINDMOBILEAUTHCODE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("mobile", mobile);
        vo.requestData.put("type", "10");
        vo.parser = new UserInfoParserImpl<>(5);
        // The reply goes to bindMobileAuthCode, which only toasts; the countdown is not touched.
        getDataFromServer(vo, bindMobileAuthCode);
    }

    private void requestBindMobile(String authcode) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USERINFO_BINDMOBILE;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("mobile", mMobile);
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("authcode", authcode);
        vo.requestData.put("pwd", mPassword);
        vo.parser = new UserInfoParserImpl<>(4);
        // Unlike requestRegSms, this passes a title and a message string to getDataFromServer.
        // handler calls hideProgressDialog for every reply.
        getDataFromServer(vo, regResetpwdCallback, "提示", "小星努力加载中……");
    }

    /**
     * 绑定手机获取验证码
     */
    ResponseCallback<Bean> bindMobileAuthCode = new ResponseCallback<Bean>() {

        @Override
        public void onResponse(Bean bean) {
            // Results are sent as Messages to handler so that UI work runs on the main thread,
            // where handler was created.
            Message msg = new Message();
            if ("1".equals(bean.getCode())) {
                msg.obj = bean.getMsg();
                msg.what = USERINFO_BINDMOBILE_AUTHCODE_SUCC;
                handler.sendMessage(msg);
            } else {
                msg.obj = bean.getMsg();
                msg.what = USERINFO_BINDMOBILE_AUTHCODE_FAIL;
                handler.sendMessage(msg);
            }
        }
    };
    /**
     * 绑定手机提交
     */
    ResponseCallback<Bean<Map<String,String>>> regResetpwdCallback = new ResponseCallback<Bean<Map<String,String>>>() {

        @Override
        public void onResponse(Bean<Map<String,String>> bean) {
            Message msg = new Message();
            if ("1".equals(bean.getCode())) {
                // On success the whole bean is passed because handler needs getReturnObj; on
                // failure only the message text is passed.
                msg.obj = bean;
                msg.what = USERINFO_BINDMOBILE_SUCC;
                handler.sendMessage(msg);
            } else {
                msg.obj = bean.getMsg();
                msg.what = USERINFO_BINDMOBILE_FAIL;
                handler.sendMessage(msg);
            }
        }
    };

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden first, whatever the message type.
            hideProgressDialog();
            int what = msg.what;
            switch (what) {
                case USERINFO_BINDMOBILE_AUTHCODE_SUCC:
                    showToast("验证码已火速发送");
                    break;
                case USERINFO_BINDMOBILE_AUTHCODE_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case USERINFO_BINDMOBILE_SUCC:
                    UserUtils.setLoginMobile(mContext, mMobile);
                    UserUtils.setLoginPassword(mContext, mPassword);
                    // This cast holds because only regResetpwdCallback sends
                    // USERINFO_BINDMOBILE_SUCC, and it puts the bean in obj.
                    Bean<Map<String, String>> bean = (Bean<Map<String, String>>) msg.obj;
                    Map<String, String> map = bean.getReturnObj();
                    // The return map is read for the keys wordEncryption, uuid and watchid.
                    UserUtils.setLoginWordEncryption(mContext, map.get("wordEncryption"));
                    UserUtils.setUserId(mContext, map.get("uuid"));
                    WatchUtils.setWatchId(mContext, map.get("watchid"));
                    // A missing or empty watchid opens OpenWatchActivity and stores has-watch as
                    // false. Otherwise PersonalActivity is flagged and has-watch becomes true. The
                    // activity finishes in both cases.
                    if(TextUtils.isEmpty(map.get("watchid"))){
                        startActivity(new Intent(mContext,OpenWatchActivity.class));
                    }else {
                        PersonalActivity.UpdateInformationWhetherChildren = true;
                    }
                    UserUtils.setHasWatch(mContext, !TextUtils.isEmpty(map.get("watchid")));
                    showToast(bean.getMsg());
                    finish();
                    break;
                case USERINFO_BINDMOBILE_FAIL:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };
}
