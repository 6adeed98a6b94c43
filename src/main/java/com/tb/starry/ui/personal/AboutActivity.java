/*
 * Shows the about screen with a fixed title and the app's version name. findView binds the
 * title-bar views and the two labels, and initSkin then colours those same views from Skin, so it
 * relies on findView having run first. The only active control is the left title-bar area, which
 * leaves through back() and finishes the activity.
 */
package com.tb.starry.ui.personal;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;

/**
 * 关于童伴
 */
public class AboutActivity extends BasicActivity implements View.OnClickListener {
    FrameLayout titlebar;
    LinearLayout ll_parent, ll_left, ll_right;
    TextView tv_left, tv_title, tv_right,tv_company,tv_version;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title is set in code rather than taken from the layout, so the layout's own title
        // text is overwritten.
        tv_title.setText("关于童伴");
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        // The right-hand title-bar button has no use on this screen, so it is hidden and gets no
        // click listener.
        ll_right.setVisibility(View.GONE);
        ll_left.setOnClickListener(this);
        tv_company=(TextView)findViewById(R.id.tv_company);
        tv_version=(TextView)findViewById(R.id.tv_version);
        // The version label is filled from SysConfigs at bind time, so it shows the version name
        // of the installed app each time the screen opens.
        tv_version.setText(SysConfigs.getVersionName(mContext));
    }

    @Override
    protected void initData() {}

    /**
     * View.setBackground exists only from API 16 (Jelly Bean), which this annotation declares; the
     * alarm screen uses setBackgroundDrawable for the same job.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initSkin() {
        ll_parent.setBackground(Skin.getPageBg(mContext));
        titlebar.setBackground(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        // The skin's back icon is set as the left compound drawable; passing null for top, right
        // and bottom leaves those sides without a drawable.
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_right.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_company.setTextColor(Skin.getGrayTextColor(mContext));
        tv_version.setTextColor(Skin.getGrayTextColor(mContext));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
        }
    }

    @Override
    protected void back() {
        // The base class's back handling runs first, and finish() then closes this screen.
        super.back();
        finish();
    }
}
