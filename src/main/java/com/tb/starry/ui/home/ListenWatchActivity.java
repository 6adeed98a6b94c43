/*
 * Asks the server to have the current watch call the parent back, and reports the outcome in a
 * single status line. initData shows a waiting text and starts a POST whose result arrives in
 * watchMonitorCallback, which replaces that text with a confirmation or with the server's own
 * message. The request is built from the app version, the user id and the watch id read from the
 * utility classes, and is parsed into a plain Bean carrying a code and a message.
 */
package com.tb.starry.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.WatchParserImpl;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;

import java.util.HashMap;

/**
 * 首页-远程监听：请服务器让手表回拨家长的手机，家长接听后即可听到宝贝周围的声音
 */
public class ListenWatchActivity extends BasicActivity implements View.OnClickListener {
    LinearLayout ll_parent, ll_left;
    FrameLayout titlebar;
    TextView tv_left, tv_title, tv_state;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_listen_watch);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        titlebar = (FrameLayout) findViewById(R.id.titlebar);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_title.setText("远程监听");
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The waiting text is set before the request starts, so it stays visible until the
        // callback overwrites tv_state.
        tv_state.setText("正在通知手表回拨...");
        requestWatchMonitor();
    }

    @Override
    protected void initSkin() {
        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        tv_left.setCompoundDrawables(Skin.getGoBack(mContext), null, null, null);
        tv_state.setTextColor(Skin.getBlackTextColor(mContext));
    }

    /**
     * Builds a POST to the watch-monitor URL with three form fields: v is the app's version name,
     * uuid the user id and watchid the current watch id.
     */
    private void requestWatchMonitor() {
        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.requestUrl = UrlConfigs.URL_WATCH_MONITOR;
        vo.requestMethod = "POST";
        vo.requestData = new HashMap<String, String>();
        vo.requestData.put("v", SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        vo.requestData.put("watchid", WatchUtils.getWatchId(mContext));
        // The constant tells the shared parser which response shape to expect; the result is a
        // Bean with code and msg.
        vo.parser = new WatchParserImpl<Bean>(WatchParserImpl.REQUEST_WATCH_MONITOR);
        // This overload is given no dialog title or text, so tv_state is the only feedback the
        // user gets while waiting.
        getDataFromServer(vo, watchMonitorCallback);
    }

    /**
     * Created as a field initializer, so it already exists when initData sends the request.
     */
    ResponseCallback<Bean> watchMonitorCallback = new ResponseCallback<Bean>() {
        @Override
        public void onResponse(Bean bean) {
            // Code "1": the watch will call the parent's phone; any other code shows the server's text.
            if ("1".equals(bean.getCode())) {
                tv_state.setText("手表将回拨您的手机，请注意接听");
            } else {
                // Whatever getMsg returns is shown as is; a null message leaves the TextView
                // empty, because TextView treats null text as "".
                tv_state.setText(bean.getMsg());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // ll_left is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.ll_left:
                back();
                break;
        }
    }

    @Override
    protected void back() {
        super.back();
        finish();
    }
}
