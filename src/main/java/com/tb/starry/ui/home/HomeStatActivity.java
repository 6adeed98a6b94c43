/*
 * Shows a read-only page of a child's status figures that arrive as string extras in the launching
 * Intent. getIntentData copies the six extras into fields, findView binds the views and wires the
 * back button, initData writes each value behind its Chinese label, and initSkin colours the page
 * from the current skin. initData needs both the fields from getIntentData and the views from
 * findView, so it relies on those hooks having run first. The page sends no request and shows only
 * what the caller put into the Intent.
 */
package com.tb.starry.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;

/**
 * 首页-宝贝动态：显示首页消息列表带回的步数、距离、守护天数、电量和排名
 */
public class HomeStatActivity extends BasicActivity implements View.OnClickListener {
    LinearLayout ll_parent, ll_left;
    FrameLayout titlebar;
    TextView tv_left, tv_title;
    TextView tv_say, tv_step, tv_distance, tv_protectday, tv_power, tv_ranking;

    /**
     * Raw extras, kept as strings and never parsed; any of them is null when the caller did not
     * put that key.
     */
    String childSay, childStep, childStepDistance, childProtectday, childPower, childRanking;

    @Override
    protected void getIntentData() {
        childSay = getIntent().getStringExtra("childSay");
        childStep = getIntent().getStringExtra("childStep");
        childStepDistance = getIntent().getStringExtra("childStepDistance");
        childProtectday = getIntent().getStringExtra("childProtectday");
        childPower = getIntent().getStringExtra("childPower");
        childRanking = getIntent().getStringExtra("childRanking");
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_home_stat);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_say = (TextView) findViewById(R.id.tv_say);
        tv_step = (TextView) findViewById(R.id.tv_step);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_protectday = (TextView) findViewById(R.id.tv_protectday);
        tv_power = (TextView) findViewById(R.id.tv_power);
        tv_ranking = (TextView) findViewById(R.id.tv_ranking);
        tv_title.setText("宝贝动态");
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Every value goes through text(), so a missing or empty extra shows "--" after its label
        // instead of the word "null".
        tv_say.setText("宝贝说：" + text(childSay));
        tv_step.setText("今日步数：" + text(childStep));
        tv_distance.setText("运动距离：" + text(childStepDistance));
        tv_protectday.setText("守护天数：" + text(childProtectday));
        tv_power.setText("手表电量：" + text(childPower));
        tv_ranking.setText("步数排名：" + text(childRanking));
    }

    /**
     * 没有的值（首页消息列表还没返回，或HomeActivity不传排名）显示为“--”
     */
    private String text(String value) {
        // TextUtils.isEmpty is true for both null and "", so a childRanking of null makes the last
        // line read "步数排名：--".
        return TextUtils.isEmpty(value) ? "--" : value;
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        // setCompoundDrawables uses the bounds already set on the drawable, unlike the
        // WithIntrinsicBounds variant.
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_say.setTextColor(Skin.getBlackTextColor(mContext));
        tv_step.setTextColor(Skin.getBlackTextColor(mContext));
        tv_distance.setTextColor(Skin.getBlackTextColor(mContext));
        tv_protectday.setTextColor(Skin.getBlackTextColor(mContext));
        tv_power.setTextColor(Skin.getBlackTextColor(mContext));
        tv_ranking.setTextColor(Skin.getBlackTextColor(mContext));
    }

    @Override
    public void onClick(View v) {
        // Only ll_left is registered with this listener in findView, so it is the only id handled.
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
        }
    }

    @Override
    protected void back() {
        // Runs the base class's back handling first, then finishes this activity so it leaves the
        // back stack.
        super.back();
        finish();
    }
}
