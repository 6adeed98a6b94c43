/*
 * Resets a forgotten password in two steps: requesting an SMS code, then submitting it with a new
 * password. The mobile field's watcher enables the code button only for a valid number. A click
 * starts a 60-second countdown whose Timer ticks post to handler1, and sends the SMS request. The
 * reset button checks the three fields and posts them. regResetpwdCallback passes the reply to
 * handler as a message. With a non-empty uuid, handler saves the login as a phone login and opens
 * MainActivity; otherwise it shows the server's message. mMobile and mPassword are set in getCode
 * or reset and read later by the request and by handler.
 */
package com.tb.starry.ui.user;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.TBApplication;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Login;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.RegParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.MainActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.widget.ToastHelper;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：重置密码
 */
public class ForgetPwdActivity extends BasicActivity implements View.OnClickListener{

    LinearLayout ll_parent;
    TextView tv_title;
    EditText et_mobile;
    Button btn_getcode;
    EditText et_authcode;
    EditText et_password;
    ImageButton ib_prev;
    Button btn_reset;
    View edit_line1;
    View edit_line2;
    View edit_line3;
    View edit_line4;

    /**
     * Message codes from regResetpwdCallback to handler.
     */
    private static final int REG_RESETPWD_SUCCESS = 1;
    private static final int REG_RESETPWD_FAIL = 2;

    /**
     * Filled from the input fields when a button is pressed, so the values sent and later saved
     * are those seen at submit time.
     */
    String mMobile;
    String mPassword;

    /**
     * Both are null while no countdown runs; getTime creates them together and cancelCountdown
     * clears them together.
     */
    Timer timer;
    TimerTask task;

    /**
     * Seconds left in the countdown; handler1 decrements it once per tick and resets it to 60 when
     * done.
     */
    int time = 60;
    /**
     * Each tick decrements first, so the first tick shows "59s". The tick that takes time from 0
     * to -1 restores 60, stops the timer and re-enables the button with its retry label. That
     * makes 61 ticks in all.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            time--;
            if (time < 0) {
                time = 60;
                cancelCountdown();

                btn_getcode.setEnabled(true);
                btn_getcode.setText("重新获取");
            } else {
                btn_getcode.setEnabled(false);
                btn_getcode.setText(time + "s");
            }
        }
    };

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    protected void findView() {
        ll_parent=(LinearLayout)findViewById(R.id.ll_parent);
        tv_title=(TextView)findViewById(R.id.tv_title);
        et_mobile=(EditText)findViewById(R.id.et_mobile);
        btn_getcode=(Button)findViewById(R.id.btn_getcode);
        et_authcode=(EditText)findViewById(R.id.et_authcode);
        et_password=(EditText)findViewById(R.id.et_password);
        ib_prev=(ImageButton)findViewById(R.id.ib_prev);
        // The reset button uses the btn_next layout id, so onClick matches it under R.id.btn_next.
        btn_reset=(Button)findViewById(R.id.btn_next);
        btn_reset.setText("重置密码");

        edit_line1=findViewById(R.id.edit_line1);
        edit_line2=findViewById(R.id.edit_line2);
        edit_line3=findViewById(R.id.edit_line3);
        edit_line4=findViewById(R.id.edit_line4);

        btn_getcode.setOnClickListener(this);
        ib_prev.setOnClickListener(this);
        btn_reset.setOnClickListener(this);

        et_mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The code button is enabled only while the trimmed text is non-empty and passes
                // Utils.isMobileNO.
                String phone = et_mobile.getText().toString().trim();
                if (!TextUtils.isEmpty(phone) && Utils.isMobileNO(phone)) {
                    btn_getcode.setEnabled(true);
                } else {
                    btn_getcode.setEnabled(false);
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
        ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
        tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
        et_mobile.setTextColor(Skin.getEditFontColor(mContext));
        et_authcode.setTextColor(Skin.getEditFontColor(mContext));
        et_password.setTextColor(Skin.getEditFontColor(mContext));
        btn_getcode.setBackgroundDrawable(Skin.getCircleButton3(mContext));
        btn_getcode.setTextColor(Skin.getCircleButtonFontColor3(mContext));
        btn_reset.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
        btn_reset.setTextColor(Skin.getCircleButtonFontColor(mContext));

        edit_line1.setBackgroundColor(Skin.getEditLineColor(mContext));
        edit_line2.setBackgroundColor(Skin.getEditLineColor(mContext));
        edit_line3.setBackgroundColor(Skin.getEditLineColor(mContext));
        edit_line4.setBackgroundColor(Skin.getEditLineColor(mContext));

        et_mobile.setBackgroundColor(Skin.getEditTextBg(mContext));
        et_authcode.setBackgroundColor(Skin.getEditTextBg(mContext));
        et_password.setBackgroundColor(Skin.getEditTextBg(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toast is shown before getCode validates the number.
            case R.id.btn_getcode:
                showToast("验证码已火速发送");
                getCode();
                break;
            case R.id.ib_prev:
                back();
                break;
            case R.id.btn_next:
                reset();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void getCode() {

        // Stored in the field so requestRegResetpwd can reuse it if reset is never pressed with a
        // new value.
        mMobile = et_mobile.getText().toString().trim();

        if (Utils.isMobileNO(mMobile)) {
            getTime();
            //只传手机号，表示发送验证码
            requestRegSms(mMobile);
        }else {
            showToast("手机号码格式有误");
        }
    }


    /**
     * The label is set at once to the current time. The null guard keeps a second click from
     * starting a second timer. The task runs on the Timer's thread, so it only posts to handler1,
     * which updates the button.
     */
    private void getTime(){
        btn_getcode.setText(time + "s");
        if (null == timer || null == task) {
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    handler1.sendEmptyMessage(0);
                }
            };
            // 参数：0,不延时; 参数：1000，每隔1秒执行1次task
            timer.schedule(task, 0, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops queued ticks so no tick touches the button after the screen is
        // gone.
        super.onDestroy();
        cancelCountdown();
        handler1.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels task and timer and nulls both, so a later getTime can start a fresh countdown.
     */
    private void cancelCountdown() {
        if (null != task) {
            task.cancel();
            task = null;
        }
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 提交重置信息
     */
    private void reset() {

        // Fields are checked in order (mobile, code, password) and only the first empty one is
        // reported; the request is sent only when all three are non-empty.
        mMobile = et_mobile.getText().toString().trim();
        String authcode = et_authcode.getText().toString().trim();
        mPassword = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(mMobile)) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(authcode)) {
            showToast("验证码不能为空");
        } else if (TextUtils.isEmpty(mPassword)) {
            showToast("新密码不能为空");
        } else {
            requestRegResetpwd(authcode);
        }

    }

    @Override
    protected void back(){
        // Runs the base back step and then opens LoginActivity.
        super.back();

        startActivity(LoginActivity.class, true);

    }

    /**
     * 提示信息
     *
     * @param text
     */
    @Override
    public void showToast(String text) {
        // Empty or null text is ignored; other text is shown through ToastHelper for 2000 ms.
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.ShowSuccessToast(mContext, text, 2000).show();
        }
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void requestRegSms(String mobile) {
        // Sends only the version, mobile and type; it passes no dialog title or text, unlike the
        // reset request.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_REG_SMS; //接口地址
        vo.requestMethod = "POST"; //请求格式
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("mobile", mobile);
        vo.requestData.put("type", "2");//2：密码找回

        vo.parser = new RegParserImpl<Bean>(3);
        getDataFromServer(vo, regSmsCallback);
    }

    /**
     * The SMS reply is ignored; only the countdown tells the user something happened.
     */
    ResponseCallback<Bean> regSmsCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean result) {

        }
    };

    /**
     * 提交重置密码请求
     *
     * @param authcode
     */
    private void requestRegResetpwd(String authcode) {
        // Sends mMobile and mPassword as captured by reset, together with the entered code and the
        // client id.
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_REG_RESETPWD; //接口地址
        vo.requestMethod = "POST"; //请求格式
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("mobile", mMobile);
        vo.requestData.put("authcode", authcode);
        vo.requestData.put("newpwd", mPassword);
        vo.requestData.put("client_id", UserUtils.getClientId(mContext));
        vo.parser = new RegParserImpl<Login>(5);
        getDataFromServer(vo, regResetpwdCallback, "提示", "小星努力加载中……");
    }

    /**
     * Code "1" sends REG_RESETPWD_SUCCESS with the Login; any other code sends REG_RESETPWD_FAIL
     * with the server's message.
     */
    ResponseCallback<Login> regResetpwdCallback = new ResponseCallback<Login>() {
        @Override
        public void onResponse(Login result) {
            Message msg = new Message();
            String code = result.getCode();
            if ("1".equals(code)) {
                msg.obj = result;
                msg.what = REG_RESETPWD_SUCCESS;
                handler.sendMessage(msg);
            } else {
                msg.obj = result.getMsg();
                msg.what = REG_RESETPWD_FAIL;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Dismisses the progress dialog for every message before acting on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case REG_RESETPWD_SUCCESS:


                    Login mLogin = (Login) msg.obj;
                    // A success reply without a uuid does nothing beyond closing the dialog, and
                    // the screen stays open.
                    if(!TextUtils.isEmpty(mLogin.getUuid())) {
                        UserUtils.setLoginMobile(mContext, mMobile);
                        UserUtils.setUserFaceUrl(mContext, mLogin.getUserFaceUrl());
                        // The new password is saved as typed, alongside the server's encrypted
                        // word.
                        UserUtils.setLoginPassword(mContext, mPassword);
                        UserUtils.setLoginWordEncryption(mContext,mLogin.getWordEncryption());
                        UserUtils.setUserId(mContext, mLogin.getUuid());
                        // Platform 1 marks the session as a phone-number login.
                        UserUtils.setLoginPlatform(mContext,1);
                        TBApplication.getInstance().setLogin(true);


                        startActivity(MainActivity.class, true);
                    }
                    break;
                case REG_RESETPWD_FAIL:
                    // msg.obj is the server's message string.
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };
}
