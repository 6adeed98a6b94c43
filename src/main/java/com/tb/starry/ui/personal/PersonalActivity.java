/*
 * Runs the personal-centre screen: a horizontal grid of the account's watches with a trailing "add
 * watch" cell, a grid of six feature tiles, and a row of text links to other screens. The watch
 * list is requested through watchListHandler, stored in the static watchArrayList, and UpdateData
 * sizes the child grid and syncs the selected watch id from it. Selecting a watch, either from the
 * adapter callback or from the stored watch type, shows or hides the recharge entry and the l9
 * view. The static flags decide, on each onResume, whether to request the list again and whether
 * to rebuild the grid from the cached list.
 */
package com.tb.starry.ui.personal;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tb.starry.R;
import com.tb.starry.adapter.PersonalChangeChildrenAdapter;
import com.tb.starry.adapter.PersonalModelsAdapter;
import com.tb.starry.bean.Watch;
import com.tb.starry.skin.Skin;
import com.tb.starry.ui.UserInfoActivity;
import com.tb.starry.ui.base.BasicActivity;
import com.tb.starry.ui.home.HomeActivity1;
import com.tb.starry.ui.user.MallActivity;
import com.tb.starry.ui.user.OpenWatchActivity;
import com.tb.starry.utils.DimenUtils;
import com.tb.starry.utils.OnClickIntercept;
import com.tb.starry.utils.UserUtils;
import com.tb.starry.utils.WatchUtils;
import com.tb.starry.widget.TBGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人中心页面
 */
public class PersonalActivity extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Static, so every instance shares it. When true, onResume requests the watch list. The
     * handler sets it false after a non-empty list arrives and true after an empty or null one, so
     * an account with no watches requests the list again on every resume.
     */
    public static boolean RefreshInformationWhetherChildren = true;//是否刷新子女信息
    /**
     * When true, onResume rebuilds the child grid from the cached watchArrayList. This class only
     * reads it.
     */
    public static boolean UpdateInformationWhetherChildren = true;//是否刷新子女信息

    TextView tv_babyinfo;
    TextView tv_userinfo;
    TextView tv_settings;
    TextView tv_question;
    TextView tv_Recharge;
    TextView tv_Community;

    LinearLayout ll_parent;
    RelativeLayout titlebar;
    HorizontalScrollView scroll_childs;
    Button btn_change;
    TextView tv_title;
    GridView gv_childs;
    TBGridView gv_models;

    /**
     * Backing list for gv_models, rebuilt in initSkin. Its index order is the position mapping
     * that onItemClick switches on.
     */
    List<Map<String, Object>> models = new ArrayList<Map<String, Object>>();
    PersonalModelsAdapter personalModelsAdapter = null;
    PersonalChangeChildrenAdapter personalChangeChildrenAdapter = null;
    /**
     * Static, shared by all instances and replaced by the handler on a 201 reply. In gv_childs,
     * index i is watch i, and index size() is the extra "add watch" cell.
     */
    public static List<Watch> watchArrayList = new ArrayList<Watch>();

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void setLayoutId() {
        setContentView(R.layout.activity_personal);
    }

    @Override
    protected void findView() {
        ll_parent = (LinearLayout) findViewById(R.id.ll_parent);
        scroll_childs = (HorizontalScrollView) findViewById(R.id.scroll_childs);
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_change = (Button) findViewById(R.id.btn_change);
        gv_childs = (GridView) findViewById(R.id.gv_childs);
        gv_models = (TBGridView) findViewById(R.id.gv_models);
        tv_babyinfo = (TextView) findViewById(R.id.tv_babyinfo);
        tv_settings = (TextView) findViewById(R.id.tv_settings);
        tv_question = (TextView) findViewById(R.id.tv_question);
        tv_Recharge = (TextView) findViewById(R.id.tv_Recharge);
        tv_userinfo = (TextView) findViewById(R.id.tv_userinfo);
        tv_Community = (TextView) findViewById(R.id.tv_Community);

        // tv_Community gets a click listener here but no skin styling in initSkin.
        btn_change.setOnClickListener(this);
        tv_babyinfo.setOnClickListener(this);
        tv_settings.setOnClickListener(this);
        tv_question.setOnClickListener(this);
        tv_Recharge.setOnClickListener(this);
        tv_userinfo.setOnClickListener(this);
        tv_Community.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Records the Umeng analytics event "ME" each time this runs.
        MobclickAgent.onEvent(mContext, "ME");
        personalModelsAdapter = new PersonalModelsAdapter(mContext, models);
        gv_models.setAdapter(personalModelsAdapter);
        gv_models.setOnItemClickListener(this);


        personalChangeChildrenAdapter = new PersonalChangeChildrenAdapter(mContext);
        // If the watch type is empty, nothing changes.
        personalChangeChildrenAdapter.setmSelectWatch(new PersonalChangeChildrenAdapter.SelectWatch() {
            @Override
            public void selectWatch(final Watch watch) {
                // 根据所选手表的类型显示或隐藏充值入口
                if (!TextUtils.isEmpty(watch.getWatchType())) {
                    // Posting to watchListHandler runs the view changes on that handler's looper
                    // thread, which is the thread that created the activity.
                    watchListHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Type "1" shows the recharge entry and l9, and type "2" hides them.
                            // Any other type leaves their visibility as it was.
                            switch (watch.getWatchType()) {
                                case "1":
                                    tv_Recharge.setVisibility(View.VISIBLE);
                                    findViewById(R.id.l9).setVisibility(View.VISIBLE);
                                    break;
                                case "2":
                                    tv_Recharge.setVisibility(View.GONE);
                                    findViewById(R.id.l9).setVisibility(View.GONE);
                                    break;
                                default:
                                    break;
                            }
                            ll_parent.postInvalidate();
                        }
                    });
                }
            }
        });
        gv_childs.setAdapter(personalChangeChildrenAdapter);
        gv_childs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When areAllowedClick returns true, the tap is dropped. The third argument says
                // whether the trailing add cell was tapped.
                if (OnClickIntercept.areAllowedClick(mContext, gv_childs, (position == watchArrayList.size()))) {
                    return;
                }

                // The grid has size()+1 columns, so the position one past the last watch is the
                // add cell.
                if (position == watchArrayList.size()) {   //添加手表
                    startActivity(OpenWatchActivity.class, false);
                } else {  //切换孩子
                    Watch watch = watchArrayList.get(position);
                    String watchId = watch.getWatchid();
                    personalChangeChildrenAdapter.setSelectWatchId(watchId);
                    // The flag is set for HomeActivity1 and the chosen id is stored through
                    // WatchUtils, so other screens pick up the switch.
                    HomeActivity1.isChangeWatch = true;
                    WatchUtils.setWatchId(mContext, watchId);


                    gv_childs.invalidate();
                }
            }
        });

        // Sets the starting visibility from the stored watch type. "-1" is treated like "1" here,
        // while the selectWatch callback above has no "-1" case.
        switch (WatchUtils.getWatchType(mContext)) {
            case "-1":
            case "1":
                tv_Recharge.setVisibility(View.VISIBLE);
                findViewById(R.id.l9).setVisibility(View.VISIBLE);
                break;
            case "2":
                tv_Recharge.setVisibility(View.GONE);
                findViewById(R.id.l9).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initSkin() {
        // Clearing first keeps repeated skin applications from appending another six tiles.
        models.clear();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelFootprint(mContext));
        map.put("name", "宝贝足迹");
        models.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelSafety(mContext));
        map.put("name", "安全区域");
        models.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelQuietInClass(mContext));
        map.put("name", "上课静音");
        models.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelKinship(mContext));
        map.put("name", "亲情号码");
        models.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelFamily(mContext));
        map.put("name", "宝贝家庭");
        models.add(map);

        map = new HashMap<String, Object>();
        map.put("icon", Skin.getPersonalModelClock(mContext));
        map.put("name", "闹钟设置");
        models.add(map);

        ll_parent.setBackgroundDrawable(Skin.getPageBg(mContext));
        titlebar.setBackgroundDrawable(Skin.getTitlebarBg(mContext));
        tv_title.setTextColor(Skin.getTitlebarFontColor(mContext));
        scroll_childs.setBackgroundColor(Skin.getPersonalModelFontColor(mContext));
        gv_models.setBackgroundColor(Skin.getModulesBg(mContext));
        tv_babyinfo.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_settings.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_question.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_Recharge.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));
        tv_userinfo.setBackgroundDrawable(Skin.getPersonalModelBg(mContext));

        tv_babyinfo.setTextColor(Skin.getBlackTextColor(mContext));
        tv_userinfo.setTextColor(Skin.getBlackTextColor(mContext));
        tv_settings.setTextColor(Skin.getBlackTextColor(mContext));
        tv_question.setTextColor(Skin.getBlackTextColor(mContext));

        // Both adapters are created in initData, so this method needs initData to have run first
        // or these calls hit null.
        personalChangeChildrenAdapter.notifyDataSetChanged();
        personalModelsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set false once a non-empty list has been loaded, so later resumes skip the request.
        if (RefreshInformationWhetherChildren) {
            /**
             * 手动刷新  手表信息
             */
            requestWatchList(watchListHandler);
        }

        if (UpdateInformationWhetherChildren) {
            /**
             * 如果没有手表  就不刷新
             */
            if (watchArrayList != null && watchArrayList.size() > 0) {
                UpdateData();
            }
        }
    }

    /**
     * 刷新数据
     */
    private void UpdateData() {
        // Only the branch with at least one watch resizes the grid. The else branch just records
        // that there is no watch.
        if (watchArrayList != null && watchArrayList.size() > 0) {
            UserUtils.setHasWatch(mContext, true);

            ViewGroup.LayoutParams params = gv_childs.getLayoutParams();
            // There is one 82dp column per watch plus one for the add cell, plus a 14dp margin.
            // For example, 2 watches give 3*82+14 = 260dp, converted to pixels. This wide grid
            // sits inside the horizontal scroll view.
            params.width = (watchArrayList.size() + 1) * DimenUtils.dip2px(mContext, 82) + DimenUtils.dip2px(mContext, 14);

            gv_childs.setLayoutParams(params);
            // The column count must match the width above and the size()+1 cells the adapter lays
            // out.
            gv_childs.setNumColumns(watchArrayList.size() + 1);

            //判断当前手表是否还在列表中
            String watchID = WatchUtils.getWatchId(mContext);
            int i;
            for (i = 0; i < watchArrayList.size(); i++) {
                if (watchArrayList.get(i).getWatchid().equals(watchID)) {
                    break;
                }
            }
            // When the stored id is missing, for example after a watch was removed, the last watch
            // becomes current. With 3 watches that is index 2. The non-empty guard above keeps i-1
            // at 0 or more.
            if (i == watchArrayList.size()) {
                //切换手表
                WatchUtils.setWatchId(mContext, watchArrayList.get(i - 1).getWatchid());
                personalChangeChildrenAdapter.setSelectWatchId(watchArrayList.get(i - 1).getWatchid());
            }

            // The list is handed to the adapter after the selection id is settled, so the redraw
            // shows the right watch as selected.
            personalChangeChildrenAdapter.setData(watchArrayList);


        } else {
            UserUtils.setHasWatch(mContext, false);
        }
    }

    /**
     * Receives the reply to requestWatchList. It always hides the progress dialog first, whatever
     * the message code.
     */
    private Handler watchListHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what) {
                case 201:
                    // Code 201 carries the watch list in msg.obj as an unchecked cast. A null list
                    // makes UpdateData mark the user as having no watch.
                    watchArrayList = (List<Watch>) msg.obj;


                    if (watchArrayList != null && watchArrayList.size() > 0) {
                        RefreshInformationWhetherChildren = false;
                    } else {
                        RefreshInformationWhetherChildren = true;
                    }
                    // 更新手表信息
                    UpdateData();
                    break;
                case 202:
                    // Code 202 carries a message that is shown as a toast. The cached list and
                    // flags are left unchanged.
                    showToast(msg.obj.toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

        // When areAllowedClick returns true, the click is dropped before any navigation.
        if (OnClickIntercept.areAllowedClick(mContext, v, "")) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_Community:
                startActivity(MallActivity.class, false);
                break;

            case R.id.tv_Recharge:
                startActivity(RechargeActivity.class, false);
                break;

            case R.id.tv_babyinfo:  //儿童档案
                startActivity(WatchInfoActivity.class, false);
                break;

            case R.id.tv_userinfo: //个人信息
                startActivity(UserInfoActivity.class, false);
                break;

            case R.id.tv_settings:
                startActivity(SettingsActivity.class, false);
                break;
            case R.id.tv_question:
                startActivity(HelpActivity.class, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tile label is read from the clicked cell and passed to the click check, together
        // with a new throwaway View.
        TextView tv = (TextView) view.findViewById(R.id.tv_name);
        String modelName = tv.getText().toString();
        if (OnClickIntercept.areAllowedClick(mContext, new View(mContext), modelName)) {
            return;
        }
        // These positions match the order in which initSkin adds the tiles: footprint, safety,
        // quiet-in-class, kinship, family, alarm. Reordering those tiles changes which screen each
        // tap opens.
        switch (position) {
            case 0:
                startActivity(ChildrenFootprintActivity.class, false);
                break;
            case 1:
                startActivity(SafetyActivity.class, false);
                break;
            case 2:
                // Only when getWatchRole returns true may the user open quiet-in-class settings.
                // Otherwise a toast explains why.
                if (WatchUtils.getWatchRole(mContext)) {
                    startActivity(QuietInClassActivity.class, false);
                } else {
                    showToast("你不是管理员，不能设置上课静音");
                }
                break;
            case 3:
                if (WatchUtils.getWatchRole(mContext)) {
                    // Watch version "1" or "-1" opens the V1 kinship screen and "2" opens V2. Any
                    // other version does nothing, with no toast.
                    if (WatchUtils.getWatchVersion(mContext).equals("1")){
                        startActivity(KinshipNumberActivityV1.class, false);
                    }else if (WatchUtils.getWatchVersion(mContext).equals("-1")){
                        startActivity(KinshipNumberActivityV1.class, false);
                    }else if (WatchUtils.getWatchVersion(mContext).equals("2")){
                        startActivity(KinshipNumberActivityV2.class, false);
                    }
                } else {
                    showToast("您不是管理员，不能设置亲情号码");
                }
                break;
            case 4:
                startActivity(ChildrenFamilyActivity.class, false);
                break;
            case 5:
                startActivity(AlarmClockActivity.class, false);
                break;
            default:
                break;
        }
    }

}
