/*
 * Confirmation step of a recharge. On the pay button it posts the chosen order to the create-order
 * endpoint, and the callback turns the parsed PayOrder into a Message for handler. handler hides
 * the progress dialog, then either opens AlipayPayActivity with the new order id or shows the
 * server's message in a toast. The five strings read from the Intent are displayed and sent
 * exactly as received, so their format is whatever the caller supplied.
 */
package com.tb.starry.ui.personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.PayOrder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.PayParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

/**
 * 确认充值订单: shows what RechargeActivity chose (type, money, time, purpose, endtime), creates the
 * order on the server and opens the pay page (AlipayPayActivity) with the order id.
 */
public class RechargePayActivity extends BasicActivity implements View.OnClickListener {
    /**
     * Message codes for handler: 1 means an order was created and has an id, 2 covers every other
     * outcome.
     */
    private static final int PAY_CREATEORDER_1 = 1;
    private static final int PAY_CREATEORDER_2 = 2;

    LinearLayout ll_parent;
    FrameLayout titlebar;
    LinearLayout ll_left;
    LinearLayout ll_right;
    TextView tv_title;
    TextView tv_left;
    TextView tv_right;

    TextView tv_pay_name;
    TextView tv_pay_time;
    TextView tv_pay_money;
    TextView tv_pay_endtime;
    Button btn_pay;

    /**
     * "A" 套餐 (time in months), "C" 语音包 (time is the number of packs).
     */
    String type;
    /**
     * Like type, these are kept as the received strings and are never parsed or checked; a missing
     * extra is null and is concatenated into its label as "null".
     */
    String money;
    String time;
    String purpose;
    String endtime;

    @Override
    protected void getIntentData() {
        type = getIntent().getStringExtra("type");
        money = getIntent().getStringExtra("money");
        time = getIntent().getStringExtra("time");
        purpose = getIntent().getStringExtra("purpose");
        endtime = getIntent().getStringExtra("endtime");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_recharge_pay);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("确认订单");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The right title-bar action is hidden, so back is the only title-bar control on this
        // page.
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);

        tv_pay_name = (TextView) findViewById(R.id.tv_pay_name);
        tv_pay_time = (TextView) findViewById(R.id.tv_pay_time);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        tv_pay_endtime = (TextView) findViewById(R.id.tv_pay_endtime);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        btn_pay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Only "C" is labelled as a voice-pack purchase; any other type, null included, is shown
        // as a renewal in months. For example, type "C" with time "3" gives "购买数量:3个", and type
        // "A" with time "6" gives "续费时长:6个月".
        if ("C".equals(type)) {
            tv_pay_name.setText("购买语音包");
            tv_pay_time.setText("购买数量:" + time + "个");
        } else {
            tv_pay_name.setText("套餐续费");
            tv_pay_time.setText("续费时长:" + time + "个月");
        }
        tv_pay_money.setText("支付金额:" + money + "元");
        tv_pay_endtime.setText("服务截至:" + endtime);
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        // ll_order is looked up here only to colour it and is not kept in a field.
        findViewById(R.id.ll_order).setBackgroundColor(Skin.getModulesBg(mContext));
        tv_pay_name.setTextColor(Skin.getBlackTextColor(mContext));
        tv_pay_time.setTextColor(Skin.getGrayTextColor(mContext));
        tv_pay_money.setTextColor(Skin.getSkinFontColor(mContext));
        tv_pay_endtime.setTextColor(Skin.getGrayTextColor(mContext));
        btn_pay.setBackgroundColor(Skin.getSkinBg(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
            case R.id.btn_pay:
                // Each tap sends its own create-order request built from the same fields.
                requestPayCreateorder();
                break;
        }
    }

    /**
     * 创建充值订单
     */
    private void requestPayCreateorder() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_PAY_CREATEORDER;
        vo.requestMethod = "POST";
        // Besides v, uuid and watchid, the five order fields go to the server exactly as they came
        // in the Intent.
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        vo.requestData.put("type", type);
        vo.requestData.put("money", money);
        vo.requestData.put("time", time);
        vo.requestData.put("purpose", purpose);
        vo.requestData.put("endtime", endtime);
        vo.parser = new PayParserImpl<PayOrder>(PayParserImpl.REQUEST_PAY_CREATEORDER);
        // This overload is passed a title and a text as well; handleMessage calls
        // hideProgressDialog on both outcomes.
        getDataFromServer(vo, payCreateorderCallback, "提示", "小星努力加载中……");
    }

    /**
     * An order counts as created only when the code is "1" and the order id is non-empty. A "1"
     * with an empty id takes the failure branch and shows getMsg. The result is posted to handler
     * instead of being handled here.
     */
    ResponseCallback<PayOrder> payCreateorderCallback = new ResponseCallback<PayOrder>() {
        @Override
        public void onResponse(PayOrder order) {
            Message msg = new Message();
            if ("1".equals(order.getCode()) && !TextUtils.isEmpty(order.getOrderId())) {
                msg.what = PAY_CREATEORDER_1;
                msg.obj = order.getOrderId();
            } else {
                msg.what = PAY_CREATEORDER_2;
                msg.obj = order.getMsg();
            }
            handler.sendMessage(msg);
        }
    };

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * activity, so handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is hidden before the switch, so it closes on success and on failure
            // alike.
            hideProgressDialog();
            switch (msg.what) {
                case PAY_CREATEORDER_1:
                    Bundle extras = new Bundle();
                    // For code 1, msg.obj holds the order id; for code 2 it holds the server
                    // message, and a null message would make toString throw a
                    // NullPointerException.
                    extras.putString("id", msg.obj.toString());
                    // Only money, type and time go on with the order id; purpose and endtime are
                    // not passed to the pay page.
                    extras.putString("money", money);
                    extras.putString("type", type);
                    extras.putString("time", time);
                    startActivity(AlipayPayActivity.class, extras, true);
                    break;
                case PAY_CREATEORDER_2:
                    showToast(msg.obj.toString());
                    break;
            }
        }
    };

    @Override
    protected void back() {
        // Unlike the other pages shown, this override does not call super.back and only finishes
        // the activity.
        finish();
    }
}
