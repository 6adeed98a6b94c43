/*
 * Shows the current watch's safety zones in a list and lets the user open, add or delete them.
 * Three server requests (current location, zone list, zone delete) each post the app version, user
 * id and watch id, and each callback turns the parsed reply into a Message with one of six codes
 * for the shared handler to act on. mSquares keeps the last fetched list, and both item taps and
 * long-press deletes index into it, so it has to match what the adapter shows. Adding starts from
 * the current location, and both adding and editing open SafetyMapActivity for a result, after
 * which the list is reloaded.
 */
package com.tb.starry.ui.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.SquareAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.LocCurrent;
import com.tb.starry.bean.Square;
import com.tb.starry.bean.Squares;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.LocParserImpl;
import com.tb.starry.http.parser.SafeParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.Utils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.dialog.BaseDialog;
import com.tb.starry.widget.skin.SkinListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 安全区域列表页面
 */
public class SafetyActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * 地图页面请求码
     */
    private static final int SHOW_MAP = 0x65;


    /**
     * 主页面
     */
    LinearLayout ll_parent;

    /**
     * 标题
     */
    FrameLayout titlebar;

    /**
     * 标题文本
     */
    TextView tv_title;

    /**
     * 返回
     */
    LinearLayout ll_left;

    /**
     * 右侧
     */
    LinearLayout ll_right;

    /**
     * 返回按钮
     */
    TextView tv_left;

    /**
     * 右侧按钮
     */
    TextView tv_right;

    /**
     * 安全区域列表
     */
    SkinListView lv_safetys;

    /**
     * 添加安全区域按钮
     */
    TextView tv_add_safety;

    /**
     * 安全区域数据
     */
    List<Square> mSquares = new ArrayList<Square>();

    /**
     * 安全区域适配器
     */
    SquareAdapter squareAdapter = null;

    /**
     * 获取当前位置成功
     */
    private static final int LOC_CURRENT_SUCCESS = 0x1;

    /**
     * 获取当前位置失败
     */
    private static final int LOC_CURRENT_FAIL = 0x2;

    /**
     * 获取安全区域列表成功
     */
    private static final int SAFE_LIST_SUCCESS = 0x3;

    /**
     * 获取安全区域列表失败
     */
    private static final int SAFE_LIST_FAIL = 0x4;

    /**
     * 删除安全区域成功
     */
    private static final int SAFE_DEL_SUCCESS = 0x5;

    /**
     * 删除安全区域失败
     */
    private static final int SAFE_DEL_FAIL = 0x6;

    /**
     * 获取当前位置信息回调
     */
    ResponseCallback<LocCurrent> locCurrentCallback = new ResponseCallback<LocCurrent>() {
        @Override
        public void onResponse(LocCurrent locCurrent) {
            // A reply code of "1" means success, but a success with an empty latitude or longitude
            // is still treated as a failure, because the map page needs both coordinates to place
            // a new zone.
            Message msg = new Message();
            if (locCurrent.getCode().equals("1")) {
                if (TextUtils.isEmpty(locCurrent.getLatitude()) || TextUtils.isEmpty(locCurrent.getLongitude())) {
                    msg.what = LOC_CURRENT_FAIL;
                    msg.obj = locCurrent.getMsg();
                } else {
                    msg.what = LOC_CURRENT_SUCCESS;
                    msg.obj = locCurrent;
                }
            } else {
                // The server message goes into obj, but the LOC_CURRENT_FAIL branch ignores it and
                // shows a fixed toast instead.
                msg.what = LOC_CURRENT_FAIL;
                msg.obj = locCurrent.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 获取安全区域列表回调
     */
    ResponseCallback<Squares> safeListCallback = new ResponseCallback<Squares>() {
        @Override
        public void onResponse(Squares squares) {
            Message msg = new Message();
            // On success obj carries the zone list itself, which the handler casts to
            // ArrayList<Square>. On failure obj carries the server message, which is shown as a
            // toast.
            if (squares.getCode().equals("1")) {
                msg.what = SAFE_LIST_SUCCESS;
                msg.obj = squares.getSquares();
            } else {
                msg.what = SAFE_LIST_FAIL;
                msg.obj = squares.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * 删除安全区域回调
     */
    ResponseCallback<Bean> safeDelCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean bean) {
            Message msg = new Message();
            // Both outcomes carry the server message, because the handler shows it as a toast
            // either way. Only success also triggers a reload.
            if (bean.getCode().equals("1")) {
                msg.what = SAFE_DEL_SUCCESS;
                msg.obj = bean.getMsg();
            } else {
                msg.what = SAFE_DEL_FAIL;
                msg.obj = bean.getMsg();
            }
            handler.sendMessage(msg);
        }
    };
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first hides the progress dialog, so it closes whatever the outcome of
            // the request that opened it.
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case LOC_CURRENT_SUCCESS:
                    LocCurrent locCurrent = (LocCurrent) msg.obj;
                    Intent intent = new Intent(SafetyActivity.this, SafetyMapActivity.class);
                    // An empty id marks a new zone, while edits from onItemClick pass the saved
                    // id. The map page opens at the current position with a default name and a
                    // default radius of "300", passed as a string like the saved radius.
                    intent.putExtra("id", "");
                    intent.putExtra("latitude", locCurrent.getLatitude());
                    intent.putExtra("longitude", locCurrent.getLongitude());
                    intent.putExtra("name", "安全区域");
                    intent.putExtra("memo", locCurrent.getMemo());
                    intent.putExtra("radius", "300");
                    startActivityForResult(intent, SHOW_MAP);
                    break;
                case LOC_CURRENT_FAIL:
                    showToast("获取位置信息失败");
                    break;
                case SAFE_LIST_SUCCESS:
                    // mSquares is replaced rather than merged, so list positions used by the click
                    // handlers line up with the freshly shown rows. An empty list also hides the
                    // two divider lines around the list.
                    mSquares = (ArrayList<Square>) msg.obj;
                    if (mSquares.size() == 0) {
                        findViewById(com.tb.starry.R.id.lv_line).setVisibility(View.GONE);
                        findViewById(com.tb.starry.R.id.lv_line1).setVisibility(View.GONE);
                    } else {
                        findViewById(com.tb.starry.R.id.lv_line).setVisibility(View.VISIBLE);
                        findViewById(com.tb.starry.R.id.lv_line1).setVisibility(View.VISIBLE);
                    }
                    squareAdapter.setData((ArrayList<Square>) mSquares);
                    // The height is computed again here because the first call in findView ran
                    // while the adapter was still empty.
                    Utils.setListViewHeightBasedOnChildren(lv_safetys);
                    break;
                case SAFE_LIST_FAIL:
                    showToast(msg.obj.toString());
                    break;
                case SAFE_DEL_SUCCESS:
                    showToast(msg.obj.toString());
                    // Reloading after a successful delete removes the zone from the list. On a
                    // failed delete the list is left as it was.
                    requestSafeList();
                    break;
                case SAFE_DEL_FAIL:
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
        setContentView(R.layout.activity_safety_zone);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("安全区域");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The title bar's right-hand button is not used on this page.
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        lv_safetys = (SkinListView) findViewById(R.id.lv_safetys);
        // The adapter starts empty and gets its data only when the zone list arrives in the
        // handler.
        squareAdapter = new SquareAdapter(mContext);
        lv_safetys.setAdapter(squareAdapter);
        Utils.setListViewHeightBasedOnChildren(lv_safetys);
        lv_safetys.setOnItemClickListener(this);
        lv_safetys.setOnItemLongClickListener(this);
        tv_add_safety = (TextView) findViewById(R.id.tv_add_safety);
        tv_add_safety.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The list is requested once at startup; later reloads come from a successful delete or a
        // return from the map page.
        requestSafeList();
    }

    @Override
    protected void initSkin() {
        // Refreshing the adapter makes existing rows redraw with the current skin before the
        // page's own views are recolored.
        squareAdapter.notifyDataSetChanged();
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_add_safety.setTextColor(Skin.getPersonalSafetyFontColor(mContext));
        tv_add_safety.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
    }

    @Override
    public void onClick(View view) {
        // A true result from the intercept means the click is blocked, so neither back nor add
        // runs.
        if (OnClickIntercept.areAllowedClick(mContext, view, null)) return;
        switch (view.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.tv_add_safety:
                // Adding does not open the map directly; it first fetches the watch's current
                // position, and the handler opens the map only if coordinates come back.
                requestLocCurrent();
                break;
        }
    }

    /**
     * 请求获取当前位置信息
     */
    private void requestLocCurrent() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_LOC_CURRENT;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The location request uses its own parser class with mode 1.
        vo.parser = new LocParserImpl<>(1);
        getDataFromServer(vo, locCurrentCallback, "提示", "", false);
    }

    /**
     * 请求获取安全区域列表
     */
    private void requestSafeList() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_SAFE_LIST;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The list and delete requests share SafeParserImpl; the list uses mode 1 and delete uses
        // mode 2.
        vo.parser = new SafeParserImpl<>(1);
        getDataFromServer(vo, safeListCallback, "提示", "", false);
    }

    /**
     * 请求删除安全区域
     *
     * @param id 安全区域ID
     */
    private void requestSafeDel(String id) {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_SAFE_DEL;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The zone id is the only field added to the three common ones. It comes from mSquares at
        // the long-pressed position.
        vo.requestData.put("id", id);
        vo.parser = new SafeParserImpl<>(2);
        getDataFromServer(vo, safeDelCallback, "提示", "", false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the list reloads after any return from the map page,
        // including when the user just backs out.
        if (requestCode == SHOW_MAP) {
            requestSafeList();
        }
    }

    @Override
    protected void back() {
        // finish is called after the base back handling so this page is closed whenever back runs,
        // whether from the title bar or elsewhere.
        super.back();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // position indexes mSquares directly: tapping the third row (position 2) opens
        // mSquares.get(2) with its saved id, coordinates, name, memo and radius, so the map page
        // edits that zone instead of creating a new one.
        Square square = mSquares.get(position);
        Intent intent = new Intent(SafetyActivity.this, SafetyMapActivity.class);
        intent.putExtra("id", square.getId());
        intent.putExtra("latitude", square.getLatitude());
        intent.putExtra("longitude", square.getLongitude());
        intent.putExtra("name", square.getName());
        intent.putExtra("memo", square.getMemo());
        intent.putExtra("radius", square.getRadius());
        startActivityForResult(intent, SHOW_MAP);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long l) {
        final BaseDialog dialog = new BaseDialog(mContext);
        dialog.show();
        dialog.setTitleMessage("删除安全区域", "", "安全区域删除后，将不再有效。您是否确定要删除该安全区域?");
        dialog.setButtonText("取消", "删除");
        dialog.setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick() {
                // The id is read when "删除" is pressed, not when the dialog opens, so it comes from
                // whatever mSquares holds at that moment.
                requestSafeDel(mSquares.get(position).getId());
            }

            @Override
            public void onCancelClick() {

            }
        });
        // Returning true marks the long press as handled, so the list does not also fire
        // onItemClick and open the map for the same row.
        return true;
    }
}
