/*
 * Hosts a two-tab message screen whose tabs run the subscribe activity and the record activity,
 * switched by a radio group in the title bar rather than the stock tab indicators. onCreate
 * registers the screen with SysApplication, inflates the layout and binds views, and only then
 * builds the tabs, because initView uses the radio group. Each resume reapplies skin drawables and
 * tab text colors, so a skin change made elsewhere shows on return. The scan entry, visible only
 * on the subscribe tab, opens AddSubscribeActivity.
 */
package com.tb.starry.ui.message;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.utils.SysApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * @Description 消息Activity
 */
public class MessageActivity extends TabActivity implements View.OnClickListener {
    /**
     * These tags double as indicator labels; tab order, not tag, decides the index that
     * initTabFontColor checks, with subscribe at 0 and record at 1.
     */
    public static final String TAB_SUBSCRIBE = "HOME_ACTIVITY";
    public static final String TAB_RECORD = "MESSAGE_ACTIVITY";
    private TabHost mTabHost;

    Context mContext;

    /**
     * 扫描二维码
     */
    ImageView iv_add_subscribe;
    /**
     * 扫描二维码
     */
    LinearLayout ll_add_subscribe;
    /**
     * 已添加
     */
    RadioButton rb_subscription;
    /**
     * 订阅
     */
    RadioButton rb_record;
    /**
     * 消息类型，如 已添加、订阅
     */
    RadioGroup rg_msg_type;
    /**
     * 标题栏布局
     */
    RelativeLayout titlebar;

    /**
     * The title feature must be requested before setContentView, or Android throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SysApplication.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_message);
        mContext = this;
        this.findViewById();
        this.initView();
    }

    /**
     * This no-argument overload binds views; calls with an id go to Activity.findViewById(int).
     */
    private void findViewById() {
        titlebar = (RelativeLayout) this.findViewById(R.id.titlebar);
        rg_msg_type = (RadioGroup) this.findViewById(R.id.rg_msg_type);
        rb_subscription = (RadioButton) this.findViewById(R.id.rb_subscription);
        rb_record = (RadioButton) this.findViewById(R.id.rb_record);
        ll_add_subscribe = (LinearLayout) this.findViewById(R.id.ll_add_subscribe);
        iv_add_subscribe = (ImageView) this.findViewById(R.id.iv_add_subscribe);

        ll_add_subscribe.setOnClickListener(this);

        // Forces software rendering for the radio group only.
        rg_msg_type.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Tab 与 Activity 绑定
     */
    private void initView() {
        mTabHost = getTabHost();
        Intent i_subscribe = new Intent(this, MessageSubscirbeActivity.class);
        Intent i_record = new Intent(this, MessageRecordActivity.class);
        // Adding the subscribe tab first makes it index 0, which initTabFontColor maps to
        // rb_subscription.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SUBSCRIBE).setIndicator(TAB_SUBSCRIBE).setContent(i_subscribe));
        mTabHost.addTab(mTabHost.newTabSpec(TAB_RECORD).setIndicator(TAB_RECORD).setContent(i_record));
        mTabHost.setCurrentTabByTag(TAB_SUBSCRIBE);

        this.initTabFontColor();

        // Picking a radio switches the tab and toggles the scan entry; initTabFontColor then
        // recolors both buttons from the tab now shown.
        rg_msg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_subscription:
                        mTabHost.setCurrentTabByTag(TAB_SUBSCRIBE);
                        ll_add_subscribe.setVisibility(View.VISIBLE); // 显示扫描
                        // initTabFontColor below sets this same checked color again, so this call
                        // changes nothing visible.
                        rb_subscription.setTextColor(Skin.getMessageTabFontColorChecked(mContext));
                        break;
                    case R.id.rb_record:
                        mTabHost.setCurrentTabByTag(TAB_RECORD);
                        ll_add_subscribe.setVisibility(View.GONE);
                        break;
                }
                initTabFontColor();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so drawables follow the current skin after returning from another
        // screen.
        this.initSkin();
        this.initTabFontColor();

        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the registry drops this screen.
        SysApplication.getInstance().deleteActivity(this);
    }

    private void initSkin() {
        mTabHost.setBackgroundDrawable(Skin.getPageBg(mContext));

        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        // The left button gets the left-edge variant so the two radios read as one segmented
        // control.
        rb_subscription.setBackgroundDrawable(Skin.getMsgTypeRadioLeft(mContext));
        rb_record.setBackgroundDrawable(Skin.getMsgTypeRadio(mContext));
        iv_add_subscribe.setImageDrawable(Skin.getAddSubscribe(mContext));
    }

    /**
     * 初始化字体颜色
     */
    private void initTabFontColor() {
        // Both texts reset to normal first, then only the current index gets the checked color;
        // for example, with tab 1 shown rb_record is highlighted and rb_subscription stays normal.
        rb_subscription.setTextColor(Skin.getMessageTabFontColorNormal(mContext));
        rb_record.setTextColor(Skin.getMessageTabFontColorNormal(mContext));

        switch (mTabHost.getCurrentTab()) {
            case 0:
                rb_subscription.setTextColor(Skin.getMessageTabFontColorChecked(mContext));
                break;
            case 1:
                rb_record.setTextColor(Skin.getMessageTabFontColorChecked(mContext));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the scan entry has this listener, so other ids fall through.
        switch (v.getId()) {
            case R.id.ll_add_subscribe:
                startActivity(new Intent(this, AddSubscribeActivity.class));
                break;
        }
    }
}
