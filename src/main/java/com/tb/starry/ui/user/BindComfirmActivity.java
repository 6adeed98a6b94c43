/*
 * Shows a child's profile for a watch and confirms the bind with the auth code handed in by the
 * previous screen. initData loads the child info first. The confirm button then posts the bind,
 * and both callbacks pass their replies as Messages to handler. handler hides the progress dialog,
 * fills the views, or on bind success saves the QR URL, has-watch flag and watch id and opens
 * SetRelationActivity. If the bind finishes before child info loads, mQrcodeurl and mFaceurl are
 * still null when saved and passed on.
 */
package com.tb.starry.ui.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tb.starry.R;
import com.tb.starry.bean.Bind;
import com.tb.starry.bean.ComfirmChildInfo;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.ChildParserImpl;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.personal.WatchQrcodeActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.CircleImageView;
import com.tb.starry.widget.TextLayout;

import java.util.HashMap;

public class BindComfirmActivity extends BasicActivity implements View.OnClickListener {

    RelativeLayout ll_parent;
    TextView       tv_title;
    CircleImageView civ_face;
    TextLayout     watch_name, watch_code, watch_birthday, watch_sex, watch_height, watch_weight, watch_grade;
    Button         btn_confirm;

    /**
     * Message codes for handler: a success/fail pair for child info and one for the bind.
     */
    private static final int CHILD_INFO_SUCCESS = 1;
    private static final int CHILD_INFO_FAIL = 2;
    private static final int WATCH_BIND_SUCCESS = 3;
    private static final int WATCH_BIND_FAIL = 4;
    /**
     * Read from the intent extras "watchid" and "authcode". Both are sent with the bind request
     * and forwarded to SetRelationActivity.
     */
    String mWatchid;
    String mAuthcode;
    /**
     * Both stay null until setChildInfo runs after a successful child-info reply.
     */
    String mFaceurl;
    String mQrcodeurl;

    @Override
    protected void getIntentData() {
        mWatchid = getIntent().getStringExtra("watchid");
        mAuthcode = getIntent().getStringExtra("authcode");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_bind_comfirm);
    }

    @Override
    protected void findView() {
        ll_parent = (RelativeLayout)findViewById(R.id.ll_parent);
        tv_title = (TextView)findViewById(R.id.tv_title);
        civ_face = (CircleImageView)findViewById(R.id.civ_face);
        watch_name = (TextLayout)findViewById(R.id.watch_name);
        watch_code = (TextLayout)findViewById(R.id.watch_code);
        watch_birthday = (TextLayout)findViewById(R.id.watch_birthday);
        watch_sex = (TextLayout)findViewById(R.id.watch_sex);
        watch_height = (TextLayout)findViewById(R.id.watch_height);
        watch_weight = (TextLayout)findViewById(R.id.watch_weight);
        watch_grade = (TextLayout)findViewById(R.id.watch_grade);
        btn_confirm = (Button)findViewById(R.id.btn_next);
        btn_confirm.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        // This activity's onClick handles both the QR row and the confirm button, keyed by view
        // id.
        watch_code.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Loads the profile as soon as data setup starts, so the views fill in without user
        // action.
        requestChildInfo();
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getRegisterBg(mContext));
        tv_title.setTextColor(Skin.getRegisterTitleFontColor(mContext));

        findViewById(R.id.watch_face).setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        btn_confirm.setBackgroundDrawable(Skin.getCircleButtonDef(mContext));
        btn_confirm.setTextColor(Skin.getCircleButtonFontColor(mContext));

        // All ten separator lines take the same skin edit-line color.
        findViewById(R.id.tv_line1).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line2).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line3).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line4).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line5).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line6).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line7).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line8).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line9).setBackgroundColor(Skin.getEditLineColor(mContext));
        findViewById(R.id.tv_line10).setBackgroundColor(Skin.getEditLineColor(mContext));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.watch_code: {
            String url = mQrcodeurl;

            // Until child info has loaded, mQrcodeurl is null and tapping the QR row does nothing.
            if (!TextUtils.isEmpty(url)) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "宝贝二维码");
                bundle.putString("url", url);
                startActivity(WatchQrcodeActivity.class, bundle, false);
            }
            break;
        }

        case R.id.btn_next:

            // Each tap sends its own bind request with the stored watch id and auth code.
            requestWatchBind();

            break;
        }
    }

    /**
     * Requests the child profile for mWatchid. childInfoCallback receives the result.
     */
    private void requestChildInfo() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_CHILD_INFO;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", mWatchid);

        vo.parser = new ChildParserImpl<>(4);
        getDataFromServer(vo, childInfoCallback);

    }

    private void requestWatchBind() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_BIND;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", mWatchid);
        vo.requestData.put("authcode", mAuthcode);

        vo.parser = new WatchParserImpl<>(19);
        // This overload also takes a title and message for the wait dialog, which handler closes
        // through hideProgressDialog when the reply arrives.
        getDataFromServer(vo, watchBindCallback, "提示", "小星努力保存中……");

    }

    /**
     * A code of "1" forwards the whole info object. Otherwise the server message is forwarded for
     * a toast.
     */
    ResponseCallback<ComfirmChildInfo> childInfoCallback = new ResponseCallback<ComfirmChildInfo>() {
        @Override
        public void onResponse(ComfirmChildInfo info) {

            Message msg = new Message();
            if (info.getCode().equals("1")) {
                msg.what = CHILD_INFO_SUCCESS;
                msg.obj = info;
            } else {
                msg.what = CHILD_INFO_FAIL;
                msg.obj = info.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    ResponseCallback<Bind> watchBindCallback = new ResponseCallback<Bind>() {
        @Override
        public void onResponse(Bind mBind) {
            Message msg = new Message();
            if (mBind.getCode().equals("1")) {
                msg.what = WATCH_BIND_SUCCESS;
                msg.obj = mBind;
            } else {
                msg.what = WATCH_BIND_FAIL;
                msg.obj = mBind.getMsg();
            }
            handler.sendMessage(msg);

        }
    };

    /**
     * Keeps the QR URL when child info loads; it is saved with the has-watch flag and the watch
     * id only once the bind succeeds.
     */
    private void setChildInfo(ComfirmChildInfo info) {
        mQrcodeurl = info.getQrcodeurl();
        mFaceurl = info.getFaceurl();

        ImageLoader.getInstance().displayImage(info.getFaceurl(), civ_face);
        watch_name.setValue(info.getName());
        watch_birthday.setValue(info.getBirthday());
        // Only "2" displays 女 (female). Any other value, including null, displays 男 (male).
        watch_sex.setValue("2".equals(info.getSex()) ? "女" : "男");
        watch_height.setValue(info.getHeight());
        watch_weight.setValue(info.getWeight());
        watch_grade.setValue(info.getGrade());
    }

    /**
     * Hides the progress dialog first on every message, so success and failure alike dismiss it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            hideProgressDialog();

            super.handleMessage(msg);

            switch (msg.what) {
            case CHILD_INFO_SUCCESS: {
                ComfirmChildInfo info = (ComfirmChildInfo) msg.obj;
                setChildInfo(info);
                break;
            }
            case CHILD_INFO_FAIL: {
                showToast(msg.obj.toString());
                break;
            }

            case WATCH_BIND_SUCCESS: {
                // Persists the watch state only after the server confirms the bind, then moves on
                // to SetRelationActivity with the id, face URL and auth code.
                WatchUtils.setWatchQrcodeurl(mContext, mQrcodeurl);
                UserUtils.setHasWatch(mContext, true);
                WatchUtils.setWatchId(mContext, mWatchid);
                Bundle bundle = new Bundle();
                bundle.putString("watchid", mWatchid);
                bundle.putString("faceurl", mFaceurl);
                bundle.putString("authcode", mAuthcode);
                startActivity(SetRelationActivity.class, bundle, true);
                break;
            }
            case WATCH_BIND_FAIL: {
                // On bind failure only a toast appears, and the screen stays open so the user can
                // confirm again.
                showToast(msg.obj.toString());
                break;
            }
            }
        }
    };
}
