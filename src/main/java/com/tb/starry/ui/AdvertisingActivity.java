/*
 * Shows a full-screen overlay of the advertisements passed in the "remains" extra, with a close
 * button and a tap handler that opens an item's detail URL in WebActivity. findView hands the list
 * that getIntentData read to the advert view, so getIntentData has to run before findView.
 */
package com.tb.starry.ui;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tb.starry.R;
import com.tb.starry.bean.Advertis;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.base.WebActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.ScreenUtils;
import com.tb.starry.widget.AdvertisView;

import java.util.List;

public class AdvertisingActivity extends BasicActivity {

    private AdvertisView advertisView;
    private ImageView close;

    List<Advertis> mRemains;

    @Override
    protected void getIntentData() {
        // This is null when the launching intent carries no "remains" list, and the value goes
        // straight to setAdvertis unchecked.
        mRemains = getIntent().getParcelableArrayListExtra("remains");
    }

    @Override
    protected void setLayoutId() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_advertising);
        overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
    }

    @Override
    protected void findView() {
        advertisView = (AdvertisView) findViewById(R.id.advertisView);
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(view -> back());

        advertisView.setAdvertis(mRemains);
        ViewGroup.LayoutParams layoutParams = advertisView.getLayoutParams();
        // The view is 80dp narrower than the screen in total.
        int width = ScreenUtils.getScreenWidth(mContext) - DimenUtils.dip2px(mContext, 80);

        layoutParams.width = width;
        // Integer division runs first, so a width of 1000 gives 333 * 4 = 1332 rather than 1333.
        layoutParams.height = width / 3 * 4;
        advertisView.setLayoutParams(layoutParams);
        advertisView.setOnItemClickListener(advertis -> {
            Bundle bundle = new Bundle();
            bundle.putString("title", "活动详情");
            bundle.putString("url", advertis.getDetailUrl());
            startActivity(WebActivity.class, bundle, false);
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSkin() {

    }

    @Override
    protected void back() {
        super.back();
        // After the base class's back handling, finish() closes the overlay.
        finish();
    }
}
