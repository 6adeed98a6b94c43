/*
 * Shows the user's shake-prize wins as a list and opens PrizeReceiveActivity for a tapped row.
 * Each onResume posts a request carrying the version name, the user id and ShakeActivity's current
 * camp id. The callback hides the progress dialog and posts what 1 or 2 to a handler. The handler
 * either swaps the returned list into the adapter or shows the no-content view with a failure
 * toast. mWinList is shared: the callback replaces it, the handler reads it, and the item click
 * indexes into it, while initData relies on the views bound in findView.
 */
package com.tb.starry.ui.find.luckshake;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.bean.Bean;
import com.tb.starry.bean.WinInfo;
import com.tb.starry.common.adapter.SingleItemAdapter;
import com.tb.starry.common.adapter.ViewHolder;
import com.tb.starry.http.RequestVo;
import com.tb.starry.http.ResponseCallback;
import com.tb.starry.http.parser.CampParserImpl;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.utils.SysConfigs;
import com.tb.starry.utils.UrlConfigs;
import com.tb.starry.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 摇一摇：
 *
 * 我的中奖列表
 */

public class PrizeRecordActivity extends BasicActivity implements View.OnClickListener {
    ListView lv_prize_record;
    TextView tv_title;
    LinearLayout ll_left;
    LinearLayout ll_no_content;
    //--------------------------
    SingleItemAdapter singleItemAdapter;

    /**
     * Starts empty so the adapter has a non-null list before the first response; the callback
     * later replaces the reference rather than filling this list in place.
     */
    List<WinInfo> mWinList = new ArrayList<WinInfo>();


    @Override
    protected void getIntentData() {

    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_prize_record);

    }

    @Override
    protected void findView() {

        lv_prize_record = (ListView) findViewById(R.id.lv_prize_record);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_no_content = (LinearLayout) findViewById(R.id.ll_no_content);

        // Only the back area uses this activity as its click listener, and onClick dispatches on
        // the view id.
        ll_left.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        tv_title.setText("我的中奖记录");

        // Binds each WinInfo to an item_prize_record row: the picture through the inherited
        // imageLoader and options, the prize name, the status text and colour, and the win time.
        singleItemAdapter = new SingleItemAdapter<WinInfo>(
                mContext, mWinList, R.layout.item_prize_record) {
            @Override
            public void convert(ViewHolder holder, WinInfo winInfo, int position) {

                imageLoader.displayImage(
                        winInfo.getPicUrl(),
                        (ImageView) holder
                                .getView(R.id.iv_img), options);
                holder.setText(R.id.tv_name, winInfo.getPrizeName());

                // A status other than "1" to "4" matches no case, so the status text is set empty
                // and its colour is left unchanged.
                String statusName = "";

                switch (winInfo.getStatus()) {

                    //1、未领取
                    case "1":

                        // Only the unclaimed state uses the not_receive colour; states 2, 3 and 4
                        // share one colour.
                        holder.setTextColor(R.id.tv_status,
                                getResources().getColor(R.color.not_receive));
                        statusName = "未领取";
                        break;

                    //2、已领取
                    case "2":
                        holder.setTextColor(R.id.tv_status,
                                getResources().getColor(R.color.dialog_title_version_font_color));
                        statusName = "已领取";
                        break;

                    //3、已发货
                    case "3":
                        holder.setTextColor(R.id.tv_status,
                                getResources().getColor(R.color.dialog_title_version_font_color));
                        statusName = "已发货";
                        break;

                    //4、已过期
                    case "4":
                        holder.setTextColor(R.id.tv_status,
                                getResources().getColor(R.color.dialog_title_version_font_color));
                        statusName = "已过期";
                        break;

                }


                holder.setText(R.id.tv_status, statusName);
                holder.setText(R.id.tv_time, winInfo.getWinTime());

            }
        };


        lv_prize_record.setAdapter(singleItemAdapter);


        lv_prize_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bundle bundle = new Bundle();
                // Passes the prize id (getpId) and the win record id (getId) under
                // PrizeReceiveActivity's keys so that screen knows which win to show.
                bundle.putSerializable(PrizeReceiveActivity.PID,
                        mWinList.get(position).getpId());
                bundle.putSerializable(PrizeReceiveActivity.WID,
                        mWinList.get(position).getId());
                Intent intent = new Intent(mContext, PrizeReceiveActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }


    @Override
    protected void initSkin() {

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in initData reloads the list each time the screen comes back
        // to the foreground, such as on returning from PrizeReceiveActivity.
        getPrizeList("提示", "小星努力加载中……");
    }

    // 个人中奖列表接口
    //
    // 参数:  (post方法)
    // uuid: 用户id
    // cId:   营地Id
    // v:   版本号


    private void getPrizeList(String title, String massage) {

        RequestVo vo = new RequestVo();
        vo.context = mContext;
        vo.host = UrlConfigs.HOST;
        vo.requestUrl =
                UrlConfigs.URL_CAMP_MYWINLIST;
        vo.requestMethod = "POST";

        vo.requestData = new HashMap<>();
        vo.requestData.put("v",
                SysConfigs.getVersionName(mContext));
        vo.requestData.put("uuid", UserUtils.getUserId(mContext));
        // Reads ShakeActivity's static CURR_CID at call time, so the list is for whatever camp id
        // that field holds then.
        vo.requestData.put("cId", String.valueOf(ShakeActivity.CURR_CID));

        vo.parser = new CampParserImpl<List<WinInfo>>(103);

        // The title and message strings go to getDataFromServer with the request; the callback's
        // hideProgressDialog closes the dialog when a response arrives.
        getDataFromServer(vo, topicPrizeCallback, title, massage);
    }

    //----------------------------------------------------------------------

    ResponseCallback<Bean<List<WinInfo>>> topicPrizeCallback =
            new ResponseCallback<Bean<List<WinInfo>>>() {

                @Override
                public void onResponse(
                        Bean<List<WinInfo>> winList) {

                    // Hidden before the code check, so the dialog closes on both success and error
                    // codes.
                    hideProgressDialog();
                    Message msg = handler.obtainMessage();
                    // Only code "1" counts as success, and calling equals on the literal sends a
                    // null code to the failure branch instead of throwing.
                    if ("1".equals(winList.getCode())) {
                        mWinList = winList.getReturnObj();
                        msg.what = 1;
                    } else {

                        msg.what = 2;
                    }
                    // View updates are done in handleMessage instead of in the callback itself.
                    handler.sendMessage(msg);

                }
            };

    /**
     * The no-argument Handler binds to the looper of the thread that creates it, which for an
     * activity field initializer is the main thread.
     */
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                //获取中奖记录成功
                case 1:
                    // A null or empty list shows the no-content view, and a list with records
                    // hides it again.
                    if (mWinList == null || mWinList.size() <= 0) {
                        ll_no_content.setVisibility(View.VISIBLE);
                    } else {
                        ll_no_content.setVisibility(View.GONE);
                    }

                    // The adapter gets the new list object, because mWinList no longer refers to
                    // the list the adapter was built with.
                    singleItemAdapter.setData(mWinList);
                    break;

                //获取中奖记录失败
                case 2:

                    // The adapter is not updated on failure, so rows from an earlier successful
                    // load stay while the no-content view is shown.
                    ll_no_content.setVisibility(View.VISIBLE);

                    showToast("加载失败");

                    break;


                default:
                    break;


            }

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            //头部返回键
            case R.id.ll_left:
                finish();
                break;


            default:
                break;
        }


    }


}
