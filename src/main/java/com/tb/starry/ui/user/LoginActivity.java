/*
 * Login form that checks the phone number and password locally, posts them together with the push
 * client id, and on success stores the session before opening MainActivity. login copies the
 * inputs into mLoginPhone and mLoginPassword, and requestRegLogin sends them. loginCallback turns
 * the server result into a handler message, and handler saves the copied fields and switches
 * screens. initSkin applies the theme's backgrounds and colors to the form.
 */
package com.tb.starry.ui.user;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.tb.starry.R;
import com.tb.starry.TBApplication;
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
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.ToastHelper;

import java.util.HashMap;

/*
 * 登录页面
 */
public class LoginActivity extends BasicActivity implements View.OnClickListener {
    // handler what 常量
    private static final int ERROR = 0;
    private static final int REG_LOGIN_SUCCESS = 1;
    private static final int REG_LOGIN_FAIL = 2;

    LinearLayout ll_parent;
    TextView tv_title;
    EditText et_login_phone;
    EditText et_login_password;
    TextView tv_forget_pwd;
    ImageButton ib_prev;
    Button btn_login;
    View edit_line1;
    View edit_line2;
    View edit_line3;
    /**
     * Copied from the inputs in login. handler saves these copies, so the stored credentials are
     * the ones submitted, not whatever the fields hold later.
     */
    private String mLoginPhone;
    private String mLoginPassword;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_title = (TextView) findViewById(R.id.tv_title);
        et_login_phone = (EditText) findViewById(R.id.et_login_phone);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        ib_prev = (ImageButton) findViewById(R.id.ib_prev);
        // The login button uses the shared btn_next id, so onClick matches R.id.btn_next for it.
        btn_login = (Button) findViewById(R.id.btn_next);
        btn_login.setText("登录");
        edit_line1 = findViewById(R.id.edit_line1);
        edit_line2 = findViewById(R.id.edit_line2);
        edit_line3 = findViewById(R.id.edit_line3);

        ib_prev.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_forget_pwd.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Takes every background and text color from Skin, so the form follows the current theme. The
     * three divider lines share one color.
     */
    @Override
    protected void initSkin() {
        final Drawable regBg = Skin.getRegisterBg(mContext);
        ll_parent.setBackgroundDrawable(regBg);

        final int regTitleFontColor = Skin.getRegisterTitleFontColor(mContext);
        tv_title.setTextColor(regTitleFontColor);

        final int editFontColor = Skin.getEditFontColor(mContext);
        et_login_phone.setTextColor(editFontColor);
        et_login_password.setTextColor(editFontColor);

        final int forgetPwdFontColor = Skin.getForgetPwdFontColor(mContext);
        tv_forget_pwd.setTextColor(forgetPwdFontColor);

        btn_login.setBackgroundDrawable(Skin
                .getCircleButtonDef(mContext));
        btn_login.setTextColor(Skin.getCircleButtonFontColor(mContext));

        final int lineColor = Skin.getEditLineColor(mContext);
        edit_line1.setBackgroundColor(lineColor);
        edit_line2.setBackgroundColor(lineColor);
        edit_line3.setBackgroundColor(lineColor);

        int editTextBg = Skin.getEditTextBg(mContext);
        et_login_phone.setBackgroundColor(editTextBg);
        et_login_password.setBackgroundColor(editTextBg);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen, the login button runs validation, and the
        // forgot-password link opens ForgetPwdActivity.
        switch (v.getId()) {
            case R.id.ib_prev:
                back();
                break;
            case R.id.btn_next:
                login();
                break;
            case R.id.tv_forget_pwd:
                startActivity(ForgetPwdActivity.class, false);
                break;
        }
    }

    /**
     * 登录验证
     */
    private void login() {
        // Hides the keyboard before reading and validating the inputs.
        hideInputKeyboard();
        mLoginPhone = et_login_phone.getText().toString();
        mLoginPassword = et_login_password.getText().toString();
        // Checks in order. An empty phone does nothing. A phone rejected by Utils.isMobileNO shows
        // a generic error toast. An empty password does nothing. Only when all checks pass is the
        // request sent.
        if (TextUtils.isEmpty(mLoginPhone)) {
            // 手机号为空时不做处理
        } else if (!Utils.isMobileNO(mLoginPhone)) {
            showToast("账号或密码有误哦~");
        } else if (TextUtils.isEmpty(mLoginPassword)) {
            // 密码为空时不做处理
        } else {
            // 调用登录接口
            requestRegLogin();
        }
    }

    /**
     * 请求 登录 接口
     */
    private void requestRegLogin() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_REG_LOGIN;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("mobile", mLoginPhone);
        vo.requestData.put("pwd", mLoginPassword);
        // The client id is read straight from PushManager at request time.
        vo.requestData.put("clientid",  PushManager.getInstance().getClientid(mContext));

        vo.parser = new RegParserImpl<Login>(4);
        // Shows a progress dialog titled 提示 with the text 登录中...; handler hides it on every
        // message.
        getDataFromServer(vo, loginCallback, "提示", "登录中...", true);
    }

    /**
     * 登录接口回调
     */
    ResponseCallback<Login> loginCallback = new ResponseCallback<Login>() {
        public void onResponse(Login login) {
            Message msg = new Message();
            // Only code "1" counts as success. Otherwise the server's message goes to the handler
            // as text for a toast.
            if ("1".equals(login.getCode())) {
                msg.obj = login;
                msg.what = REG_LOGIN_SUCCESS;
                handler.sendMessage(msg);
            } else {
                msg.obj = login.getMsg();
                msg.what = REG_LOGIN_FAIL;
                handler.sendMessage(msg);
            }
        }

    };

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Runs before the switch so the dialog closes on every outcome.
            hideProgressDialog();
            switch (msg.what) {
                case ERROR:
                    showToast("请求错误");
                    break;
                // get login
                case REG_LOGIN_SUCCESS:
                    Login mLogin = (Login) msg.obj;
                    // A success without a uuid is dropped: nothing is saved and the screen stays,
                    // with only the dialog closed.
                    if (!TextUtils.isEmpty(mLogin.getUuid())) {
                        // 保存 登录信息
                        UserUtils.setLoginMobile(mContext, mLoginPhone);
                        UserUtils.setLoginPassword(mContext, mLoginPassword);
                        UserUtils.setLoginWordEncryption(mContext, mLogin.getWordEncryption());
                        UserUtils.setUserId(mContext, mLogin.getUuid());
                        UserUtils.setUserName(mContext, mLogin.getUserName());
                        UserUtils.setUserFaceUrl(mContext, mLogin.getUserFaceUrl());
                        UserUtils.setLoginPlatform(mContext, 1);
                        TBApplication.getInstance().setLogin(true);
                        // A non-empty watch id marks the user as having a watch and stores the id;
                        // otherwise the has-watch flag is cleared.
                        if (mLogin != null && !TextUtils.isEmpty(mLogin.getWatchid())) {
                            UserUtils.setHasWatch(mContext, true);
                            WatchUtils.setWatchId(mContext, mLogin.getWatchid());
                        } else {
                            UserUtils.setHasWatch(mContext, false);
                        }
                        // 跳转至主页面
                        startActivity(MainActivity.class, true);
                    }
                    break;
                case REG_LOGIN_FAIL:
                    // Shows the server's message; showToast drops it if it is empty.
                    showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void showToast(String text) {
        // Null or empty text shows nothing, so a failure without a message stays silent.
        if (!TextUtils.isEmpty(text)) {
            ToastHelper.ShowErrorToast(mContext, text, 2000).show();
        }
    }

    @Override
    protected void back() {
        // Runs the base back handling and then closes this screen.
        super.back();
        finish();
    }

}
