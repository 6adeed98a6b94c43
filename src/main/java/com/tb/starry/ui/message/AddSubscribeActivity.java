/*
 * Lists message categories and lets the user switch each one's subscription on or off for the
 * current watch. initData fetches the list, and the reply goes through
 * subscribeCategoryListCallback to the handler, which stores it in mCategorys and gives the same
 * list to the adapter. A tap reported by the adapter calls onSubscribe, which sends the opposite
 * status for that category. A successful change reloads the whole list instead of editing it
 * locally. mClickSubscribe gates these steps: it is set when a change is sent and cleared only by
 * a list reply or a failed change, so only one change is in flight at a time.
 */
package com.tb.starry.ui.message;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.CategorysAdapter;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.Category;
import com.tb.starry.bean.CategoryList;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.SubscribeParserImpl;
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
 * 消息界面-订阅消息
 */
public class AddSubscribeActivity extends BasicActivity implements View.OnClickListener, CategorysAdapter.OnSubscribeListener {
    LinearLayout ll_parent;
    FrameLayout titlebar;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_left;
    TextView tv_right;
    /**
     * 订阅列表
     */
    SkinListView lv_add_subscribe;
    /**
     * 所有类型列表
     */
    List<Category> mCategorys = new ArrayList<>();
    /**
     * 所有类型的Adapter
     */
    CategorysAdapter categorysAdapter = null;
    /**
     * 是否是点击订阅按钮
     */
    boolean mClickSubscribe = false;
    /**
     * Codes the two response callbacks send to the handler. In obj, the list-success code carries
     * the category list and the other three carry the server's message text.
     */
    private static final int SUBSCRIBE_CATEGORYLIST_SUCCESS = 1;
    private static final int SUBSCRIBE_CATEGORYLIST_FAIL = 2;
    private static final int SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_SUCCESS = 3;
    private static final int SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_FAIL = 4;

    /*********************************
     * methods
     ********************************/
    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_add_subscribe);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("订阅消息");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        lv_add_subscribe = (SkinListView) findViewById(R.id.lv_add_subscribe);
        // The adapter starts empty and is filled only when the list reply arrives. It reports
        // subscribe taps back through onSubscribe.
        categorysAdapter = new CategorysAdapter(mContext);
        lv_add_subscribe.setAdapter(categorysAdapter);
        categorysAdapter.setOnSubscribeListener(this);
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {
        // This first load is also the request that every successful status change repeats.
        requestSubscribeCategoryList();
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                back();
                break;
            default:
                break;
        }
    }


    @Override
    protected void back() {
        super.back();
        finish();
    }

    /**
     * 获取类型列表
     */
    ResponseCallback<CategoryList> subscribeCategoryListCallback = new ResponseCallback<CategoryList>() {
        @Override
        public void onResponse(CategoryList data) {
            // Success puts the list in obj and failure puts the server's message string, so each
            // handler case knows which type to expect.
            Message msg = new Message();
            if ("1".equals(data.getCode())) {
                msg.what = SUBSCRIBE_CATEGORYLIST_SUCCESS;
                msg.obj = data.getList();//对象
            } else {
                msg.what = SUBSCRIBE_CATEGORYLIST_FAIL;
                msg.obj = data.getMsg();//对象
            }
            handler.sendMessage(msg);
        }
    };
    /**
     * 订阅
     */
    ResponseCallback<Bean> subscribeUpdateSubscribeStatusCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean data) {
            Message msg = new Message();
            if ("1".equals(data.getCode())) {
                msg.what = SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_SUCCESS;
                msg.obj = data.getMsg();//对象
            } else {
                msg.what = SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_FAIL;
                msg.obj = data.getMsg();//对象
            }
            handler.sendMessage(msg);
        }
    };

    @Override
    public void onSubscribe(int position, View view) {
        // Goes on only when areAllowedClick returns false, and then only if no change is in
        // flight. Once set, the flag stays true until the handler clears it on a list reply or a
        // failed update.
        if (!OnClickIntercept.areAllowedClick(mContext, view, null)) {
            if (!mClickSubscribe) {
                mClickSubscribe = true;
                // position indexes mCategorys, which is the same list last handed to the adapter,
                // so the tapped row and the category stay aligned.
                Category category = mCategorys.get(position);
                int status = category.getSubscribeStatus();
                // Toggles the status: 1 is sent as 0, while 0 or any other value is sent as 1.
                requestSubscribeUpdateSubscribeStatus(category.getCategoryId(), status == 1 ? 0 : 1);
            }
        }
    }

    /**
     * Runs on the thread that built the activity, so the list and toast updates here touch views
     * safely. The network callbacks post here instead of updating views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUBSCRIBE_CATEGORYLIST_SUCCESS:
                    // Replaces the whole list with the server's. The cast requires getList to
                    // return an ArrayList; any other List type throws ClassCastException here.
                    mCategorys = (List<Category>) msg.obj;
                    categorysAdapter.setList((ArrayList<Category>) mCategorys);
                    // The flag is cleared here rather than on update success, so taps stay blocked
                    // until the reloaded statuses are on screen.
                    mClickSubscribe = false;
                    break;
                case SUBSCRIBE_CATEGORYLIST_FAIL:
                    showToast(msg.obj.toString());
                    mClickSubscribe = false;
                    break;
                case SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_SUCCESS:
                    showToast(msg.obj.toString());
                    // The flag is left set here. The reload's reply clears it, so no tap can
                    // toggle a status the list does not yet show.
                    requestSubscribeCategoryList();
                    break;
                case SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS_FAIL:
                    showToast(msg.obj.toString());
                    mClickSubscribe = false;
                    break;
            }
        }
    };

    /**
     * 获取类型列表
     */
    private void requestSubscribeCategoryList() {
        //创建一个RequestVo来进行访问参数的封装
        RequestVo rqVo = new RequestVo();
        rqVo.context = mContext;//通常为当前Activity
        // Sends the app version, user id and watch id as POST data. The reply goes to
        // subscribeCategoryListCallback and then to the handler.
        rqVo.requestUrl = UrlConfigs.URL_SUBSCRIBE_CATEGORYLIST;
        rqVo.requestMethod = "POST";
        rqVo.requestData = new HashMap<String, String>();
        rqVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        rqVo.requestData.put("uuid", UserUtils.getUserId(mContext));
        rqVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        //创建一个自定义泛型的ResponseParser来处理返回的结果
        rqVo.parser = new SubscribeParserImpl<CategoryList>(1);
        //直接调用父类的方法来按照上面初始化好的RequestVo来存取数据
        getDataFromServer(rqVo, subscribeCategoryListCallback);
    }

    /**
     * 订阅
     */
    private void requestSubscribeUpdateSubscribeStatus(int categorieId, int status) {
        //创建一个RequestVo来进行访问参数的封装
        RequestVo rqVo = new RequestVo();
        rqVo.context = mContext;//通常为当前Activity
        // Same base parameters as the list request, plus the category id and target status.
        rqVo.requestUrl = UrlConfigs.URL_SUBSCRIBE_UPDATE_SUBSCRIBE_STATUS;
        rqVo.requestMethod = "POST";
        rqVo.requestData = new HashMap<String, String>();
        rqVo.requestData.put("v", SysConfigs.getVersionName(mContext));
        rqVo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // Both ints are sent as decimal strings; for example categorieId 12 with status 0 becomes
        // "12" and "0".
        rqVo.requestData.put("categorieId", String.valueOf(categorieId));
        rqVo.requestData.put("status", String.valueOf(status));
        rqVo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        //创建一个自定义泛型的ResponseParser来处理返回的结果
        rqVo.parser = new SubscribeParserImpl<Bean>(2);
        //直接调用父类的方法来按照上面初始化好的RequestVo来存取数据
        getDataFromServer(rqVo, subscribeUpdateSubscribeStatusCallback);
    }
}
