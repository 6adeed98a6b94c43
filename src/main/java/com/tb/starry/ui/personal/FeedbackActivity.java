/*
 * Collects a feedback message and a category from the user and posts them to the server. The radio
 * group keeps type in step with the chosen button, and the text watcher keeps a character counter
 * under the input. The send button runs requestSysFeedback, which checks the input, shows a
 * progress dialog and sends the request. The reply goes through sysFeedbackCallback to handler,
 * which closes the dialog, shows the server's message, and leaves the screen only on success.
 */
package com.tb.starry.ui.personal;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SysParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.HashMap;

public class FeedbackActivity extends BasicActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_right;
    TextView tv_left;

    RadioGroup rg_type;
    EditText et_content;
    TextView tv_content_listen;
    Button btn_send;
    /**
     * type starts as "1" so a category is set before the user picks one; content is read again
     * from the input on each send.
     */
    String type = "1";
    String content = "";
    private static final int SYS_FEEDBACK_SUCCESS = 0X001;
    private static final int SYS_FEEDBACK_FAIL = 0X002;
    /**
     * Success and failure both carry the server's message; only the what code differs, and it
     * decides whether the screen closes.
     */
    ResponseCallback<Bean> sysFeedbackCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean data) {
            Message msg = new Message();
            if (data.getCode().equals("1")) {
                msg.what = SYS_FEEDBACK_SUCCESS;
                msg.obj = data.getMsg();
            } else {
                msg.what = SYS_FEEDBACK_FAIL;
                msg.obj = data.getMsg();
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * Created with no looper, so it runs on the thread that created the activity. The progress
     * dialog opened by requestSysFeedback is closed for every reply before the code is checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case SYS_FEEDBACK_SUCCESS:
                    showToast(msg.obj.toString());
                    FeedbackActivity.this.back();
                    break;
                case SYS_FEEDBACK_FAIL:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("意见反馈");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);

        rg_type = (RadioGroup) findViewById(R.id.rg_type);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_content_listen = (TextView) findViewById(R.id.tv_content_listen);
        btn_send = (Button) findViewById(R.id.btn_send);

        rg_type.setOnCheckedChangeListener(this);
        btn_send.setOnClickListener(this);
        // The counter shows the raw length of the text, spaces included, so "ab " shows 3 even
        // though the trimmed content sent is "ab".
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tv_content_listen.setText("已输入" + s.length() + "个字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Besides the title bar, each of the six category buttons gets the same check mark on its
     * right side and the same background; setCompoundDrawables draws each drawable at its own
     * bounds.
     */
    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));

        ((RadioButton) findViewById(R.id.rb_type1)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type2)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type3)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type4)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type5)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);
        ((RadioButton) findViewById(R.id.rb_type6)).setCompoundDrawables(null, null, Skin.getCheckBoxStyle1(mContext), null);

        ((RadioButton) findViewById(R.id.rb_type1)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type2)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type3)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type4)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type5)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        ((RadioButton) findViewById(R.id.rb_type6)).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));

        // Input field and send button take plain colours from the skin rather than drawables.
        et_content.setBackgroundColor(Skin.getEditTextBg(mContext));
        btn_send.setBackgroundColor(Skin.getSkinBg(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.btn_send:
                send();
                break;
        }
    }

    private void send() {
        requestSysFeedback();
    }

    /**
     * Maps the ids rb_type1 to rb_type6 onto the strings "1" to "6" sent as the type field; any
     * other id leaves type as it was.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_type1:
                type = "1";
                break;
            case R.id.rb_type2:
                type = "2";
                break;
            case R.id.rb_type3:
                type = "3";
                break;
            case R.id.rb_type4:
                type = "4";
                break;
            case R.id.rb_type5:
                type = "5";
                break;
            case R.id.rb_type6:
                type = "6";
                break;
        }
    }

    /**
     * Content is trimmed before the empty check, so input of only spaces is turned away with a
     * prompt and nothing is sent. A request goes out only with both content and type, and the
     * progress dialog's title and message are passed along with it.
     */
    private void requestSysFeedback() {
        content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("快把问题说给小星听吧~");
        } else if (TextUtils.isEmpty(type)) {
            showToast("告诉小星您的问题类型哦~");
        } else {
            RequestVo vo = new RequestVo();
            vo.context = mContext;
            vo.requestUrl = UrlConfigs.URL_SYS_FEEDBACK;
            vo.requestMethod = "POST";
            vo.requestData = new HashMap<>();
            vo.requestData.put("v", SysConfigs.getVersionName(mContext));
            vo.requestData.put("uuid", UserUtils.getUserId(mContext));
            vo.requestData.put("type", type);
            vo.requestData.put("content", content);
            vo.parser = new SysParserImpl<Bean>(1);
            getDataFromServer(vo, sysFeedbackCallback, "提示", "小星努力加载中……");
        }
    }


    /**
     * Closes the screen directly without calling the base back(); the title bar and a successful
     * send both lead here.
     */
    @Override
    protected void back() {
        finish();
    }
}
