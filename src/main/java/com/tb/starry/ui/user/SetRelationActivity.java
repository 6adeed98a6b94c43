/*
 * Lets the user set their relationship to a child's watch and posts it to the set-relation
 * endpoint. getIntentData reads the watch id, auth code and face URL, and initData builds one
 * reusable POST request from them, so it needs getIntentData to have run first. Each choice writes
 * a "relationship" entry into that shared request and sends it. Typed text first passes a length
 * check in a dialog. The response callback turns the result into a Message, and the handler shows
 * the server message and, on success, opens BindCompleteActivity.
 */
package com.tb.starry.ui.user;

import static com.tb.starry.utils.CodeTable.DIALOG_MESSAGE_DEF;
import static com.tb.starry.utils.CodeTable.DIALOG_TITLE_DEF;
import static com.tb.starry.utils.CodeTable.Tip_relation_bound;
import static com.tb.starry.utils.CodeTable.Tip_relation_null;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.SetRelation;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.UserParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.InputRelationDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * @Package com.tb.starry.ui.user
 * @Description: 设置亲属关系
 */

public class SetRelationActivity extends BasicActivity implements View.OnClickListener {

    private static final int USER_SET_RELATION_SUCCESS = 1;
    private static final int USER_SET_RELATION_FAIL = 2;

    LinearLayout ll_parent;
    TextView tv_title;
    TextView tv_relation_father;
    TextView tv_relation_mather;
    TextView tv_relation_other;
    ImageButton ib_prev;
    Button btn_next;

    /**
     * One request reused by every send; only the "relationship" entry changes between taps, so
     * each tap overwrites the previous choice.
     */
    RequestVo vo = new RequestVo();

    /**
     * Filled from intent extras; mWatchId and mCode go into the request, while faceurl is only
     * forwarded to BindCompleteActivity on success.
     */
    String mWatchId;
    String mCode;
    String faceurl;

    @Override
    protected void getIntentData() {
        mWatchId = getIntent().getStringExtra("watchid");
        mCode = getIntent().getStringExtra("authcode");
        faceurl = getIntent().getStringExtra("faceurl");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_set_relation);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        tv_title = (TextView) findViewById(R.id.tv_title);


        tv_relation_father = (TextView) findViewById(R.id.tv_relation_father);
        tv_relation_mather = (TextView) findViewById(R.id.tv_relation_mather);
        tv_relation_other = (TextView) findViewById(R.id.tv_relation_other);

        ib_prev = (ImageButton) findViewById(R.id.ib_prev);
        btn_next = (Button) findViewById(R.id.btn_next);


        tv_relation_father.setOnClickListener(this);
        tv_relation_mather.setOnClickListener(this);
        tv_relation_other.setOnClickListener(this);

        ib_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_USER_SETRELATION;//设置关系接口
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // If getIntentData has not set these fields yet, null values are stored under these keys.
        vo.requestData.put("watchid", mWatchId);
        vo.requestData.put("authcode", mCode);
        vo.requestData.put("memo", "");

        vo.parser = new UserParserImpl<SetRelation>(3);
    }


    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
        tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));
        btn_next.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
        btn_next.setTextColor(Skin.getCircleButtonFontColor(mContext));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_prev:
                back();
                break;
            case R.id.btn_next:
                // The next button sends the generic "亲属" (relative) value without asking for
                // input.
                vo.requestData.put("relationship", "亲属");
                getDataFromServer(vo, setRelationCallback);
                break;
            case R.id.tv_relation_father:
                // Fixed choices send at once through the two-argument getDataFromServer, unlike
                // the dialog path, which also passes a title and message.
                vo.requestData.put("relationship", "爸爸");
                getDataFromServer(vo, setRelationCallback);
                break;
            case R.id.tv_relation_mather:
                vo.requestData.put("relationship", "妈妈");
                getDataFromServer(vo, setRelationCallback);
                break;
            // Nothing is sent here; the request goes out only after the dialog's confirm passes
            // validation.
            case R.id.tv_relation_other:
                inputRelation();
                break;
            default:
                break;
        }
    }


    /**
     * @Description: 输入关系的弹窗
     */
    private void inputRelation() {
        InputRelationDialog dialog = new InputRelationDialog(mContext);
        dialog.show();
        dialog.setOnEditClickListener(new InputRelationDialog.OnEditClickListener() {
            @Override
            public void onConfirmClick(String edit) {
                // Empty or null input shows Tip_relation_null and sends nothing.
                if (TextUtils.isEmpty(edit)) {
                    showToast(Tip_relation_null);
                } else {
                    //判断关系名称长度不能超过16个字节
                    try {
                        // Length is counted in GBK bytes, where a common Chinese character takes
                        // two bytes and an ASCII letter one. For example, 8 Chinese characters
                        // give 16 and pass, while 9 give 18 and are rejected, as are 17 ASCII
                        // letters.
                        int length = edit.getBytes("GBK").length;
                        if (length > 16) {
                            showToast(Tip_relation_bound);
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }
                    vo.requestData.put("relationship", edit);
                    getDataFromServer(vo, setRelationCallback, DIALOG_TITLE_DEF, DIALOG_MESSAGE_DEF);
                }
            }

            @Override
            public void onCancelClick() {
            }
        });

    }


    ResponseCallback<SetRelation> setRelationCallback = new ResponseCallback<SetRelation>() {
        @Override
        public void onResponse(SetRelation setRelation) {
            Message msg = new Message();
            // Only a code of exactly "1" counts as success; any other code, including null, takes
            // the failure branch with the server's message.
            if ("1".equals(setRelation.getCode())) {
                msg.what = USER_SET_RELATION_SUCCESS;
                msg.obj = setRelation.getMsg();
            } else {
                msg.what = USER_SET_RELATION_FAIL;
                msg.obj = setRelation.getMsg();
            }
            // Routed through handler, so handleMessage runs on the looper of the thread that built
            // this activity.
            handler.sendMessage(msg);
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case USER_SET_RELATION_SUCCESS:
                    // The watch id is stored only when none is saved yet, so an already selected
                    // watch is kept.
                    if (TextUtils.isEmpty(WatchUtils.getWatchId(mContext))) {
                        WatchUtils.setWatchId(mContext, mWatchId);
                    }
                    showToast(msg.obj.toString());
                    Bundle extra = new Bundle();
                    extra.putString("faceurl", faceurl);
                    startActivity(BindCompleteActivity.class, extra, true);
                    break;
                case USER_SET_RELATION_FAIL:
                    showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }

    };

}
